/*
 * One isShow flag, true by default, with no other state.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ShowProgressEntity {

    /**
     * isShow : true
     */

    public boolean isShow = true;
}
