/*
 * Builds the body of an IM event post and hands it to ImHttp.post at the sendEvent url. The body
 * holds eventType as a string, toUserIds as given and the param map.
 */
package com.bellalia.imsdk.net;

import android.content.Context;

import com.bellalia.common.async.SimpleResultListenerV2;

import java.util.HashMap;
import java.util.Map;

/** Sends IM control events (call invitations, cancels...) to users: "id1|id2|" and a param map. */
public class EventSender {
    private static EventSender instance;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one sender.
     */
    public static synchronized EventSender getInstance(Context context) {
        if (instance == null) {
            instance = new EventSender();
        }
        return instance;
    }

    public void sendEvent(int eventType, String toUserIds, Map<String, String> param) {
        sendEvent(eventType, toUserIds, param, null);
    }

    /**
     * The three-argument form calls this with a null listener; toUserIds is passed through
     * unchanged, for example "id1|id2|".
     */
    public void sendEvent(int eventType, String toUserIds, Map<String, String> param, SimpleResultListenerV2 listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("eventType", String.valueOf(eventType));
        body.put("toUserIds", toUserIds);
        body.put("param", param);
        ImHttp.post(PollingURLs.sendEvent(), body, listener);
    }
}
