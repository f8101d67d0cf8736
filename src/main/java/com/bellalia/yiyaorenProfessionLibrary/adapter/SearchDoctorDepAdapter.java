/*
 * Adapter that lists departments by name, one text row per SearchDeptInfo, showing each item's
 * departments string.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.SearchDeptInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorDepAdapter extends BaseAdapter {

    ArrayList<SearchDeptInfo> objects;
    private final Context context;
    private final int resId;

    public SearchDoctorDepAdapter(Context context, int resId, List<SearchDeptInfo> objects) {
        this.context = context;
        this.resId = resId;
        // The list is cast, not copied, so the constructor throws ClassCastException for any List
        // that is not an ArrayList.
        this.objects = (ArrayList<SearchDeptInfo>) objects;

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDeptInfo item = (SearchDeptInfo) getItem(position);
        // A fresh row is inflated on each call and convertView is never reused, so every row shown
        // costs one inflation.
        ViewHolder holder = new ViewHolder();
        View contentView = View.inflate(context, R.layout.adatper_searchdoctor_dept, null);
        holder.name = (TextView) contentView.findViewById(R.id.name);
        // A null departments value is shown as empty text rather than the word "null" that
        // concatenating null would give.
        String dept = "";
        if (item.departments != null) {
            dept = item.departments;
        }
        holder.name.setText(dept + "");
        return contentView;
    }

    public class ViewHolder {
        TextView name;
    }

}
