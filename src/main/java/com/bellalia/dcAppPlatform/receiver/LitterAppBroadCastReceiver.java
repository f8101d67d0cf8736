/*
 * Receives broadcasts whose "data" extra is a Serializable and re-posts that object on the default
 * EventBus. Only ForwordMessage and SendEventCallBack payloads are posted; any other type, or a
 * missing extra, is dropped without notice.
 */
package com.bellalia.dcAppPlatform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellalia.dcAppPlatform.js.jsbean.ForwordMessage;
import com.bellalia.dcAppPlatform.js.jsbean.SendEventCallBack;

import org.greenrobot.eventbus.EventBus;

public class LitterAppBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getSerializableExtra("data") != null) {
            // Each branch reads the extra again and casts it, so subscribers receive it under its
            // concrete class.
            if (intent.getSerializableExtra("data") instanceof ForwordMessage) {
                ForwordMessage bean = (ForwordMessage) intent.getSerializableExtra("data");
                EventBus.getDefault().post(bean);
            } else if (intent.getSerializableExtra("data") instanceof SendEventCallBack) {
                SendEventCallBack bean = (SendEventCallBack) intent.getSerializableExtra("data");
                EventBus.getDefault().post(bean);
            }

        }
    }
}
