/*
 * Shows chosen people and departments as list rows for items of any type. Contacts and Doctor
 * items get a round head picture, while OrgEntity.Data and CompanyDepment.Depaments items get a
 * department label with their name. getView hides both views first and turns on only the one that
 * fits the item's type, so a recycled row never keeps the other view visible.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.OrgEntity;
import com.bellalia.dcenterpriseorg.views.DepartmentAddView;

import java.util.List;

public class PeopleHaveSelectedAdapter<T> extends BaseAdapter{
	
	Context context;
	List<T> listdata;
	private ViewHolder holder;

	/**
	 * The list reference is stored as given and must be non-null, since getCount reads its size.
	 */
	public PeopleHaveSelectedAdapter(Context context, List<T> listdata) {
		super();
		this.context = context;
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public T getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an item's id changes when items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.circle_create_group_item, null);
			holder.img = (CircleImageView) convertView.findViewById(R.id.img);
			holder.departmentView = (DepartmentAddView)convertView.findViewById(R.id.department_add_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Items of any other type leave both views hidden and show an empty row.
		holder.img.setVisibility(View.GONE);
		holder.departmentView.setVisibility(View.GONE);
		T data = listdata.get(position);
		if (data instanceof CompanyContactListEntity) {
			holder.img.setVisibility(View.VISIBLE);
			CompanyContactListEntity baseModel = (CompanyContactListEntity) data;
			// A null or empty picture name shows the default head as a background; otherwise the
			// name goes to ImageUtils.showHeadPic.
			if(TextUtils.isEmpty(baseModel.headPicFileName)){
				holder.img.setBackgroundResource(R.drawable.ic_default_head);
			}else{
				ImageUtils
				.showHeadPic(holder.img, "" + baseModel.headPicFileName, context);
			}
		} else if(data instanceof Doctor){
			holder.img.setVisibility(View.VISIBLE);
			Doctor baseModel = (Doctor) data;
			if(TextUtils.isEmpty(baseModel.headPicFileName)){
				holder.img.setBackgroundResource(R.drawable.ic_default_head);
			}else{
				ImageUtils
				.showHeadPic(holder.img, "" + baseModel.headPicFileName, context);
			}
		}else if(data instanceof OrgEntity.Data){
			holder.departmentView.setVisibility(View.VISIBLE);
			OrgEntity.Data baseModel = (OrgEntity.Data) data;
			holder.departmentView.setDepartmentTxt(baseModel.name);
			holder.img.setBackgroundResource(R.drawable.ic_launcher);
		}else if(data instanceof CompanyDepment.Depaments){
			holder.departmentView.setVisibility(View.VISIBLE);
			CompanyDepment.Depaments baseModel = (CompanyDepment.Depaments) data;
			holder.departmentView.setDepartmentTxt(baseModel.name);
			holder.img.setBackgroundResource(R.drawable.ic_launcher);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the two views looked up once per inflated row and kept in its tag.
	 */
	class ViewHolder {
		CircleImageView img;
		DepartmentAddView departmentView;
	}

}
