/*
 * Binds a mixed list of Doctor and CompanyContactListEntity items to rows of a contact picker.
 * Each row shows an avatar, a name, a subtitle and a selection checkbox, and can also show an
 * optional select-all bar on row 0 and a letter header. getView picks showDoctor or showFriend by
 * item type. Each of those either hides the checkbox or hands off to setCheckBox. Taps then flow
 * through onItemClick, which applies the selection cap and single-select rules, into
 * upDataNewDoctor, which flips haveSelect on the item and reports it to mChangedListener.
 * Selection state lives on the items themselves, and the cap is measured against the list shared
 * by ChoicePeopleInCompanyActivity.
 */
package com.bellalia.dcenterpriseorg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.activity.ContactDetailActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.interfaces.OnCheckBoxChangedListener;
import com.bellalia.dcenterpriseorg.utils.DrawableUtils;
import com.bellalia.dcenterpriseorg.utils.TextSplideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人Adapter
 */
public class PeopleSelectLibAdapter<T> extends BaseAdapter<T> implements SectionIndexer {

    /**
     * Gets a checkBoxChanger call for each haveSelect flip made by selectAll or upDataNewDoctor,
     * so it must be set before any row or the select-all bar is tapped.
     */
    public OnCheckBoxChangedListener mChangedListener;

    /**
     * When true, tapping a doctor first clears haveSelect on every other Doctor in dataSet
     * (matched by userId) before toggling the tapped one.
     */
    private boolean mDoctorSingleSelect = true;

    /**
     * Colleague counterpart of mDoctorSingleSelect, applied to CompanyContactListEntity items.
     */
    private boolean mColleagueSingleSelect = true;

    /**
     * List shared with ChoicePeopleInCompanyActivity; only its size is read here, compared against
     * mMaxSelectNum.
     */
    private ArrayList<BaseSearch> mAddListData;

    /**
     * Selection cap; a value of 0 or less disables every cap check, which also keeps those checks
     * from reading mAddListData.
     */
    private int mMaxSelectNum;

    private Context mContext;

    private boolean mSingleSelect;

    private CompanyContactListEntity mEntity;

    private Doctor mDoctor;

    /**
     * Set by showSelectAll and hideSelectAll; while true, row 0 carries the select-all bar.
     */
    private boolean mIsSelectAll;

    private boolean mHideDepartSelect;

    /**
     * Set once by hidePeopleSelect and never cleared; rows then show no checkbox, and contact rows
     * open a detail screen instead.
     */
    private boolean mHidePeopleSelect;

    private BaseSearch mBaseSearch;

    /**
     * Means "the next tap on the select-all bar selects everything". getView and changeDept set it
     * to the negation of checkSelectAll.
     */
    private boolean mChecked = true;
    /**
     * Pixel size of the select-all icon bounds; the constructor overwrites the initial 20 with 20
     * dp converted through DisplayUtil.dip2px.
     */
    int size = 20;

    public PeopleSelectLibAdapter(Context context) {
        // Starts with an empty mutable list, so the data set is always non-null.
        this(context, new ArrayList<T>());
    }

    public PeopleSelectLibAdapter(Context context, List<T> mdataInfo) {
        super(context, mdataInfo);
        mContext = context;
        // Only this Activity supplies the cap and the shared list. With any other context,
        // mMaxSelectNum stays 0 and mAddListData stays null, and the cap checks short-circuit
        // before reading the list.
        if (mContext instanceof ChoicePeopleInCompanyActivity) {
            ChoicePeopleInCompanyActivity activity = (ChoicePeopleInCompanyActivity) mContext;
            mMaxSelectNum = activity.mMaxSelectNum;
            mAddListData = activity.mAddListData;
        }
        size = DisplayUtil.dip2px(mContext, 20);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Standard view recycling: the holder is built once per inflated row and cached in the
        // view tag, so every bind below must reset anything a previous item may have changed.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_people_select_libs, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final T item = getItem(position);
        // Only row 0 shows the bar, and only in select-all mode; every other row hides it, which
        // also clears it from a recycled row-0 view.
        if (mIsSelectAll && position == 0 ) {
            holder.mLlSelectAll.setVisibility(View.VISIBLE);
            // mChecked is true while some Doctor or contact is neither selected nor
            // default-selected, and the icon follows it. The drawable first assigned is replaced
            // in both branches.
            mChecked = !checkSelectAll();
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.org_selected);
            if (!mChecked) {
                drawable = mContext.getResources().getDrawable(R.drawable.select);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.chose_box);
            }
            // setCompoundDrawables draws nothing unless the drawable already has bounds, hence the
            // explicit size-by-size box.
            drawable.setBounds(0, 0, size, size);
            holder.mCbSelectAll.setCompoundDrawables(drawable, null, null, null);
            // The listener reads mChecked when clicked, not when bound. selectAll then sets the
            // flag through changeSelectAll, and the next line inverts it again.
            holder.mCbSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAll(holder, mChecked);
                    mChecked = !mChecked;
                }
            });
        } else {
            holder.mLlSelectAll.setVisibility(View.GONE);
        }
        // The letter header is hidden on every bind and shown only when the previous row is also a
        // contact whose letter differs. For letters A, A, B, only row 2 gets a header reading "B";
        // row 0, and any contact right after a Doctor, never get one.
        holder.yyr_pl_ll_item2.setVisibility(View.GONE);
        if (item instanceof Doctor) {
            Doctor doctor = (Doctor) item;
            showDoctor(holder,  doctor);
        } else if (item instanceof CompanyContactListEntity) {
            CompanyContactListEntity contact = (CompanyContactListEntity) item;
            showFriend(holder, contact);
            int preposition = position - 1;
            if (preposition >= 0) {
                T preItem = getItem(preposition);
                if (preItem != null && preItem instanceof CompanyContactListEntity){
                    CompanyContactListEntity preContact = (CompanyContactListEntity) preItem;
                    if (!TextUtils.equals(preContact.letter, contact.letter)) {
                        holder.yyr_pl_ll_item2.setVisibility(View.VISIBLE);
                        holder.yyr_pl_item_text2.setText(contact.letter);
                    }
                }
            }
        }
        return convertView;
    }


    /**
     * 全选和反选
     */
    private void selectAll(final ViewHolder holder, boolean selectAll) {
        if (selectAll) {
            for (T item : dataSet) {
                if (item instanceof Doctor) {
                    if (checkMaxNum()) {
                        break;
                    }
                    Doctor doctor = (Doctor) item;
                    if (!doctor.haveSelect){
                        doctor.haveSelect = true;
                        mChangedListener.checkBoxChanger(doctor);
                    }

                } else if (item instanceof CompanyContactListEntity) {
                    if (checkMaxNum()) {
                        break;
                    }
                    CompanyContactListEntity entity = (CompanyContactListEntity) item;
                    if (!entity.haveSelect){
                        entity.haveSelect = true;
                        mChangedListener.checkBoxChanger(entity);
                    }
                }
            }
        } else {
            for (T item : dataSet) {
                if (item instanceof Doctor) {
                    Doctor doctor = (Doctor) item;
                    if (doctor.haveSelect){
                        doctor.haveSelect = false;
                        mChangedListener.checkBoxChanger(doctor);
                    }
                } else if (item instanceof CompanyContactListEntity) {
                    CompanyContactListEntity entity = (CompanyContactListEntity) item;
                    if (entity.haveSelect){
                        entity.haveSelect = false;
                        mChangedListener.checkBoxChanger(entity);
                    }
                }
            }
        }
        // At the cap, the bar icon is forced to the unselected look; this call shows the toast
        // again when the cap is hit. The final refresh redraws every row's checkbox from the
        // changed items.
        if (checkMaxNum()) {
            changeSelectAll(holder, false);
        } else {
            changeSelectAll(holder,selectAll);
        }
        notifyDataSetChanged();
    }


    /**
     * true 已达最大选择人数
     */
    private boolean checkMaxNum() {
        if (mMaxSelectNum > 0 && mAddListData.size() >= mMaxSelectNum) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.have_add_max_num_str));
            return true;
        }
        return false;
    }

    /**
     * 检查是否全选了
     */
    private boolean checkSelectAll(){
        for (T item : dataSet) {
            if (item instanceof Doctor) {
                Doctor doctor = (Doctor) item;
                if (!doctor.haveSelect && !doctor.defaultSelect){
                    return false;
                }
            } else if (item instanceof CompanyContactListEntity) {
                CompanyContactListEntity entity = (CompanyContactListEntity) item;
                if (!entity.haveSelect && !entity.defaultSelect){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 修改全选按钮状态
     */
    private void changeSelectAll(ViewHolder holder,boolean isCheck){
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.org_selected);
        mChecked = isCheck;
        if (mChecked) {
            drawable = mContext.getResources().getDrawable(R.drawable.org_selected);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.org_unselect);
        }
        drawable.setBounds(0, 0, size, size);
        holder.mCbSelectAll.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 显示好友数据
     *
     * @param holder
     * @param contact
     */
    private void showFriend(ViewHolder holder, final CompanyContactListEntity contact) {

        // Hospital is a doctor-only line, hidden here because the row view may have been recycled
        // from a doctor.
        holder.mTvHospital.setVisibility(View.GONE);
        holder.mRlDoctorFriend.setVisibility(View.VISIBLE);

        // A null avatar file name is passed to ImageUtils as an empty string.
        String headerPic = contact.headPicFileName != null ? contact.headPicFileName : "";
        ImageUtils.showHeadPic(holder.mIvHeadIcon, headerPic, mContext);

        String NickName;
        // A non-empty nickname wins; otherwise name is shown even if it is empty or null.
        if (!TextUtils.isEmpty(contact.nickName)) {
            NickName = contact.nickName;
        } else {
            NickName = contact.name;
        }
        holder.mTvName.setText(NickName);

        // The badge is reset to GONE on each bind. The manager check comes first, so a contact who
        // is both manager and department leader gets only the administrator badge. Both badges use
        // the same white fill and blue outline of 1 dp with 2 dp padding.
        if (holder.tv_manager != null) {
            holder.tv_manager.setVisibility(View.GONE);
            if (contact.isManager()) {
                holder.tv_manager.setVisibility(View.VISIBLE);
                holder.tv_manager.setText(R.string.administrator);

                int padding = DisplayUtil.dip2px(getContext(), 2);
                int strokeWidth = DisplayUtil.dip2px(getContext(), 1);
                DrawableUtils.setBackgroundDrawable(holder.tv_manager, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.color_1f6aff), strokeWidth, padding);

            } else if (contact.isDeptLeader == 1) {
                holder.tv_manager.setVisibility(View.VISIBLE);
                holder.tv_manager.setText(R.string.dept_leader);

                int padding = DisplayUtil.dip2px(getContext(), 2);
                int strokeWidth = DisplayUtil.dip2px(getContext(), 1);
                DrawableUtils.setBackgroundDrawable(holder.tv_manager, mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.color_1f6aff), strokeWidth, padding);
            }
        }

        // Joins department and position. With deptName "Sales" and position "Lead", the text is
        // TextSplideUtils.getName("Sales") + " | Lead". With only one of them, that value is shown
        // as is, and with neither the subtitle is empty.
        String linkStr = "";
        if (!TextUtils.isEmpty(contact.deptName)) {
            linkStr = contact.deptName;
        }
        if (!TextUtils.isEmpty(contact.position)) {
            if (TextUtils.isEmpty(linkStr)){
                linkStr = contact.position;
            }else {
                linkStr = TextSplideUtils.getName(linkStr) + " | "+ contact.position;
            }
        }
        holder.mTvTitles.setText(linkStr);

        holder.mIvVariety.setVisibility(View.GONE);


        // In view-only mode, tapping the row opens ContactDetailActivity with type_Tag 1 and the
        // contact under "peopledes", instead of toggling selection.
        if(mHidePeopleSelect){
            holder.mCheckBox.setVisibility(View.GONE);

            holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ContactDetailActivity.class);
                    intent.putExtra("type_Tag", 1);
                    intent.putExtra("peopledes", contact);
                    mContext.startActivity(intent);
                }
            });

        }else {
            setCheckBox(holder, contact);
        }


    }

    /**
     * 显示医生数据
     *
     * @param holder
     * @param doctor
     */
    private void showDoctor(ViewHolder holder, final Doctor doctor) {

        // Unlike showFriend, this method uses tv_manager without a null check, so the row layout
        // must contain tv_manager.
        holder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        holder.tv_manager.setVisibility(View.GONE);

        String headerPic = doctor.headPicFileName != null ? doctor.headPicFileName : "";
        ImageUtils.showHeadPic(holder.mIvHeadIcon, headerPic, mContext);

        holder.mTvName.setText(doctor.name);

        holder.mTvHospital.setText(doctor.hospital);
        holder.mTvHospital.setVisibility(View.VISIBLE);

        String linkStr = "";
        // With departments "Cardiology" and title "Chief", the subtitle becomes "Cardiology |
        // Chief"; otherwise whichever one is non-empty is used, or nothing.
        if (!TextUtils.isEmpty(doctor.departments) && !TextUtils.isEmpty(doctor.title)) {
            linkStr = doctor.departments + " | " + doctor.title;
        } else if (!TextUtils.isEmpty(doctor.title)) {
            linkStr = doctor.title;
        } else if (!TextUtils.isEmpty(doctor.departments)) {
            linkStr = doctor.departments;
        }
        holder.mTvTitles.setText(linkStr);

        holder.mIvVariety.setVisibility(View.GONE);
        // mIvVariety is hidden first and shown only for status 1, so a recycled row never keeps
        // the icon.
        if (doctor.status == 1) {
            holder.mIvVariety.setVisibility(View.VISIBLE);
        }

        if (mHidePeopleSelect){
            holder.mCheckBox.setVisibility(View.GONE);

            // The empty listener replaces any listener left on a recycled row, so tapping a doctor
            // row does nothing in view-only mode.
            holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }else {
            setCheckBox(holder, doctor);
        }

    }

    /**
     * 设置选项框是否选中
     *
     * @param holder
     * @param baseSearch
     */
    private void setCheckBox(final ViewHolder holder, final BaseSearch baseSearch) {


        // Records the last item bound; nothing in this method reads it back.
        mBaseSearch = baseSearch;
        if (baseSearch instanceof Doctor) {
            final Doctor doctor = (Doctor) baseSearch;

            // Default-selected rows are locked: shown checked with the disabled icon, not
            // clickable, and given an empty row listener so a recycled row's earlier toggle
            // handler cannot fire.
            if (doctor.defaultSelect) {
                holder.mCheckBox.setChecked(true);
                holder.mCheckBox.setBackgroundResource(R.drawable.org_icon_disable);
                holder.mCheckBox.setClickable(false);
                holder.mCheckBox.setOnCheckedChangeListener(null);


                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } else {

                // The checkbox state and background are rebuilt from haveSelect on every bind.
                // Both the checkbox and the whole row route to onItemClick, so either tap toggles.
                if (doctor.haveSelect) {
                    holder.mCheckBox.setChecked(true);
                    holder.mCheckBox.setBackgroundResource(R.drawable.org_selected);
                } else {
                    holder.mCheckBox.setChecked(false);
                    holder.mCheckBox.setBackgroundResource(R.drawable.org_unselect);
                }
                holder.mCheckBox.setClickable(true);

                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(doctor, holder);
                    }
                });

                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(doctor, holder);
                    }
                });
            }

        } else if (baseSearch instanceof CompanyContactListEntity) {
            final CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
            // Same locking as for doctors: checked, disabled icon, no click handling on the
            // checkbox or the row.
            if (entity.defaultSelect) {
                holder.mCheckBox.setChecked(true);
                holder.mCheckBox.setBackgroundResource(R.drawable.org_icon_disable);
                holder.mCheckBox.setClickable(false);
                holder.mCheckBox.setOnCheckedChangeListener(null);

                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                // Unlocked contact rows take their state from haveSelect; a tap on the row or on
                // the checkbox goes through onItemClick.
                if (entity.haveSelect) {
                    holder.mCheckBox.setChecked(true);
                    holder.mCheckBox.setBackgroundResource(R.drawable.org_selected);
                } else {
                    holder.mCheckBox.setChecked(false);
                    holder.mCheckBox.setBackgroundResource(R.drawable.org_unselect);
                }
                holder.mCheckBox.setClickable(true);


                holder.mRlDoctorFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(entity, holder);
                    }
                });

                holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(entity, holder);
                    }
                });
            }
        }
    }

    private void onItemClick(BaseSearch baseSearch, ViewHolder holder) {
        // At the cap, only selecting is blocked. With a cap of 2 and two entries in mAddListData,
        // tapping an unselected row shows a toast and returns, while tapping a selected row goes
        // on and deselects it.
        if (mMaxSelectNum > 0 && mAddListData.size() >= mMaxSelectNum) {
            if (baseSearch instanceof Doctor) {
                Doctor doctor = (Doctor) baseSearch;
                if (!doctor.haveSelect) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.have_add_max_num_str));
                    return;
                }
            } else if (baseSearch instanceof CompanyContactListEntity) {
                CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
                if (!entity.haveSelect) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.have_add_max_num_str));
                    return;
                }
            }
        }
        if (baseSearch instanceof Doctor) {
            Doctor doctor = (Doctor) baseSearch;
            // Default-selected doctors can never be toggled, even if this is reached directly.
            if (doctor.defaultSelect) {
                return;
            }
            // Other doctors are cleared in place and not reported; the listener hears only about
            // the tapped doctor. Tapping the already selected doctor toggles it off, leaving none
            // selected. The full refresh redraws the rows whose haveSelect was just cleared.
            if (mDoctorSingleSelect) {
                for (T t : dataSet) {
                    if (t instanceof Doctor) {
                        Doctor doctorItem = (Doctor) t;
                        if (TextUtils.equals(doctorItem.userId, doctor.userId)) {
                            continue;
                        }
                        doctorItem.haveSelect = false;
                    }
                }
                upDataNewDoctor(doctor,holder);
                notifyDataSetChanged();
            }else{
                // In multi-select mode only this row changes, and upDataNewDoctor updates its
                // holder in place, so no full refresh is needed unless the select-all bar is shown.
                upDataNewDoctor(doctor,holder);
            }
        } else if (baseSearch instanceof CompanyContactListEntity) {
            CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
            // Default-selected contacts are never toggled.
            if (entity.defaultSelect) {
                return;
            }
            // Same single-select rule as for doctors, limited to CompanyContactListEntity items
            // matched by userId; a tap on the selected contact deselects it.
            if (mColleagueSingleSelect) {
                for (T t : dataSet) {
                    if (t instanceof CompanyContactListEntity) {
                        CompanyContactListEntity entityItem = (CompanyContactListEntity) t;
                        if (TextUtils.equals(entityItem.userId, entity.userId)) {
                            continue;
                        }
                        entityItem.haveSelect = false;
                    }
                }
                upDataNewDoctor(entity,holder);
                notifyDataSetChanged();
            }else{
                upDataNewDoctor(entity,holder);
            }
        }
    }

    /**
     * Flips the selection, redraws this row's checkbox, and reports the change. mChangedListener
     * must be set before any row is clicked, or the call below throws. When the select-all bar is
     * on, its flag is recomputed and row 0 is redrawn, so its icon shows the new state.
     */
    private void upDataNewDoctor(BaseSearch search, ViewHolder holder) {
        if (search instanceof Doctor) {
            mDoctor = (Doctor) search;
            mDoctor.haveSelect = !mDoctor.haveSelect;
            holder.mCheckBox.setChecked(mDoctor.haveSelect);
            if (mDoctor.haveSelect) {
                holder.mCheckBox.setBackgroundResource(R.drawable.org_selected);
            } else {
                holder.mCheckBox.setBackgroundResource(R.drawable.org_unselect);
            }
            mChangedListener.checkBoxChanger(mDoctor);
        } else if (search instanceof CompanyContactListEntity) {
            mEntity = (CompanyContactListEntity) search;
            mEntity.haveSelect = !mEntity.haveSelect;
            holder.mCheckBox.setChecked(mEntity.haveSelect);
            if (mEntity.haveSelect) {
                holder.mCheckBox.setBackgroundResource(R.drawable.org_selected);
            } else {
                holder.mCheckBox.setBackgroundResource(R.drawable.org_unselect);
            }
            mChangedListener.checkBoxChanger(mEntity);
        }
        if(mIsSelectAll){
            changeDept();
            notifyDataSetChanged();
        }
    }

    public void setChangedListener(OnCheckBoxChangedListener listener) {
        mChangedListener = listener;
    }

    /**
     * Recomputes mChecked from the items without redrawing; the caller must trigger a refresh for
     * the bar icon to change.
     */
    public void changeDept(){
        mChecked = !checkSelectAll();
    }

    public void setSingleSelect(boolean singleSelect) {
        mSingleSelect = singleSelect;
    }

    /**
     * Read on each doctor tap, so a change applies from the next tap on; the default is true.
     */
    public void setDoctorSingleSelect(boolean doctorSingleSelect) {
        mDoctorSingleSelect = doctorSingleSelect;
    }

    /**
     * Read on each contact tap; the default is true.
     */
    public void setColleagueSingleSelect(boolean colleagueSingleSelect) {
        mColleagueSingleSelect = colleagueSingleSelect;
    }

    /**
     * Rebinds all rows so row 0 shows the select-all bar.
     */
    public void showSelectAll(){
        mIsSelectAll = true;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so row 0 hides the select-all bar again.
     */
    public void hideSelectAll(){
        mIsSelectAll = false;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views, looked up once when the row is inflated; any id missing from
     * the layout leaves its field null.
     */
    public class ViewHolder {
        final View root;
        private RelativeLayout mRlDoctorFriend;
        private ImageView mIvHeadIcon;
        private TextView mTvName;
        private ImageView mIvVariety;
        private TextView mTvAddFriend;
        private TextView mTvTitles;
        private TextView mTvHospital;
        private TextView mTvFriendState;
        private CheckBox mCheckBox;
        private LinearLayout mLlSelectAll;
        private TextView tv_manager;
        private TextView mCbSelectAll;

        private LinearLayout yyr_pl_ll_item2;
        private TextView yyr_pl_item_text2;

        public ViewHolder(View root) {
            mRlDoctorFriend = (RelativeLayout) root.findViewById(R.id.rl_doctor_friend);
            mIvHeadIcon = (ImageView) root.findViewById(R.id.iv_head_icon);
            mTvName = (TextView) root.findViewById(R.id.tv_name);
            mIvVariety = (ImageView) root.findViewById(R.id.iv_variety);
            mTvAddFriend = (TextView) root.findViewById(R.id.tv_add_friend);
            mTvTitles = (TextView) root.findViewById(R.id.tv_titles);
            mTvHospital = (TextView) root.findViewById(R.id.tv_hospital);
            mTvFriendState = (TextView) root.findViewById(R.id.tv_friend_state);
            mCheckBox = (CheckBox) root.findViewById(R.id.checkBox);
            mLlSelectAll = (LinearLayout) root.findViewById(R.id.ll_select_all);
            mCbSelectAll = (TextView) root.findViewById(R.id.cb_select_all);
            tv_manager = (TextView) root.findViewById(R.id.tv_manager);

            yyr_pl_ll_item2 = (LinearLayout) root.findViewById(R.id.yyr_pl_ll_item_2);
            yyr_pl_item_text2 = (TextView) root.findViewById(R.id.yyr_pl_item_text2);

            this.root = root;
        }
    }

    @Override
    public Object[] getSections() {
        // Supplies no section labels; only getPositionForSection is used.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is compared as a character code; '!' always maps to the top of the list.
        if (sectionIndex == '!') {
            return 0;
        }
        // Scans rows in order for the first contact whose letter begins with sectionIndex once
        // upper-cased, and returns the row after it. For rows [Doctor, contact "A", contact "b"],
        // 'B' matches row 2 and returns 3, and a letter with no match returns -1. Rows that are
        // not contacts, and contacts with a null letter, are skipped.
        for (int i = 0; i < this.getCount(); i++) {
            if (getItem(i) == null || !(getItem(i) instanceof CompanyContactListEntity)) {
                continue;
            }
            CompanyContactListEntity bean = (CompanyContactListEntity) getItem(i);
            if (bean == null || bean.letter == null) {
                continue;
            }
            if (bean.letter.toUpperCase().charAt(0) == sectionIndex) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * Only sets the flag.
     */
    public void hideDepartSelect() {
        mHideDepartSelect = true;
    }
    /**
     * Takes effect on the next bind, because showDoctor and showFriend read the flag there; this
     * method does not itself refresh the list.
     */
    public void hidePeopleSelect() {
        mHidePeopleSelect = true;
    }
}
