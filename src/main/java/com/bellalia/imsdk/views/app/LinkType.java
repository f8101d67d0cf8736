package com.bellalia.imsdk.views.app;

/**
 * Type of a link in a string.
 */
public enum LinkType {
    /**
     * Link to a URL
     */
    LINK_TYPE,
    /**
     * Social @username
     */
    MENTION_TYPE,
    SELF
}
