/*
 * Composites a camera preview and a mirrored screen into one 3840x2160 offscreen framebuffer on a
 * dedicated render thread. It copies that framebuffer to a TextureView's surface when one exists
 * and pushes it to the RTC engine as an external 2D texture frame. The TextureView listener
 * publishes the current preview texture and its size, and the render thread's draw() picks them up
 * under the manager's lock, rebuilding its EGL window surface when the texture changes.
 * startShareScreen has an effect only after the thread's initGl has created stScreen, and the loop
 * draws nothing while the core has no media projection. stopRender releases the camera and ends
 * the thread, which then frees its GL objects.
 */
package io.agora.openvcall.ui;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import javax.microedition.khronos.opengles.GL10;

import io.agora.api.component.gles.ProgramTexture2d;
import io.agora.api.component.gles.ProgramTextureOES;
import io.agora.api.component.gles.core.EglCore;
import io.agora.api.component.gles.core.GlUtil;
import io.agora.rtc.video.AgoraVideoFrame;

public
class VMRenderManager {
    private final String TAG = VMRenderManager.class.getSimpleName();

    /**
     * Non-null while screen sharing runs; draw() samples and draws the screen texture, and run()
     * counts frame timings, only while it is set.
     */
    public VirtualDisplay virtualDisplay;
    public AgoraTestLiveCore mCore;

    /**
     * Latest preview texture reported by the listener, or null once it is destroyed; useStPreview
     * is the texture the render thread's window surface was built on, and draw() compares the two
     * to detect a new or lost view.
     */
    private SurfaceTexture stPreview;
    private SurfaceTexture useStPreview;

    private final int DEFAULT_CAPTURE_WIDTH = 1280;
    private final int DEFAULT_CAPTURE_HEIGHT = 720;
    public TextureView mTextureView;
    private boolean mDrawTextureDestroyed;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private RenderThread mRenderThread;
    private Camera mCamera;
    /**
     * Size of the offscreen texture everything is composited into, and the size reported in each
     * pushed frame.
     */
    private final int mFboWidth = 3840;
    private final int mFboHeight = 2160;
    private boolean mMVPMatrixInit = false;
    private int camIndex = 1;
    /**
     * Passed as the MVP matrix to every draw call, and as the texture transform when the
     * framebuffer is copied to the view.
     */
    private final float[] mIdentityMatrix = new float[16];
    private final float[] mAgoraFrameMatrix = new float[16];

    public VMRenderManager(AgoraTestLiveCore vCore) {
        this.mCore = vCore;
        Matrix.setIdentityM(mIdentityMatrix, 0);

        // vertically flipped transform for the frames pushed to the engine
        Matrix.setIdentityM(mAgoraFrameMatrix, 0);
        // Scale then translate compose to y' = 1 - y on texture coordinates, so y = 0 maps to 1
        // and y = 1 maps to 0.
        Matrix.scaleM(mAgoraFrameMatrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(mAgoraFrameMatrix, 0, 0.0f, -1.0f, 0.0f);

        // fit the shared screen into the framebuffer, keeping its aspect ratio
        if (mCore.screenWidth * 9 >= mCore.screenHeight * 16) {
            // The screen is at least as wide as 16:9, so it fills the 3840 width and is centred
            // vertically; a 2340x1080 screen gives 3840x1772 at y 194. Products come before the
            // integer division, and both screen sizes must be nonzero.
            ssWidth = mFboWidth;
            ssHeight = mCore.screenHeight * mFboWidth / mCore.screenWidth;
            ssX = 0;
            ssY = (mFboHeight - ssHeight) / 2;
        } else {
            // The screen is taller than 16:9, so it fills the 2160 height and is centred
            // horizontally; a 1080x2340 screen gives 996x2160 at x 1422.
            ssHeight = mFboHeight;
            ssWidth = mCore.screenWidth * mFboHeight / mCore.screenHeight;
            ssY = 0;
            ssX = (mFboWidth - ssWidth) / 2;
        }

    }

    public void startRender() {
    }

    /**
     * Signals the thread without waiting for it; GL teardown happens later, at the end of run() on
     * the render thread.
     */
    public void stopRender() {
        releaseCam();
        if (mRenderThread == null)
            return;
        mRenderThread.stopRender();
        mRenderThread = null;
    }

    /**
     * The index flips even when no camera is open, and the camera is reopened only if one was
     * open.
     */
    public void switchCamera() {
        camIndex = camIndex == 1 ? 0 : 1;
        if (mCamera != null) {
            releaseCam();
            openCam();
        }
    }

    public void openCam() {
    }

    public void releaseCam() {
        if (mCamera != null) {
            // stopPreview runs only after a successful startPreview; clearing mPreviewing lets
            // initGl start preview again for a later camera.
            if (mPreviewing) {
                mCamera.stopPreview();
            }
            mPreviewing = false;
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Hands the view's state to the render thread: the texture, its size and a destroyed flag, all
     * read by draw() on its next frame.
     */
    TextureView.SurfaceTextureListener surfaceTexListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(
                SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable");
            mDrawTextureDestroyed = false;
            stPreview = surface;
            mMVPMatrixInit = false;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }

        @Override
        public void onSurfaceTextureSizeChanged(
                SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureSizeChanged");
            mMVPMatrixInit = false;
            // The new size becomes the viewport when draw() copies the framebuffer to the view.
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "onSurfaceTextureDestroyed");
            synchronized (VMRenderManager.this) {
                stPreview = null;
                mDrawTextureDestroyed = true;
                // A texture that the render thread draws to is kept alive (false), so draw() or the
                // thread's end drops the EGL window surface built on it and then releases it.
                return surface != useStPreview;
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * True between a successful startPreview in initGl and releaseCam.
     */
    private boolean mPreviewing;
    /**
     * Receives the virtual display's frames; initGl creates it, and it is released and cleared
     * when the render thread ends.
     */
    private SurfaceTexture stScreen;


    /**
     * Owns the EGL context, so this manager's GL calls run on this thread, from initGl through
     * draw() to the teardown at the end of run().
     */
    private class RenderThread extends Thread {
        private EGLSurface mDrawSurface;
        /**
         * A 1x1 pbuffer made current whenever no view surface exists, so GL calls still have a
         * context and a target.
         */
        private EGLSurface mDummySurface;
        private EglCore mEglCore;
        private int mCamTexture;
        public SurfaceTexture mCamSurfaceTexture;
        private int mScreenTexture;
        /**
         * mProgram samples the external OES textures (camera and screen); mBufferProgram samples
         * the ordinary 2D framebuffer texture.
         */
        private ProgramTextureOES mProgram;
        private ProgramTexture2d mBufferProgram;
        private boolean rendering = true;

        // transform matrices
        private float[] mTransform = new float[16];
        private float[] mTransform2 = new float[16];
        private float[] mMVPMatrix = new float[16];

        public boolean toCapture;
        private Bitmap bmp;

        //framebuffer object
        private int mOffscreenTexture;
        private int mFramebuffer;
        private int mDepthBuffer;

        private void initGl() {
            mEglCore = new EglCore();
            mDummySurface = mEglCore.createOffscreenSurface(1, 1);
            // The context must be current before any GL object below is created.
            mEglCore.makeCurrent(mDummySurface);

            prepareFramebuffer(mFboWidth, mFboHeight);
            mCamTexture = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            mCamSurfaceTexture = new SurfaceTexture(mCamTexture);
            mScreenTexture = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            stScreen = new SurfaceTexture(mScreenTexture);
            // Matches the buffer size to the screen size the virtual display mirrors at.
            stScreen.setDefaultBufferSize(mCore.screenWidth, mCore.screenHeight);
            mProgram = new ProgramTextureOES();
            mBufferProgram = new ProgramTexture2d();
            // Preview starts only for a camera that is open but not yet previewing; a failure is
            // logged and leaves mPreviewing false.
            if (mCamera != null && !mPreviewing) {
                try {
                    mCamera.setPreviewTexture(mRenderThread.mCamSurfaceTexture);
                    mCamera.startPreview();
                    mPreviewing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


        private void draw() {
            synchronized (VMRenderManager.this) {
                // A destroyed or replaced view invalidates the window surface. The dummy surface
                // is made current before that surface is released, and the texture kept alive by
                // onSurfaceTextureDestroyed is released here.
                if (mDrawTextureDestroyed || stPreview != useStPreview) {
                    if (mDrawSurface != null) {
                        mEglCore.makeCurrent(mDummySurface);
                        mEglCore.releaseSurface(mDrawSurface);
                        mDrawSurface = null;
                        useStPreview.release();
                        useStPreview = null;
                    }
                }

                // A new or re-created view gets its window surface in the same frame in which the
                // old one is dropped.
                if (stPreview != null && mDrawSurface == null) {
                    mDrawSurface = mEglCore.createWindowSurface(stPreview);
                    useStPreview = stPreview;
                }
            }
            if (mDrawSurface != null) {
                if (!mEglCore.isCurrent(mDrawSurface))
                    mEglCore.makeCurrent(mDrawSurface);
            } else {
                if (!mEglCore.isCurrent(mDummySurface))
                    mEglCore.makeCurrent(mDummySurface);
            }
            try {
                // Errors from latching the camera frame are only logged, so the rest of the frame
                // is still drawn.
                mCamSurfaceTexture.updateTexImage();
                mCamSurfaceTexture.getTransformMatrix(mTransform);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!mMVPMatrixInit && mSurfaceWidth > 0) {
                mMVPMatrixInit = true;
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
            GlUtil.checkGlError("glBindFramebuffer");

            // One-shot clear after sharing starts, so camera pixels outside the screen rectangle
            // turn black instead of staying in the framebuffer.
            if (clearColor) {
                clearColor = false;
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            if (mCamera != null) {
                // The camera fills the whole framebuffer and the screen is drawn after it into its
                // letterbox rectangle, so the screen lies on top.
                GLES20.glViewport(0, 0, mFboWidth, mFboHeight);
                mProgram.drawFrame(mCamTexture, mTransform, mIdentityMatrix);
            }
            if (virtualDisplay != null) {
                try {
                    stScreen.updateTexImage();
                    stScreen.getTransformMatrix(mTransform2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GLES20.glViewport(ssX, ssY, ssWidth, ssHeight);
                mProgram.drawFrame(mScreenTexture, mTransform2, mIdentityMatrix);
            }

            if (toCapture) {
                toCapture = false;
            }

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GlUtil.checkGlError("glBindFramebuffer");
            if (mDrawSurface != null) {
                GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
                // The framebuffer texture is stretched to the view's size with no aspect
                // correction.
                mBufferProgram.drawFrame(mOffscreenTexture, mIdentityMatrix, mIdentityMatrix);
                mEglCore.swapBuffers(mDrawSurface);
            } else {
                mEglCore.swapBuffers(mDummySurface);
            }

            // Sent on every draw, with or without a view: the offscreen texture, the EGL context
            // the engine needs to read it, the 3840x2160 size and the flip matrix, with a
            // millisecond timestamp.
            AgoraVideoFrame vf = new AgoraVideoFrame();
            vf.textureID = mOffscreenTexture;
            vf.format = AgoraVideoFrame.FORMAT_TEXTURE_2D;
            vf.transform = mAgoraFrameMatrix;
            vf.stride = mFboWidth;
            vf.height = mFboHeight;
            vf.eglContext14 = mEglCore.getEGLContext();
            vf.timeStamp = System.currentTimeMillis();
            mCore.rtcEngine().pushExternalVideoFrame(vf);
        }

        private long lastDrawTs;

        @Override
        public void run() {
            initGl();
            while (rendering) {
                try {
                    // With no media projection the thread waits 200 ms and checks again without
                    // drawing.
                    if (mCore.getMediaProjection() == null) {
                        sleep(200);
                        continue;
                    }
                    lastDrawTs = System.currentTimeMillis();
                    draw();
                    long cost = System.currentTimeMillis() - lastDrawTs;
                    // Timings are summed only while sharing, for the average that stopShareScreen
                    // logs.
                    if (virtualDisplay != null) {
                        costSum += cost;
                        drawCount++;
                    }
                    Log.e(TAG, "draw cost:" + cost);
                    // Paces frames to about one per 66 ms: a 20 ms draw sleeps 46 ms, and an 80 ms
                    // draw sleeps 0.
                    long sleep_time = cost > 66 ? 0 : 66 - cost;
                    sleep(sleep_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Teardown runs while the context is still current: programs and textures first, then
            // the framebuffer objects in releaseGl, then the EGL surfaces and the context.
            if (mProgram != null)
                mProgram.release();
            if (mBufferProgram != null)
                mBufferProgram.release();
            if (mCamSurfaceTexture != null)
                mCamSurfaceTexture.release();
            if (stScreen != null) {
                stScreen.release();
                stScreen = null;
            }
            GLES20.glDeleteTextures(2, new int[]{mCamTexture, mScreenTexture}, 0);
            releaseGl();
            if (mDummySurface != null)
                mEglCore.releaseSurface(mDummySurface);
            synchronized (VMRenderManager.this) {
                if (mDrawSurface != null)
                    mEglCore.releaseSurface(mDrawSurface);
                // A view still shown releases its texture itself when it goes.
                if (useStPreview != null && stPreview != useStPreview)
                    useStPreview.release();
                useStPreview = null;
            }
            mEglCore.release();
        }

        /**
         * Clearing the flag alone would wait out the current sleep; the interrupt wakes the
         * thread.
         */
        public void stopRender() {
            rendering = false;
            this.interrupt();
        }

        /**
         * Builds the offscreen target from an RGBA texture with storage but no data, used as the
         * colour attachment, and a 16-bit depth renderbuffer. An incomplete framebuffer throws,
         * and because initGl runs before the loop's try, this ends run().
         */
        private void prepareFramebuffer(int width, int height) {
            GlUtil.checkGlError("prepareFramebuffer start");

            int[] values = new int[1];

            //create a texture object and bind it
            GLES20.glGenTextures(1, values, 0);
            GlUtil.checkGlError("glGenTextures");
            mOffscreenTexture = values[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOffscreenTexture);
            GlUtil.checkGlError("glBindTexture " + mOffscreenTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GlUtil.checkGlError("glTexParameter");

            //create a framebuffer object and bind it
            GLES20.glGenFramebuffers(1, values, 0);
            GlUtil.checkGlError("glGenFramebuffers");
            mFramebuffer = values[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
            GlUtil.checkGlError("glBindFramebuffer " + mFramebuffer);

            //create a depth buffer and bind it
            GLES20.glGenRenderbuffers(1, values, 0);
            GlUtil.checkGlError("glGenRenderbuffers");
            mDepthBuffer = values[0];
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mDepthBuffer);
            GlUtil.checkGlError("glBindRenderbuffer " + mDepthBuffer);

            //allocate storage for depth buffer
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16,
                    width, height);
            GlUtil.checkGlError("glRenderbufferStorage");

            //attach the depth buffer to the FBO
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, mDepthBuffer);
            GlUtil.checkGlError("glFramebufferRenderbuffer");

            //attach texture to the framebuffer
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mOffscreenTexture, 0);
            GlUtil.checkGlError("glFramebufferTexture2D");

            // see if GLES is happy with all this
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                throw new RuntimeException("Framebuffer not complete, status=" + status);
            }
            // switch back to the default framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GlUtil.checkGlError("prepareFramebuffer done");
        }

        private void releaseGl() {
            GlUtil.checkGlError("releaseGl start");
            int[] values = new int[1];

            // Each name is reset to -1 after deletion, so a second call deletes nothing.
            if (mOffscreenTexture > 0) {
                values[0] = mOffscreenTexture;
                GLES20.glDeleteTextures(1, values, 0);
                mOffscreenTexture = -1;
            }
            if (mFramebuffer > 0) {
                values[0] = mFramebuffer;
                GLES20.glDeleteFramebuffers(1, values, 0);
                mFramebuffer = -1;
            }
            if (mDepthBuffer > 0) {
                values[0] = mDepthBuffer;
                GLES20.glDeleteRenderbuffers(1, values, 0);
                mDepthBuffer = -1;
            }
            GlUtil.checkGlError("releaseGl done");

            // Leaves no surface current; run() releases the EGL surfaces and the context after
            // this.
            mEglCore.makeNothingCurrent();
        }

    }

    /**
     * Letterbox rectangle of the screen inside the framebuffer, fixed in the constructor from the
     * screen size.
     */
    private int ssWidth;
    private int ssHeight;
    private int ssX;
    private int ssY;
    private int drawCount;
    private int costSum;
    private boolean clearColor;

    public void startShareScreen(MediaProjection mMediaProjection) {
        // Does nothing until the render thread has created stScreen in initGl.
        if (stScreen == null)
            return;
        // With the camera released, draw() skips the camera pass and composites only the screen.
        releaseCam();
        clearColor = true;
        try {
            // At most one display is created. It mirrors at the core's screen size and density
            // into a Surface over stScreen, so draw() receives its frames through updateTexImage;
            // a failure is logged and leaves virtualDisplay null.
            if (virtualDisplay == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Surface surface = new Surface(stScreen);
                virtualDisplay = mMediaProjection.createVirtualDisplay("MainScreen", mCore.screenWidth, mCore.screenHeight, mCore.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void stopShareScreen() {
        // Releases the display and then the Surface it wrote to.
        if (virtualDisplay != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Surface surface = virtualDisplay.getSurface();
            virtualDisplay.release();
            if (surface != null)
                surface.release();
        }
        virtualDisplay = null;
        // Average draw time in ms: costSum 900 over 30 frames logs 30.0, and with no frames
        // counted the float division gives NaN. The counters then reset for the next share.
        Log.e(TAG, "draw average:" + costSum * 1.0F / drawCount);
        costSum = 0;
        drawCount = 0;
    }
}
