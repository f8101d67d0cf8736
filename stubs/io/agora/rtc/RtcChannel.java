// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): RtcChannel, a
// second channel the engine can make; the project never makes one.
package io.agora.rtc;

public abstract class RtcChannel {
}
