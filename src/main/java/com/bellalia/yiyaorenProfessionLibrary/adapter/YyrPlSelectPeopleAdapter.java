/*
 * Binds a people-picker list that mixes team rows, department rows and person rows, all drawn from
 * one layout by showing or hiding its sections. getView picks the row kind with instanceof and
 * compares each item with the one before it to decide which group header to show. It then sets the
 * selection circle from the person's flags and the three int modes set from outside. The static
 * helpers compare a person with DcUserDB.getUserId() and a mode to decide whether the row shows as
 * selected and whether it can be unselected. getPositionForSection lets an alphabet index jump to
 * the first person with a matching letter.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;
import com.bellalia.yiyaorenProfessionLibrary.entity.YyrDepInfo;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlSelectPeopleActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.WorkStringDetailDes;

import java.util.List;

/**
 * Of the SectionIndexer methods, only getPositionForSection computes anything; the other two
 * return fixed values.
 */
public class YyrPlSelectPeopleAdapter extends BaseAdapter<BaseSearch> implements SectionIndexer{

	/**
	 * The same list reference passed to the base class; getCount, getItem and
	 * getPositionForSection all read from it.
	 */
	List<BaseSearch> objects;
	Context context;
	/**
	 * Row depSize - 1 gets view_add shown, e.g. depSize 3 marks position 2; with the default 0 no
	 * position matches.
	 */
	int depSize;
	/**
	 * When false, getView hides the selection circle on every row, whatever its kind.
	 */
	boolean showSelect = true;
	//选择人名单的相关操作
	public int selectType;
	//选择他人时的选择类型
	public int otherSelectType;
	//是否需要隐藏单选圆圈
	public int notShowChoice;

	public YyrPlSelectPeopleAdapter(Context context,
			List<BaseSearch> objects) 
	{
		super(context, objects);
		this.objects = objects;
		this.context = context;
	}
	
	public void setSize(int depSize){
		this.depSize = depSize;
	}
	
	/**
	 * Read by selectOtherCanCancle and selectOtherCanNotCancle during getView, so only rows bound
	 * after this call reflect the new mode.
	 */
	public void setOtherSelectType(int choiceType){
		otherSelectType = choiceType;
	}
	
	/**
	 * Read by selectSelfCanCancle and selectSelfCanNotCancle during getView; like the other
	 * setters it affects only rows bound afterwards.
	 */
	public void setSelectType(int choiceType){
		selectType = choiceType;
	}
	
	public void setSelect(boolean show){
		showSelect = show;
	}

	/**
	 * getView compares this value with NOT_SHOW_CHOICE_CIRCLE; a match hides the circle even when
	 * showSelect is true.
	 */
	public void setNotShowChoice(int type){
		notShowChoice = type;
	}

	public int getCount() {
		return objects.size();
	}

	public BaseSearch getItem(int position) {
		return objects.get(position);
	}

	/**
	 * Ids are just positions, so they are not stable if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows reuse their ViewHolder from the tag, which is why every section below is
		// reset before being shown again.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context,R.layout.yyr_pl_adapter_selectpeople, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BaseSearch item = getItem(position);
		
		// Stays null for position 0, so the first person row always gets a letter header.
		BaseSearch preObj = null;
		
		if(position > 0){
			preObj = getItem(position - 1);
		}
		
		YyrDepInfo preDepInfo = null;
		
		YyrPlBasePersonData preInfo = null;
		
		// Only a team entry or a person before this row matters; a DepartMentInfo before it leaves
		// both null.
		if(preObj != null && preObj instanceof YyrDepInfo)
		{
			preDepInfo = (YyrDepInfo) preObj;
		}else if(preObj != null && preObj instanceof YyrPlBasePersonData)
			preInfo = (YyrPlBasePersonData) preObj;
		
		DepartMentInfo department = null;
		YyrPlBasePersonData person = null;
		YyrDepInfo departInfo = null;
		
		holder.view_add1.setVisibility(View.GONE);
		
		if(item instanceof YyrPlBasePersonData)
		{
			person = (YyrPlBasePersonData) item;
		}
		else if(item instanceof YyrDepInfo)
		{
			departInfo = (YyrDepInfo) item;

		}
		else if(item instanceof DepartMentInfo)
		{
			department = (DepartMentInfo) item;
		}
		
		holder.view_add.setVisibility(View.GONE);
		
		holder.tv_titles.setVisibility(View.GONE);
		
		holder.yyr_pl_ll_item.setVisibility(View.GONE);
		
		holder.yyr_pl_ll_item2.setVisibility(View.GONE);
		
		// Shown only at the position given by setSize, whatever the row kind.
		if(position == depSize -1)
		{
			holder.view_add.setVisibility(View.VISIBLE);
		}
		
		if(person != null)
		{
			// A person directly after a team entry gets the yyr_newfriend header above it.
			if(preDepInfo != null)
			{
				holder.yyr_pl_ll_item.setVisibility(View.VISIBLE);
				
				holder.yyr_pl_item_text.setText(context.getString(R.string.yyr_newfriend));
			}
			// A letter header appears when the letter changes, e.g. previous "A" and current "B"
			// shows "B"; when the previous row is not a person, the header is always shown.
			if(preInfo != null)
			{
				if(!TextUtils.equals(preInfo.letter, person.letter))
				{
					holder.yyr_pl_ll_item2.setVisibility(View.VISIBLE);
					holder.yyr_pl_item_text2.setText(person.letter);
				}
			}
			else
			{
				holder.yyr_pl_ll_item2.setVisibility(View.VISIBLE);
				holder.yyr_pl_item_text2.setText(person.letter);
			}
			
			holder.rl_people.setVisibility(View.VISIBLE);
			
			holder.rl_depart.setVisibility(View.GONE);

			holder.rl_doctor_friend.setVisibility(View.VISIBLE);
			
			//设置基本信息
			holder.custom_ysq_image_view.setVisibility(View.GONE);
			holder.yyr_pl_iv_vip_icon.setVisibility(View.GONE);
			holder.setItem(person, "");
			
			if(holder.tv_manager != null)
			{
				holder.tv_manager.setVisibility(View.GONE);
			}
			
			
			// Starts unselected, then each later check can override the earlier ones. The disabled
			// state beats selected, and defaultSelect beats both.
			holder.btn_radio.setBackgroundResource(R.drawable.yyr_pl_mul_unselect);
			holder.btn_radio.setChecked(false);
			holder.btn_radio.setClickable(true);
			if(person.isSelect || selectSelfCanCancle(person, selectType) || selectOtherCanCancle(person,otherSelectType))
			{
				holder.btn_radio.setBackgroundResource(R.drawable.yyr_pl_mul_select);
				holder.btn_radio.setChecked(true);
				holder.btn_radio.setClickable(true);
			}
			
			// A person with canedit 1 never reaches the disabled state here, so their circle stays
			// clickable.
			if((selectSelfCanNotCancle(person, selectType) || selectOtherCanNotCancle(person,otherSelectType)) && person.canedit != 1)
			{
				 holder.btn_radio.setBackgroundResource(R.drawable.yyr_pl_icon_pay_disable);
		    	 holder.btn_radio.setChecked(false);
		    	 holder.btn_radio.setClickable(false);
		    	 // Drops any listener set on the button, so taps on this row's circle do nothing.
		    	 holder.btn_radio.setOnClickListener(null);
			}
			
			// Checked but greyed and not clickable: a preselected person who cannot be removed.
			if(person.defaultSelect)
			{
				holder.btn_radio.setChecked(true);
				holder.btn_radio.setBackgroundResource(R.drawable.yyr_pl_icon_pay_disable);
				holder.btn_radio.setClickable(false);
				
			}

			// Runs after setItem, so type "16" rows end with the hospital text hidden.
			if(TextUtils.equals(person.userType,"16")){
				holder.tv_hospital.setVisibility(View.GONE);
			}
		}
		else if(departInfo != null)
		{
			holder.rl_people.setVisibility(View.GONE);
			
			holder.rl_depart.setVisibility(View.VISIBLE);
			
			holder.tv_depart.setText(departInfo.name);
			
			
			ImageUtils.showHeadPic(holder.head_iconteam,departInfo.logoImage,context);
			holder.rl_doctor_friend.setVisibility(View.GONE);

			// The team header is only placed on the first row, so team entries are expected at the
			// head of the list.
			if(position == 0){
				holder.yyr_pl_ll_item.setVisibility(View.VISIBLE);
				holder.yyr_pl_item_text.setText("我的团队");
			}
			
		}
		else if(department != null)
		{
			holder.rl_people.setVisibility(View.GONE);
			
			holder.rl_depart.setVisibility(View.VISIBLE);
			
			holder.tv_depart.setText(department.name);
			
			ImageUtils.showHeadPic(holder.head_iconteam,department.logoImage,context);
			
			holder.rl_doctor_friend.setVisibility(View.GONE);
		}

		// Applied after the row-kind branches, so it also covers team and department rows.
		if(!showSelect)
		{
			holder.btn_radio.setVisibility(View.GONE);
		}
		else
		{
			holder.btn_radio.setVisibility(View.VISIBLE);
		}

		if(notShowChoice == YyrPlSelectPeopleActivity.selectTypeEnum.NOT_SHOW_CHOICE_CIRCLE.getSelectType()){
			holder.btn_radio.setVisibility(View.GONE);
		}

		holder.tv_add_friend.setVisibility(View.GONE);
		
		return convertView;
	}



	/**
	 * True when the person is the user returned by DcUserDB.getUserId() and selectChoice is either
	 * SELFT_SELECT_CAN_CANCEL value. person.userId must be non-null, or equals throws.
	 */
	public static boolean selectSelfCanCancle(YyrPlBasePersonData person,int selectChoice)
	{
		return person.userId.equals(DcUserDB.getUserId()) &&
				 (	YyrPlSelectPeopleActivity.selectTypeEnum.SELFT_SELECT_CAN_CANCEL.getSelectType() == selectChoice
					|| YyrPlSelectPeopleActivity.selectTypeEnum.SELFT_SELECT_CAN_CANCEL_V.getSelectType() == selectChoice
				 );
	}
	
	/**
	 * Same identity test as selectSelfCanCancle, but for the two CANNOT_CANCEL modes; getView then
	 * disables the circle unless canedit is 1.
	 */
	public static boolean selectSelfCanNotCancle(YyrPlBasePersonData person,int selectChoice)
	{
		return person.userId.equals(DcUserDB.getUserId())
					&&( YyrPlSelectPeopleActivity.selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL.getSelectType() == selectChoice
						|| YyrPlSelectPeopleActivity.selectTypeEnum.SELFT_SELECT_CANNOT_CANCEL_V.getSelectType() == selectChoice);
	}
	
	/**
	 * A person with canedit 1 is never locked, whatever the mode.
	 */
	public static boolean selectOtherCanNotCancle(YyrPlBasePersonData person,int otherSelectType)
	{
		if(person.canedit == 1){
			return false;
		}

		return person.isSelect && (YyrPlSelectPeopleActivity.selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL.getSelectType() == otherSelectType
									|| YyrPlSelectPeopleActivity.selectTypeEnum.OTHER_SELECT_CANNOT_CANCEL_V.getSelectType() == otherSelectType);
	}
	
	/**
	 * Unlike the self checks, this needs isSelect to be already true, so it only keeps a selected
	 * person shown as selected.
	 */
	public static boolean selectOtherCanCancle(YyrPlBasePersonData person,int otherSelectType)
	{
		return person.isSelect && (YyrPlSelectPeopleActivity.selectTypeEnum.OTHER_SELECT_CAN_CANCEL.getSelectType() == otherSelectType
									|| YyrPlSelectPeopleActivity.selectTypeEnum.OTHER_SELECT_CAN_CANCEL_V.getSelectType() == otherSelectType);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * sectionIndex is compared with the char code of the upper-cased first letter, e.g. 66 for
	 * 'B'; 33 returns position 0. Non-person rows are skipped. The result is one past the match,
	 * e.g. the first "b" person at index 4 returns 5, and -1 means no person has that letter.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		if (sectionIndex == 33) {
			return 0;
		} else {
			for (int i = 0; i < getCount(); i++) {
				if (objects.get(i) instanceof YyrPlBasePersonData) {
					YyrPlBasePersonData friendInfo = (YyrPlBasePersonData) objects.get(i);
					if (friendInfo != null && friendInfo.letter != null) {
						//取首字母与分组比较
						if (friendInfo.letter.toUpperCase().charAt(0) == sectionIndex) {
							return i + 1;
						}
					}
				}

			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	/**
	 * Adds the team, department and header views to the person views found by the base holder.
	 */
	public class ViewHolder extends BasePeopleViewHolder{
		View view;
		TextView tv_depart;
		LinearLayout view_add;
		RelativeLayout rl_people;
		RelativeLayout view_add1;
		RelativeLayout rl_depart;
		ImageView head_iconteam;
		RelativeLayout rl_doctor_friend;
		LinearLayout yyr_pl_ll_item;
		LinearLayout yyr_pl_ll_item2;
		TextView yyr_pl_item_text;
		TextView yyr_pl_item_text2;
		TextView tv_add_friend;
		RelativeLayout yyr_pl_rl_button;
		/**
		 * getView checks this for null before hiding it.
		 */
		TextView tv_manager;
		
		
		public ViewHolder(View view)
		{
			super(view);
			this.view = view;
			tv_depart = (TextView) view.findViewById(R.id.tv_depart);
			view_add = (LinearLayout) view.findViewById(R.id.view_add);
			
			rl_people = (RelativeLayout) view.findViewById(R.id.rl_people);		
			view_add1 = (RelativeLayout) view.findViewById(R.id.view_add1);
			rl_depart = (RelativeLayout) view.findViewById(R.id.rl_depart);	
			head_iconteam = (ImageView) view.findViewById(R.id.head_iconteam);
			rl_doctor_friend = (RelativeLayout) view
					.findViewById(R.id.rl_doctor_friend);
			yyr_pl_ll_item = (LinearLayout) view.findViewById(R.id.yyr_pl_ll_item);

			yyr_pl_ll_item2 = (LinearLayout) view.findViewById(R.id.yyr_pl_ll_item_2);

			yyr_pl_item_text = (TextView) view.findViewById(R.id.yyr_pl_item_text);

			yyr_pl_item_text2 = (TextView) view.findViewById(R.id.yyr_pl_item_text2);

			tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);

			yyr_pl_rl_button = (RelativeLayout) view.findViewById(R.id.yyr_pl_rl_button);
			tv_manager = (TextView) view.findViewById(R.id.tv_manager);
		}
	
	}
	
	/**
	 * Holds the views for a person row; setItem fills them, so it can be reused by other adapters
	 * with matching view ids.
	 */
	public  static class  BasePeopleViewHolder
	{
		RelativeLayout rl_people;
		ImageView head_icon;
		TextView tv_name;
		TextView tv_hospital;   
		RadioButton btn_radio;
		TextView tv_titles;
		ImageView custom_ysq_image_view;
		RelativeLayout yyr_pl_rl_button;
		ImageView yyr_pl_iv_vip_icon;
		public BasePeopleViewHolder(View parentView)
		{
			head_icon =  (ImageView) parentView.findViewById(R.id.iv_head_icon);
			tv_name = (TextView) parentView.findViewById(R.id.tv_name);
			tv_hospital = (TextView) parentView.findViewById(R.id.tv_hospital);
			rl_people = (RelativeLayout) parentView.findViewById(R.id.rl_people);
			btn_radio = (RadioButton) parentView.findViewById(R.id.btn_radio);	
			tv_titles =  (TextView) parentView.findViewById(R.id.tv_titles);
			custom_ysq_image_view = (ImageView) parentView.findViewById(R.id.custom_ysq_image_view);
			yyr_pl_iv_vip_icon = (ImageView) parentView.findViewById(R.id.yyr_pl_iv_vip_icon);
			yyr_pl_rl_button = (RelativeLayout) parentView.findViewById(R.id.yyr_pl_rl_button);
		}
		
		/**
		 * The name text comes from YyrPlPeopleAdapter.buildText with key and name; this adapter
		 * always passes an empty key.
		 */
		public void setItem(YyrPlBasePersonData item,String key)
		{
            yyr_pl_iv_vip_icon.setVisibility(View.GONE);
			WorkStringDetailDes.getWorkDes(item);
			if(tv_titles != null)
			{
				tv_titles.setVisibility(View.GONE);

				if(!TextUtils.isEmpty(item.orgName)){
					tv_titles.setVisibility(View.VISIBLE);
					tv_titles.setText(item.orgName);
				}
			}
				

			// A null picture name is sent to showHeadPic as "".
			String url = item.headPicFileName != null ? item.headPicFileName : "";
		    ImageUtils.showHeadPic(head_icon,url, head_icon.getContext());

		    String name = item.name;

		    // An empty or null name falls back to the yyr_pl_no_make_name_str text.
		    if (TextUtils.isEmpty(item.name)) {
		    	name = tv_name.getContext().getString(R.string.yyr_pl_no_make_name_str);
			}
		    tv_name.setText(YyrPlPeopleAdapter.buildText(key, name, 0));

            // The colour is reset first because type "16" rows with a vipLevel turn orange and
            // views are recycled.
            tv_name.setTextColor(tv_name.getContext().getResources().getColor(R.color.color_333333));
			custom_ysq_image_view.setVisibility(View.GONE);
			tv_hospital.setText("");
			// Type "3" shows the hospital, and status "1" also adds the certify badge. Type "16"
			// with a non-empty vipLevel shows the VIP icon instead.
			if( TextUtils.equals(item.userType,"3") ) {
				tv_hospital.setVisibility(View.VISIBLE);
				tv_hospital.setText(item.hospital);
				if( TextUtils.equals(item.status,"1")  ){
					custom_ysq_image_view.setVisibility(View.VISIBLE);
					yyr_pl_iv_vip_icon.setVisibility(View.GONE);
					custom_ysq_image_view.setBackgroundResource(R.drawable.yyr_pl_doctor_detailcertifyicon);
                }
			}else if(TextUtils.equals(item.userType,"16") && !TextUtils.isEmpty(item.vipLevel)){
				custom_ysq_image_view.setVisibility(View.GONE);
				yyr_pl_iv_vip_icon.setVisibility(View.VISIBLE);
                yyr_pl_iv_vip_icon.setBackgroundResource(R.drawable.yyr_pl_vip_people_icon);
                tv_name.setTextColor(tv_name.getContext().getResources().getColor(R.color.yyr_pl__orange_ffa200));
			}
		}
	}
	
}
