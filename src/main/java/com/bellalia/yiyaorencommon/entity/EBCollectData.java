/*
 * Event payload reporting a collect state change: an int type, the affected data id and the new
 * boolean state, all set once by the constructor; toString prints them for logging.
 */
package com.bellalia.yiyaorencommon.entity;

public class EBCollectData {
    public int type;
    public String dataId;
    public boolean data;

    public EBCollectData(int type, String dataId, boolean data) {
        this.type = type;
        this.dataId = dataId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "EBCollectData{" +
                "type=" + type +
                ", dataId='" + dataId + '\'' +
                ", data=" + data +
                '}';
    }
}
