package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.List;

/** Payload of a message of several cards. */
public class MultiMpt implements Serializable {
    public List<ImgTextMsgV2> list;
}
