package com.bellalia.yiyaorenProfessionLibrary.entity;

/**
 * Text size (sp) and colour of a tab title when selected and when not.
 */
public class FragmentTextSelectState {
    public int selectTextColor;
    public int notSelectTextColor;
    public int selectTextSize;
    public int notSelectTextSize;
}
