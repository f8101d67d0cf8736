// Stand-in for the customised PictureSelector fork's rxbus2 ThreadMode (not on Maven Central).
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    MAIN
}
