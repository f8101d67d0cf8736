/*
 * Adapter for picking one department from an organization list. A checkbox click computes the
 * toggled state and first offers it to an optional listener. If no listener takes it, every other
 * entry in the superclass's department list is cleared before the list redraws.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;

import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;

import java.util.List;

public class SelectDeptartAdapter extends OrgSelectAdapter{

    private final List<OrgEntity.Data> mDatas;
    private OnItemChangeListener mOnItemChangeListener;

    public SelectDeptartAdapter(Context context, List<OrgEntity.Data> datas, CompanyContactListEntity resp) {
        super(context, datas, resp);
        this.mDatas = datas;
    }

    @Override
    protected void onCheckBoxCheck(OrgEntity.Data data) {
        // The toggled state is only written through the loop below, so an entry whose id isn't
        // found in mDepamentsList keeps its old state.
        boolean check = !data.isCheck;
        // a listener returning true handles the change itself
        if (null != mOnItemChangeListener) {
            if (mOnItemChangeListener.onItemChange(check, data)) {
                return;
            }
        }
        // single selection: only the clicked department keeps a check
        for (int i = 0; i < mDepamentsList.size(); i++) {
            OrgEntity.Data datai = mDepamentsList.get(i);
            // Matching is by id, so every entry sharing that id gets the new state.
            if (datai.id == data.id) {
                datai.isCheck = check;
            }
            else {
                datai.isCheck = false;
            }
        }
        // Checks were changed in place, so the whole list must redraw to show them.
        notifyDataSetChanged();
    }

    public interface OnItemChangeListener {
        /**
         * Return true to skip the built-in single-selection update and redraw.
         */
        public boolean onItemChange(boolean check, OrgEntity.Data data);
    }
    public void setOnItemChangeListener(OnItemChangeListener l){
        this.mOnItemChangeListener = l;
    }
}
