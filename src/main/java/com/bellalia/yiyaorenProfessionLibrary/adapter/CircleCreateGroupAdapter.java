/*
 * Adapter for an AdapterView that shows one round avatar per BaseSearch item. Rows are inflated
 * once and then reused through the holder kept in the view's tag. Only items that are
 * YyrPlBasePersonData get an image.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;

import java.util.List;

public class CircleCreateGroupAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference, and getCount and getView read it directly, so a null list fails on first
	 * use.
	 */
	List<BaseSearch> listdata;
	Context context;
	public CircleCreateGroupAdapter(Context context,List<BaseSearch> listData) {
		this.context = context;
		this.listdata = listData;
	};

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
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row being bound.
	 */
	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.yyr_pl_create_group_item, null);
			holder.img = (CircleImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseSearch info = listdata.get(position);
        // Other BaseSearch subtypes leave the image untouched, so a reused row keeps whatever
        // avatar it showed before.
        if(info instanceof YyrPlBasePersonData){
            YyrPlBasePersonData data=(YyrPlBasePersonData) info;
            // A null or empty file name falls back to the default head drawable instead of calling
            // the loader.
            if (TextUtils.isEmpty(data.headPicFileName)) {
				holder.img.setBackgroundResource(R.drawable.ic_default_head);
			}else {
				ImageUtils.showHeadPic(holder.img, "" + data.headPicFileName,context);
			}
        }
		return convertView;
	}
	class ViewHolder{
		CircleImageView img;
	}
}
