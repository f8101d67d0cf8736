package com.bellalia.common.lightbridge;

/** A page call coming from a web page inside a fragment; read like LightAppNativeRequest. */
public class LightAppNativeRequestF extends LightAppNativeRequest {
}
