/*
 * Builds typed navigation requests for eight routed screens, one nested builder class per screen.
 * Each builder wraps a single Bundle and its chained setters write typed extras under fixed string
 * keys. Its getters read those extras back. build, start and startForResult hand the class's route
 * path and that bundle to DcRouter. A sender calls create or with, then setters, then one
 * navigation method. A receiving screen can call with(activity) to read its own launch extras
 * through the same getters.
 */
package com.bellalia.android.auto.router.MobileCloudDiskapi.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;
import com.bellalia.router.DcRouter;

import java.io.Serializable;

/**
 * Only a namespace: the outer class declares no fields or methods, just the eight static nested
 * builders.
 */
public final class MobileCloudDiskapiPaths {
    /**
     * Builder for the file-picking screen, carrying size, count, type and suffix filters plus a
     * storage flag.
     */
    public static final class ActivityImChooseFileActivity {
        /**
         * Route path handed to DcRouter.build by all three navigation methods below; editing it
         * changes which route every start of this builder requests.
         */
        public static final String THIS = "/activityimchoosefileactivity1673778805/activity/ImChooseFileActivity";

        /**
         * Each key constant must stay equal to the literal string used by its setter and getter,
         * because the accessors spell the key out instead of referring to the constant.
         */
        public static final String SUFFIXS = "suffixs";
        public static final String EXCLUDEFILETYPES = "excludeFileTypes";
        public static final String FILEMAXSIZE = "fileMaxSize";
        public static final String FILENAMEKEY = "fileNameKey";
        public static final String ISQINIU = "isQiniu";
        public static final String MAXCOUNT = "maxCount";
        public static final String EXCLUDESUFFIXS = "excludeSuffixs";
        public static final String FILETYPES = "fileTypes";

        /**
         * Shared by every setter and getter of one instance; never null after construction because
         * the constructor swaps a null argument for a new empty Bundle.
         */
        private Bundle bundle = null;

        /**
         * Private, so instances come only from create or the with overloads, all of which route
         * through this null check.
         */
        private ActivityImChooseFileActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        /**
         * Starts a request with a fresh empty bundle, so every getter returns its type's default
         * until a setter runs.
         */
        public static ActivityImChooseFileActivity create() {
            return new ActivityImChooseFileActivity(null);
        }

        /**
         * Wraps the given bundle itself rather than a new one, so later setters write straight
         * into the caller's bundle; a null argument yields an empty bundle.
         */
        public static ActivityImChooseFileActivity with(Bundle bundle) {
            return new ActivityImChooseFileActivity(bundle);
        }

        /**
         * A null intent and an intent without extras both reach with(Bundle) as null and end up
         * with an empty bundle.
         */
        public static ActivityImChooseFileActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        /**
         * Mainly for the receiving screen: for example with(this).getMaxCount() inside the opened
         * activity returns the count the sender set, or 0 when none was sent; a null activity
         * gives an empty bundle.
         */
        public static ActivityImChooseFileActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        /**
         * Returns the Postcard without navigating, so the caller can add more routing options
         * before calling navigation itself; each call builds a new Postcard.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        /**
         * Navigates right away with the current extras and returns whatever navigation(context)
         * yields, untyped.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        /**
         * Same as start but passes requestCode through to navigation(activity, requestCode), so
         * any result is matched to this code in the given activity.
         */
        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }


        /**
         * Stored as a Serializable, so the reader must call getSerializable and cast back to the
         * concrete type the sender used; setters return this so calls chain, e.g.
         * create().setMaxCount(9).setIsQiniu(true).start(ctx).
         */
        public final ActivityImChooseFileActivity setSuffixs(Serializable suffixs) {
            bundle.putSerializable("suffixs", suffixs);
            return this;
        }

        public final Serializable getSuffixs() {
            return bundle.getSerializable("suffixs");
        }

        /**
         * Writing the same key twice keeps only the last value, since a Bundle maps each key to
         * one entry.
         */
        public final ActivityImChooseFileActivity setExcludeFileTypes(Serializable excludeFileTypes) {
            bundle.putSerializable("excludeFileTypes", excludeFileTypes);
            return this;
        }

        public final Serializable getExcludeFileTypes() {
            return bundle.getSerializable("excludeFileTypes");
        }

        /**
         * Kept as a long; getFileMaxSize reads 0 when the extra was never set, so an explicit 0
         * and a missing limit look the same to the reader.
         */
        public final ActivityImChooseFileActivity setFileMaxSize(long fileMaxSize) {
            bundle.putLong("fileMaxSize", fileMaxSize);
            return this;
        }

        public final long getFileMaxSize() {
            return bundle.getLong("fileMaxSize");
        }

        /**
         * The key "fileNameKey" is also used by the two cloud-disk chooser builders, so wrapping
         * one bundle in several builders makes them see the same value.
         */
        public final ActivityImChooseFileActivity setFileNameKey(String fileNameKey) {
            bundle.putString("fileNameKey", fileNameKey);
            return this;
        }

        public final String getFileNameKey() {
            return bundle.getString("fileNameKey");
        }

        /**
         * getIsQiniu returns false when unset, so only an explicit true changes the reader's
         * behaviour.
         */
        public final ActivityImChooseFileActivity setIsQiniu(boolean isQiniu) {
            bundle.putBoolean("isQiniu", isQiniu);
            return this;
        }

        public final boolean getIsQiniu() {
            return bundle.getBoolean("isQiniu");
        }

        /**
         * getMaxCount returns 0 when unset; the getter type must match the setter type, as a
         * Bundle hands back the default instead of converting an extra stored under another type.
         */
        public final ActivityImChooseFileActivity setMaxCount(int maxCount) {
            bundle.putInt("maxCount", maxCount);
            return this;
        }

        public final int getMaxCount() {
            return bundle.getInt("maxCount");
        }

        /**
         * Separate key from "suffixs", so include and exclude suffix lists can be sent together.
         */
        public final ActivityImChooseFileActivity setExcludeSuffixs(Serializable excludeSuffixs) {
            bundle.putSerializable("excludeSuffixs", excludeSuffixs);
            return this;
        }

        public final Serializable getExcludeSuffixs() {
            return bundle.getSerializable("excludeSuffixs");
        }

        /**
         * A Serializable under "fileTypes"; the cloud-disk chooser builders instead use a single
         * int under "fileType", so the two keys do not mix.
         */
        public final ActivityImChooseFileActivity setFileTypes(Serializable fileTypes) {
            bundle.putSerializable("fileTypes", fileTypes);
            return this;
        }

        public final Serializable getFileTypes() {
            return bundle.getSerializable("fileTypes");
        }
    }

    /**
     * Builder for the share screen, carrying an account id and two boolean switches.
     */
    public static final class ActivityCloudDiskShareActivity {
        public static final String THIS = "/activityclouddiskshareactivity1455692235/clouddisk/CloudDiskShareActivity";

        public static final String ACCOUNTID = "accountId";
        /**
         * The constant names drop the "is" prefix but the stored keys keep it; the reader has to
         * use the key strings, not the method names.
         */
        public static final String DELETESHARERESOURCE = "isDeleteShareResource";
        public static final String CANCELSHARERESOURCE = "isCancelShareResource";

        /**
         * Same role as in every builder here: one non-null Bundle shared by all accessors of the
         * instance.
         */
        private Bundle bundle = null;

        private ActivityCloudDiskShareActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCloudDiskShareActivity create() {
            return new ActivityCloudDiskShareActivity(null);
        }

        public static ActivityCloudDiskShareActivity with(Bundle bundle) {
            return new ActivityCloudDiskShareActivity(bundle);
        }

        public static ActivityCloudDiskShareActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCloudDiskShareActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }


        /**
         * getAccountId returns null when no id was set, so the reader must handle a missing
         * account.
         */
        public final ActivityCloudDiskShareActivity setAccountId(String accountId) {
            bundle.putString("accountId", accountId);
            return this;
        }

        public final String getAccountId() {
            return bundle.getString("accountId");
        }

        /**
         * Writes under "isDeleteShareResource"; getDeleteShareResource reads false when the sender
         * never set it.
         */
        public final ActivityCloudDiskShareActivity setDeleteShareResource(boolean deleteShareResource) {
            bundle.putBoolean("isDeleteShareResource", deleteShareResource);
            return this;
        }

        public final boolean getDeleteShareResource() {
            return bundle.getBoolean("isDeleteShareResource");
        }

        /**
         * Independent of the delete flag, so both can be true at once; neither setter clears the
         * other.
         */
        public final ActivityCloudDiskShareActivity setCancelShareResource(boolean cancelShareResource) {
            bundle.putBoolean("isCancelShareResource", cancelShareResource);
            return this;
        }

        public final boolean getCancelShareResource() {
            return bundle.getBoolean("isCancelShareResource");
        }
    }

    /**
     * Builder for the disk-choosing screen: a count limit, name, folder, suffix, type filter and
     * radio-style flag.
     */
    public static final class ActivityCloudDiskChooseDiskActivity {
        public static final String THIS = "/activityclouddiskchoosediskactivity1102554086/activity/CloudDiskChooseDiskActivity";

        /**
         * Uses the key "max", not "maxCount" as the file-picking builder does, so a count set
         * through one builder is not read by the other.
         */
        public static final String MAX = "max";
        public static final String FILENAMEKEY = "fileNameKey";
        public static final String FOLDERNAME = "folderName";
        public static final String SHOWORGANIZATION = "showOrganization";
        public static final String SUFFIX = "suffix";
        public static final String FILETYPE = "fileType";
        public static final String ISRADIO = "isRadio";

        private Bundle bundle = null;

        private ActivityCloudDiskChooseDiskActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCloudDiskChooseDiskActivity create() {
            return new ActivityCloudDiskChooseDiskActivity(null);
        }

        public static ActivityCloudDiskChooseDiskActivity with(Bundle bundle) {
            return new ActivityCloudDiskChooseDiskActivity(bundle);
        }

        public static ActivityCloudDiskChooseDiskActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCloudDiskChooseDiskActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        /**
         * Same three navigation paths as the other builders, differing only in the route constant
         * THIS.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }


        /**
         * getMax returns 0 when unset, so a reader has no way to tell a missing limit from an
         * explicit zero.
         */
        public final ActivityCloudDiskChooseDiskActivity setMax(int max) {
            bundle.putInt("max", max);
            return this;
        }

        public final int getMax() {
            return bundle.getInt("max");
        }

        public final ActivityCloudDiskChooseDiskActivity setFileNameKey(String fileNameKey) {
            bundle.putString("fileNameKey", fileNameKey);
            return this;
        }

        public final String getFileNameKey() {
            return bundle.getString("fileNameKey");
        }

        /**
         * folderName is a plain String; getFolderName yields null when absent.
         */
        public final ActivityCloudDiskChooseDiskActivity setFolderName(String folderName) {
            bundle.putString("folderName", folderName);
            return this;
        }

        public final String getFolderName() {
            return bundle.getString("folderName");
        }

        /**
         * A single String suffix here, unlike the Serializable suffix collections of the
         * file-picking builder.
         */
        public final ActivityCloudDiskChooseDiskActivity setSuffix(String suffix) {
            bundle.putString("suffix", suffix);
            return this;
        }

        public final String getSuffix() {
            return bundle.getString("suffix");
        }

        /**
         * getShowOrganization is false unless the sender passes true.
         */
        public final ActivityCloudDiskChooseDiskActivity setShowOrganization(boolean showOrganization) {
            bundle.putBoolean("showOrganization", showOrganization);
            return this;
        }

        public final boolean getShowOrganization() {
            return bundle.getBoolean("showOrganization");
        }

        /**
         * getIsRadio is false by default; set true explicitly for the single-choice mode the name
         * suggests.
         */
        public final ActivityCloudDiskChooseDiskActivity setIsRadio(boolean isRadio) {
            bundle.putBoolean("isRadio", isRadio);
            return this;
        }

        public final boolean getIsRadio() {
            return bundle.getBoolean("isRadio");
        }

        /**
         * fileType is an int here; getFileType returns 0 when unset, so 0 must already mean "no
         * filter" if callers may omit it.
         */
        public final ActivityCloudDiskChooseDiskActivity setFileType(int fileType) {
            bundle.putInt("fileType", fileType);
            return this;
        }

        public final int getFileType() {
            return bundle.getInt("fileType");
        }
    }

    /**
     * Builder for the file screen with twelve extras of mixed types: strings, booleans, a long, a
     * Parcelable and Serializable collections.
     */
    public static final class ActivityCloudDiskFileActivity {
        public static final String THIS = "/activityclouddiskfileactivity_1435589810/activity/CloudDiskFileActivity";

        public static final String UPLOADFILENAMES = "uploadFileNames";
        public static final String PARENTNAME = "parentName";
        public static final String FILENAME = "fileName";
        public static final String UPLOADFILES = "uploadFiles";
        public static final String ISGRIDVIEW = "isGridView";
        public static final String FILEHASH = "fileHash";
        public static final String FILEURL = "fileUrl";
        public static final String MIMETYPE = "mimeType";
        public static final String DISKINFO = "diskInfo";
        public static final String PARENTID = "parentId";
        public static final String FILELENGTH = "fileLength";
        public static final String SAVEFILEURLS = "saveFileUrls";

        /**
         * Holds every one of those twelve extras in one Bundle, so all of them travel together on
         * a single navigation call.
         */
        private Bundle bundle = null;

        private ActivityCloudDiskFileActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCloudDiskFileActivity create() {
            return new ActivityCloudDiskFileActivity(null);
        }

        public static ActivityCloudDiskFileActivity with(Bundle bundle) {
            return new ActivityCloudDiskFileActivity(bundle);
        }

        public static ActivityCloudDiskFileActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCloudDiskFileActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        /**
         * Returns a Postcard for further configuration instead of navigating.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }


        /**
         * uploadFileNames and uploadFiles are separate keys; setting one does not fill the other,
         * so a reader that pairs them must get both from the sender.
         */
        public final ActivityCloudDiskFileActivity setUploadFileNames(Serializable uploadFileNames) {
            bundle.putSerializable("uploadFileNames", uploadFileNames);
            return this;
        }

        public final Serializable getUploadFileNames() {
            return bundle.getSerializable("uploadFileNames");
        }

        public final ActivityCloudDiskFileActivity setParentName(String parentName) {
            bundle.putString("parentName", parentName);
            return this;
        }

        public final String getParentName() {
            return bundle.getString("parentName");
        }

        /**
         * getFileName returns null when not provided.
         */
        public final ActivityCloudDiskFileActivity setFileName(String fileName) {
            bundle.putString("fileName", fileName);
            return this;
        }

        public final String getFileName() {
            return bundle.getString("fileName");
        }

        public final ActivityCloudDiskFileActivity setUploadFiles(Serializable uploadFiles) {
            bundle.putSerializable("uploadFiles", uploadFiles);
            return this;
        }

        public final Serializable getUploadFiles() {
            return bundle.getSerializable("uploadFiles");
        }

        /**
         * getIsGridView reads false when unset, so list layout applies unless the sender asks
         * otherwise.
         */
        public final ActivityCloudDiskFileActivity setIsGridView(boolean isGridView) {
            bundle.putBoolean("isGridView", isGridView);
            return this;
        }

        public final boolean getIsGridView() {
            return bundle.getBoolean("isGridView");
        }

        /**
         * fileHash, fileUrl and mimeType are independent strings, each null when absent.
         */
        public final ActivityCloudDiskFileActivity setFileHash(String fileHash) {
            bundle.putString("fileHash", fileHash);
            return this;
        }

        public final String getFileHash() {
            return bundle.getString("fileHash");
        }

        public final ActivityCloudDiskFileActivity setFileUrl(String fileUrl) {
            bundle.putString("fileUrl", fileUrl);
            return this;
        }

        public final String getFileUrl() {
            return bundle.getString("fileUrl");
        }

        public final ActivityCloudDiskFileActivity setMimeType(String mimeType) {
            bundle.putString("mimeType", mimeType);
            return this;
        }

        public final String getMimeType() {
            return bundle.getString("mimeType");
        }

        /**
         * Stored as a Parcelable; getDiskInfo returns it untyped, so the reader casts to the type
         * the sender put in.
         */
        public final ActivityCloudDiskFileActivity setDiskInfo(Parcelable diskInfo) {
            bundle.putParcelable("diskInfo", diskInfo);
            return this;
        }

        public final Parcelable getDiskInfo() {
            return bundle.getParcelable("diskInfo");
        }

        /**
         * parentId is a String here; getParentId returns null when none was sent.
         */
        public final ActivityCloudDiskFileActivity setParentId(String parentId) {
            bundle.putString("parentId", parentId);
            return this;
        }

        public final String getParentId() {
            return bundle.getString("parentId");
        }

        /**
         * getFileLength returns 0 when unset, which reads the same as an empty file.
         */
        public final ActivityCloudDiskFileActivity setFileLength(long fileLength) {
            bundle.putLong("fileLength", fileLength);
            return this;
        }

        public final long getFileLength() {
            return bundle.getLong("fileLength");
        }

        /**
         * Another Serializable collection; the reader casts back to the concrete type the sender
         * used.
         */
        public final ActivityCloudDiskFileActivity setSaveFileUrls(Serializable saveFileUrls) {
            bundle.putSerializable("saveFileUrls", saveFileUrls);
            return this;
        }

        public final Serializable getSaveFileUrls() {
            return bundle.getSerializable("saveFileUrls");
        }
    }

    /**
     * Builder for the route in THIS, whose path ends in GroupChatCourseWareActivity; it carries a
     * group id and a manager flag.
     */
    public static final class ActivityCourseWareListActivity {
        public static final String THIS = "/activitycoursewarelistactivity_1536683724/activity/GroupChatCourseWareActivity";

        public static final String GROUPID = "groupId";
        public static final String ISGROUPMANAGER = "isGroupManager";

        private Bundle bundle = null;

        private ActivityCourseWareListActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCourseWareListActivity create() {
            return new ActivityCourseWareListActivity(null);
        }

        public static ActivityCourseWareListActivity with(Bundle bundle) {
            return new ActivityCourseWareListActivity(bundle);
        }

        public static ActivityCourseWareListActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCourseWareListActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        /**
         * Navigation here passes only the two group extras unless with() wrapped a bundle already
         * holding others, which then travel as well.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }


        /**
         * getGroupId returns null when unset.
         */
        public final ActivityCourseWareListActivity setGroupId(String groupId) {
            bundle.putString("groupId", groupId);
            return this;
        }

        public final String getGroupId() {
            return bundle.getString("groupId");
        }

        /**
         * getIsGroupManager reads false when absent, so a sender that omits it opens the screen as
         * a non-manager.
         */
        public final ActivityCourseWareListActivity setIsGroupManager(boolean isGroupManager) {
            bundle.putBoolean("isGroupManager", isGroupManager);
            return this;
        }

        public final boolean getIsGroupManager() {
            return bundle.getBoolean("isGroupManager");
        }
    }

    /**
     * Builder for the cloud-disk main screen with no extras of its own: no key constants and no
     * setters or getters.
     */
    public static final class ActivityCloudDiskMainActivity {
        public static final String THIS = "/activityclouddiskmainactivity_1833949557/activity/CloudDiskMainActivity";


        /**
         * Stays empty after create; after with(...) it holds whatever extras were wrapped, and
         * those are forwarded on navigation.
         */
        private Bundle bundle = null;

        private ActivityCloudDiskMainActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCloudDiskMainActivity create() {
            return new ActivityCloudDiskMainActivity(null);
        }

        public static ActivityCloudDiskMainActivity with(Bundle bundle) {
            return new ActivityCloudDiskMainActivity(bundle);
        }

        public static ActivityCloudDiskMainActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCloudDiskMainActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        /**
         * Returns the value of navigation(context) just as the other builders do.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }

    }

    /**
     * Builder for the search screen, carrying an account id, a Parcelable authority and a parent
     * id.
     */
    public static final class ActivityCloudDiskSearchActivity {
        public static final String THIS = "/activityclouddisksearchactivity653396666/activity/CloudDiskSearchActivity";

        public static final String ACCOUNTID = "accountId";
        public static final String AUTHORITY = "authority";
        public static final String PARENTID = "parentId";

        /**
         * Same invariant as every builder here: never null after construction, shared by all
         * accessors.
         */
        private Bundle bundle = null;

        private ActivityCloudDiskSearchActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCloudDiskSearchActivity create() {
            return new ActivityCloudDiskSearchActivity(null);
        }

        public static ActivityCloudDiskSearchActivity with(Bundle bundle) {
            return new ActivityCloudDiskSearchActivity(bundle);
        }

        public static ActivityCloudDiskSearchActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCloudDiskSearchActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }


        /**
         * getAccountId returns null when no id was given.
         */
        public final ActivityCloudDiskSearchActivity setAccountId(String accountId) {
            bundle.putString("accountId", accountId);
            return this;
        }

        public final String getAccountId() {
            return bundle.getString("accountId");
        }

        /**
         * authority is a Parcelable; getAuthority returns it untyped, so the reader casts it back.
         */
        public final ActivityCloudDiskSearchActivity setAuthority(Parcelable authority) {
            bundle.putParcelable("authority", authority);
            return this;
        }

        public final Parcelable getAuthority() {
            return bundle.getParcelable("authority");
        }

        /**
         * parentId is a String, null when unset, matching the type the file builder uses for the
         * same key.
         */
        public final ActivityCloudDiskSearchActivity setParentId(String parentId) {
            bundle.putString("parentId", parentId);
            return this;
        }

        public final String getParentId() {
            return bundle.getString("parentId");
        }
    }

    /**
     * Builder for the resource chooser: the disk chooser's keys minus showOrganization, plus files
     * and diskInfo.
     */
    public static final class ActivityCloudDiskChooseResourceActivity {
        public static final String THIS = "/activityclouddiskchooseresourceactivity1011596375/activity/CloudDiskChooseResourceActivity";

        /**
         * Key strings match the disk chooser for the fields they share, so one bundle wrapped by
         * both builders exposes the same values under both.
         */
        public static final String MAX = "max";
        public static final String FILENAMEKEY = "fileNameKey";
        public static final String FILES = "files";
        public static final String FOLDERNAME = "folderName";
        public static final String SUFFIX = "suffix";
        public static final String DISKINFO = "diskInfo";
        public static final String ISRADIO = "isRadio";
        public static final String FILETYPE = "fileType";

        private Bundle bundle = null;

        private ActivityCloudDiskChooseResourceActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCloudDiskChooseResourceActivity create() {
            return new ActivityCloudDiskChooseResourceActivity(null);
        }

        public static ActivityCloudDiskChooseResourceActivity with(Bundle bundle) {
            return new ActivityCloudDiskChooseResourceActivity(bundle);
        }

        public static ActivityCloudDiskChooseResourceActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCloudDiskChooseResourceActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }


        /**
         * Returns a Postcard for this chooser route without navigating.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }


        /**
         * getMax returns 0 when unset.
         */
        public final ActivityCloudDiskChooseResourceActivity setMax(int max) {
            bundle.putInt("max", max);
            return this;
        }

        public final int getMax() {
            return bundle.getInt("max");
        }

        public final ActivityCloudDiskChooseResourceActivity setFileNameKey(String fileNameKey) {
            bundle.putString("fileNameKey", fileNameKey);
            return this;
        }

        public final String getFileNameKey() {
            return bundle.getString("fileNameKey");
        }

        /**
         * files is a Serializable collection; getFiles returns null when absent.
         */
        public final ActivityCloudDiskChooseResourceActivity setFiles(Serializable files) {
            bundle.putSerializable("files", files);
            return this;
        }

        public final Serializable getFiles() {
            return bundle.getSerializable("files");
        }

        /**
         * folderName and suffix are plain strings, each null when not supplied.
         */
        public final ActivityCloudDiskChooseResourceActivity setFolderName(String folderName) {
            bundle.putString("folderName", folderName);
            return this;
        }

        public final String getFolderName() {
            return bundle.getString("folderName");
        }

        public final ActivityCloudDiskChooseResourceActivity setSuffix(String suffix) {
            bundle.putString("suffix", suffix);
            return this;
        }

        public final String getSuffix() {
            return bundle.getString("suffix");
        }

        /**
         * diskInfo is a Parcelable the reader must cast back, as in the file builder.
         */
        public final ActivityCloudDiskChooseResourceActivity setDiskInfo(Parcelable diskInfo) {
            bundle.putParcelable("diskInfo", diskInfo);
            return this;
        }

        public final Parcelable getDiskInfo() {
            return bundle.getParcelable("diskInfo");
        }

        /**
         * getIsRadio reads false when unset.
         */
        public final ActivityCloudDiskChooseResourceActivity setIsRadio(boolean isRadio) {
            bundle.putBoolean("isRadio", isRadio);
            return this;
        }

        public final boolean getIsRadio() {
            return bundle.getBoolean("isRadio");
        }

        /**
         * fileType is an int here, 0 when unset; a sender must pass the value the reader expects
         * for "no filter".
         */
        public final ActivityCloudDiskChooseResourceActivity setFileType(int fileType) {
            bundle.putInt("fileType", fileType);
            return this;
        }

        public final int getFileType() {
            return bundle.getInt("fileType");
        }
    }
}
