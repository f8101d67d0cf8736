/*
 * Response holder whose single field is a list of circle entries, null until assigned.
 */
package com.bellalia.yiyaorencommon.entity;

import java.util.ArrayList;

public class MyCircleResponse {

    public ArrayList<CircleEntity> orgList;
}
