/*
 * Shows a list of invite or friend-request records, each row with its verification message and a
 * status control chosen from the record's status code. A row shows either a plain status label or
 * a blue accept button, and an error strip for records not yet added that carry an exception flag.
 * Tapping the accept button calls dealFriend, which posts the acceptance to the server. On success
 * it marks the record as added, stores it locally, broadcasts refresh events and redraws the list,
 * and for one user type it also opens a chat. Tapping the row opens a detail screen picked by the
 * record's userType.
 */
package com.bellalia.yiyaorenProfessionLibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.entity.AddFriend;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;
import com.bellalia.yiyaorenProfessionLibrary.db.dao.YyrPlPersonDao;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.response.YyrPlAddSameTradeFriend;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlAllInviteToFriendActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteDoctorDetailActivity;
import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlInviteFriendDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YyrPlAllInviteAdapter extends RecyclerView.Adapter<YyrPlAllInviteAdapter.ViewHolder> {

    /**
     * The caller's list is kept as given and read directly, so changes the caller makes show up
     * after a notify call; status changes made in dealFriend land in this same list.
     */
    List<YyrPlBasePersonData> list;
    /**
     * Used for inflating, resources and starting activities, and checked against
     * YyrPlAllInviteToFriendActivity to show or hide that screen's progress dialog.
     */
    public Context mContext;

    public YyrPlAllInviteAdapter(Context context, ArrayList<YyrPlBasePersonData> list) {
        this.mContext = context;
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.yyr_pl_allinvite_adapter_item, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so the click listeners below act on this row's record even after the
        // holder is recycled.
        final YyrPlBasePersonData data = list.get(position);
        holder.setView(data);
        // Default button text from the status code; REJECT, null or unknown codes map to an empty
        // string, and the branches below may overwrite it.
        holder.tv_add_friend.setText(YyrPlAllInviteAdapter.YyrPlInviteStatus.getStatusDes(data.status));
        // A null verifyMsg is shown as empty rather than the text "null".
        holder.tv_titles.setText((data.verifyMsg == null ? "" : data.verifyMsg) + getTestData(position));
        // Holders are recycled, so every view's visibility is reset here and the status branches
        // then turn on only what applies.
        holder.tv_titles.setVisibility(View.VISIBLE);
        holder.invite_text_view.setVisibility(View.GONE);
        holder.tv_add_friend.setVisibility(View.GONE);

        // The error strip shows only when the record is not in ADDED state and existException is
        // set; for example status "1" with the flag set shows it, while status "2" hides it
        // whatever the flag says.
        boolean he_add_me = (!TextUtils.equals(data.status, YyrPlInviteStatus.ADDED.status)) && data.existException ;
        holder.itemView.findViewById(R.id.layout_error).setVisibility(he_add_me?View.VISIBLE:View.GONE);



        // WAIT ("1") normally shows the waiting label instead of a button.
        if (TextUtils.equals(data.status, YyrPlInviteStatus.WAIT.status)) {
            holder.tv_add_friend.setVisibility(View.VISIBLE);
            holder.tv_add_friend.setVisibility(View.GONE);
            holder.tv_add_friend.setTextColor(mContext.getResources().getColor(R.color.color_030303));
            holder.invite_text_view.setText(YyrPlAllInviteAdapter.YyrPlInviteStatus.WAIT.getDes());
            holder.invite_text_view.setVisibility(View.VISIBLE);

            // For a waiting record with applyType 2, the label is replaced by the blue accept
            // button.
            if (data.applyType == 2) {
                holder.tv_add_friend.setVisibility(View.VISIBLE);
                holder.invite_text_view.setVisibility(View.GONE);
                holder.tv_add_friend.setTextColor(mContext.getResources().getColor(R.color.yyr_pl__bluee_2594ff));
                holder.tv_add_friend.setText(YyrPlAllInviteAdapter.YyrPlInviteStatus.AGREED.getDes());
            }


        } else if (TextUtils.equals(data.status, YyrPlInviteStatus.ADDED.status)) {
            holder.tv_add_friend.setVisibility(View.GONE);
            holder.invite_text_view.setVisibility(View.VISIBLE);
            holder.invite_text_view.setText(YyrPlAllInviteAdapter.YyrPlInviteStatus.ADDED.getDes());
            holder.tv_add_friend.setTextColor(mContext.getResources().getColor(R.color.color_030303));

        } else if (TextUtils.equals(data.status, YyrPlInviteStatus.REJECT.status)) {
            holder.tv_add_friend.setVisibility(View.GONE);
            holder.invite_text_view.setVisibility(View.VISIBLE);
            holder.invite_text_view.setText(YyrPlAllInviteAdapter.YyrPlInviteStatus.REJECT.getDes());
            holder.tv_add_friend.setTextColor(mContext.getResources().getColor(R.color.color_030303));
        } else {
            holder.tv_add_friend.setVisibility(View.VISIBLE);
            holder.invite_text_view.setVisibility(View.GONE);
            holder.tv_add_friend.setTextColor(mContext.getResources().getColor(R.color.yyr_pl__bluee_2594ff));
            holder.tv_add_friend.setText(YyrPlAllInviteAdapter.YyrPlInviteStatus.AGREED.getDes());

        }
        // Attached on every bind, but it can only be tapped in the branches that left
        // tv_add_friend visible.
        holder.tv_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealFriend(data);
            }
        });
        // userType "3" opens the doctor detail screen and any other value opens the friend detail
        // screen; the whole record goes along under the extra key "datadetail".
        holder.rl_doctor_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YyrPlInviteFriendDetailActivity.class);
                if(TextUtils.equals(data.userType,"3")){
                    intent = new Intent(mContext, YyrPlInviteDoctorDetailActivity.class);
                }
                // This putExtra call compiles only if the record type is Serializable or
                // Parcelable.
                intent.putExtra("datadetail", data);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Sends an asynchronous POST to /health/user/deal/friendApply with the record id and status
     * "2", then returns at once; all result handling happens in the callback.
     */
    public void dealFriend(final YyrPlBasePersonData basePerson) {
        RequestParams.Builder params = RequestParams.builder();
        String userTokens = DcUserDB.getToken();
        String token = DcUserDB.getToken();
        // The dialog is shown only when the host is the invite activity, and each callback path
        // dismisses it under the same check.
        if(mContext instanceof YyrPlAllInviteToFriendActivity){
            ((YyrPlAllInviteToFriendActivity) mContext).showDilog();
        }
        // The token goes out both as parameters and as headers, each under a hyphenated and an
        // underscored name.
        params.putParam("access-token", token);
        params.putParam("access_token", token);
        params.putParam("id", basePerson.id);
        // "2" is the same code as YyrPlInviteStatus.ADDED.status.
        params.putParam("status", "2");

        params.addHeader("access-token", token);
        params.addHeader("access_token", token);

        RequestBean.Builder builder =
                RequestBean.builder()
                        .setMethod("POST")
                        .setParams(params)
                        .setUrl("/health/user/deal/friendApply");
        DcNet.with(mContext)
                .doAsynRequest(builder, new NormalResponseCallback<Object>() {
                            @Override
                            public void onFailure(int code, String resultMsg, String resultDes, ResponseBean<Object> entity) {
                                // On failure the server's message is shown as a toast and the
                                // record is left as it was.
                                ToastUtil.showToast(YiyaorenlibraryLike.app, resultMsg);
                                if(mContext instanceof YyrPlAllInviteToFriendActivity){
                                    ((YyrPlAllInviteToFriendActivity) mContext).dismissDialog();
                                }
                            }

                            @Override
                            public void onSuccessful(String json, Object data) {
                                if(mContext instanceof YyrPlAllInviteToFriendActivity){
                                    ((YyrPlAllInviteToFriendActivity) mContext).dismissDialog();
                                }
                                // The raw JSON is parsed again into YyrPlAddSameTradeFriend, whose
                                // boolean data field decides success; if parsing gives null,
                                // nothing further happens.
                                YyrPlAddSameTradeFriend entity = GsonUtil.getGson().fromJson(json, YyrPlAddSameTradeFriend.class);
                                if (entity != null) {
                                    if (entity.data) {
                                        ToastUtil.showToast(YiyaorenlibraryLike.app, mContext.getResources().getString(R.string.yyr_pl_add_friend_success));
                                        // This changes the same object held in the adapter's list,
                                        // so the notifyDataSetChanged below redraws this row with
                                        // the "added" label.
                                        basePerson.status = YyrPlInviteStatus.ADDED.status + "";
                                        // Saves the now-added contact to the local person store.
                                        YyrPlPersonDao.getInstance().addCompanyContact(basePerson);
                                        // Tells subscribers to reload their data.
                                        EventBus.getDefault().post(new RefreshDataEvent());
                                        notifyDataSetChanged();
                                        // Only users of the SHIXUNTONG type go on to open a chat
                                        // with the new contact.
                                        if (UserInfoUtils.getUserTypeInt() == UserInfoUtils.UserType.SHIXUNTONG.getType()) {
                                            sendMsg(basePerson.userId , basePerson.userType);
                                        }
                                    } else {
                                        ToastUtil.showToast(YiyaorenlibraryLike.app, mContext.getResources().getString(R.string.yyr_pl_add_friend_fail_str));
                                    }
                                    if(mContext instanceof YyrPlAllInviteToFriendActivity){
                                        ((YyrPlAllInviteToFriendActivity) mContext).dismissDialog();
                                    }
                                    // Posted whenever a non-null response was parsed, whether the
                                    // server accepted the request or not.
                                    EventBus.getDefault().post(new AddFriend());
                                }
                            }


                        }
                );

        // Runs as soon as the request is queued, before any callback fires.
        DcUserDB.getUser().commonUser.token = userTokens;
    }
    /**
     * Gets the IM service from the router and does nothing if none is available. Otherwise it
     * creates a group whose only listed member is userId, opens the chat screen for the new group
     * on success, and shows the error text on failure.
     */
    private void sendMsg(final String userId, final String userType){
        final IImServices navigation = YiyaorenIMapiPaths.IImServices.navigation();
        if (navigation == null) return;
        navigation.createGroup(Collections.singletonList(userId), userType, new ImCallBack.ImCreteGroup() {
            @Override
            public void onSuccess(String groupId, String groupName) {
                navigation.openImActivity(true, groupId, null);
            }
            @Override
            public void onFail(String errMsg) {
                ToastUtil.showToast(mContext, errMsg);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the list directly, so a null list would throw here.
        return list.size();
    }

    /**
     * Returns an empty string for every position, so the suffix added to the title in
     * onBindViewHolder adds no text.
     */
    public static String getTestData(int position){
        return "";
    }

    /**
     * Pairs each status code ("1" to "4") with display text. The text is read from application
     * resources when the enum class is first loaded, so YiyaorenlibraryLike.app must already be
     * set by then.
     */
    public enum YyrPlInviteStatus {
        WAIT("1",YiyaorenlibraryLike.app.getString(R.string.yyr_wait_confirmed)),ADDED("2",YiyaorenlibraryLike.app.getString(R.string.yyr_pl_have_been_added)),
        REJECT("3",YiyaorenlibraryLike.app.getString(R.string.yyr_pl_haverefreject)),AGREED("4",YiyaorenlibraryLike.app.getString(R.string.yyr_agree));

        public String des;
        public String status;

        YyrPlInviteStatus(String status,String des) {
            this.des = des;
            this.status = status;
        }

        public String getDes() {
            return des;
        }
       /**
        * Matches WAIT, ADDED and AGREED; REJECT, null and unknown codes return an empty string,
        * and TextUtils.equals makes a null status safe to pass.
        */
       public static String getStatusDes(String status){
            if(TextUtils.equals(status,WAIT.status)){
                return WAIT.des;
            }else if(TextUtils.equals(status,ADDED.status)){
                return ADDED.des;
            }else if(TextUtils.equals(status,AGREED.status)){
                return AGREED.des;
            }
            return "";
        }

    }

    /**
     * Adds nothing to its base class; the view fields used in onBindViewHolder are inherited from
     * BaseRecycyclerViewHolder.
     */
    protected class ViewHolder extends BaseRecycyclerViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
