/*
 * Server reply holding a numeric result code and a boolean data value.
 */
package com.bellalia.dcenterpriseorg.entity;

public class BooleanResponses {

    public int resultCode;
    public boolean data;

}
