package com.bellalia.common.media.entity;

import java.io.Serializable;

/** Title bar colours handed to a screen as the extra "titleDes". */
public class TitleDes implements Serializable {

    public int titleBackGroundColor;
    public int titleTextColor;
}
