/*
 * Response with an int result code and a boolean data value.
 */
package com.bellalia.dcenterpriseorg.entity;

public class YyrPlAddSameTradeFriend {
    public int resultCode;

    public boolean data;
}
