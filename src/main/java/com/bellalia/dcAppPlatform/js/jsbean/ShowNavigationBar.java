/*
 * Single isShow flag. The no-argument constructor keeps the default true, and the other
 * constructor sets the value passed in.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ShowNavigationBar {

    /**
     * isShow : true
     */

    public boolean isShow = true;

    public ShowNavigationBar() {
    }

    public ShowNavigationBar(boolean isShow) {
        this.isShow = isShow;
    }
}
