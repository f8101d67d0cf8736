// Stand-in for PictureSelector 2.x's PictureConfig (LuckSiege PictureSelector, customised fork, not on Maven
// Central): the selection modes and the default request code.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
