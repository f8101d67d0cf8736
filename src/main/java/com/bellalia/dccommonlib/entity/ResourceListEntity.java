/*
 * Serializable pair of a resource code and its data level, both kept as strings.
 */
package com.bellalia.dccommonlib.entity;

import java.io.Serializable;

public class ResourceListEntity implements Serializable{


    /**
     * resourceCode : "mechanism_info"
     * dataLevel : 0
     */

    public String resourceCode;
    public String dataLevel;
}
