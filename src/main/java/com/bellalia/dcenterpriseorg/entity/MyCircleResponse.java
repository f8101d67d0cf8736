/*
 * Response holding a list of circles in its orgList field.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.util.ArrayList;

public class MyCircleResponse {
    public ArrayList<CircleEntity>orgList;
}
