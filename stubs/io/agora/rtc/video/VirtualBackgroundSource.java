// Stand-in for the Agora RTC SDK (io.agora.rtc, 3.7-era API, not all on Maven Central): a virtual background:
// an image or a blur of the given degree.
package io.agora.rtc.video;

public class VirtualBackgroundSource {
    public static final int BACKGROUND_IMG = 2;
    public static final int BACKGROUND_BLUR = 3;

    public static final int BACKGROUND_BLUR_DEGREE_HIGH = 3;

    public int backgroundSourceType;
    public int color;
    public String source;
    public int blurDegree;

    public VirtualBackgroundSource(int backgroundSourceType, int color, String source, int blurDegree) {
        this.backgroundSourceType = backgroundSourceType;
        this.color = color;
        this.source = source;
        this.blurDegree = blurDegree;
    }
}
