/*
 * Response whose payload is a single data string.
 */
package com.bellalia.dcAppPlatform.entity;

import com.bellalia.common.media.entity.Result;

public class ScanData extends Result {
    public String data;
}
