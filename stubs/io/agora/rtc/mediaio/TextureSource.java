// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): the base of a video
// source that fills a SurfaceTexture. It passes the engine's lifecycle calls to its subclass's
// onCapturer... hooks and keeps the frame consumer for it. The stand-in has no GL thread: it makes
// no SurfaceTexture or EGL context (both are null), so no frame ever becomes available.
package io.agora.rtc.mediaio;

import android.graphics.SurfaceTexture;

import java.lang.ref.WeakReference;

import io.agora.rtc.gl.EglBase;

public abstract class TextureSource implements IVideoSource {
    protected WeakReference<IVideoFrameConsumer> mConsumer;
    protected int mWidth;
    protected int mHeight;

    public TextureSource(EglBase.Context sharedContext, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    protected abstract boolean onCapturerOpened();

    protected abstract boolean onCapturerStarted();

    protected abstract void onCapturerStopped();

    protected abstract void onCapturerClosed();

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        mConsumer = new WeakReference<>(consumer);
        return onCapturerOpened();
    }

    @Override
    public boolean onStart() {
        return onCapturerStarted();
    }

    @Override
    public void onStop() {
        onCapturerStopped();
    }

    @Override
    public void onDispose() {
        mConsumer = null;
        onCapturerClosed();
    }

    /** A new frame of the texture; subclasses hand it on to the consumer. */
    public void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs) {
    }

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public EglBase.Context getEglContext() {
        return null;
    }

    public void release() {
        mConsumer = null;
    }
}
