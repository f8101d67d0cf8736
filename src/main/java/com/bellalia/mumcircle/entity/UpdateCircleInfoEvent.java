/*
 * Event object whose single int field tells listeners which kind of update happened.
 */
package com.bellalia.mumcircle.entity;

public class UpdateCircleInfoEvent {

    public int type;//1-自己修改头像名称;2-其他人修改
}
