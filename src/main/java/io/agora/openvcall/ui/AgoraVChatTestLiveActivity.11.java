package io.agora.openvcall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.activity.VMeetingStartActivity;
import com.bellalia.agoravideo.entity.PluginPackageInfoVO;
import com.bellalia.agoravideo.entity.RecentScreenShareInfo;
import com.bellalia.agoravideo.entity.VMeetingGift;
import com.bellalia.agoravideo.entity.VMeetingGiftNotifyInfo;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.CommonRecyclerAdapter;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.agora.openvcall.controller.AgoraUiTestLiveCtrl;
import io.agora.propeller.headset.IHeadsetPlugListener;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    public AgoraTestLiveCore core;
    public AgoraVChatManager vChatManager;
    public ViewHolder mHolder;
    private Dialog mAutoCloseDialog;


    public void refreshForSmallCollapse(){
        // When collapsed, the label offers the expand action and the arrow is flipped 180 degrees
        // on X. Otherwise the label offers collapse and the arrow is unrotated.
        mHolder.setText(R.id.tv_collapse_small_video,getString(mUiCtrl.mCollapseSmallVideo? R.string.vmeeting_act_expand:R.string.vmeeting_act_collapse));
        ((ImageView) mHolder.getView(R.id.iv_collapse_small_video_arrow)).setRotationX(mUiCtrl.mCollapseSmallVideo?180:0);
    }

    private void showAutoCloseDialog() {
        // The dialog is built once and reused. Later calls only show it again, and noMoreTip keeps
        // its last toggled state.
        if (mAutoCloseDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_auto_close, null);
            mAutoCloseDialog = new Dialog(mThis, R.style.DimDialog);
            mAutoCloseDialog.setContentView(view);
            View noMoreTip = mAutoCloseDialog.findViewById(R.id.tv_no_more_tip);
            noMoreTip.setActivated(core.noTipEmpty);
            // The dialog cannot be cancelled, so it closes only through "stay" or "leave".
            mAutoCloseDialog.setCancelable(false);
            view.findViewById(R.id.btn_stay).setOnClickListener(v -> {
                // "Stay" keeps the no-more-tip choice and resets autoCloseStartTime to 0 before
                // dismissing. The dismiss listener then resends the check, seeing the reset value.
                core.noTipEmpty = noMoreTip.isActivated();
                core.autoCloseStartTime = 0L;
                mAutoCloseDialog.dismiss();
            });
            view.findViewById(R.id.btn_leave).setOnClickListener(v -> core.quitCall(true));
            noMoreTip.setOnClickListener(v -> noMoreTip.setActivated(!noMoreTip.isActivated()));
            // This runs on every dismissal, including after "stay", so the auto-close check is
            // queued again each time the dialog closes.
            mAutoCloseDialog.setOnDismissListener(dialog -> core.resendAutoCloseCheck());
        }
        if (mAutoCloseDialog.isShowing()) {
            return;
        }
        mAutoCloseDialog.show();
    }

    public void updateAutoCloseTime(long seconds) {
        // A finishing activity gets no dialog, and this call does not touch the title.
        if (isFinishing()) {
            return;
        }
        // The first countdown tick, or one after a dismissal, brings the dialog back before the
        // title is updated.
        if (mAutoCloseDialog == null || !mAutoCloseDialog.isShowing()) {
            showAutoCloseDialog();
        }
        ((TextView) mAutoCloseDialog.findViewById(R.id.title))
                .setText(String.format(Locale.CHINA, "\u79bb\u5f00\u623f\u95f4\uff08%ds\uff09", seconds));
    }

    private void fetchGifts() {
    }

    private void refreshEarpiece() {
    }

    private void refreshUserNum(VMeetingState state) {
    }

    private boolean sendStreamMsg(String msg) {
        return false;
    }

    public void fetchOnlineUserForSplit() {
    }

    public void onClickVideo(View view) {
    }

    @Override
    public void onRejoin() {
    }

    @Override
    public void onUserJoin(int uid) {
    }

    @Override
    public void onUserOffline(int uid) {
    }

    public void showDoc(boolean show) {
    }

    private LinkedList<VMeetingGiftNotifyInfo> mNotifyList;

    private int mLocalPraiseCount;
    private long praiseTs;

    public class ShareScreenAdapter extends CommonRecyclerAdapter<RecentScreenShareInfo> {


        public ShareScreenAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.agora_video_view_container_share_screen, parent, false);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int posi) {
            ViewHolder viewHolder = ViewHolder.get(mContext, holder.itemView);
            RecentScreenShareInfo item = getItem(posi);
            String strId = String.valueOf(item.screenId);
            GroupInfo2Bean.Data.UserInfo userInfo = mUiCtrl.getUserOrTemp(strId);
            viewHolder.getConvertView().setOnTouchListener(new OnDoubleTapListener(mContext) {
                @Override
                public void onSingleTapUp() {
                    // The large uid and hideAllVideoOnce are set before layoutVideoView so the
                    // relayout uses the new choice.
                    mUiCtrl.setLargeUid(strId);
                    mHolder.setVisible(R.id.layout_share_screen_list_container, false);
                    mUiCtrl.hideAllVideoOnce = true;
                    ToastUtil.show(ShareScreenAdapter.this.mContext,ShareScreenAdapter.this.mContext.getString(R.string.vmeeting_act_switch_to_screen_share,userInfo.name));
                    mUiCtrl.layoutVideoView();
                }
            });
            // The marker appears only on the share that is currently enlarged.
            viewHolder.setVisible(R.id.iv_share_screen_current, TextUtils.equals(strId, mUiCtrl.enlargeUserId));
            ((AgoraUiTestLiveCtrl) mUiCtrl).layoutPreview(viewHolder.getConvertView(), false, userInfo, false, -1,
                    true);
        }

        @Override
        public int getItemViewType(int posi) {
            return super.getItemViewType(posi);
        }

        @Override
        public long getItemId(int posi) {
            // A numeric id is used as the stable item id. A non-numeric id falls back to the
            // adapter position.
            try {
                return Long.parseLong(((RecentScreenShareInfo) getItem(posi)).id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return posi;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVUserEmptyEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AgoraVChatManager.AgoraVLayoutEvent event) {
    }

    private static class PopItem {
        public PopItem(int actionId, String text, boolean important) {
            this.actionId = actionId;
            this.text = text;
            // The important argument is stored as isDefault.
            this.isDefault = important;
        }

        public int actionId;
        public String text;
        public boolean isDefault;
    }

    private static class MyHandler extends Handler {

        /**
         * A weak reference keeps pending delayed messages from holding the activity. Messages that
         * arrive after it is collected are ignored.
         */
        WeakReference<AgoraVChatTestLiveActivity> mActivityWeakReference;

        public MyHandler(AgoraVChatTestLiveActivity activity) {
            mActivityWeakReference = new WeakReference<AgoraVChatTestLiveActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            AgoraVChatTestLiveActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }

            // The holder is looked up from vRoot on every message, so vRoot must already be set
            // when any message is handled.
            ViewHolder h = ViewHolder.get(activity, activity.vRoot);

            switch (msg.what) {

                case 2009:
                    activity.updateTime();
                    break;
                case 2011:
                    h.setVisible(R.id.tv_net_state, false);
                    break;
                case 2012:
                    activity.showPanelMenu(false);
                    break;
                case 2019:
                    activity.core.fetchRecentScreenShare();
                    break;
                case 2021:
                    activity.showOfflineDialog();
                    break;
                case 2014:
                    // send the praise count at most once every 500 ms
                    long now = System.currentTimeMillis();
                    if (now - activity.praiseTs < 500) {
                        // A 2014 message inside the 500 ms window is dropped, not deferred. The
                        // count goes out only with the next 2014 message that arrives after the
                        // window.
                        return;
                    }
                    activity.sendPraise(activity.mLocalPraiseCount);
                    // The timestamp moves only after a send, so the window is measured from the
                    // last send, not the last request.
                    activity.praiseTs = now;
                    break;
                case 2015:
                    // Each call shows one queued notification and reschedules itself 1500 ms later
                    // only if one was taken. The chain ends after one extra call with a null item
                    // once the queue is empty. For example, three queued items show at 0 s, 1.5 s
                    // and 3 s, and the null poll at 4.5 s stops it. mNotifyList must be non-null
                    // before this message is sent.
                    VMeetingGiftNotifyInfo item = activity.mNotifyList.poll();
                    activity.showGiftNotify(item);
                    if (item != null) {
                        sendEmptyMessageDelayed(2015, 1500);
                    }
                    break;
                case 3021:
                    activity.mHolder.setVisibility(R.id.scale_number, View.GONE);
                    break;
                case 2010:
                    break;
                case 2018:
                    activity.checkTsFetchUser();
                    break;
                case 2017:
                    activity.refreshMyHandUpView();
                    break;
            }
        }
    }


    private class MenuAdapter extends CommonAdapterV2<MasterMenuItem> {

        public MenuAdapter(Context context, List<MasterMenuItem> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int posi) {
            return 0;
        }

        @Override
        public View getView(int posi, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_master_menu, posi);
            MasterMenuItem item = getItem(posi);
            viewHolder.setText(R.id.text_view, getResources().getText(item.textRes));
            viewHolder.setImageResource(R.id.iv_pic, item.imgRes);
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    mHolder.setVisible(R.id.layout_owner_menu, false);
                    // The menu item's text resource id also serves as its action key. The menu is
                    // hidden before any action runs.
                    if (item.textRes == R.string.vmeeting_menu_start_doc) {
                        startDoc("http://docs.example/test.pptx");
                    } else if (item.textRes == R.string.vmeeting_menu_end_doc) {
                        endDoc();
                    } else if (item.textRes == R.string.vmeeting_menu_start_ww_happy) {
                        AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis,1002);
                    } else if (item.textRes == R.string.vmeeting_menu_end_ww_happy) {
                        endWwHappy();
                    } else if (item.textRes == R.string.vmeeting_menu_edit_meeting) {
                        startActivity(new Intent(mThis, VMeetingStartActivity.class).putExtra("meetingInfo", vChatManager.meetingInfo).putExtra("toEdit", true));
                    }
                }
            });
            return viewHolder.getConvertView();
        }

    }

    private static class MasterMenuItem {
        public int textRes;
        public int imgRes;

        public MasterMenuItem(int textRes, int imgRes) {
            this.textRes = textRes;
            this.imgRes = imgRes;
        }
    }

    private class PluginAdapter extends CommonRecyclerAdapter<PluginPackageInfoVO> {

        public PluginAdapter(Context context) {
            super(context);


        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.vmeeting_item_plugin_icon, parent, false);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = ViewHolder.get(mThis, holder.itemView);
            ImageView icon = (ImageView) viewHolder.getView(R.id.iv_icon);
            PluginPackageInfoVO item = getItem(position);
            // Glide falls back to defaultpic when the logo fails to load.
            Glide.with((Activity) mThis).load(item.logoImg).error(R.drawable.defaultpic).into(icon);
            icon.setOnClickListener(v -> {
                    // The plugin is opened before the opening is recorded.
                    showTargetPlugin(item);
                    behaveRecordOpenPlugin(false, item.id, false);
            });
        }
    }

    //礼物列表相关

    private class GiftAdapter extends CommonRecyclerAdapter<VMeetingGift> {


        public String chosenGiftId;

        public GiftAdapter(Context context, List<VMeetingGift> list) {
            super(context, list);

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.vmeeting_item_gift, parent, false);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = ViewHolder.get(mThis, holder.itemView);
            VMeetingGift item = getItem(position);
            viewHolder.setText(R.id.tv_gift_name, item.giftName);
            // A reward of 0 shows the free label. Any other value shows the number followed by the
            // currency name for rewardType, for example 10 then that name.
            String text = item.rewardNumber == 0 ? getString(R.string.vmeeting_act_free) : String.valueOf(item.rewardNumber) + VMeetingGift.makeCurrencyName(item.rewardType);
            viewHolder.setText(R.id.tv_gift_cost, text);
            // Only the chosen gift shows the frame and the send button, so one gift at most is
            // selected.
            viewHolder.setVisible(R.id.iv_sel_frame, TextUtils.equals(chosenGiftId, item.giftId));
            viewHolder.setVisible(R.id.btn_send, TextUtils.equals(chosenGiftId, item.giftId));
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chosenGiftId = item.giftId;
                    // Rebinding all items clears the frame and button from the previously chosen
                    // gift.
                    notifyDataSetChanged();
                }
            });
            viewHolder.getView(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendGift(item);
                }
            });
            ImageView pic = (ImageView) viewHolder.getView(R.id.iv_gift_pic);
            Glide.with((Activity) mThis).load(item.resIconUrl).into(pic);
        }

    }


    private class ReplyAdapter extends CommonAdapterV2<VMeetingMsg> {


        public ReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int posi) {
            return 0;
        }

        @Override
        public View getView(int posi, View convertView, ViewGroup parent) {
            ViewHolder vh = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_reply_list, posi);
            VMeetingMsg item = getItem(posi);

            vh.setText(R.id.tv_content, getString(R.string.vmeeting_act_reply_me) + item.content.text);
            VMeetingMsg.VMeetingMsgUser u = item.user;
            // A message without a user is bound with an empty user object, so the name and avatar
            // calls still get a non-null user.
            if (u == null) {
                u = new VMeetingMsg.VMeetingMsgUser();
            }
            vh.setText(R.id.tv_name, u.name);


            ImageView iv = (ImageView) vh.getView(R.id.iv_head);
            ImageLoader.getInstance().displayImage(ImageUtil.checkUrlForLoader(u.headPic, R.drawable.avatar_normal), iv);
            vh.setText(R.id.tv_time, TimeUtils.md_long_2_str(item.sendTime));
            if (item.content.sourceMsg != null) {
                // When the source user is absent, this concatenation yields the text "null" as the
                // name.
                String name = "" + (item.content.sourceMsg.user != null ? item.content.sourceMsg.user.name : null);
                // The name and separator are coloured through HTML, and Html.fromHtml then parses
                // the whole string, including the source text.
                String temp = String.format(Locale.CHINA, "<font color='#F5A623'>%s</font>%s", name +": ", item.content.sourceMsg.text);
                vh.setText(R.id.tv_source, Html.fromHtml(temp));
            }
            return vh.getConvertView();
        }
    }

}
