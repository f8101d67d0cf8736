/*
 * Event payload for a like change, built in one step with an int type, the data id and the new
 * boolean state; toString prints all three.
 */
package com.bellalia.yiyaorencommon.entity;

public class EBLikeData {

    public int type;
    public String dataId;
    public boolean data;

    public EBLikeData(int type, String dataId, boolean data) {
        this.type = type;
        this.dataId = dataId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "EBLikeData{" +
                "type=" + type +
                ", dataId='" + dataId + '\'' +
                ", data=" + data +
                '}';
    }
}
