/*
 * Plain holder pairing an image path with its data string, both set by the constructor.
 */
package com.bellalia.dcAppPlatform.js;

public class ImageEntity {
    public String picPath;
    public String picData;

    public ImageEntity(String path,String data){
        this.picPath = path;
        this.picData = data;
    }
}
