package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Payload of a card message: title, text, picture, link, and the business keys (bizParam). */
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
    public Long time;
    public Map<String, String> bizParam;

    /** bizParam, empty when none. */
    public Map<String, String> getBizParam() {
        return bizParam == null ? new HashMap<>() : bizParam;
    }
}
