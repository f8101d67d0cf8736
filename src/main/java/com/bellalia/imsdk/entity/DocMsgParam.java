package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.List;

/** Payload of a document message: its pages as pictures. */
public class DocMsgParam implements Serializable {
    public String title;
    public List<DocPicItem> list;

    public static class DocPicItem implements Serializable {
        public String url;
    }
}
