/*
 * Binds a RecyclerView list of BaseSearch items, each either a company contact or a friend-request
 * record, into one shared row layout. onBindViewHolder first hides all four row sections, then
 * picks showFriend or showFriendInfo by the item's runtime type; each re-shows the doctor-friend
 * section and fills the name, head picture, a combined department/title line and the badges. The
 * bound item is stored as the tag of the row's root layout, so the click and long-click callbacks
 * registered through the two setters receive the item of the row that was touched. An item of any
 * other type is bound with every section hidden.
 */
package com.bellalia.mumcircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.mumcircle.entity.NewFriendsEntity;
import com.bellalia.yiyaorenim.R;

import java.util.List;

public class FriendOftenContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed in; getItemCount reads its size on every call, so a caller that
     * changes this list must also notify the adapter.
     */
    public List<BaseSearch> data;
    Context mContext;
    /**
     * When true, showFriendInfo also shows the add-friend text; showFriend ignores it.
     */
    private boolean mIsShowAddView = false;

    public FriendOftenContactAdapter(Context context, List<BaseSearch> data) {
        this.mContext = context;
        this.data = data;
    }

    /**
     * Converts the dp value to pixels and sets only the left margin, zeroing the other three. The
     * params object is changed in place, and the cast requires the divider's parent to be a
     * RelativeLayout.
     */
    private void setDividerMarginLeft(ViewHolder viewHolder, int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mBottomDivider.getLayoutParams();
        params.setMargins(DisplayUtil.dip2px(mContext, margin), 0, 0, 0);
    }

    /**
     * Fills a row for a friend-request record: head picture, name, hospital, title line, verified
     * badge and the request state.
     */
    private void showFriendInfo(ViewHolder viewHolder, NewFriendsEntity.Data.FriendInfo friend) {
        viewHolder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        // Holders are recycled, so both right-side views are reset before this row's rules are
        // applied.
        viewHolder.mTvAddFriend.setVisibility(View.GONE);
        viewHolder.mTvFriendState.setVisibility(View.GONE);
        //设置Item右侧布局
        if (mIsShowAddView) {
            viewHolder.mTvAddFriend.setVisibility(View.VISIBLE);
        }
        // A null picture file name is passed on as an empty string.
        String headPath = friend.toHeadPicFileName != null ? friend.toHeadPicFileName : "";
        ImageUtils.showHeadPic(viewHolder.mIvHeadIcon, headPath, mContext);
        viewHolder.mTvName.setText(friend.toUserName);
        viewHolder.mTvHospital.setVisibility(View.VISIBLE);
        viewHolder.mTvHospital.setText(friend.toUserHospital);
        // Department and title are joined as "department | title" when both are non-empty,
        // otherwise whichever one is present is used; with neither, the empty string clears text
        // left over from a recycled row.
        String title = "";
        if (!TextUtils.isEmpty(friend.toUserDepartment) && !TextUtils.isEmpty(friend.toUserTitle)) {
            title = friend.toUserDepartment + " | " + friend.toUserTitle;
        } else if (!TextUtils.isEmpty(friend.toUserTitle)) {
            title = friend.toUserTitle;
        } else if (!TextUtils.isEmpty(friend.toUserDepartment)) {
            title = friend.toUserDepartment;
        }
        viewHolder.mTvTitles.setText(title);
        //0：没认证 1：认证
        viewHolder.mIvVariety.setVisibility(View.GONE);
        // Any value other than 1 leaves the badge hidden after the reset above.
        if (friend.toUserStatus == 1) {
            viewHolder.mIvVariety.setVisibility(View.VISIBLE);
        }
        // Shown again after being hidden at the start of this method, so the state text is visible
        // for every friend-request row.
        viewHolder.mTvFriendState.setVisibility(View.VISIBLE);
        // A status other than "1", "2" or "3" leaves the text and colour the recycled view already
        // had; a null status makes this switch throw NullPointerException.
        switch (friend.status) {
            case "1"://等待验证
                viewHolder.mTvFriendState.setText("等待验证");
                viewHolder.mTvFriendState.setTextColor(mContext.getResources().getColor(R.color.waitfriendarg));
                break;
            case "2"://已通过
                viewHolder.mTvFriendState.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
                viewHolder.mTvFriendState.setText("已通过");
                break;
            case "3"://已拒绝
                viewHolder.mTvFriendState.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
                viewHolder.mTvFriendState.setText("已拒绝");
                break;
        }
    }

    /**
     * Fills a row for a company contact; the hospital line, request state and verified badge are
     * always hidden, and the title line uses the same joining rule with deptName and position.
     */
    private void showFriend(ViewHolder viewHolder, CompanyContactListEntity entity) {
        viewHolder.mTvHospital.setVisibility(View.GONE);
        viewHolder.mRlDoctorFriend.setVisibility(View.VISIBLE);
        viewHolder.mTvFriendState.setVisibility(View.GONE);
        String headPath = entity.headPicFileName != null ? entity.headPicFileName : "";
        ImageUtils.showHeadPic(viewHolder.mIvHeadIcon, headPath, mContext);
        viewHolder.mTvName.setText(entity.name);
        String title = "";
        if (!TextUtils.isEmpty(entity.deptName) && !TextUtils.isEmpty(entity.position)) {
            title = entity.deptName + " | " + entity.position;
        } else if (!TextUtils.isEmpty(entity.position)) {
            title = entity.position;
        } else if (!TextUtils.isEmpty(entity.deptName)) {
            title = entity.deptName;
        }
        viewHolder.mTvTitles.setText(title);
        viewHolder.mIvVariety.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same layout. Inflating without a parent means the root's layout
        // attributes from the XML are not applied.
        View view = View.inflate(mContext, R.layout.adapter_friend_often_contact, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All four sections are hidden first; the type-specific method then re-shows only the
        // section it needs.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mRlDepart.setVisibility(View.GONE);
        viewHolder.mRlWorkFriend.setVisibility(View.GONE);
        viewHolder.mRlDoctorFriend.setVisibility(View.GONE);
        viewHolder.mRlSearchRecord.setVisibility(View.GONE);

        BaseSearch baseSearch = data.get(position);
        if (baseSearch instanceof CompanyContactListEntity) {
            CompanyContactListEntity entity = (CompanyContactListEntity) baseSearch;
            // Indents the divider 62 dp from the left for both item types.
            setDividerMarginLeft(viewHolder, 62);
            showFriend(viewHolder, entity);
        } else if (baseSearch instanceof NewFriendsEntity.Data.FriendInfo) {
            NewFriendsEntity.Data.FriendInfo friend = (NewFriendsEntity.Data.FriendInfo) baseSearch;
            setDividerMarginLeft(viewHolder, 62);
            showFriendInfo(viewHolder, friend);
        }
        // The tag is rewritten on every bind, so the listeners read the row's current item at
        // click time, not the item of an earlier bind.
        viewHolder.rl_alllayout.setTag(baseSearch);
        viewHolder.rl_alllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    BaseSearch baseSearch1 = (BaseSearch) v.getTag();
                    onClickListener.onClick(v, baseSearch1);
                }
            }
        });
        viewHolder.rl_alllayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unhandled;
                // returning true consumes it.
                if (onLongClickListener == null) {
                    return false;
                }
                onLongClickListener.onLongClick(v, v.getTag());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Both stay null until their setters are called; the row callbacks check for null before use.
     */
    FriendOftenContactAdapter.onClickListener onClickListener;
    FriendOftenContactAdapter.onLongClickListener onLongClickListener;

    public void setOnClickListener(FriendOftenContactAdapter.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(FriendOftenContactAdapter.onLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }


    /**
     * Caches the findViewById lookups once per inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHeadIcon;
        private TextView mHeadIconName;
        private TextView mTvName;
        private ImageView mIvVariety;
        private ImageView customYSQImageView;
        private TextView waitVerifyTextView;
        private TextView mTvAddFriend;
        private TextView inviteTextView;
        private TextView leadInTextView;
        private ImageView addImageView;
        private TextView mTvTitles;
        private TextView mTvHospital;
        private TextView mTvFriendState;
        private RelativeLayout mRlWorkFriend;
        private RelativeLayout mRlDoctorFriend;
        private RelativeLayout mRlDepart;
        private ImageView mIvArrow;
        private TextView mTvDepartName;
        private View mBottomDivider;
        private TextView mTvSearchRecord;
        private RelativeLayout mRlSearchRecord;
        private RelativeLayout rl_alllayout;
        final View root;


        public ViewHolder(View view) {
            super(view);
            mRlWorkFriend = view.findViewById(R.id.rl_work_friend);
            mRlDoctorFriend = view.findViewById(R.id.rl_doctor_friend);
            mIvHeadIcon = view.findViewById(R.id.iv_head_icon);
            mHeadIconName = view.findViewById(R.id.head_icon_name);
            mTvName = view.findViewById(R.id.tv_name);
            customYSQImageView = view.findViewById(R.id.custom_ysq_image_view);
            mIvVariety = view.findViewById(R.id.iv_variety);
            waitVerifyTextView = view.findViewById(R.id.wait_verify_text_view);
            mTvAddFriend = view.findViewById(R.id.tv_add_friend);
            inviteTextView = view.findViewById(R.id.invite_text_view);
            leadInTextView = view.findViewById(R.id.lead_in_text_view);
            addImageView = view.findViewById(R.id.add_image_view);
            mTvTitles = view.findViewById(R.id.tv_titles);
            mTvHospital = view.findViewById(R.id.tv_hospital);
            mTvFriendState = view.findViewById(R.id.tv_friend_state);
            mRlSearchRecord = view.findViewById(R.id.rl_search_record);
            mTvSearchRecord = view.findViewById(R.id.tv_search_record);
            mRlDepart = view.findViewById(R.id.rl_depart);
            mIvArrow = view.findViewById(R.id.iv_arrow);
            mTvDepartName = view.findViewById(R.id.tv_depart_name);
            mBottomDivider = view.findViewById(R.id.bottom_divider);
            rl_alllayout = view.findViewById(R.id.rl_alllayout);

            root = view;
        }
    }

    /**
     * Receives the touched row view and its bound BaseSearch item, typed as Object.
     */
    public interface onClickListener {
        void onClick(View v, Object o);
    }

    public interface onLongClickListener {
        void onLongClick(View v, Object o);
    }
}
