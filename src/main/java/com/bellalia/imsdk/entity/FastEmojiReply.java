package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** A quick emoji reply. */
public class FastEmojiReply implements Serializable {
}
