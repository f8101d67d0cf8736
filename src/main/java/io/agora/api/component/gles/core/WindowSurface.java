package io.agora.api.component.gles.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Recordable EGL window surface.
 * <p>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    /**
     * mSurface is set only by the Surface constructor, so it stays null for SurfaceTexture and
     * offscreen surfaces.
     */
    private boolean mReleaseSurface;

    /**
     * Associates an EGL surface with the native window surface.
     * <p>
     * Set releaseSurface to true if you want the Surface to be released when release() is called.
     * This is convenient, but can interfere with framework classes that expect to manage the Surface
     * themselves (e.g. if you release a SurfaceView's Surface, the surfaceDestroyed() callback
     * won't fire).
     */
    public WindowSurface(EglCore eglcore, Surface surface, boolean releaseSurface) {
        super(eglcore);
        createWindowSurface(surface);

        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    /**
     * Associates an EGL surface with the SurfaceTexture.
     */
    public WindowSurface(EglCore eglcore, SurfaceTexture surfaceTexture) {
        super(eglcore);
        createWindowSurface(surfaceTexture);
    }

    /**
     * Create an EGL surface associated with an offscreen buffer.
     */
    public WindowSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    /**
     * Releases any resources associated with the EGL surface (and, if configured to do so,
     * with the Surface as well).
     * <p>
     * Does not require that the surface's EGL context be current.
     */
    public void release() {
        releaseEglSurface();
        // The Surface is released only when releaseSurface was true. Clearing the field makes
        // repeated calls skip this step.
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

    /**
     * Recreate the EGL surface, using the new EglBase.  This is used when we have a new
     * EGL context and need to make our existing surface that context-current.  The new EglBase
     * must be compatible with the EGLConfig that was used to create the surface.
     */
    public void recreate(EglCore newEglCore) {
        // Recreation needs the stored Surface, so instances backed by a SurfaceTexture or an
        // offscreen buffer cannot be recreated.
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        // The core is swapped first so that the new EGL surface is created against the new
        // context.
        mEglCore = newEglCore;          // switch to new context
        createWindowSurface(mSurface);  // create new surface
    }
}
