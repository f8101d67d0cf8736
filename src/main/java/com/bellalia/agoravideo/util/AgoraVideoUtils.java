package com.bellalia.agoravideo.util;

import io.agora.rtc.video.VideoEncoderConfiguration;

/** Number parsing and the video encoder settings of a profile index. */
public class AgoraVideoUtils {
    private static final int[][] PROFILES = {
            {160, 120, 15, 65}, {320, 180, 15, 140}, {320, 240, 15, 200}, {640, 360, 15, 400},
            {640, 480, 15, 500}, {1280, 720, 15, 1130}, {1920, 1080, 15, 2080}};

    /** The int of text, 0 when it is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Encoder settings of a profile index (0 lowest .. 6 1080p); out-of-range indexes clamp. */
    public static VideoEncoderConfiguration profileToConfig(int profile) {
        int[] p = PROFILES[Math.max(0, Math.min(PROFILES.length - 1, profile))];
        return new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(p[0], p[1]),
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, p[3],
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
    }
}
