/*
 * Feeds the device screen into the RTC engine as OES texture frames. When the capturer opens, a
 * virtual display mirrors the MediaProjection onto a Surface built from the SurfaceTexture that
 * TextureSource supplies. Each texture frame that arrives is passed to the consumer. While
 * capturing, a handler loop runs every 300 ms; if no frame has come for at least 300 ms, it
 * resends the last texture and matrix with a fresh timestamp, so the consumer still gets frames
 * during gaps. sourceRelease tears down the virtual display first and then the texture source.
 */
package io.agora.openvcall.screencapture;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.mediaio.TextureSource;

public class AgoraTextureRecordBak extends TextureSource {
    private static final String TAG = AgoraTextureRecordBak.class.getSimpleName();
    /**
     * Created at most once by createVirtualDisplay and set back to null by releaseProjection, so a
     * later open builds a new one.
     */
    public VirtualDisplay virtualDisplay;
    /**
     * These defaults are overwritten by the constructor and size the virtual display; frames sent
     * to the consumer use mWidth/mHeight from the superclass instead.
     */
    private int width = 320;
    private int height = 240;
    private int rotation = 0;
    private MediaProjection mediaProjection;
    private Context mContext;
    private int dpi;
    private Camera camera;
    private Camera.CameraInfo info;
    private boolean isCapturing;
    /**
     * Zero means no frame has arrived yet, and checkFrameTimeOut will not resend anything until
     * the first real frame.
     */
    private long mLastFrameTs;
    private float[] mLastTransformMatrix;
    private int mLastOesTexId;
    private static final int MSG_FRAME_TIME_OUT = 3003;
    private static final int VIDEO_TIME_OUT = 300;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * that thread must have a looper.
     */
    private final Handler mHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_FRAME_TIME_OUT) {
                checkFrameTimeOut();
            }
        }
    };

    public AgoraTextureRecordBak(Context context, int width, int height, int dpi, MediaProjection mediaProjection) {
        super(null, width, height);
        Log.i(TAG, "init AgoraTextureRecord");
        this.width = width;
        this.height = height;
        this.mContext = context;
        this.dpi = dpi;
        this.mediaProjection = mediaProjection;
    }

    @Override
    public void onTextureFrameAvailable(int oesTexId, float[] transformMatrix, long pts) {
        // The time, texture id and matrix are saved so the timeout loop can repeat this frame if
        // the next one is late.
        mLastFrameTs = System.currentTimeMillis();
        mLastTransformMatrix = transformMatrix;
        mLastOesTexId = oesTexId;
        long startTime = System.currentTimeMillis();
        super.onTextureFrameAvailable(oesTexId, transformMatrix, pts);
        if (mConsumer != null && mConsumer.get() != null) {
            try {
                // The timestamp is the wall-clock time in milliseconds, not the pts from the
                // SurfaceTexture.
                mConsumer.get().consumeTextureFrame(oesTexId, MediaIO.PixelFormat.TEXTURE_OES.intValue(),
                        mWidth, mHeight, rotation, System.currentTimeMillis(), transformMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "record frame time:" + (System.currentTimeMillis() - startTime));
    }

    protected boolean onCapturerOpened() {
        Log.i(TAG, "onCapturerOpened");
        // Returns true even when createVirtualDisplay returns early because no SurfaceTexture
        // exists yet.
        createVirtualDisplay();
        return true;
    }

    @Override
    protected boolean onCapturerStarted() {
        Log.i(TAG, "onCapturerStarted");
        isCapturing=true;
        // Starts the self-rescheduling timeout loop; it keeps running until onCapturerStopped
        // clears isCapturing.
        checkFrameTimeOut();
        return true;
    }

    @Override
    protected void onCapturerStopped() {
        Log.i(TAG, "onCapturerStopped");
        isCapturing = false;
    }

    @Override
    protected void onCapturerClosed() {
        Log.i(TAG, "onCapturerClosed");
    }

    public void sourceRelease(){
        Log.i(TAG, "sourceRelease");
        releaseProjection();
        release();
    }

    private void createVirtualDisplay() {
        Log.i(TAG, "createVirtualDisplay:"+mediaProjection);
        // Without a SurfaceTexture there is nothing to render into, and nothing here retries
        // later.
        if(getSurfaceTexture()==null) {
            return;
        }
        // The null check makes repeated opens reuse the existing display instead of creating a
        // second one.
        if(virtualDisplay==null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Surface surface = new Surface(getSurfaceTexture());
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen",width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        }
    }

    public void releaseProjection(){
        Log.i(TAG, "releaseProjection");
        if(virtualDisplay!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The surface is fetched before the display is released so that it can still be
                // released afterwards.
                Surface surface = virtualDisplay.getSurface();
                virtualDisplay.release();
                if (surface != null)
                    surface.release();
            }
        }
        virtualDisplay = null;
    }

    private void checkFrameTimeOut() {
        // Clearing any pending message first keeps at most one timeout queued, whether this runs
        // from onCapturerStarted or from the handler.
        mHandler.removeMessages(MSG_FRAME_TIME_OUT);
        if(!isCapturing) {
            return;
        }
        // The next check is scheduled before the early returns, so the loop keeps going even
        // before the first frame arrives.
        mHandler.sendEmptyMessageDelayed(MSG_FRAME_TIME_OUT, VIDEO_TIME_OUT);
        if(mLastFrameTs == 0) {
            return;
        }
        // For example, with the last frame at t=1000, a check at 1200 returns (1300 > 1200), but a
        // check at 1350 falls through and resends.
        if(mLastFrameTs + VIDEO_TIME_OUT  > System.currentTimeMillis()) {
            return;
        }
        if (mConsumer != null && mConsumer.get() != null) {
            try {
                mConsumer.get().consumeTextureFrame(mLastOesTexId, MediaIO.PixelFormat.TEXTURE_OES.intValue(),
                        mWidth, mHeight, rotation, System.currentTimeMillis(), mLastTransformMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
