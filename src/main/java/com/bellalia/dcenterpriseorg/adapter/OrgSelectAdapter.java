/*
 * Lists departments as one CheckBox per row, checked from each department's isCheck, and hands
 * every click to the subclass's onCheckBoxCheck. The adapter never changes isCheck itself, so the
 * subclass must update the data and refresh the list.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;

import java.util.List;

/**
 * 部门勾选列表：一行一个部门，点击交给 onCheckBoxCheck。
 */
public abstract class OrgSelectAdapter extends BaseAdapter {
    protected final Context mContext;
    protected List<OrgEntity.Data> mDepamentsList;
    protected CompanyContactListEntity mPeople;

    public OrgSelectAdapter(Context context, List<OrgEntity.Data> datas, CompanyContactListEntity resp) {
        this.mContext = context;
        this.mDepamentsList = datas;
        this.mPeople = resp;
    }

    protected abstract void onCheckBoxCheck(OrgEntity.Data data);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDepamentsList == null ? 0 : mDepamentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDepamentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only if it is already a CheckBox.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(mContext);
        final OrgEntity.Data data = mDepamentsList.get(position);
        // Clearing and replacing the listener on every bind makes a recycled box report the
        // department of its current row, not the one it showed before.
        box.setOnClickListener(null);
        box.setText(data.name);
        box.setChecked(data.isCheck);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckBoxCheck(data);
            }
        });
        return box;
    }
}
