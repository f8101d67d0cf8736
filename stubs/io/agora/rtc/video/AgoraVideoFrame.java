// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): a video frame pushed
// to the engine from outside (here a GL texture).
package io.agora.rtc.video;

import android.opengl.EGLContext;

public class AgoraVideoFrame {
    public static final int FORMAT_TEXTURE_2D = 10;

    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public int textureID;
    public float[] transform;
    public EGLContext eglContext14;
}
