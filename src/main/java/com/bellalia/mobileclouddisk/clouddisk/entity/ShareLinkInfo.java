package com.bellalia.mobileclouddisk.clouddisk.entity;

/**
 * Answer of linkShare/addLinkShare: the text (with the link) that is shared or copied.
 */
public class ShareLinkInfo {
    private String shareText;

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
