/*
 * Event payload carrying a single int sum, set by its constructor.
 */
package com.bellalia.yiyaorencommon.entity;

public class EBPostColumnSum {

    public int sum;

    public EBPostColumnSum(int sum) {
        this.sum = sum;
    }
}
