/*
 * Binds a mixed list of doctors, search records, hospital departments, hospital info, teams and
 * person records into one shared row layout, choosing which section of the row to show from each
 * item's runtime type. getView recycles rows through a ViewHolder, hides every section, then hands
 * the item to one show method that reveals and fills its own section. Fields set from outside
 * (key, type, the add-view and arrow flags) are read on every bind, so they affect rows bound
 * after they change. The add button on doctor and person rows launches an invite or apply screen,
 * passing the user id and a person record as extras.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseAdapter;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.HospitalDes;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.SearchRecords;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.bellalia.yiyaorenProfessionLibrary.entity.HospitalInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlApplyToTeamActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteDoctorActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteOneDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class YyrPlShowFriendDoctorDepartAdapter<T> extends BaseAdapter<T> {
    /**
     * Compared against the type field in showPeople; when they match, the add button on a person
     * without status "1" or "2" reads as an apply label instead of add friend.
     */
    public static final int typeAddToTeam = 2;

    /**
     * Gates the add-button block in showDoctor and showPeople; when false those methods do not
     * touch the button's text, colors or visibility.
     */
    private boolean mIsShowAddView = false;
    /**
     * Once set by hideArrow nothing shown here clears it, so every later department row keeps its
     * arrow invisible.
     */
    private boolean mIsHideArrow = false;
    private boolean mIsHideAddDoctor;
    Context mContext;
    /**
     * Passed with each doctor, team and person name to YyrPlPeopleAdapter.buildText and to the
     * holder's setItem, so every bind uses the value current at that moment.
     */
    public String key;
    /**
     * Only read by showPeople, where it is compared against typeAddToTeam.
     */
    public int type;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Delegates with a null list, leaving the data to be supplied through the base adapter later.
     */
    public YyrPlShowFriendDoctorDepartAdapter(Context context) {
        this(context, null);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps its own reference to the context because inflation, dp conversion and starting
     * activities all go through mContext.
     */
    public YyrPlShowFriendDoctorDepartAdapter(Context context, List<T> datas) {
        super(context, datas);
        this.mContext = context;
    }

    public void isShowAddView(boolean isShowAddView) {
        this.mIsShowAddView = isShowAddView;
    }

    public YyrPlShowFriendDoctorDepartAdapter(Context context, List<T> datas, boolean isShowAddView) {
        super(context, datas);
        this.mIsShowAddView = isShowAddView;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.yyr_pl_adapter_friend_doctor_depart, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // All four sections are hidden first because a recycled row may still show the section of
        // the item it held before; the show method below then reveals only the one it fills.
        mHolder.mRlDepart.setVisibility(View.GONE);
        mHolder.mRlWorkFriend.setVisibility(View.GONE);
        mHolder.mRlDoctorFriend.setVisibility(View.GONE);
        mHolder.mRlSearchRecord.setVisibility(View.GONE);

        T data = getItem(position);
        // The instanceof chain picks the first match, so an item matching none of these types
        // leaves every section hidden and renders as an empty row. Doctor rows indent the bottom
        // divider by 62dp, clearing the avatar; all other types use 15dp.
        if (data instanceof Doctor) {
            Doctor doctor = (Doctor) data;
            setDividerMarginLeft(mHolder, 62);
            showDoctor(mHolder, doctor);
        } else if (data instanceof SearchRecords) {
            SearchRecords item = (SearchRecords) data;
            setDividerMarginLeft(mHolder, 15);
            showSearchRecord(mHolder, item);
        } else if (data instanceof HospitalDes) {
            setDividerMarginLeft(mHolder, 15);
            HospitalDes des = (HospitalDes) data;
            showDep(mHolder, des.name);
        } else if (getItem(position) instanceof HospitalInfo) {
            HospitalInfo des = (HospitalInfo) getItem(position);
            setDividerMarginLeft(mHolder, 15);
            showDep(mHolder, des.name, des.alias);
        } else if (getItem(position) instanceof TeamHomePageResponse) {
            TeamHomePageResponse des = (TeamHomePageResponse) getItem(position);
            setDividerMarginLeft(mHolder, 15);
            showTeam(mHolder, des);
        } else if (getItem(position) instanceof YyrPlBasePersonData) {
            YyrPlBasePersonData des = (YyrPlBasePersonData) getItem(position);
            setDividerMarginLeft(mHolder, 15);
            showPeople(mHolder, des);
        }
        return convertView;
    }

    /**
     * Shows the department section with the name followed by the bracketed alias text from
     * geAalias; the int argument is not read.
     */
    private void showDep(ViewHolder mHolder, String name, int type, List<String> alias) {
        if (mIsHideArrow) {
            mHolder.mIvArrow.setVisibility(View.INVISIBLE);
        }
        mHolder.mRlDepart.setVisibility(View.VISIBLE);
        String aliasText = geAalias(alias);
        mHolder.mTvDepartName.setText(name + "" + aliasText);
    }

    /**
     * Builds the alias suffix by appending each alias with a trailing comma, then removing the
     * final comma before closing the bracket. For ["A", "B"] the builder holds "(A,B," and returns
     * "(A,B)". A null or empty list returns an empty string, so the name is shown alone.
     */
    private String geAalias(List<String> alias) {

        StringBuilder stringBuilder = new StringBuilder();
        if (alias != null && alias.size() > 0) {
            stringBuilder.append("(");

            for (String aliasElement : alias) {
                stringBuilder.append(aliasElement);
                stringBuilder.append(",");
            }
            stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "");
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }

    /**
     * Edits the divider's existing layout params in place after converting dp to pixels; the cast
     * requires the divider's parent to be a RelativeLayout.
     */
    private void setDividerMarginLeft(ViewHolder mHolder, int dp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.mBottomDivider.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dip2px(mContext, dp), 0, 0, 0);
    }

    /**
     * Only hides the arrow when mIsHideArrow is set; it never makes the arrow visible again.
     */
    private void showDep(ViewHolder mHolder, String name) {
        if (mIsHideArrow) {
            mHolder.mIvArrow.setVisibility(View.INVISIBLE);
        }
        mHolder.mRlDepart.setVisibility(View.VISIBLE);
        mHolder.mTvDepartName.setText(name + "");
    }

    private void showDep(ViewHolder mHolder, String name, ArrayList<String> alias) {
        if (mIsHideArrow) {
            mHolder.mIvArrow.setVisibility(View.INVISIBLE);
        }
        mHolder.mRlDepart.setVisibility(View.VISIBLE);
        mHolder.mTvDepartName.setText(name + "" + geAalias(alias));
    }

    /**
     * An isCanAdd of -1 draws the name as a centered blue label with no arrow. Every other value
     * first restores the grey, left-aligned style before delegating, because a recycled row may
     * still carry the centered blue styling from an earlier -1 bind.
     */
    private void showDep(ViewHolder mHolder, String name, int isCanAdd) {
        if (isCanAdd == -1) {
            if (mIsHideArrow) {
                mHolder.mIvArrow.setVisibility(View.INVISIBLE);
            }
            mHolder.mRlDepart.setVisibility(View.VISIBLE);
            mHolder.mTvDepartName.setText(name + "");
            mHolder.mTvDepartName.setTextColor(Color.parseColor("#3cbaff"));
            mHolder.mTvDepartName.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            mHolder.mIvArrow.setVisibility(View.INVISIBLE);
        } else {
            mHolder.mTvDepartName.setTextColor(Color.parseColor("#666666"));
            mHolder.mTvDepartName.setGravity(Gravity.LEFT);
            showDep(mHolder, name);
        }
    }

    /**
     * Shows the search-record section with the stored search text; concatenating with "" turns a
     * null value into the text "null".
     */
    private void showSearchRecord(ViewHolder mHolder, SearchRecords item) {
        mHolder.mRlSearchRecord.setVisibility(View.VISIBLE);
        mHolder.mTvSearchRecord.setVisibility(View.VISIBLE);
        mHolder.mTvSearchRecord.setText(item.searchresult + "");

    }

    /**
     * Fills the shared person section from a Doctor. The add button reads as agreed in grey when
     * the doctor is already a friend (friend == 1 or existFriend), otherwise as a blue add-friend
     * action.
     */
    private void showDoctor(final ViewHolder mHolder, final Doctor doctor) {
        mHolder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        /*添加好友*/
        if (mIsShowAddView) {
            mHolder.mTvAddFriend.setVisibility(View.VISIBLE);
            if (doctor.friend == 1 || doctor.existFriend) {
                mHolder.mTvAddFriend.setText(mContext.getString(R.string.yyr_pl_agreed));
                mHolder.mTvAddFriend.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
                mHolder.mTvAddFriend.setBackgroundResource(R.drawable.yyr_pl_bulk_white);
            } else {
                mHolder.mTvAddFriend.setText(mContext.getString(R.string.yyr_pl_addfriend));
                mHolder.mTvAddFriend.setTextColor(mContext.getResources().getColor(R.color.yyr_pl__bluee_2594ff));
                mHolder.mTvAddFriend.setBackgroundResource(R.drawable.yyr_pl_bulk_259eff);
            }

        }

        // A missing head picture becomes an empty path rather than null before being handed to
        // ImageUtils.
        String imgUrl = doctor.headPicFileName != null ? doctor.headPicFileName : "";
        ImageUtils.showHeadPic(mHolder.head_icon, imgUrl, mContext);
        String name = doctor.name;
        // An empty or null name falls back to a placeholder string resource before highlighting.
        if (TextUtils.isEmpty(doctor.name)) {
            name = mContext.getString(R.string.yyr_pl_no_make_name_str);
        }
        mHolder.tv_name.setText(YyrPlPeopleAdapter.buildText(key, name, 0));
        mHolder.tv_hospital.setText(doctor.hospital);
        mHolder.tv_hospital.setVisibility(View.VISIBLE);

        // Combines department and title with " | " when both are present: departments "Cardiology"
        // and title "Chief" give "Cardiology | Chief". If only one is non-empty it is used alone;
        // if neither is, the line is set to empty text but stays visible.
        String title = "";
        if (!TextUtils.isEmpty(doctor.departments) && !TextUtils.isEmpty(doctor.title)) {
            title = doctor.departments + " | " + doctor.title;
        } else if (!TextUtils.isEmpty(doctor.title)) {
            title = doctor.title;
        } else if (!TextUtils.isEmpty(doctor.departments)) {
            title = doctor.departments;
        }
        mHolder.tv_titles.setText(title);
        mHolder.tv_titles.setVisibility(View.VISIBLE);
        // These indicators belong to other row variants that share the layout and are reset on
        // every bind; custom_ysq_image_view is then shown only for status 1.
        mHolder.iv_arrow2.setVisibility(View.GONE);
        mHolder.customYSQImageView.setVisibility(View.GONE);
        mHolder.waitVerifyTextView.setVisibility(View.GONE);
        mHolder.inviteTextView.setVisibility(View.GONE);
        mHolder.leadInTextView.setVisibility(View.GONE);
        mHolder.addImageView.setVisibility(View.GONE);
        mHolder.custom_ysq_image_view.setVisibility(View.GONE);
        if (doctor.status == 1) {
            mHolder.custom_ysq_image_view.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so it captures this row's doctor, not the one the
        // recycled view held earlier. It is set even when the add block above was skipped.
        mHolder.mTvAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YyrPlInviteDoctorActivity.class);
                // Builds a person record holding only the head picture, name and user id to send
                // as the "datadetail" extra alongside "userId".
                YyrPlBasePersonData data = new YyrPlBasePersonData();
                data.headPicFileName = doctor.headPicFileName;
                data.name = doctor.name;
                data.userId = doctor.userId;
                intent.putExtra("userId", doctor.userId);
                intent.putExtra("datadetail", data);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Reuses the person section for a team: the add button is hidden, the logo falls back to the
     * default team icon, and the second line combines the leader and member count.
     */
    private void showTeam(final ViewHolder mHolder, TeamHomePageResponse item) {
        mHolder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        /*添加好友*/
        mHolder.mTvAddFriend.setVisibility(View.GONE);
        String imgUrl = item.logoImage != null ? item.logoImage : "";
        ImageUtils.showHeadPic(mHolder.head_icon, imgUrl, R.drawable.yyr_pl_default_team_icon);
        String name = item.teamName + "";
        mHolder.tv_name.setText(YyrPlPeopleAdapter.buildText(key, name, 0));
        // Creator names longer than five characters are cut to their first four characters plus
        // "...", so "ABCDEFG" becomes "ABCD...". A name of exactly five is kept whole. A null
        // creator name yields the text "null" through the concatenation and is not shortened.
        String userNmae = item.createrName + "";
        if (!TextUtils.isEmpty(item.createrName)) {
            if (userNmae.length() > 5) {
                userNmae = userNmae.substring(0, 4) + "...";
            }
        }
        // Both strings come from formatted resources and are joined leader-first; the offset
        // userNmae.length()+1 is computed from the formatted leader text, so it tracks the
        // resource wording.
        userNmae =  getContext().getString(R.string.yyr_pl_team_leader, userNmae);
        String memberCount = item.memberCount + "";
        String hospital = getContext().getString(R.string.yyr_pl_team_members_num, memberCount);
        hospital = userNmae + hospital;
        mHolder.tv_hospital.setText(YyrPlPeopleAdapter.buildText(key,hospital,3,userNmae.length()+1));
        mHolder.tv_hospital.setVisibility(View.VISIBLE);

        mHolder.tv_titles.setVisibility(View.GONE);
        mHolder.customYSQImageView.setVisibility(View.GONE);
        mHolder.waitVerifyTextView.setVisibility(View.GONE);
        mHolder.inviteTextView.setVisibility(View.GONE);
        mHolder.leadInTextView.setVisibility(View.GONE);
        mHolder.addImageView.setVisibility(View.GONE);
        mHolder.custom_ysq_image_view.setVisibility(View.GONE);

        // Only team rows show this second arrow; doctor rows hide it, and person rows do not
        // change it here.
        mHolder.iv_arrow2.setVisibility(View.VISIBLE);

    }

    /**
     * Fills the person section from a YyrPlBasePersonData, where the add button's label depends on
     * the string status: "1" agreed, "2" waiting for confirmation, anything else (including null)
     * an actionable apply or add-friend label.
     */
    private void showPeople(final ViewHolder mHolder, final YyrPlBasePersonData doctor) {
        mHolder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        /*添加好友*/
        if (mIsShowAddView) {
            mHolder.mTvAddFriend.setVisibility(View.VISIBLE);
            if (TextUtils.equals(doctor.status, "1")) {
                mHolder.mTvAddFriend.setText(getContext().getString(R.string.yyr_pl_agreed));
                mHolder.mTvAddFriend.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
                mHolder.mTvAddFriend.setBackgroundResource(R.drawable.yyr_pl_bulk_white);
            } else if (TextUtils.equals(doctor.status, "2")) {
                mHolder.mTvAddFriend.setText(getContext().getString(R.string.yyr_wait_confirmed));
                mHolder.mTvAddFriend.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
                mHolder.mTvAddFriend.setBackgroundResource(R.drawable.yyr_pl_bulk_white);
            } else {
                if(type==typeAddToTeam){
                    mHolder.mTvAddFriend.setText(getContext().getString(R.string.yyr_pl_apply));
                }else {
                    mHolder.mTvAddFriend.setText(getContext().getString(R.string.yyr_pl_addfriend));
                }
                mHolder.mTvAddFriend.setTextColor(mContext.getResources().getColor(R.color.yyr_pl__bluee_2594ff));
                mHolder.mTvAddFriend.setBackgroundResource(R.drawable.yyr_pl_blueellipsecircle);
            }
        }

        // Hides the hospital line and the other variant indicators before the holder's setItem
        // fills the remaining fields with the highlight key.
        mHolder.tv_hospital.setVisibility(View.GONE);
        mHolder.customYSQImageView.setVisibility(View.GONE);
        mHolder.waitVerifyTextView.setVisibility(View.GONE);
        mHolder.inviteTextView.setVisibility(View.GONE);
        mHolder.leadInTextView.setVisibility(View.GONE);
        mHolder.addImageView.setVisibility(View.GONE);

        mHolder.setItem(doctor, key);

        // Clicks act only for statuses other than "1" and "2", matching the actionable label. The
        // apply screen receives an invite type, the user id and the whole person record. When the
        // context is an Activity it is finished right after startActivity, so the current screen
        // closes as the new one opens.
        mHolder.mTvAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(doctor.status, "1") && !TextUtils.equals(doctor.status, "2")) {
                    Intent intent = new Intent(mContext, YyrPlApplyToTeamActivity.class);
                    intent.putExtra("inviteType", YyrPlInviteOneDetailActivity.inviteTypeEnum.MANAGER_HAVE_INVITE_OTHER_TYPE.getInviteType());
                    intent.putExtra("userId", doctor.userId);
                    intent.putExtra("datadetail", doctor);
                    mContext.startActivity(intent);
                    if(mContext instanceof Activity){
                        ((Activity)mContext).finish();
                    }


                }
            }
        });
    }

    /**
     * Clears the add-view flag, so binds after this skip the add-button block in showDoctor and
     * showPeople.
     */
    public void showAddView() {
        mIsShowAddView = false;
    }

    /**
     * Hides the arrow on department rows bound from now on; already-bound rows change only when
     * they are rebound.
     */
    public void hideArrow() {
        mIsHideArrow = true;
    }

    /**
     * Holds the row's child views for every section, looked up once from the inflated layout.
     */
    public class ViewHolder extends YyrPlSelectPeopleAdapter.BasePeopleViewHolder {
        private RelativeLayout mRlWorkFriend;
        private RelativeLayout mRlDoctorFriend;
        TextView mHeadIconName;


        private ImageView customYSQImageView;
        private TextView waitVerifyTextView;
        private TextView inviteTextView;
        private TextView leadInTextView;
        private ImageView addImageView;
        private TextView mTvFriendState;


        private RelativeLayout mRlSearchRecord;
        private TextView mTvSearchRecord;


        private RelativeLayout mRlDepart;
        private ImageView mIvArrow;
        private TextView mTvDepartName;
        private View mBottomDivider;
        private ImageView yyr_pl_iv_vip_icon;
        private View iv_arrow2;
        private TextView mTvAddFriend;
        /**
         * Keeps the inflated row itself alongside its child views.
         */
        final View root;

        /**
         * Each lookup matches a view id in yyr_pl_adapter_friend_doctor_depart, the layout that
         * getView inflates for every row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mRlWorkFriend = itemView.findViewById(R.id.rl_work_friend);
            mRlDoctorFriend = itemView.findViewById(R.id.rl_doctor_friend);
            mHeadIconName = itemView.findViewById(R.id.head_icon_name);
            customYSQImageView = itemView.findViewById(R.id.custom_ysq_image_view);
            waitVerifyTextView = itemView.findViewById(R.id.wait_verify_text_view);
            mTvAddFriend = itemView.findViewById(R.id.tv_add_friend);
            inviteTextView = itemView.findViewById(R.id.invite_text_view);
            leadInTextView = itemView.findViewById(R.id.lead_in_text_view);
            addImageView = itemView.findViewById(R.id.add_image_view);
            mTvFriendState = itemView.findViewById(R.id.tv_friend_state);
            mRlSearchRecord = itemView.findViewById(R.id.rl_search_record);
            mTvSearchRecord = itemView.findViewById(R.id.tv_search_record);
            mRlDepart = itemView.findViewById(R.id.rl_depart);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
            mTvDepartName = itemView.findViewById(R.id.tv_depart_name);
            mBottomDivider = itemView.findViewById(R.id.bottom_divider);
            yyr_pl_iv_vip_icon = itemView.findViewById(R.id.yyr_pl_iv_vip_icon);
            iv_arrow2 = itemView.findViewById(R.id.iv_arrow2);
            root = itemView;
        }


    }
}
