package com.bellalia.common.media.entity;

import java.io.Serializable;

/** Holder of the parameter shapes of light-app URLs. */
public class URLParams implements Serializable {

    /** The state-information parameters of an agent entry. */
    public static class getState implements Serializable {
    }
}
