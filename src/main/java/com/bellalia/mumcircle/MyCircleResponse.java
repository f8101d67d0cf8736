/*
 * Wraps a list of CircleEntity objects in the public orgList field.
 */
package com.bellalia.mumcircle;

import com.bellalia.mumcircle.entity.CircleEntity;

import java.util.ArrayList;

public class MyCircleResponse {
    public ArrayList<CircleEntity> orgList;
}
