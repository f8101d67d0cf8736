/*
 * Result subclass whose only added payload is the string in data.
 */
package com.bellalia.mumcircle.entity;

import com.bellalia.common.media.entity.Result;

public class CreateCircleResponse extends Result {
    public String data;
}
