/*
 * Plays or stops the incoming video call ring through SoundPlayer on the voice-call audio stream,
 * driven by startWork with ACTION_PLAY or ACTION_STOP.
 */
package com.bellalia.agoravideo;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;

import com.bellalia.common.media.SoundPlayer;

public class VChatRingService extends Service {
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_STOP = 2;

    public SoundPlayer mSoundPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mSoundPlayer = new SoundPlayer(this, AudioManager.STREAM_VOICE_CALL);
    }

    private Uri getSoundUri() {
        // Builds an android.resource URI for the raw resource video_call_incoming in this app's
        // package.
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + getPackageName() + "/raw/video_call_incoming");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        else {
            // Only 1 plays. Any other value stops the ring, including a missing extra read as 0,
            // and a null intent does neither.
            int action = intent.getIntExtra("action", 0);
            if (action == ACTION_PLAY)
                mSoundPlayer.play(getSoundUri());
            else
                mSoundPlayer.stop();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startWork(Context context, int action) {
        Intent intent = new Intent(context, VChatRingService.class);
        intent.putExtra("action", action);
        // Unlike VChatFloatService.startWork, this passes any exception from startService to the
        // caller.
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
