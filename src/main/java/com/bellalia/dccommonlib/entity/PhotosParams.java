/*
 * Photo options mostly kept as strings, plus a maximum pick count, an already-selected count and a
 * target size.
 */
package com.bellalia.dccommonlib.entity;

public class PhotosParams {
    /* 图片质量 */
    public String quality;
    /* 相片压缩比例[0.0-1.0] */
    public String qualityPercentage;
    /*是否需要水印*/
    public String waterMark;
    /*是否需要显示原图开关*/
    public String userChangeOri;
    /*返回类型*/
    public String returnType;
    /*https协议类型*/
    public String isHttps;
    //最大选择数量
    public int maxPicsNumber;
    public Size size;
    /*是否将图片转换为base64码*/
    public String base64;
    public int haveSelect;//已选的图片数量

    /**
     * A non-static inner class, so a Size can only be created through an enclosing PhotosParams
     * instance.
     */
    public class Size {
        public int width;
        public int height;
    }
}
