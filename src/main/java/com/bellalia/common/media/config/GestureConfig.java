package com.bellalia.common.media.config;

import java.io.Serializable;

/** Gesture-lock settings of a screen. */
public class GestureConfig implements Serializable {
}
