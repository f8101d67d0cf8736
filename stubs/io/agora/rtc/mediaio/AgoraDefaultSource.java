// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): the SDK's default
// (camera) video source; with no engine behind it, it captures nothing.
package io.agora.rtc.mediaio;

public class AgoraDefaultSource implements IVideoSource {

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDispose() {
    }
}
