package com.bellalia.videolink.entity;

/**
 * A dialling area, e.g. code "852"; a node entry heads a group in the picker.
 */
public class AreaInfo {
    private String code;
    private String cname;
    private String ename;
    private boolean node;

    public AreaInfo() {
    }

    public AreaInfo(String code, String cname, String ename, boolean node) {
        this.code = code;
        this.cname = cname;
        this.ename = ename;
        this.node = node;
    }

    public String getCode() {
        return code;
    }

    public String getCname() {
        return cname;
    }

    public String getEname() {
        return ename;
    }

    public boolean isNode() {
        return node;
    }
}
