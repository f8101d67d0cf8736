/*
 * Same shape as BooleanResponse: an int resultCode and a boolean data value.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

public class YyrPlAddSameTradeFriend {

        public int resultCode;
        public boolean data;
}
