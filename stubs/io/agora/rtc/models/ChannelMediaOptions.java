// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): ChannelMediaOptions, which the
// project only hands to the engine.
package io.agora.rtc.models;

public class ChannelMediaOptions {
}
