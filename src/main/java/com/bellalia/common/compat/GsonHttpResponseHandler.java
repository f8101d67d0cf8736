package com.bellalia.common.compat;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Answer handler of MyHttpClient: the body is read as a JSON object, turned into a result by
 * parseJson (on the worker thread), and sent to the handler as message {@code what}; a failed
 * request sends the message with a null result.
 */
public class GsonHttpResponseHandler {
    private final Handler handler;
    private final int what;
    protected final Context context;

    public GsonHttpResponseHandler(Handler handler, int what, Context context) {
        this.handler = handler;
        this.what = what;
        this.context = context;
    }

    /** By default the JSON object itself is the result. */
    protected Object parseJson(JsonObject jo) {
        return jo;
    }

    void onBody(String body) {
        JsonObject jo = null;
        try {
            jo = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException ignored) {
            jo = null;
        }
        send(parseJson(jo));
    }

    void onError() {
        send(null);
    }

    private void send(Object result) {
        if (handler != null) {
            handler.obtainMessage(what, result).sendToTarget();
        }
    }
}
