/*
 * Adapter drawing one avatar per entry of the given list, which it keeps by reference, so changes
 * to that list appear after notifyDataSetChanged.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;

import java.util.List;

/**
 * 已选人员的头像条（每人一个头像）。
 */
public class CircleCreateGroupAdapter extends BaseAdapter {
    private final Context context;
    private final List<BaseSearch> listdata;

    public CircleCreateGroupAdapter(Context context, List<BaseSearch> listData) {
        this.context = context;
        this.listdata = listData;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is passed in, and the image is set
        // again on every call so a reused row gets this entry's avatar.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.circle_create_group_item, null);
        }
        ImageView img = convertView.findViewById(R.id.img);
        BaseSearch info = listdata.get(position);
        // Only CompanyContactListEntity items carry a head picture here; any other BaseSearch
        // type, or an empty file name, falls back to the default head_icon drawable.
        String head = info instanceof CompanyContactListEntity ? ((CompanyContactListEntity) info).headPicFileName : null;
        if (TextUtils.isEmpty(head)) {
            img.setImageResource(R.drawable.head_icon);
        } else {
            ImageUtils.showHeadPic(img, head, context);
        }
        return convertView;
    }
}
