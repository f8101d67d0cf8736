package com.bellalia.common.lightbridge.bean;

import java.util.ArrayList;

/** Parameters of the page's picture viewer call: the picture urls and the one shown first. */
public class IMPhontos {

    public int index;
    public ArrayList<String> urls;
}
