package com.bellalia.videolink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.common.AppManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UrlUtil;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.simpleImpl.DInterceptorLike;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.videolink.entity.FeedbackInfo;
import com.bellalia.videolink.im.act.FeedbackChatActivity;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

import java.util.Map;

public class VideoLinkInterceptor extends DInterceptorLike {

    /**
     * A caller that puts this value as the last param makes the interceptor step aside and return
     * false.
     */
    private static final String DISPATCH_FLAG = "dispatch_flag";

    @Override
    public boolean onEventDispatch(final Event event, final String path, Object... params) {
        if (params.length >= 1 && DISPATCH_FLAG.equals(params[params.length - 1])) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The current activity is preferred, and the application context is the fallback, which
        // changes how the join branches behave below.
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = getApplication();
        }
        Map<String, String> urlParams = UrlUtil.getUrlParams(path);
        if (path.startsWith("app://goComplain")) {
            goFeedback(context);
        }else if (path.startsWith("app://meetingInfo")){
            VideoLinkUtils.goMeetingDetailAlertEnd(context, urlParams.get("id"), null);
        }else if (path.startsWith("app://joinMeetingWithNum")){
            String roomNum = urlParams.get("meetingNum");
            Intent intent = new Intent(context, JoinMeetingActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
                // so the flag is added when the application context is in use.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent.putExtra("roomNum", roomNum));
        }else if(path.startsWith("app://joinMeetingRightNow")){
            // With only the application context nothing is opened, yet the method still returns
            // true.
            if (context instanceof Activity) {
                String meetingId = urlParams.get("id");
                VideoLinkUtils.joinMeetingForId((Activity) context, meetingId);
            }
        }else {
            return false;
        }

        return true;
    }

    public static void goFeedback(final Context context) {
        // A POST to /pubacc/pub/isCustomer with no extra parameters; the reply's group decides
        // which chat opens.
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setUrl("/pubacc/pub/isCustomer");
        DcNet.with(context)
                .doAsynRequest(builder, new NormalResponseCallback<FeedbackInfo>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, String showMsg, ResponseBean<FeedbackInfo> response) {
                        // Failure shows the same network error toast as an empty reply.
                        ToastUtil.showErrorNet(context);
                    }

                    @Override
                    public void onSuccessful(String biz, FeedbackInfo data) {

                        // A null reply and a reply without a group both end in the network error
                        // toast, with no screen opened.
                        if (data == null) {
                            ToastUtil.showErrorNet(context);
                        } else {
                            if (data.group == null) {
                                ToastUtil.showErrorNet(context);
                            } else {
                                FeedbackChatActivity.openUI(context, data.group.gname, data.group.gid);
                                // After the chat opens, the group's unread count is set to zero in
                                // the local chat group store.
                                new ChatGroupDao().setUnreadZero(data.group.gid);
                            }
                        }
                    }
                });


    }

}
