/*
 * Holds a short link together with an accompanying note.
 */
package com.bellalia.mumcircle.entity;

public class MessageInfo {
    public String shortUrl;
    public String note;
}
