// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): EncryptionConfig, which the
// project only hands to the engine.
package io.agora.rtc.internal;

public class EncryptionConfig {
}
