// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): the engine's screen
// capture settings, which the project only hands to the engine.
package io.agora.rtc;

public class ScreenCaptureParameters {

    public static class VideoCaptureParameters {
    }
}
