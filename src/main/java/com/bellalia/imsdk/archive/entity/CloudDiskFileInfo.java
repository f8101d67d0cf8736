/*
 * Models one cloud-disk entry, file or folder, and fits it into the BaseFile abstraction by
 * mapping getFileName, isDirectory, getSize and getTime onto name, type, size and createTime. It
 * can be parcelled to another screen, and toArchiveItem turns it into the form the file detail
 * screen opens. The suffix it parcels is the inherited suffix field, and getMimeType resolves
 * getSuffix() through Android's MimeTypeMap. The child lists items and childResourceList are not
 * written to the parcel, so a copy rebuilt from it has them null.
 */
package com.bellalia.imsdk.archive.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder of the cloud disk as its API lists it. type 1 is a folder; sourceType tells
 * where the file came from (3: shared to me).
 */
public class CloudDiskFileInfo extends BaseFile implements Parcelable {
    private String id;
    private String parentId;
    private String accountId;
    private String name;
    private String url;
    private String hash;
    private String md5;
    /**
     * The server's size text. The byte count is kept separately in size, and the two are set
     * independently; nothing here keeps them in step.
     */
    private String fileSize;
    /**
     * Only a setter carries this name. Reading goes through the BaseFile override getSize below.
     */
    private long size;
    private long createTime;
    private int type;
    private int sourceType;
    private String sourceDesc;
    private String sharerName;
    private String catalog;
    private boolean translate;
    /**
     * Selection state of a list row. It is written to the parcel, so a selection passed to another
     * screen keeps its marks.
     */
    private boolean checked;
    /**
     * Neither this list nor childResourceList is parcelled.
     */
    private ArrayList<CloudDiskFileInfo> items;
    private List<CloudDiskFileInfo> childResourceList;

    public CloudDiskFileInfo() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public void setSize(long size) { this.size = size; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public String getSourceDesc() { return sourceDesc; }
    public void setSourceDesc(String sourceDesc) { this.sourceDesc = sourceDesc; }
    public String getSharerName() { return sharerName; }
    public void setSharerName(String sharerName) { this.sharerName = sharerName; }
    public String getCatalog() { return catalog; }
    public void setCatalog(String catalog) { this.catalog = catalog; }
    public boolean isTranslate() { return translate; }
    public void setTranslate(boolean translate) { this.translate = translate; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public ArrayList<CloudDiskFileInfo> getItems() { return items; }
    public void setItems(ArrayList<CloudDiskFileInfo> items) { this.items = items; }
    public List<CloudDiskFileInfo> getChildResourceList() { return childResourceList; }
    public void setChildResourceList(List<CloudDiskFileInfo> list) { this.childResourceList = list; }

    public String getMimeType() {
        // Returns whatever MimeTypeMap maps the suffix to, for example "application/pdf" for
        // "pdf", and null when the extension is unknown to it.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix());
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public boolean isDirectory() {
        // Only type 1 counts as a folder. Any other value, including 0 on an entry whose type was
        // never set, is treated as a file.
        return type == 1;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getTime() {
        return createTime;
    }

    /** The file as the file detail screen opens it. */
    public ArchiveItem toArchiveItem() {
        // The byte count goes in as decimal text, so 2048 becomes "2048". The server's formatted
        // text is set separately as sizeStr.
        ArchiveItem item = new ArchiveItem(id, url, name, getSuffix(), String.valueOf(size));
        item.sizeStr = fileSize;
        item.mimeType = getMimeType();
        item.uploadDate = createTime;
        return item;
    }

    /**
     * Mirrors writeToParcel field by field. The two must change together, or every field after the
     * change is read from the wrong slot.
     */
    protected CloudDiskFileInfo(Parcel in) {
        id = in.readString();
        parentId = in.readString();
        accountId = in.readString();
        name = in.readString();
        url = in.readString();
        hash = in.readString();
        md5 = in.readString();
        fileSize = in.readString();
        size = in.readLong();
        createTime = in.readLong();
        type = in.readInt();
        sourceType = in.readInt();
        sourceDesc = in.readString();
        sharerName = in.readString();
        catalog = in.readString();
        // Each boolean travels as one byte; any nonzero byte reads back as true.
        translate = in.readByte() != 0;
        checked = in.readByte() != 0;
        // suffix is the inherited field. It is written and read last, so adding fields after it
        // must keep that order on both sides.
        suffix = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeString(accountId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(hash);
        dest.writeString(md5);
        dest.writeString(fileSize);
        dest.writeLong(size);
        dest.writeLong(createTime);
        dest.writeInt(type);
        dest.writeInt(sourceType);
        dest.writeString(sourceDesc);
        dest.writeString(sharerName);
        dest.writeString(catalog);
        dest.writeByte((byte) (translate ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(suffix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudDiskFileInfo> CREATOR = new Creator<CloudDiskFileInfo>() {
        @Override
        public CloudDiskFileInfo createFromParcel(Parcel in) {
            return new CloudDiskFileInfo(in);
        }

        @Override
        public CloudDiskFileInfo[] newArray(int size) {
            return new CloudDiskFileInfo[size];
        }
    };
}
