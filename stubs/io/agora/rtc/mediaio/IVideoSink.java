// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): a custom video
// renderer. The stand-in engine renders nothing to it.
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
