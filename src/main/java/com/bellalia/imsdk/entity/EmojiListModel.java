package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** Emoji replies of a message. */
public class EmojiListModel implements Serializable {
}
