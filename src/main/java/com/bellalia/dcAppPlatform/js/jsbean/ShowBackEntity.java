/*
 * Carries a single isShow flag that defaults to true, so a new instance means show.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ShowBackEntity {
    /**
     * isShow : true
     */

    public boolean isShow = true;
}
