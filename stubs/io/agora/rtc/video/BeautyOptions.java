// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): BeautyOptions, which the
// project only hands to the engine.
package io.agora.rtc.video;

public class BeautyOptions {
}
