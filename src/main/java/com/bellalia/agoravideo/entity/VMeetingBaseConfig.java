/*
 * Configuration listing the available virtual video backgrounds, each with an id, a name and a
 * URL.
 */
package com.bellalia.agoravideo.entity;

import java.util.List;

/**
 * 虚拟视频背景
 */
public class VMeetingBaseConfig {

    public List<VirtualBackgroundConfig> virtualBackgroundList;

    public static class VirtualBackgroundConfig {

        public String id; //标识
        public String name;
        public String url;
    }
}
