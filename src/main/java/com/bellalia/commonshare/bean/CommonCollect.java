package com.bellalia.commonshare.bean;

/**
 * A collect request: what is collected (objId, type) and how it shows in the collection (obj).
 */
public class CommonCollect {
    private String objId;
    private int type;
    private ObjBean obj;

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean {
        private String logo;
        private String title;

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
