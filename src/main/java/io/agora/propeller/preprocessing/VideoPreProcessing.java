package io.agora.propeller.preprocessing;

/**
 * Stand-in for the engine's native video pre-processing plug-in (a native library of the SDK's
 * samples, not here): it only keeps whether processing is on.
 */
public class VideoPreProcessing {
    private boolean enabled;

    public void enablePreProcessing(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
