/*
 * Event carrying an int task type; the class defines TRANSLATE as 0 and TRANSMIT as 1, and the
 * constructor stores any int unchanged.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity.event;

public class AddTaskNum {
    public final static int TRANSLATE = 0;
    public final static int TRANSMIT = 1;

    private final int type;

    public AddTaskNum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
