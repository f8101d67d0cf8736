package com.bellalia.imsdk.keyboard.data;

/** One emoticon of the keyboard: the text it types and, for an image emoticon, where its image is. */
public class EmoticonEntity {
    private final String iconUri;
    private final String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
