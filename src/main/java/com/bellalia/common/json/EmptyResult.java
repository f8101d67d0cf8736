package com.bellalia.common.json;

/** A request's envelope without typed data, as the global request listener sees it. */
public class EmptyResult {
    public int resultCode;
    public String resultMsg;
    public Object data;
}
