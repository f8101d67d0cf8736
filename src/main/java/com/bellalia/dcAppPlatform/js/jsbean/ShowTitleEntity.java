/*
 * Carries only an isShow flag, which starts as true.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ShowTitleEntity {

    /**
     * isShow : true
     */

    public boolean isShow = true;
}
