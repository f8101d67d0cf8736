/*
 * Describes one image: its local display name, data URI and size, plus the URL and key it gets
 * from a server. The fastjson annotations map urlInServer and keyInServer to the JSON names url
 * and key. equals and hashCode compare all five fields, so setting the server URL or key changes
 * an instance's identity, which matters while it sits in a hash-based set or serves as a map key.
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.bellalia.microschool.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageFile implements Parcelable {
    private String displayName;
    private String dataUri;
    private int     size;
    @JSONField(name = "url")
    private String  urlInServer;
    @JSONField(name = "key")
    private String keyInServer;

    /**
     * The server URL and key stay null until their setters fill them.
     */
    public ImageFile(final String displayName, final String dataUri, final int size) {
        this.displayName = displayName;
        this.dataUri = dataUri;
        this.size = size;
    }

    public ImageFile() {
    }

    @Override
    public String toString() {
        return "ImageFile{" +
                "displayName='" + displayName + '\'' +
                ", dataUri='" + dataUri + '\'' +
                ", size=" + size +
                ", urlInServer='" + urlInServer + '\'' +
                ", keyInServer='" + keyInServer + '\'' +
                '}';
    }

    public String getUrlInServer() {
        return urlInServer;
    }

    public void setUrlInServer(String urlInServer) {
        this.urlInServer = urlInServer;
    }

    public String getKeyInServer() {
        return keyInServer;
    }

    public void setKeyInServer(String keyInServer) {
        this.keyInServer = keyInServer;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDataUri() {
        return dataUri;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    /**
     * Compares field by field and is null-safe, so two instances with null in the same field match
     * on it. It requires the exact same class, so a subclass instance never equals a plain
     * ImageFile.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageFile imageFile = (ImageFile) o;

        if (size != imageFile.size) return false;
        if (displayName != null ? !displayName.equals(imageFile.displayName) : imageFile.displayName != null)
            return false;
        if (dataUri != null ? !dataUri.equals(imageFile.dataUri) : imageFile.dataUri != null) return false;
        if (urlInServer != null ? !urlInServer.equals(imageFile.urlInServer) : imageFile.urlInServer != null)
            return false;
        return keyInServer != null ? keyInServer.equals(imageFile.keyInServer) : imageFile.keyInServer == null;

    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals uses with the usual multiplier 31, a null
        // field adding 0. Equal objects therefore always hash alike.
        int result = displayName != null ? displayName.hashCode() : 0;
        result = 31 * result + (dataUri != null ? dataUri.hashCode() : 0);
        result = 31 * result + size;
        result = 31 * result + (urlInServer != null ? urlInServer.hashCode() : 0);
        result = 31 * result + (keyInServer != null ? keyInServer.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is string, string, int, string, string, and the Parcel constructor below reads in
     * that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.dataUri);
        dest.writeInt(this.size);
        dest.writeString(this.urlInServer);
        dest.writeString(this.keyInServer);
    }

    protected ImageFile(Parcel in) {
        this.displayName = in.readString();
        this.dataUri = in.readString();
        this.size = in.readInt();
        this.urlInServer = in.readString();
        this.keyInServer = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel source) {
            return new ImageFile(source);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
