package com.bellalia.dcAppPlatform.js.jsbean;

/**
 * Picks the reply format for chosen pictures; see returnType.
 */
public class SelectPicType {

    public String returnType;//base64 和 url
}
