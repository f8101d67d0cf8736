/*
 * Adapts a mixed list of department entries and people for a pick-people list, drawing each row
 * according to its entry type and the entry just before it. getView compares the current item with
 * the previous one to decide which headers to show: a friends heading after the department block,
 * and a letter heading whenever the sort letter changes. The setters must be called before the
 * list draws, since getView reads selectType, otherSelectType, showSelect, notShowChoice and
 * depSize on every row. getPositionForSection lets an index bar jump to a letter, and the static
 * buildText methods colour the parts of a name that match a search key.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dccommonlib.entity.CompanyDepment;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.DepartMentInfo;
import com.bellalia.dcenterpriseorg.entity.YyrPlBasePersonData;
import com.bellalia.dcenterpriseorg.fragment.YyrSelectPeopleBaseFragment;
import com.bellalia.dcenterpriseorg.utils.WorkStringDetailDesOrg;

import java.util.List;

public class YyrPlSelectPeopleAdapter extends BaseAdapter<BaseSearch> implements SectionIndexer {
	
	/**
	 * The same list reference handed to the base adapter; getCount, getItem and
	 * getPositionForSection read it directly, so edits to it show once the adapter is notified.
	 */
	List<BaseSearch> objects;
	/**
	 * The context this adapter inflates its rows and loads images with.
	 */
	Context context;
	
    /**
     * Passed with each person to the fragment's static select checks in getView, which decide the
     * radio icon.
     */
    public int selectType;
    public int otherSelectType;
    boolean showSelect = true;//是否带单选框显示
    public int notShowChoice;
    int depSize;//科室数量
    
	public YyrPlSelectPeopleAdapter(Context context, List<BaseSearch> objects) {
		super(context, objects);
		this.objects = objects;
		this.context = context;
	}
	
	/**
	 * Leaving depSize at 0 means no row gets the view_add block, since position is never -1.
	 */
	public void setSize(int size){
		this.depSize=size;
	}

	public void setOtherSelectType(int otherSelectType) {
		this.otherSelectType = otherSelectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public void setSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}

	/**
	 * When this equals the NOT_SHOW_CHOICE_CIRCLE select type, getView hides the radio even if
	 * showSelect is true.
	 */
	public void setNotShowChoice(int notShowChoice) {
		this.notShowChoice = notShowChoice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Rows are recycled: a new row gets its holder stored as the tag, and a reused row gets it
		// back from the tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.org_adapter_selectpeople, null);
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BaseSearch base = getItem(position);
		BaseSearch lastSearch = null;
		CompanyDepment.Depaments lastDepartment = null; // 上一个部门对象
		YyrPlBasePersonData lastYyrPlBasePersonData = null;//上一个人员对象
		// The previous item is needed only to choose headers; for position 0 both previous
		// references stay null.
		if (position >0) {
			lastSearch = getItem(position-1);
			if(lastSearch != null){
				if(lastSearch instanceof CompanyDepment.Depaments){
					lastDepartment = (CompanyDepment.Depaments) lastSearch;
				}else if(lastSearch instanceof YyrPlBasePersonData){
					lastYyrPlBasePersonData = (YyrPlBasePersonData) lastSearch;
				}
			}
		}
		holder.view_add1.setVisibility(View.GONE);
		YyrPlBasePersonData yyrpldata = null;
		CompanyDepment.Depaments departments=null;
		DepartMentInfo departMentInfoSearch=null;
		if(base != null){
			if(base instanceof YyrPlBasePersonData) {
				yyrpldata = (YyrPlBasePersonData) base;
			}else if(base instanceof CompanyDepment.Depaments){
				departments= (CompanyDepment.Depaments) base;
			}else if(base instanceof DepartMentInfo){
				departMentInfoSearch= (DepartMentInfo) base;
			}
		}
		// Every optional block is hidden first because a recycled row may still show headers from
		// the item it drew before.
		holder.view_add.setVisibility(View.GONE);
		holder.tv_titles.setVisibility(View.GONE);
		holder.yyr_pl_ll_item.setVisibility(View.GONE);
		holder.yyr_pl_ll_item2.setVisibility(View.GONE);
		// With depSize 3 the row at position 2 shows view_add.
		if(position == depSize-1){
			holder.view_add.setVisibility(View.VISIBLE);
		}
		if(null != yyrpldata){
			// A person row right after a department row opens the friends group with its heading.
			if(lastDepartment != null){
				holder.yyr_pl_ll_item.setVisibility(View.VISIBLE);
				holder.yyr_pl_item_text.setText(context.getString(R.string.org_my_friend_str));
			}
			// A letter heading shows when the previous row is not a person or has a different
			// letter; letters A, A, B give headings on the first A and on B.
			if(lastYyrPlBasePersonData != null){
				if(!TextUtils.equals(lastYyrPlBasePersonData.letter, yyrpldata.letter)){
					holder.yyr_pl_ll_item2.setVisibility(View.VISIBLE);
					holder.yyr_pl_item_text2.setText(yyrpldata.letter);
				}
			}else{
				holder.yyr_pl_ll_item2.setVisibility(View.VISIBLE);
				holder.yyr_pl_item_text2.setText(yyrpldata.letter);
			}
			holder.rl_people.setVisibility(View.VISIBLE);
			holder.rl_depart.setVisibility(View.GONE);
			holder.rl_doctor_friend.setVisibility(View.VISIBLE);
			// An empty search key means no part of the name is coloured; tv_titles was hidden
			// above and setItem shows it again for person rows.
			holder.setItem(yyrpldata, "");
			// The icon is set in steps and later steps win: unselected, then selected, then
			// disabled.
			holder.btn_radio.setBackgroundResource(R.drawable.org_unselect);

			if(yyrpldata.isSelect || YyrSelectPeopleBaseFragment.selectSelfCanCancle(yyrpldata,selectType)
													|| YyrSelectPeopleBaseFragment.selectOtherCanCancle(yyrpldata,otherSelectType)){
				holder.btn_radio.setBackgroundResource(R.drawable.org_selected);
			}

			// A person locked by the select type is still drawn as selectable when canedit is 1.
			if((YyrSelectPeopleBaseFragment.selectSelfCanNotCancle(yyrpldata,selectType)
					|| YyrSelectPeopleBaseFragment.selectOtherCanNotCancle(yyrpldata,otherSelectType))
					 && yyrpldata.canedit!=1){
				holder.btn_radio.setBackgroundResource(R.drawable.org_icon_disable);
			}

			// defaultSelect is checked last, so it forces the disabled icon over every earlier
			// choice.
			if(yyrpldata.defaultSelect){
				holder.btn_radio.setBackgroundResource(R.drawable.org_icon_disable);
			}

			if(TextUtils.equals(yyrpldata.userType,"16")){
				holder.tv_hospital.setVisibility(View.GONE);
			}else{
				holder.tv_hospital.setVisibility(View.VISIBLE);
			}

		}else if(departments!=null){
			holder.rl_people.setVisibility(View.GONE);
			holder.rl_depart.setVisibility(View.VISIBLE);
			holder.tv_depart.setText(departments.name);
			ImageUtils.showHeadPic(holder.head_iconteam, departments.logoImage, context);
			holder.rl_doctor_friend.setVisibility(View.GONE);
			// Only a department in the first row gets a heading, and its text is a single space.
			if(position == 0){
				holder.yyr_pl_ll_item.setVisibility(View.VISIBLE);
				holder.yyr_pl_item_text.setText(" ");
			}
		}else if(departMentInfoSearch!=null){
			holder.rl_people.setVisibility(View.GONE);
			holder.rl_depart.setVisibility(View.VISIBLE);
			holder.tv_depart.setText(departMentInfoSearch.name);
			ImageUtils.showHeadPic(holder.head_iconteam, departMentInfoSearch.logoImage, context);
			holder.rl_doctor_friend.setVisibility(View.GONE);
		}

		// The radio is shown or hidden for every row type here; the notShowChoice check below can
		// still hide it.
		if(!showSelect){
			holder.btn_radio.setVisibility(View.GONE);
		}else{
			holder.btn_radio.setVisibility(View.VISIBLE);
		}

		if(notShowChoice == YyrSelectPeopleBaseFragment.selectTypeEnum.NOT_SHOW_CHOICE_CIRCLE.getSelectType()){
			holder.btn_radio.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Adds the department and heading views to the person views the base holder finds.
	 */
	public class ViewHolder extends BasePeopleViewHolder {
		TextView tv_depart;
		View view;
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

		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			tv_depart = (TextView)itemView.findViewById(R.id.tv_depart);
			view_add = (LinearLayout) itemView.findViewById(R.id.view_add);
			rl_people = (RelativeLayout) itemView.findViewById(R.id.rl_people);
			view_add1 = (RelativeLayout) itemView.findViewById(R.id.view_add1);
			rl_depart = (RelativeLayout) itemView.findViewById(R.id.rl_depart);
			head_iconteam = (ImageView) itemView.findViewById(R.id.head_iconteam);
			rl_doctor_friend = (RelativeLayout) itemView.findViewById(R.id.rl_doctor_friend);
			yyr_pl_ll_item = (LinearLayout) itemView.findViewById(R.id.yyr_pl_ll_item);
			yyr_pl_ll_item2 = (LinearLayout) itemView.findViewById(R.id.yyr_pl_ll_item_2);
			yyr_pl_item_text = (TextView) itemView.findViewById(R.id.yyr_pl_item_text);
			yyr_pl_item_text2 = (TextView) itemView.findViewById(R.id.yyr_pl_item_text2);
		}
	}

	public static class BasePeopleViewHolder {
		ImageView head_icon;
		TextView tv_name;
		TextView tv_hospital;
		TextView btn_radio;
		RelativeLayout rl_people;
		TextView tv_titles;
		
		public BasePeopleViewHolder(View itemView){
			head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
			rl_people = (RelativeLayout) itemView.findViewById(R.id.rl_people);
			btn_radio = (TextView) itemView.findViewById(R.id.btn_radio);
			tv_titles = (TextView) itemView.findViewById(R.id.tv_titles);
		}
		
		/**
		 * Fills the person views; buildText with index 0 cuts the name to 12 characters and
		 * colours matches of searchKey.
		 */
		public void setItem(YyrPlBasePersonData data, String searchKey) {
			String hpList = WorkStringDetailDesOrg.getWorkDes(data);//职务，职称（hpList）
			// tv_titles is only set when the layout has that view.
			if(tv_titles != null){
				tv_titles.setText(hpList);
				tv_titles.setVisibility(View.VISIBLE);
			}
			// 头像
			String logoImage = data.headPicFileName != null ? data.headPicFileName : "";
			ImageUtils.showHeadPic(head_icon, logoImage, head_icon.getContext());
			// 姓名
			String name = data.name;
			// An empty or null name is replaced by a placeholder string so the row is never blank.
			if(TextUtils.isEmpty(data.name)){
				name =  tv_name.getContext().getString(R.string.yyr_pl_no_make_name_str);
			}
			SpannableStringBuilder ssb = buildText(searchKey, name, 0);
			tv_name.setText(ssb);
			tv_name.setTextColor(tv_name.getContext().getResources().getColor(R.color.color_333333));

		}
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public BaseSearch getItem(int position) {
		return objects.get(position);
	}

	/**
	 * The id is the position, so ids change when items move in the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section 33 always jumps to the top of the list.
		if(section==33){
			return 0;
		}
		// Returns one past the index of the first person whose letter, upper-cased, starts with
		// the section character, or -1 if none does; section 'B' with a person lettered "b" at
		// index 3 gives 4.
		for (int i = 0; i < getCount(); i++) {
			if(objects.get(i)instanceof YyrPlBasePersonData){
				YyrPlBasePersonData bs = (YyrPlBasePersonData)objects.get(i);
				if(bs!=null) {
					String sortStr = bs.letter;
					if (sortStr != null && sortStr.toUpperCase().charAt(0) == section) {
						return i + 1;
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
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Matches are found case-insensitively and coloured in place; matches starting before index
	 * are skipped.
	 */
	public static SpannableStringBuilder buildText(String searchKey, String name, int index) {
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		// A 20-character name becomes its first 12 characters plus "...", so spans are placed on
		// that shortened text.
		if(name != null && name.length() > 12) {
			name = name.substring(0, 12) + "...";
		}
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(name);

		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(searchKey)) {
			return ssBuilder;
		}else {
			// Only the lowered copies are searched; ssBuilder keeps the original letters.
			name = name.toLowerCase();
			searchKey = searchKey.toLowerCase();
			if (!name.contains(searchKey)) {
				return ssBuilder;
			}
		}

		int startIndex = name.indexOf(searchKey);
		// Matches do not overlap because the search resumes after each match. "anna banana" with
		// key "an" colours 0–2, 6–8 and 8–10, then stops since 11 < 10 + 2.
		while (startIndex>=0 && name.substring(startIndex).contains(searchKey)) {
			// A fresh span is made for each match because setting the same span object again moves
			// it instead of adding a second one.
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4BA7F7"));
			int fromIndex = name.indexOf(searchKey, startIndex);
			startIndex = fromIndex+searchKey.length();
			if (fromIndex >= index) {
				ssBuilder.setSpan(colorSpan, fromIndex,startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The loop stops once the rest can't hold another key. Name length
			// 10 with key "ab" matched at 0: the next start is 2, and 10 >= 2 + 2, so it goes
			// on.
			if(name.length()<(startIndex+searchKey.length())){
				break;
			}
		}
		return ssBuilder;
	}

	/**
	 * Like the three-argument form but without cutting the name, and it colours nothing unless
	 * length is greater than index.
	 */
	public static SpannableStringBuilder buildText(String searchKey, String name, int index, int length) {
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(name);
		// Any exception is swallowed and the builder is returned with whatever spans were set so
		// far.
		try {
			if(length > index){
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(searchKey)) {
					return ssBuilder;
				}else {
					name = name.toLowerCase();
					searchKey = searchKey.toLowerCase();
					if (!name.contains(searchKey)) {
						return ssBuilder;
					}
				}

				int startIndex = name.indexOf(searchKey);
				while (startIndex>=0 && name.substring(startIndex).contains(searchKey)) {
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4BA7F7"));
					int fromIndex = name.indexOf(searchKey, startIndex);
					startIndex = fromIndex+searchKey.length();
					if (fromIndex >= index) {
						ssBuilder.setSpan(colorSpan, fromIndex,startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// Stops once length is at most the end of the last match plus the key length
					// plus one; length 10 with key "ab" matched at 0 gives 10 > 5, so it goes on.
					if(length<=(startIndex+searchKey.length()+1)){
						break;
					}
				}
			}
		}catch (Exception e){

		}
		return ssBuilder;
	}
}
