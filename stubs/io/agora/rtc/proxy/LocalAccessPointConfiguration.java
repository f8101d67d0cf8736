// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): LocalAccessPointConfiguration, which the
// project only hands to the engine.
package io.agora.rtc.proxy;

public class LocalAccessPointConfiguration {
}
