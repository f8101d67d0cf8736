/*
 * Backs the member picker with the same row binding, letter headers and letter lookups as
 * IMGroupSortAdapter, through its static helpers. The check mark shows on every row in
 * multi-select mode, and in single-select mode only on the member whose selected flag is set.
 * getmList returns the adapter's live data rather than a copy, so changes to the selection go
 * straight into the rows.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.util.List;

/** The member picker's list: as IMGroupSortAdapter, the check mark shown when several may be chosen or one is. */
public class SelectGroupMemberSortAdapter extends CommonAdapterV2<GroupInfo2Bean.Data.UserInfo> implements SectionIndexer {
    private final boolean multiSelect;

    public SelectGroupMemberSortAdapter(Context context, View.OnClickListener listener, boolean multiSelect) {
        super(context);
        this.multiSelect = multiSelect;
    }

    public void updateListView(List<GroupInfo2Bean.Data.UserInfo> list) {
        update(list);
    }

    public List<GroupInfo2Bean.Data.UserInfo> getmList() {
        return mData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In single-select only the chosen member's row shows a check mark; all other rows show
        // none.
        return IMGroupSortAdapter.bindSortRow(mContext, convertView, parent, mData, position, multiSelect || mData.get(position).selected);
    }

    @Override
    public int getPositionForSection(int section) {
        return IMGroupSortAdapter.positionOf(mData, section);
    }

    @Override
    public int getSectionForPosition(int position) {
        String letter = IMGroupSortAdapter.letterOf(mData.get(position));
        // Same section numbering as IMGroupSortAdapter: the character code of the row's letter, or
        // 0 when it has none.
        return letter.isEmpty() ? 0 : letter.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }
}
