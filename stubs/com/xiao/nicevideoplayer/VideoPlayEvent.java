// Stand-in for VideoPlayEvent of the customised NiceVideoPlayer fork (not on Maven Central): posted on the
// EventBus when the user acts on a player; what is PAUSE (5) when the user pauses it, and tag is the
// controller's video status tag.
package com.xiao.nicevideoplayer;

public class VideoPlayEvent {
    public static final int PAUSE = 5;

    public final int what;
    public final String tag;

    public VideoPlayEvent(int what, String tag) {
        this.what = what;
        this.tag = tag;
    }
}
