/*
 * A single-field holder for a badge count, with no logic or range check.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class BusinessRedPoint {
    public int num;// 0表示不显示,1表示红点,大于1表示显示数字；可选

}
