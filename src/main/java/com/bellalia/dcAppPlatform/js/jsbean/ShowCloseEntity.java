/*
 * Single isShow flag; it starts true unless it is set otherwise.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ShowCloseEntity {

    /**
     * isShow : true
     */

    public boolean isShow = true;
}
