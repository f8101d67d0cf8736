package com.bellalia.imsdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.ImWebSocketBean;
import com.bellalia.imsdk.entity.event.NewMsgEvent;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.out.OnImSdkListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Receives messages: while a screen is in front (onResume) the server is polled every
 * POLL_INTERVAL ms with the time of the last update; onPause stops the loop. What a poll brings is
 * stored (ChatGroupDao, ChatMessageDao) and then announced on the main thread: the host listener's
 * onGroupList/onEvent and an EventBus NewMsgEvent. The websocket assist (toggleWsAssist, and
 * setUseWsOnPause to keep it while paused) asks for an immediate poll when the server says a
 * message or group changed, and hands business notifies on as SocketNotifyEvent.
 */
public class ImPolling {
    public static final long POLL_INTERVAL = 3000;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static ImPolling instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    private boolean started;
    private boolean resumed;
    private boolean polling;
    /** A poll was asked for while one was on its way: it runs when that one is back. */
    private boolean again;
    /** Counts the users: a poll of the user before is dropped when it comes back. */
    private volatile int generation;
    private boolean useWsOnPause;
    private boolean wsAssist;
    private long lastUpdateTime;
    private WebSocket webSocket;
    private volatile WebSocket connected;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            pollNow();
        }
    };

    public static synchronized ImPolling getInstance() {
        if (instance == null) {
            instance = new ImPolling();
        }
        return instance;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isPolling() {
        return resumed && started;
    }

    /** Polling may run from now on (a user is signed in). */
    public void start() {
        started = true;
        if (resumed) {
            schedule(0);
        }
    }

    /** Another user (or none): the loop stops until start(), the new user starts from the beginning. */
    public void resetUser() {
        generation++;
        started = false;
        polling = false;
        again = false;
        lastUpdateTime = 0;
        mainHandler.removeCallbacks(pollTask);
        closeWs();
    }

    /** A screen came to the front: poll at once, then every POLL_INTERVAL. */
    public void onResume() {
        resumed = true;
        if (started && polling) {
            // as soon as the poll on its way is back: a posted poll would be dropped as that one schedules the next
            again = true;
        } else if (started) {
            schedule(0);
        }
        if (wsAssist) {
            openWs();
        }
    }

    /** No screen in front: the loop stops; the websocket stays only when useWsOnPause. */
    public void onPause() {
        resumed = false;
        mainHandler.removeCallbacks(pollTask);
        if (!useWsOnPause) {
            closeWs();
        }
    }

    public void setUseWsOnPause(boolean useWsOnPause) {
        this.useWsOnPause = useWsOnPause;
        if (!useWsOnPause && !resumed) {
            closeWs();
        }
    }

    /** Switches the websocket assist on (opens it) or off (closes it). */
    public void toggleWsAssist(boolean on) {
        wsAssist = on;
        if (on) {
            openWs();
        } else {
            closeWs();
        }
    }

    /** The server changed (ImSdk.changeIp): reopen the websocket at the new address. */
    public void reconnect() {
        if (webSocket != null) {
            closeWs();
            openWs();
        }
    }

    private void schedule(long delay) {
        mainHandler.removeCallbacks(pollTask);
        mainHandler.postDelayed(pollTask, delay);
    }

    /** Polls once now (the websocket, or a screen that wants fresh data). */
    public void pollNow() {
        if (polling) {
            again = true;
            return;
        }
        if (TextUtils.isEmpty(PollingURLs.IM_BASE_URL) || TextUtils.isEmpty(ImSdk.getInstance().userId)) {
            if (resumed && started) schedule(POLL_INTERVAL);
            return;
        }
        polling = true;
        final int gen = generation;
        final long since = lastUpdateTime;
        final String token = ImSdk.getInstance().accessToken;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("lastUpdateTime", since);
                    Request.Builder builder = new Request.Builder().url(PollingURLs.poll())
                            .post(RequestBody.create(JSON_TYPE, body.toJSONString()));
                    if (token != null) builder.header("access-token", token);
                    try (Response response = client.newCall(builder.build()).execute()) {
                        if (response.isSuccessful() && response.body() != null) {
                            JSONObject json = JSON.parseObject(response.body().string());
                            if (json != null && json.getIntValue("resultCode") == 1) {
                                data = json.getJSONObject("data");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<ChatGroupPo> stored = null;
                if (data != null && gen == generation) {
                    try {
                        stored = store(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = null;
                    }
                }
                final JSONObject result = data;
                final List<ChatGroupPo> groups = stored;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        polling = false;
                        if (result != null && groups != null) {
                            deliver(result, groups);
                        }
                        if (again) {
                            again = false;
                            pollNow();
                        } else if (resumed && started) {
                            schedule(POLL_INTERVAL);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the messages and groups of a poll (worker thread); gives the changed groups. A group keeps its
     * unread count here; each message of another user adds one.
     */
    private List<ChatGroupPo> store(JSONObject data) {
        List<ChatGroupPo> groups = new ArrayList<>();
        List<ChatGroupPo> got = data.getJSONArray("groups") == null ? null : data.getJSONArray("groups").toJavaList(ChatGroupPo.class);
        List<ChatMessagePo> msgs = data.getJSONArray("msgs") == null ? null : data.getJSONArray("msgs").toJavaList(ChatMessagePo.class);
        ChatGroupDao groupDao = new ChatGroupDao();
        if (got != null) {
            for (ChatGroupPo po : got) {
                ChatGroupPo known = groupDao.queryForId(po.groupId);
                po.unreadCount = known == null ? 0 : known.unreadCount;
                groupDao.saveGroup(po);
                groups.add(po);
            }
        }
        if (msgs != null) {
            ChatMessageDao msgDao = new ChatMessageDao();
            String me = ImSdk.getInstance().userId;
            for (ChatMessagePo po : msgs) {
                if (TextUtils.isEmpty(po.clientMsgId)) po.clientMsgId = po.msgId;
                // what the server hands out was sent, mine from another device too
                po.requestState = 1;
                msgDao.save(po);
                ChatGroupPo group = groupDao.queryForId(po.groupId);
                if (group != null && !TextUtils.equals(me, po.fromUserId)) {
                    group.unreadCount++;
                    groupDao.saveGroup(group);
                }
            }
            for (ChatGroupPo g : groups) {
                ChatGroupPo fresh = groupDao.queryForId(g.groupId);
                if (fresh != null) g.unreadCount = fresh.unreadCount;
            }
        }
        return groups;
    }

    private void deliver(JSONObject data, List<ChatGroupPo> groups) {
        long ts = data.getLongValue("lastUpdateTime");
        if (ts > lastUpdateTime) lastUpdateTime = ts;
        OnImSdkListener listener = ImObserverManager.imSdkListener;
        List<EventPL> events = data.getJSONArray("events") == null ? null : data.getJSONArray("events").toJavaList(EventPL.class);
        if (events != null && listener != null) {
            for (EventPL e : events) listener.onEvent(e);
        }
        boolean msgs = data.getJSONArray("msgs") != null && !data.getJSONArray("msgs").isEmpty();
        if (!groups.isEmpty() && listener != null) {
            listener.onGroupList(groups);
        }
        if (!groups.isEmpty() || msgs) {
            EventBus.getDefault().post(new NewMsgEvent());
        }
    }

    private synchronized void openWs() {
        if (webSocket != null || TextUtils.isEmpty(PollingURLs.WS_URL) || TextUtils.isEmpty(ImSdk.getInstance().userId)) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(PollingURLs.WS_URL.replaceFirst("^ws", "http"));
        if (ImSdk.getInstance().accessToken != null) builder.header("access-token", ImSdk.getInstance().accessToken);
        webSocket = client.newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                connected = ws;
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                onFrame(ws, text);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (ImPolling.this) {
                    if (webSocket == ws) webSocket = null;
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                synchronized (ImPolling.this) {
                    if (webSocket == ws) webSocket = null;
                }
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                synchronized (ImPolling.this) {
                    if (webSocket == ws) webSocket = null;
                }
            }
        });
    }

    private synchronized void closeWs() {
        if (webSocket != null) {
            webSocket.close(1000, "bye");
            webSocket = null;
        }
    }

    /** The websocket is connected. */
    public boolean isWsOpen() {
        return webSocket != null && connected == webSocket;
    }

    /** One websocket frame: acknowledged when asked, then acted on on the main thread. */
    void onFrame(WebSocket ws, String text) {
        final ImWebSocketBean bean;
        try {
            bean = JSON.parseObject(text, ImWebSocketBean.class);
        } catch (Exception e) {
            return;
        }
        if (bean == null || bean.cmd == null) return;
        if (bean.ack && ws != null) {
            JSONObject ack = new JSONObject();
            ack.put("reqId", bean.reqId);
            ack.put("cmd", "ack");
            ws.send(ack.toJSONString());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleFrame(bean);
            }
        });
    }

    void handleFrame(ImWebSocketBean bean) {
        OnImSdkListener listener = ImObserverManager.imSdkListener;
        Map<String, Object> params = bean.params;
        switch (bean.cmd) {
            case ImWebSocketBean.CMD_MSG:
            case ImWebSocketBean.CMD_GROUP_EVENT:
                if (bean.lastUpdateTime == 0 || bean.lastUpdateTime > lastUpdateTime) pollNow();
                break;
            case ImWebSocketBean.CMD_NOTIFY:
                if (listener != null && params != null) listener.onSocketNotify(params);
                EventBus.getDefault().post(new SocketNotifyEvent(params));
                break;
            case ImWebSocketBean.CMD_EVENT:
                if (listener != null && params != null) {
                    listener.onEvent(JSON.parseObject(JSON.toJSONString(params), EventPL.class));
                }
                break;
            default:
                break;
        }
    }
}
