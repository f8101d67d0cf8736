/*
 * Describes one share record and presents it as a BaseFile by delegating to the first entry of its
 * resource list. The resourceDelete flag is checked first everywhere. A deleted share shows a
 * fixed deleted-file name and the deleted-file icon, and it reports neither file nor directory. If
 * the share is not deleted and has more than one resource, it is a batch entry with the batch icon
 * and the first file's name plus a suffix. With exactly one resource it borrows that file's name,
 * logo, size and file or directory kind. Its time is the share's creation time.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.widget.ImageView;

import com.bellalia.imsdk.archive.entity.BaseFile;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;

import java.util.List;

public class FileShareInfo extends BaseFile {
    /**
     * A fixed serialVersionUID, so Java serialization does not derive one from the shape of the
     * class.
     */
    private static final long serialVersionUID = -8007917599686047028L;
    /**
     * id
     */
    private String id;
    /**
     * 隔离账号id
     */
    private String accountId;

    /**
     * 隔离账号类型
     */
    private int accountType;

    /**
     * 文件id
     */
    private String resourceId;
    /**
     * 短链地址编号
     */
    private String shareCode;
    /**
     * 失效时间类型
     */
    private String timeType;
    /**
     * 分享过期时间
     */
    private long expireTime;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 是否启用
     */
    private boolean enable;
    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 分享资源集合
     */
    private List<CloudDiskFileInfo> resourceList;

    /**
     * 资源是否删除,接口获取的值
     */
    private boolean resourceDelete;

    /**
     * 显示的分享标题   接口获取的值
     */
    private String shareText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<CloudDiskFileInfo> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<CloudDiskFileInfo> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * A share counts as a batch only when it is not deleted and holds two or more resources. Three
     * resources give true; one gives false. resourceList must not be null when the share is not
     * deleted.
     */
    public boolean isList() {
        return !isDelete() && resourceList.size() > 1;

    }

    public boolean isDelete() {
        return isResourceDelete();
    }

    /**
     * Returns null for a deleted share, otherwise index 0. A share that is not deleted must hold
     * at least one resource, or get(0) throws.
     */
    public CloudDiskFileInfo getFirstFile() {
        return isDelete() ? null : resourceList.get(0);
    }

    /**
     * Only a single, non-directory resource shows its own logo; deleted shares, batches and
     * folders use the BaseFile logo.
     */
    @Override
    public void showLogo(ImageView logoView) {
        if (isFile()) {
            getFirstFile().showLogo(logoView);
        } else {
            super.showLogo(logoView);
        }
    }

    /**
     * Deletion is checked before batch, so a deleted share always shows the deleted-file icon.
     * Only a single-resource share falls through to the icon that BaseFile derives.
     */
    @Override
    public int getSuffixIcon() {
        if (isDelete()) {
            return R.drawable.icon_file_delete;
        } else if (isList()) {
            return R.drawable.icon_batch_files;
        } else {
            return super.getSuffixIcon();
        }
    }

    @Override
    public String getFileName() {
        // For two resources named a.doc and b.doc this yields "a.doc等"; for one resource it yields
        // the bare name.
        return isDelete() ? "文件已被删除" : getFirstFile().getFileName() + (isList() ? "等" : "");
    }


    @Override
    public boolean isFile() {
        return !isDelete() && !isList() && getFirstFile().isFile();
    }

    /**
     * Only a single-file share reports a size; deleted shares, batches and folders report 0.
     */
    @Override
    public long getSize() {
        return isFile() ? getFirstFile().getSize() : 0;
    }

    @Override
    public long getTime() {
        return createTime;
    }

    @Override
    public boolean isDirectory() {
        return !isDelete() && !isList() && getFirstFile().isDirectory();
    }

    public boolean isResourceDelete() {
        return resourceDelete;
    }

    public void setResourceDelete(boolean isResourceDelete) {
        this.resourceDelete = isResourceDelete;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }
}
