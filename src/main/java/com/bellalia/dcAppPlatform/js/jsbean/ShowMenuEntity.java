/*
 * Holds one isShow flag whose default of true means show.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ShowMenuEntity {

    /**
     * isShow : true
     */

    public boolean isShow = true;
}
