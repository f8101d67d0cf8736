// Stand-in for PictureSelector 2.x's LocalMedia (LuckSiege PictureSelector, customised fork with an upload
// flag and URL, not on Maven Central): one picked file, its cropped and compressed copies and, once
// uploaded, its URL.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private String pictureType;
    private boolean isCut;
    private String imageUrl;
    private boolean upLaod;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isUpLaod() {
        return upLaod;
    }

    public void setUpLaod(boolean upLaod) {
        this.upLaod = upLaod;
    }
}
