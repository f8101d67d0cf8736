// Stand-in for the BelneNex screen-mirroring SDK's entry point (com.belnenex.api, a private SDK not on
// Maven Central). A casting device is not rebuilt here: no mirror session is ever opened, so stopping
// one or cancelling a device connection has nothing to end and does nothing.
package com.belnenex.api;

import android.content.Context;

public class BelneNexAPI {
    private static BelneNexAPI instance;

    private final Screen screen = new Screen();
    private final Device device = new Device();

    private BelneNexAPI() {
    }

    public static synchronized BelneNexAPI init(Context context) {
        if (instance == null) {
            instance = new BelneNexAPI();
        }
        return instance;
    }

    public Screen screen() {
        return screen;
    }

    public Device device() {
        return device;
    }

    public static class Screen {
        public void stopScreenMirror(Context context) {
        }
    }

    public static class Device {
        public void cancelConnect() {
        }
    }
}
