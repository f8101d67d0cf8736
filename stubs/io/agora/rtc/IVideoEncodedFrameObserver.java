// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): IVideoEncodedFrameObserver, which the
// project only hands to the engine; the stand-in engine calls nothing on it.
package io.agora.rtc;

public interface IVideoEncodedFrameObserver {
}
