package com.bellalia.yiyaorenProfessionLibrary.entity;

/**
 * What an empty view shows: a string resource and, when not 0, an image resource.
 */
public class EmptyViewDes {
    public int textDes;
    public int resourceImage;
}
