/*
 * Renders the signed-in user's profile tab: name and avatar from the local user store, an app
 * grid, meeting-room details, the organization line and an environment label on the settings row.
 * Each resume reloads meeting and organization data, and each reveal of the hidden fragment
 * reloads the organization. The organization response picks the org id that filters the app grid,
 * so the grid is only loaded after that request returns. The org list it keeps decides where the
 * organization row leads. EventBus events, registered in onViewCreated and dropped in
 * onDestroyView, refresh the avatar, name and environment label on the main thread.
 */
package com.bellalia.videolink.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bellalia.common.AppConfig;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.bean.EnvChangeEvent;
import com.bellalia.common.media.net.glide.CircleTransform;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.me.CompanyActivity;
import com.bellalia.videolink.activity.me.MyAccountActivity;
import com.bellalia.videolink.activity.me.RoomsActivity;
import com.bellalia.videolink.activity.me.SetUserInfoActivity;
import com.bellalia.videolink.activity.me.SettingActivity;
import com.bellalia.videolink.adapter.PersonAppAdapter;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.entity.PersonAppInfo;
import com.bellalia.videolink.entity.event.RefreshHeadIconEvent;
import com.bellalia.videolink.entity.event.RefreshUserNameEvent;
import com.bellalia.videolink.tools.AppSp;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 *
 */

public class MainMeFragment extends Fragment {

    private ImageView ivIcon;
    private RelativeLayout rlUserInfo;
    /**
     * Organizations from the last org response; empty until one arrives, and the organization
     * row's click checks it to choose between the create-org screen and the company screen.
     */
    private ArrayList<CompanyContactListEntity> circleEntities = new ArrayList<>();

    private ViewHolder mHolder;
    private Activity act;
    private TextView tvName;
    private TextView tvMeetingNumber;
    private TextView tvShare;
    private TextView tvOrder;
    private View flPersonalAccount;
    private TextView tvExpire;
    private View flWallet;
    private TextView tvOrg;
    private TextView tvSetting;
    /**
     * Created once with the fragment, so the grid reuses the same adapter when the view is
     * recreated; getAppList only swaps its data.
     */
    private final PersonAppAdapter adapter = new PersonAppAdapter();

    /**
     * Last room fetched in getMeetingInfo; it is only read right after assignment to format the
     * meeting number.
     */
    private MeetingRoomInfo roomInfo;
    private TextView tvMyAccount;
    private View flOrg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached host activity used for inflating and for the holder; onCreate runs before
        // onCreateView, so it is set in time.
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = act.getLayoutInflater().inflate(R.layout.fragment_main_me, null);
        // The holder wraps the inflated view and backs the click and visibility helpers used in
        // onViewCreated and initListener.
        mHolder = ViewHolder.get(act, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rlUserInfo = view.findViewById(R.id.rl_user_info);
        tvName = view.findViewById(com.bellalia.mvpbase.R.id.tv_name);
        ivIcon = view.findViewById(R.id.iv_icon);

        tvSetting = view.findViewById(R.id.tv_setting);
        tvShare = view.findViewById(R.id.tv_share);
        tvOrder = view.findViewById(R.id.tv_order);
        flPersonalAccount = view.findViewById(R.id.fl_personal_account);
        tvExpire = view.findViewById(R.id.tv_expire);
        tvMeetingNumber = view.findViewById(R.id.tv_meeting_number);
        flOrg = view.findViewById(R.id.fl_org);
        tvOrg = view.findViewById(R.id.tv_org);
        flWallet = view.findViewById(R.id.fl_wallet);
        tvMyAccount = view.findViewById(R.id.tv_my_account);

        // two-column grid of apps
        RecyclerView rvApp = view.findViewById(R.id.rv_app);
        rvApp.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvApp.setAdapter(adapter);
        rvApp.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even adapter positions form the left column of the two-span grid and get a 15dp
                // left inset, while odd ones get none. With 15dp on the right of every item, a row
                // reads 15|item0|15|item1|15, giving equal outer margins and a single 15dp gap
                // between columns.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = Utils.dipToPx(15);
                } else {
                    outRect.left = 0;
                }
                outRect.right = Utils.dipToPx(15);
                // Every item gets 15dp below it, which spaces the rows.
                outRect.bottom = Utils.dipToPx(15);
            }
        });

        // The avatar starts from the locally stored picture; getOrgInfo may replace it once the
        // server answers.
        setHeadImg(DcUserDB.getUserPic());

        LoginResult.UserBean user = DcUserDB.getUser(LoginResult.UserBean.class);
        tvName.setText(user.getName());
        // The upgrade dot is shown only when the preference store reports a pending upgrade.
        mHolder.setVisible(R.id.iv_upgrade_dot, AppSp.getInstance(act).needUpgrade());

        initListener();
        setEnvTxt();

        // Registered after the views are bound, since the subscribers write to tvName, ivIcon and
        // tvSetting.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the app grid for the given org. Without an org id the full list is shown; with one, a
     * second request fetches the user's authorized app ids and the list is filtered before
     * display.
     */
    private void getAppList(final String orgId) {
        OkHttpUtils builder = OkHttpUtils.get(getContext(), "base-lightapp/deploy/person/v2/appList")
                .params("platform", "platform_product_sxt")
                .params("location", "platform_subsystem_mine");
        if (!TextUtils.isEmpty(orgId)) {
            builder.params("orgId", orgId);
        }
        builder.execute(new CommonCallBack<List<PersonAppInfo>>() {
                    @Override
                    public void onSuccess(final List<PersonAppInfo> result, int code1, String msg1) {
                        if (TextUtils.isEmpty(orgId)) {
                            adapter.setData(result);
                        } else {
                            OkHttpUtils.get(getContext(), "base-role/authorize/getUserAuth")
                                    .params("userId", DcUserDB.getUserId())
                                    .execute(new CommonCallBack<List<String>>() {
                                        @Override
                                        public void onSuccess(List<String> strings, int code, String msg) {
                                            List<PersonAppInfo> appInfoList = new ArrayList<>();
                                            for (PersonAppInfo info : result) {
                                                // Apps with initialize 0 are kept unconditionally,
                                                // and the others only if their appId is in the
                                                // authorized list. For example, apps A(0), B(1) and
                                                // C(1) with authorized [C] show A and C.
                                                if (info.getInitialize() == 0) {
                                                    appInfoList.add(info);
                                                } else {
                                                    if (strings.contains(info.getAppId())) {
                                                        appInfoList.add(info);
                                                    }
                                                }
                                            }
                                            adapter.setData(appInfoList);
                                        }
                                    });
                        }
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both reloads run on every resume, so returning from another screen shows fresh meeting
        // and organization data.
        getMeetingInfo();
        getOrgInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing within the same activity does not call onResume, so the organization
        // is reloaded here when the tab becomes visible again; meeting data is not.
        if (!hidden) {
            getOrgInfo();
        }
    }

    /**
     * Subscribers run on the main thread because each one updates a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHeadIcon(RefreshHeadIconEvent event) {
        setHeadImg(event.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserName(RefreshUserNameEvent event) {
        tvName.setText(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnvChangeEvent event) {
        setEnvTxt();
    }

    /**
     * Outside production, the settings label names the current environment using its title with 环境
     * removed, and titles starting with 调试 also show the server ip. Both formatted strings are
     * rendered as HTML.
     */
    private void setEnvTxt() {
        if (!AppConfig.isProEnv()) {
            if (AppConfig.getCurIp().title.startsWith("调试")) {
                tvSetting.setText(Html.fromHtml(getString(R.string.setting_nev_url,
                        AppConfig.getCurIp().title.replace("环境", ""), AppConfig.getCurIp().ip)));
            } else {
                tvSetting.setText(Html.fromHtml(getString(R.string.setting_nev,
                        AppConfig.getCurIp().title.replace("环境", ""))));
            }
        } else {
            // In production the plain settings label is shown.
            tvSetting.setText(R.string.setting);
        }
    }

    private void initListener() {
        //个人资料
        rlUserInfo.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SetUserInfoActivity.class));
        });
        //设置
        mHolder.setOnClickListener(R.id.layout_setting, v -> {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });
        //我的账户
        tvMyAccount.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MyAccountActivity.class));
        });
        //我的订单
        tvOrder.setOnClickListener(v -> {
            // The order and share actions both fetch the home config first and act in its
            // callback, so nothing opens until that response arrives. The order page gets the user
            // id and token appended as query parameters.
            Constants.getHomeConfig(response -> {
                LightWebActivity.openActivity(getContext(),
                        response.getMyOrderPage()
                                + "?userId=" + DcUserDB.getUserId() +
                                "&token=" + DcUserDB.getToken());
            });
        });
        //分享
        tvShare.setOnClickListener(v -> {
            Constants.getHomeConfig(response -> {
                // The inviter name is URI-encoded before it is appended, because names can contain
                // spaces or non-ASCII characters.
                Utils.shareUrlToWx(getContext(),
                        Utils.getString(R.string.video_link_app_name),
                        response.getShareWxFriendContent(),
                        response.getShareWxFriendPage()
                                + "?inviterName=" + Uri.encode(DcUserDB.getUserName()));
            });
        });
        //个人虚拟会议室
        flPersonalAccount.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), RoomsActivity.class));
        });
        //我的组织
        flOrg.setOnClickListener(v -> {
            // With no organization stored, including before the first org response, the create-org
            // screen is opened by class name; otherwise the company screen opens.
            if (circleEntities.isEmpty()) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.bellalia.mumcircle.activity.CreateOrgActivity");
                startActivity(intent);
            } else {
                startActivity(new Intent(getContext(), CompanyActivity.class));
            }
        });
        //钱包
        flWallet.setOnClickListener(v -> {
            // The wallet row only shows a toast.
            ToastUtil.show(getContext(), getString(R.string.my_purse));
        });
    }

    private void getMeetingInfo() {

        // Two chained requests: the first returns the user's meeting number in a map under
        // meetingNumber, and the second fetches that room's details. A third, independent request
        // counts all of the user's rooms, and the callbacks can finish in any order.
        OkHttpUtils.get(getContext(), String.format("meeting/number/getUserMeetingNumber/%s", DcUserDB.getUserId()))
                .params("userId", DcUserDB.getUserId())
                .execute(new CommonCallBack<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> map, int code, String msg) {
                        String meetingNumber = map.get("meetingNumber");
                        OkHttpUtils.get(getContext(), String.format("/meeting/number/getMeetingNumberInfo/%s", meetingNumber))
                                .execute(new CommonCallBack<MeetingRoomInfo>() {
                                    @Override
                                    public void onSuccess(MeetingRoomInfo result, int code, String msg) {
                                        roomInfo = result;
                                        // The number is split into groups of three, so 123456789
                                        // becomes 123 456 789. Trim drops the trailing space the
                                        // regex leaves when the length is a multiple of three, and
                                        // 1234567890 becomes 123 456 789 0.
                                        tvMeetingNumber.setText(Utils.getString(R.string.meeting_number_xx, roomInfo.meetingNumber.replaceAll("(.{3})", "$1 ").trim()));
                                    }
                                });
                    }
                });

        OkHttpUtils.get(getContext(), String.format("meeting/number/v2/getMeetingNumberList/%s/all", DcUserDB.getUserId()))
                .execute(new CommonCallBack<List<MeetingRoomInfo>>() {
                    @Override
                    public void onSuccess(List<MeetingRoomInfo> list, int code, String msg) {
                        // The expire field shows how many rooms the list holds, formatted through
                        // the xx_pcs string.
                        tvExpire.setText(getString(R.string.xx_pcs, list.size()));
                    }
                });

    }

    private void getOrgInfo() {
        // Fetches the user's organizations (type 1) and head picture, then updates the org line,
        // the stored user, the avatar and the app grid.
        OkHttpUtils.get(getContext(), com.bellalia.dcenterpriseorg.app.Constants.GET_INFO + DcUserDB.getUserId())
                .params("userId", DcUserDB.getUserId())
                .params("type", "1")
                .execute(new CommonCallBack<EnterPrises>() {
                    @Override
                    public void onSuccess(EnterPrises result, int code, String msg) {
                        LoginResult.UserBean user = DcUserDB.getUser(LoginResult.UserBean.class);

                        // With no organization, the list is emptied so the org row leads to
                        // creation, and apps load without an org filter.
                        if (result.orgInfo == null || result.orgInfo.isEmpty()) {
                            circleEntities.clear();
                            tvOrg.setText(R.string.no_ownership_apply_to_become_a_business);
                            getAppList(null);
                        } else {
                            // Only the first organization is used: its nickname goes into the user
                            // record, its name into the org line and its companyId filters the app
                            // grid.
                            user.setNikeName(result.orgInfo.get(0).nickName);
                            circleEntities.clear();
                            circleEntities.addAll(result.orgInfo);
                            tvOrg.setText(result.orgInfo.get(0).orgName);
                            getAppList(result.orgInfo.get(0).companyId);
                        }

                        // An empty server picture still overwrites the stored one with an empty
                        // string, but the on-screen avatar keeps its current image in that case.
                        String url = "";
                        if (!TextUtils.isEmpty(result.headPicFileName)) {
                            url = result.headPicFileName;
                        }
                        if (user != null) {
                            user.setHeadPicFileName(url);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            setHeadImg(url);
                        }
                        // The modified user, with the nickname and picture, is written back
                        // together with the current token.
                        UserComment.updateCommonUser(user, DcUserDB.getToken());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onViewCreated, so events stop reaching views that no longer
        // exist.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the url into the avatar with a circular crop. Glide.with(this) ties the request to
     * this fragment's lifecycle.
     */
    private void setHeadImg(String url) {
        Glide.with(this).load(url).transform(new CircleTransform()).into(ivIcon);
    }
}
