package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Plugin display state of a meeting. */
public class VMeetingPluginState implements Serializable {
    public String pluginId;
    public int showPluginItem;
    public int showPluginBigView;
}
