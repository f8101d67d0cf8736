/*
 * Polls the server for live-video chat messages of one meeting and writes them straight into a
 * list adapter's data, refreshing the view after each change. executeTask fetches messages after
 * the newest held id, filters out ones already shown and appends them. fetchOld fetches an older
 * page, inserts it at the top and updates the adapter's showOldBtn. A main-looper Handler runs
 * each poll, and isGettingNew with needExtraTask allows one new-message fetch at a time with a
 * single queued rerun.
 */
package com.bellalia.agoravideo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapterV2;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.entity.VMeetingMsgResponse;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VMeetingPollingV2 {
    private static String TAG = VMeetingPollingV2.class.getSimpleName();
    /**
     * Sent as bizType, with meetingId as bizId, on every list request.
     */
    public static final String BIZ_TYPE = "live_video";

    private Context mContext;

    private String meetingId;
    /**
     * Its getData() list is the message store: new messages go at the end and older pages at index
     * 0.
     */
    private VMeetingMsgAdapterV2 msgAdapter;


    // isGettingNew控制同时只允许一个任务执行, needExtraTask记录是否需要额外再执行一次任务.
    // lastNewTs时间戳防止极端情况下状态卡住.
    private boolean isGettingNew;
    /**
     * Start time of the running new-message fetch, used to let a new fetch through after TIMEOUT
     * ms.
     */
    private long lastNewTs;
    private boolean isGettingOld;
    private boolean needExtraTask;

    private boolean uiPaused;

    /**
     * setListener replaces null with a fresh default instance, so callbacks never run on null.
     */
    private VMeetingPolling.VMeetingPollingListener mListener = new VMeetingPolling.VMeetingPollingListener();

    private RequestQueue mRequestQueue;

    private final static int HANDLER_MSG_POLLING = 1;
    private final static int HANDLER_MSG_ON_RECEIVE = 2;

    private final static int TIMEOUT = 15000;

    // 用于轮询
    private Handler mHandler = new Handler(ImSdk.getInstance().context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each polling message starts a new-message fetch on the main thread.
            if (msg.what == HANDLER_MSG_POLLING) {
                executeTask();
            }

            super.handleMessage(msg);
        }
    };


    public VMeetingPollingV2(Context mContext, String meetingId, VMeetingMsgAdapterV2 msgAdapter) {
        this.mContext = mContext;
        this.meetingId = meetingId;
        this.msgAdapter = msgAdapter;
        mRequestQueue = VolleyUtil.getQueue(mContext);
    }

    public void setListener(VMeetingPolling.VMeetingPollingListener listener) {
        if (listener == null) {
            mListener = new VMeetingPolling.VMeetingPollingListener();
        } else {
            mListener = listener;
        }
    }

    /**
     * If a fetch began less than TIMEOUT ms ago, the call only sets needExtraTask and returns.
     * Otherwise it marks itself busy, clears queued polls and cancels tagged requests before
     * sending.
     */
    public void executeTask() {
        // 页面已不见, 不再轮询.
        if (uiPaused) {
            return;
        }

        if (isGettingNew && System.currentTimeMillis() < lastNewTs + TIMEOUT) {
            needExtraTask = true;
            return;
        } else {
            isGettingNew = true;
            lastNewTs = System.currentTimeMillis();
        }

        // 移除待执行的轮询并取消进行中的请求
        mHandler.removeMessages(HANDLER_MSG_POLLING);
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }


        final VMeetingMsg lastestMsg = findLastestMsg();
        // Null when the adapter holds no message with an id, which marks the first request.
        final String msgId = lastestMsg == null ? null : lastestMsg.id;


        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String msg) {
                VMeetingMsgResponse response = JSON.parseObject(msg, VMeetingMsgResponse.class);

                List<VMeetingMsg> list = response.msgList;
                if (list == null) {
                    list = new ArrayList<VMeetingMsg>();
                }
                // 首次请求时结果需要倒置.
                if (TextUtils.isEmpty(msgId)) {
                    // First response only: reversed so it matches the adapter's newest-last order
                    // before appending.
                    Collections.reverse(list);
                }


                long ts = 0;
                List<String> dupIdList = null;
                List<VMeetingMsg> newMsgs = new ArrayList<VMeetingMsg>();

                // Read again at response time, because the adapter data may have changed since the
                // request was sent.
                VMeetingMsg lastestMsg = findLastestMsg();
                if (lastestMsg != null) {
                    ts = lastestMsg.sendTime;
                }


                // Keeps messages later than the newest held sendTime, plus ones at the same time
                // whose id is not already held at that time. For example, with ts 500 and id a
                // held, (500,a) is dropped and (500,b) is kept.
                for (VMeetingMsg each : list) {
                    if (each.sendTime < ts) {
                        continue;
                    } else if (each.sendTime == ts) {
                        if (dupIdList == null) {
                            dupIdList = msgIdListForTs(ts);
                        }
                        if (dupIdList.contains(each.id)) {
                            continue;
                        }
                    }

                    newMsgs.add(each);
                }

                if (TextUtils.isEmpty(msgId)) {
                    // First request only: the older-messages button shows when the server returned
                    // any message, judged by the whole response and not just the kept ones.
                    msgAdapter.showOldBtn = list.size() > 0;
                }


                // The adapter's list is updated and the view refreshed before the listener is
                // told.
                msgAdapter.getData().addAll(newMsgs);
                msgAdapter.notifyDataSetChanged();

                mListener.onNewMsgList(newMsgs);

                // When more is set, onEndTask posts a follow-up fetch.
                if (response.more) {
                    needExtraTask = true;
                }

                onEndTask();
            }

            @Override
            public void onError(String msg) {
                // A failure only ends the task; a rerun still happens if one was requested
                // meanwhile.
                onEndTask();
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(
                Request.Method.GET,
                VChatUrls.chatMsgList(),
                listener);
        HashMap<String, String> map = new HashMap<>();
        map.put("bizType", BIZ_TYPE);
        map.put("bizId", meetingId);
        map.put("msgId", msgId); // 第一次请求, msgId为空
        request.setParams(map);
        // One attempt of TIMEOUT ms with no retries, tagged so it can be cancelled.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0));
        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    // 获取更旧的消息
    public void fetchOld() {

        if (isGettingOld) {
            return; // 一次只允许一个请求
        }

        isGettingOld = true;


        final VMeetingMsg head = findFirstMsg();
        // Pages backward from the first adapter entry that has an id.
        final String msgId = head == null ? null : head.id;


        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String msg) {
                VMeetingMsgResponse response = JSON.parseObject(msg, VMeetingMsgResponse.class);

                List<VMeetingMsg> list = response.msgList;
                if (list == null) {
                    list = new ArrayList<VMeetingMsg>();
                }
                // 请求时拉最旧的下标是0. 结果需要倒置一下, 把旧的放前面.
                Collections.reverse(list);

                // The button stays visible only while the server reports still older messages.
                msgAdapter.showOldBtn = response.more;
                // Inserted at index 0 after reversal, so the oldest fetched message is first.
                msgAdapter.getData().addAll(0, list);
                msgAdapter.notifyDataSetChanged();

                mListener.onOldMsgList(list, response.more, null);
            }

            @Override
            public void onError(String msg) {
                // Errors report a null list, more false and the error text, and leave the adapter
                // unchanged.
                mListener.onOldMsgList(null, false, msg);
            }

            @Override
            public void onDone() {
                // Clears the flag when the request finishes, allowing the next fetchOld.
                isGettingOld = false;
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(
                Request.Method.GET,
                VChatUrls.chatMsgList(),
                listener);

        HashMap<String, String> map = new HashMap<>();
        map.put("bizType", BIZ_TYPE);
        map.put("bizId", meetingId);
        map.put("msgId", msgId);
        // type 1 sets this request apart from the polling request, which sends no type.
        map.put("type", "1");
        request.setParams(map);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0));
        mRequestQueue.add(request);
    }

    // 找最后一条消息
    public VMeetingMsg findLastestMsg() {
        // Newest entry with a non-empty id, scanning from the end; null if none.
        List<VMeetingMsg> data = msgAdapter.getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            VMeetingMsg dataMsg = data.get(i);
            if (!TextUtils.isEmpty(dataMsg.id)) {
                return dataMsg;
            }
        }

        return null;
    }

    // 找第一条消息
    public VMeetingMsg findFirstMsg() {
        // Oldest entry with a non-empty id, scanning from the front; null if none.
        List<VMeetingMsg> data = msgAdapter.getData();
        for (VMeetingMsg dataMsg : data) {
            if (!TextUtils.isEmpty(dataMsg.id)) {
                return dataMsg;
            }
        }

        return null;
    }

    // 获取指定ts的msgId集合
    public List<String> msgIdListForTs(long ts) {
        // Collects ids at exactly ts from the tail and stops at the first earlier sendTime. For
        // example, times [3,5,5,7] with ts 5 give the two ids at 5.
        List<VMeetingMsg> data = msgAdapter.getData();
        List<String> idList = new ArrayList<String>();
        for (int i = data.size() - 1; i >= 0; i--) {
            VMeetingMsg dataMsg = data.get(i);
            if (dataMsg.sendTime < ts) {
                break;
            } else if (dataMsg.sendTime == ts) {
                idList.add(dataMsg.id);
            }
        }

        return idList;
    }

    /**
     * The busy flag is cleared first, so the posted poll is not deferred again.
     */
    private void onEndTask() {
        isGettingNew = false;
        if (needExtraTask) {
            needExtraTask = false;
            mHandler.sendEmptyMessage(HANDLER_MSG_POLLING);
        }
    }

    /**
     * Only sets the flag, so queued polls stay queued and simply return from executeTask when they
     * run while paused.
     */
    public void setUiPaused(boolean uiPaused) {
        this.uiPaused = uiPaused;
    }

    private void cancelPolling() {
        // Resets the flags so that the next executeTask is not deferred.
        mHandler.removeMessages(HANDLER_MSG_POLLING);
        needExtraTask = false;
        isGettingNew = false;
    }

    /**
     * Posts a poll at once through the Handler.
     */
    public void pollImmediately() {
        nextPolling(0);
    }


    private void nextPolling(long delay) {
        mHandler.sendEmptyMessageDelayed(HANDLER_MSG_POLLING, delay);
    }

    // 终止轮询请求
    public void cancelTask() {
        // Drops queued polls and flags, then cancels tagged new-message requests.
        cancelPolling();

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

}
