// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): the EGL base whose
// Context a video source shares with its renderer.
package io.agora.rtc.gl;

public abstract class EglBase {

    public interface Context {
    }
}
