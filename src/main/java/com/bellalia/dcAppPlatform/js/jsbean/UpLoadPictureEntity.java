/*
 * Returns pictures as url and base64 string arrays, together with an int type code; isBack starts
 * false.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class UpLoadPictureEntity {
    public String[] url;
    public int type;
    public String[] base64;
    public boolean isBack = false;

    /**
     * Static nested holder whose picData field is package-private, so code outside the package
     * reaches it only through the getter and setter.
     */
    public static class Base64Data{
        String picData;

        public String getPicData() {
            return picData;
        }

        public void setPicData(String picData) {
            this.picData = picData;
        }
    }
}
