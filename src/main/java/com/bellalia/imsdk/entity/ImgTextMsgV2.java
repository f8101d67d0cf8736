package com.bellalia.imsdk.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Payload of a card message: title, text, picture, link; bizParam is JSON of the business keys. */
public class ImgTextMsgV2 implements Serializable {
    public String title;
    public String content;
    public String digest;
    public String pic;
    public String coverUrl;
    public String sourceIcon;
    public String url;
    public String footer;
    public int style;
    public long time;
    public String bizParam;

    /** bizParam as a map (empty when none). */
    public Map<String, String> getBizParam() {
        Map<String, String> map = new HashMap<>();
        if (bizParam != null && !bizParam.isEmpty()) {
            try {
                Map<String, Object> m = JSON.parseObject(bizParam);
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } catch (Exception ignored) {
            }
        }
        return map;
    }
}
