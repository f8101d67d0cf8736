// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): the SDK's default
// video renderer; with no engine behind it, it is given no frames.
package io.agora.rtc.mediaio;

public class AgoraDefaultRender implements IVideoSink {
}
