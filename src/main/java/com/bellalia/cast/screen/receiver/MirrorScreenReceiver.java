/*
 * Turns mirroring broadcasts into EventBus posts of EventState: the connected action posts state
 * 4, and the disconnected action stops the capture service, cancels the device connection and
 * posts state 10. Null intents, null actions and any other action return without posting.
 */
package com.bellalia.cast.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellalia.cast.screen.bean.EventState;
import com.belnenex.api.BelneNexAPI;
import com.belnenex.mirror.MirrorScreenCaptureService;

import org.greenrobot.eventbus.EventBus;

public class MirrorScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            return;
        }

        String action = intent.getAction();
        if (action == null){
            return;
        }

        switch (action){
            case "com.belnenex.action.mirror.connected":
                // 已连接
                EventBus.getDefault().post(new EventState(4));
                break;
            case "com.belnenex.action.mirror.disconnected":
                // 连接断开
                context.stopService(new Intent(context, MirrorScreenCaptureService.class));
                BelneNexAPI.init(context.getApplicationContext()).device().cancelConnect();
                EventBus.getDefault().post(new EventState(10));
                break;
        }
    }
}
