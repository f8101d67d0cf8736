/*
 * Pairs an int result code with a boolean data value.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

public class BooleanResponse {
    public int resultCode;
    public boolean data;
}
