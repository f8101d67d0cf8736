/*
 * Serializable holder for a single piece of clipboard text.
 */
package com.bellalia.dclightbridge.entity;

import java.io.Serializable;

public class ClipBoard implements Serializable {

    public String text;//剪切板内容

}
