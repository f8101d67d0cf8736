/*
 * Serializable wrapper around one text string, which stays null until assigned.
 */
package com.bellalia.yiyaorencommon.entity;

import java.io.Serializable;

public class ClipBoard implements Serializable {
    public String text;

}
