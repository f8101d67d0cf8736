/*
 * Response carrying the new group's id after creation.
 */
package com.bellalia.yiyaorenim.im.response;

public class ImCreateSuccess {
    public String gid;
}
