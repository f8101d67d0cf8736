package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.List;

/** Payloads (the param JSON) of the chat message types. */
public class ChatMessageV2 implements Serializable {

    public static class ImageMsgParam implements Serializable {
        public String key;
        public String uri;
        public String name;
        public String size;
        public int width;
        public int height;
    }

    public static class VideoMsgParam implements Serializable {
        public String key;
        public String uri;
        public String name;
        public String size;
        public String time;
        public String cover;
        public int width;
        public int height;
    }

    public static class ArchiveMsgParam implements Serializable {
        public String key;
        public String uri;
        public String name;
        public String format;
        public String size;
    }

    /** Mentions of a text message: notify_type 1 when there is one, all or the listed users. */
    public static class AtMsgParam implements Serializable {
        public int notify_type;
        public boolean notify_to_all;
        public List<String> notify_to;
    }
}
