/*
 * Shows group members already sorted by sortLetters, with a letter header above the first member
 * of each run of the same first letter, and lets a side index jump to a letter through the
 * SectionIndexer methods. The static helpers bindSortRow, letterOf and positionOf are shared with
 * SelectGroupMemberSortAdapter, so changing them changes both lists. Sections are numbered by
 * character code: a row whose letter is 'B' belongs to section 66.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Group members sorted by letter (sortLetters), a letter header at the start of each run, with a
 * check mark when selectable (canStatus -1 shows the member as not selectable).
 */
public class IMGroupSortAdapter extends CommonAdapterV2<GroupInfo2Bean.Data.UserInfo> implements SectionIndexer {
    /**
     * Whether the check mark is shown at all; fixed for the adapter's life.
     */
    private final boolean selectable;

    public IMGroupSortAdapter(Context context, boolean selectable) {
        super(context);
        this.selectable = selectable;
    }

    /** Shows the given members (already sorted). */
    public void updateListView(List<GroupInfo2Bean.Data.UserInfo> list) {
        update(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindSortRow(mContext, convertView, parent, mData, position, selectable);
    }

    /** One row: header letter when it starts a run, head, name, check mark. */
    static View bindSortRow(Context context, View convertView, ViewGroup parent, List<GroupInfo2Bean.Data.UserInfo> data, int position, boolean selectable) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.im_sort_member_item, position);
        GroupInfo2Bean.Data.UserInfo user = data.get(position);
        String letter = letterOf(user);
        // A header shows when this row's letter differs from the row above. For example, letters
        // A, A, B give headers on rows 0 and 2; this only groups correctly when the data is
        // sorted.
        boolean header = position == 0 || !letter.equals(letterOf(data.get(position - 1)));
        // Members with no letter get no header, and the text is still set so a recycled row never
        // shows an old letter.
        holder.setVisible(R.id.tv_catalog, header && !letter.isEmpty());
        holder.setText(R.id.tv_catalog, letter);
        ImageLoader.getInstance().displayImage(user.pic, (ImageView) holder.getView(R.id.img), ImUtils.getAvatarCircleImageOptions());
        holder.setText(R.id.title, user.name);
        holder.setVisible(R.id.iv_select, selectable);
        // Activated draws the chosen state and enabled false draws the not-selectable state for
        // canStatus -1. Both are set on every bind because holders are reused.
        holder.getView(R.id.iv_select).setActivated(user.selected);
        holder.getView(R.id.iv_select).setEnabled(user.canStatus != -1);
        return holder.getConvertView();
    }

    static String letterOf(GroupInfo2Bean.Data.UserInfo user) {
        // Takes the first character in upper case, e.g. "zhang" gives "Z"; null or empty gives "".
        return user.sortLetters == null || user.sortLetters.isEmpty() ? "" : user.sortLetters.substring(0, 1).toUpperCase();
    }

    /** The first row of the given letter, -1 when none has it. */
    static int positionOf(List<GroupInfo2Bean.Data.UserInfo> data, int section) {
        // A linear scan from the top, so the first match wins. The section is upper-cased, so 'b'
        // (98) finds the same row as 'B' (66).
        for (int i = 0; i < data.size(); i++) {
            String letter = letterOf(data.get(i));
            if (!letter.isEmpty() && letter.charAt(0) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getPositionForSection(int section) {
        return positionOf(mData, section);
    }

    @Override
    public int getSectionForPosition(int position) {
        String letter = letterOf(mData.get(position));
        // Rows with no letter map to section 0, which positionOf never matches.
        return letter.isEmpty() ? 0 : letter.charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are given; only the two position lookups are used.
        return new Object[0];
    }
}
