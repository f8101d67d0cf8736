/*
 * Keeps a caller-owned list of class-group chat messages in step with the server. executeTask asks
 * for messages after the newest held id, drops any already held, appends the rest and reports them
 * to the listener. fetchOld asks for messages before the oldest held id and inserts them at the
 * head. Polls run through a main-looper Handler. isGettingNew and needExtraTask allow one
 * new-message fetch at a time, with a single queued rerun, and isGettingOld does the same job for
 * older pages.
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

public class VMeetingPollingForClassChat {
    private static String TAG = VMeetingPollingForClassChat.class.getSimpleName();
    /**
     * Sent as the bizType parameter on every list request, together with bizId.
     */
    public static final String BIZ_TYPE = "jpkt_class_group";

    private Context mContext;

    private String bizId;
    /**
     * Changed in place: new messages are appended at the end and older pages are inserted at index
     * 0, so the last entry is treated as the newest. Entries with an empty id are skipped when
     * picking the first or last message.
     */
    private List<VMeetingMsg> msgList;


    // isGettingNew控制同时只允许一个任务执行, needExtraTask记录是否需要额外再执行一次任务.
    // lastNewTs时间戳防止极端情况下状态卡住.
    private boolean isGettingNew;
    /**
     * Start time of the running new-message fetch. Once TIMEOUT ms have passed, a stuck
     * isGettingNew no longer blocks a fresh fetch.
     */
    private long lastNewTs;
    private boolean isGettingOld;
    private boolean needExtraTask;

    /**
     * While true, executeTask returns at once, so queued or rerun polls do nothing.
     */
    private boolean uiPaused;

    /**
     * setListener replaces null with a fresh default instance, so callbacks never run on null.
     */
    private VMeetingPollingForArticle.VMeetingPollingForArticleListener mListener = new VMeetingPollingForArticle.VMeetingPollingForArticleListener();

    private RequestQueue mRequestQueue;

    private final static int HANDLER_MSG_POLLING = 1;
    private final static int HANDLER_MSG_ON_RECEIVE = 2;

    /**
     * 15 s, used both as the single-attempt request timeout and as the window after which a
     * running new-message fetch counts as stale.
     */
    private final static int TIMEOUT = 15000;

    // 用于轮询
    private Handler mHandler = new Handler(ImSdk.getInstance().context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the polling message is handled, and each one starts a new-message fetch on the
            // main thread.
            if (msg.what == HANDLER_MSG_POLLING) {
                executeTask();
            }

            super.handleMessage(msg);
        }
    };


    public VMeetingPollingForClassChat(Context context,
                                       String bizId,
                                       List<VMeetingMsg> msgList) {
        this.mContext = context;
        this.bizId = bizId;
        this.msgList = msgList;

        mRequestQueue = VolleyUtil.getQueue(mContext);

    }

    public void setListener(VMeetingPollingForArticle.VMeetingPollingForArticleListener listener) {
        if (listener == null) {
            mListener = new VMeetingPollingForArticle.VMeetingPollingForArticleListener();
        } else {
            mListener = listener;
        }
    }

    /**
     * Fetches messages newer than the newest held one and appends them. If a fetch started less
     * than TIMEOUT ms ago, the call only sets needExtraTask so that onEndTask reruns it later, and
     * several such calls collapse into one rerun.
     */
    public void executeTask() {
        // 页面已不见, 不再轮询.
        if (uiPaused) {
            return;
        }

        // Example: with lastNewTs 1000, a call at 10000 is deferred because 10000 < 16000. A call
        // at 17000 treats the old fetch as stale and starts anew.
        if (isGettingNew && System.currentTimeMillis() < lastNewTs + TIMEOUT) {
            needExtraTask = true;
            return;
        } else {
            isGettingNew = true;
            lastNewTs = System.currentTimeMillis();
        }

        // 移除待执行的轮询并取消进行中的请求
        mHandler.removeMessages(HANDLER_MSG_POLLING);
        // Dropping queued polls and cancelling tagged requests here means a stale fetch replaced
        // after the timeout does not deliver its response.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }


        // A null msgId (the list is empty or no entry has an id) marks the first request, so no
        // message id goes to the server.
        final VMeetingMsg lastestMsg = findLastestMsg();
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
                    // Reversed only on the first request, so it can be appended in the same order
                    // as msgList, whose last entry is treated as the newest.
                    Collections.reverse(list);
                }


                long ts = 0;
                List<String> dupIdList = null;
                List<VMeetingMsg> newMsgs = new ArrayList<VMeetingMsg>();

                // Looked up again at response time instead of reusing the captured message,
                // because msgList may have changed while the request was out.
                VMeetingMsg lastestMsg = findLastestMsg();
                if (lastestMsg != null) {
                    ts = lastestMsg.sendTime;
                }


                // Filters against the newest held sendTime. For example, with ts 500 holding ids a
                // and b, (499,x) and (500,b) are dropped while (500,c) and (501,d) are kept. With
                // nothing held, ts is 0.
                for (VMeetingMsg each : list) {
                    if (each.sendTime < ts) {
                        continue;
                    } else if (each.sendTime == ts) {
                        if (dupIdList == null) {
                            // Built lazily, at most once per response, and only when an incoming
                            // message shares the boundary time.
                            dupIdList = msgIdListForTs(ts);
                        }
                        if (dupIdList.contains(each.id)) {
                            continue;
                        }
                    }

                    newMsgs.add(each);
                }

                // Appended before the listener is called, so the listener sees msgList already
                // updated.
                msgList.addAll(newMsgs);

                mListener.onNewMsgList(newMsgs);

                // The server reported more messages, so onEndTask queues a follow-up fetch.
                if (response.more) {
                    needExtraTask = true;
                }

                onEndTask();
            }

            @Override
            public void onError(String msg) {
                // A failure only ends the task; a rerun still happens if needExtraTask was set in
                // the meantime.
                onEndTask();
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(
                Request.Method.GET,
                VChatUrls.chatMsgList(),
                listener);
        HashMap<String, String> map = new HashMap<>();
        map.put("bizType", BIZ_TYPE);
        map.put("bizId", this.bizId);
        map.put("msgId", msgId); // 第一次请求, msgId为空
        request.setParams(map);
        // One attempt with no retries. The tag is what executeTask and cancelTask cancel by.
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


        // Pages backward from the oldest entry that has an id; with no such entry, msgId is null.
        final VMeetingMsg head = findFirstMsg();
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


                // Prepended so the older page sits before everything already held.
                msgList.addAll(0, list);


                // more tells the listener whether to offer loading another older page.
                mListener.onOldMsgList(list, response.more, null);
            }

            @Override
            public void onError(String msg) {
                // Errors report a null list, more false and the error text.
                mListener.onOldMsgList(null, false, msg);
            }

            @Override
            public void onDone() {
                // Clears the one-at-a-time flag when the request finishes, so a later fetchOld can
                // send again.
                isGettingOld = false;
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(
                Request.Method.GET,
                VChatUrls.chatMsgList(),
                listener);

        HashMap<String, String> map = new HashMap<>();
        map.put("bizType", BIZ_TYPE);
        map.put("bizId", this.bizId);
        map.put("msgId", msgId);
        // type 1 is what sets this request apart from the polling request, which sends no type.
        map.put("type", "1");
        request.setParams(map);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0));
        mRequestQueue.add(request);
    }

    // 获取更旧的消息
    public void fetchOld(int count) {

        if (isGettingOld) {
            return; // 一次只允许一个请求
        }

        isGettingOld = true;


        // Same flow as fetchOld(), except that count is also sent to the server.
        final VMeetingMsg head = findFirstMsg();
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


                // Prepended in the order left after reversal, as in fetchOld().
                msgList.addAll(0, list);


                mListener.onOldMsgList(list, response.more, null);
            }

            @Override
            public void onError(String msg) {
                mListener.onOldMsgList(null, false, msg);
            }

            @Override
            public void onDone() {
                isGettingOld = false;
            }
        };

        DCommonRequestV2 request = new DCommonRequestV2(
                Request.Method.GET,
                VChatUrls.chatMsgList(),
                listener);

        HashMap<String, String> map = new HashMap<>();
        map.put("bizType", BIZ_TYPE);
        map.put("bizId", this.bizId);
        map.put("msgId", msgId);
        map.put("type", "1");
        // Sent as decimal text, so 20 becomes "20".
        map.put("count", count + "");

        request.setParams(map);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0));
        mRequestQueue.add(request);
    }

    // 找最后一条消息
    public VMeetingMsg findLastestMsg() {
        // Scans from the end and skips entries with an empty id; returns null when no entry has
        // one.
        List<VMeetingMsg> data = msgList;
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
        // Scans from the front and skips entries with an empty id; returns null when no entry has
        // one.
        List<VMeetingMsg> data = msgList;
        for (VMeetingMsg dataMsg : data) {
            if (!TextUtils.isEmpty(dataMsg.id)) {
                return dataMsg;
            }
        }

        return null;
    }

    // 获取指定ts的msgId集合
    public List<String> msgIdListForTs(long ts) {
        // Walks back from the end, collecting ids at exactly ts and stopping at the first smaller
        // sendTime. Times [3,5,5,7] with ts 5 collect both 5s and stop at 3, so the result depends
        // on the tail being in send-time order.
        List<VMeetingMsg> data = msgList;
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
     * The busy flag is cleared before the rerun is posted, so the posted poll is not deferred
     * again.
     */
    private void onEndTask() {
        isGettingNew = false;
        if (needExtraTask) {
            needExtraTask = false;
            mHandler.sendEmptyMessage(HANDLER_MSG_POLLING);
        }
    }

    /**
     * Pausing drops every queued Handler message, but requests already in flight continue.
     * Unpausing does not restart polling; a call to pollImmediately does.
     */
    public void setUiPaused(boolean uiPaused) {
        this.uiPaused = uiPaused;
        if (uiPaused) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets the flags so that the next executeTask starts a fresh fetch instead of being
     * deferred.
     */
    private void cancelPolling() {
        mHandler.removeMessages(HANDLER_MSG_POLLING);
        needExtraTask = false;
        isGettingNew = false;
    }

    /**
     * Posts a poll with no delay; it runs on the main looper after the current work.
     */
    public void pollImmediately() {
        nextPolling(0);
    }


    private void nextPolling(long delay) {
        mHandler.sendEmptyMessageDelayed(HANDLER_MSG_POLLING, delay);
    }

    // 终止轮询请求
    public void cancelTask() {
        // Stops queued and pending reruns, then cancels the tagged new-message requests.
        cancelPolling();

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

}
