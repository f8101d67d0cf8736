/*
 * Two states, expanded and contracted, for a collapsible item.
 */
package com.bellalia.imsdk.views.app;

public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}
