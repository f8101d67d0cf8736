/*
 * Loops one sound at a time on a chosen audio stream. play and stop are synchronized on the
 * instance and share the single player field, so a new play first tears down the previous player.
 * A player is kept in the field only once it has started. release does the same as stop, so the
 * object can play again afterwards.
 */
package com.bellalia.common.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/** Plays a ring tone in a loop on the given audio stream until stop() (call rings). */
public class SoundPlayer {

    private static final String TAG = "SoundPlayer";
    private final Context context;
    private final int streamType;
    private MediaPlayer player;

    public SoundPlayer(Context context) {
        this(context, AudioManager.STREAM_RING);
    }

    public SoundPlayer(Context context, int streamType) {
        // Prefers the application context and falls back to the given one when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.streamType = streamType;
    }

    /** Starts the sound from the beginning, replacing any sound playing. */
    public synchronized void play(Uri uri) {
        // Stopping first means at most one player is held; without it the old player would go on
        // looping with no reference left to stop it.
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            mp.setDataSource(context, uri);
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            // Assigned only after start succeeds, so on failure the field stays null (stop has
            // already cleared it) and the half-built player is released in the catch.
            player = mp;
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + uri, e);
            mp.release();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
