// Stand-in for CameraLibrary's ClickListener (cjt2325:cameralibrary, not on Maven Central).
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
