package com.bellalia.promotionsdk.widget.PicturePlayer.pictureplayerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Plays a sequence of picture files as an animation (the promotion's character): the frames
 * share the given duration evenly and repeat while playing. pause keeps the current frame,
 * resume goes on from it, stop and seekTo move back to a frame. setIndexFrame shows a still
 * picture (the first frame) while nothing plays.
 */
public class PicturePlayerView extends AppCompatImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] paths = new String[0];
    private int frameTime = 100;
    private int index;
    private boolean playing;
    private boolean paused;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing || paths.length == 0) return;
            showFrame(index);
            index = (index + 1) % paths.length;
            handler.postDelayed(this, frameTime);
        }
    };

    public PicturePlayerView(Context context) {
        super(context);
    }

    public PicturePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param duration milliseconds one round of all frames takes
     */
    public void setDataSource(String[] paths, int duration) {
        this.paths = paths == null ? new String[0] : paths;
        frameTime = Math.max(1, duration / Math.max(1, this.paths.length));
        index = 0;
    }

    public void start() {
        handler.removeCallbacks(nextFrame);
        index = 0;
        playing = true;
        paused = false;
        handler.post(nextFrame);
    }

    public void pause() {
        if (!playing) return;
        handler.removeCallbacks(nextFrame);
        playing = false;
        paused = true;
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        playing = true;
        handler.post(nextFrame);
    }

    public void stop() {
        handler.removeCallbacks(nextFrame);
        playing = false;
        paused = false;
        index = 0;
    }

    public void seekTo(int frame) {
        if (paths.length == 0) return;
        index = Math.max(0, Math.min(frame, paths.length - 1));
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setIndexFrame(Bitmap bitmap) {
        if (bitmap != null) setImageBitmap(bitmap);
    }

    private void showFrame(int i) {
        Bitmap bm = BitmapFactory.decodeFile(paths[i]);
        if (bm != null) setImageBitmap(bm);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
