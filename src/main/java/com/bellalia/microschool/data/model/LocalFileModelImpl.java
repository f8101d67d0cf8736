/*
 * Reads local media through MediaStore and moves files to and from remote storage. The image and
 * video queries turn cursor rows into ImageFile objects, and getFolders collapses image rows into
 * a bucket-id-to-name map. uploadImage copies the batch into a queue and uploads one file at a
 * time: each upload's result callback reports that file and then starts the next, until the empty
 * queue triggers onComplete. uploadFile sends a single path, and getFile points the shared
 * Downloader at a directory before queueing a download.
 */
package com.bellalia.microschool.data.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.utils.BitmapUtils;
import com.bellalia.microschool.utils.WXTUploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LocalFileModelImpl extends BaseModel implements LocalFileModel {

    private static final String TAG = LocalFileModelImpl.class.getSimpleName();

    @Override
    public List<ImageFile> getLocalImage(Context context, String folderId) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Columns are read back by position (0 path, 1 name, 2 size), so their order here must
        // match the getString and getInt calls below.
        String IMAGE_PROJECTION[] = new String[]{
                MediaStore.Images.Media.DATA,//图片路径
                MediaStore.Images.Media.DISPLAY_NAME,//图片名称

                MediaStore.Images.Media.SIZE,
        };
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor;
        // The three MIME alternatives are wrapped in parentheses because SQL AND binds tighter
        // than OR; without them the bucket filter would restrict only the last alternative. Both
        // branches sort by modification date, newest first.
        if (folderId!=null){
            cursor = mContentResolver.query(mImageUri,
                    IMAGE_PROJECTION,
                    "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?) and " + MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{"image/png", "image/jpeg", "image/jpg",folderId},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        }else {
            cursor = mContentResolver.query(mImageUri,
                    IMAGE_PROJECTION,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/png", "image/jpeg", "image/jpg"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        }


        // A null cursor gives null, while a query with no matching rows gives an empty list, so
        // callers must handle both.
        if (cursor==null){

            return null;
        }
        List<ImageFile> imageListFromLocal=new ArrayList<>();

        //3.获取指针
        if (cursor.moveToFirst()) {
            // moveToFirst is false for an empty cursor, which skips the do-while so it never reads
            // a missing row.
            do {
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                int size = cursor.getInt(2);
                ImageFile mImageFile = new ImageFile(name,path,size);
                imageListFromLocal.add(mImageFile);
            } while (cursor.moveToNext());
        }

        //4.关闭游标
        cursor.close();

        return imageListFromLocal;
    }

    @Override
    public HashMap<String, String> getFolders(Context context) {

        String FOLDER_PROJECTION[] = new String[]{
                MediaStore.Images.Media.BUCKET_ID,//文件夹ID
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//文件夹名称
        };

        ContentResolver mContentResolver = context.getContentResolver();
        // With no selection every image row comes back, one per image, so the same bucket id
        // repeats across rows.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                FOLDER_PROJECTION,
                null,
                null,
                null);
        if (mCursor==null){
            return null;
        }
        HashMap<String, String> foldersMap = new HashMap<>();
        // A new cursor sits before the first row, so moveToNext both advances and stops the loop
        // after the last row.
        while (mCursor.moveToNext()) {
            String id = mCursor.getString(0);
            String name = mCursor.getString(1);
            // The first name seen for a bucket id is kept; for example three images in bucket A
            // yield one entry for A.
            if (!foldersMap.containsKey(id)) {
                foldersMap.put(id, name);
            }

        }
        mCursor.close();
        return foldersMap;
    }

    @Override
    public void uploadImage(final List<ImageFile> selectImageFiles, final boolean needCompress, final UploadFileListListener uploadFileListListener) {

        // A null or empty batch still fires onComplete once, so a listener waiting for the end is
        // not left hanging.
        if (selectImageFiles==null||selectImageFiles.size()==0){
            if (uploadFileListListener!=null)
                uploadFileListListener.onComplete();
            return;
        }

        // The chain consumes this copy with pollFirst, which leaves the caller's list unchanged.
        LinkedList<ImageFile> linkedList = new LinkedList<>();
        linkedList.addAll(selectImageFiles);
        // The total is fixed before any item is removed and is what every reported index is
        // derived from.
        int total = linkedList.size();

        uploadImageInternal(linkedList,needCompress,uploadFileListListener,total);
    }

    /**
     * Each call takes one file from the head of the queue; the next call starts only from that
     * file's result callback, so uploads run one after another in list order. The index passed to
     * the listener is total minus (remaining + 1): with total 3, the first poll leaves 2 and gives
     * 0, the second leaves 1 and gives 1, and the last leaves 0 and gives 2.
     */
    private void uploadImageInternal(final LinkedList<ImageFile> selectImageFiles, final boolean needCompress, final UploadFileListListener uploadFileListListener,final int total) {
        final  ImageFile   entity1 = selectImageFiles.pollFirst();
        // The empty queue is the only place the chain ends, so onComplete always comes after the
        // last onResult.
        if (entity1==null){
            if (uploadFileListListener!=null)
                uploadFileListListener.onComplete();
            return;
        }

        if(needCompress){
            byte[] compressedBytes = null;

            try {

                // The file is decoded into a bitmap with 1280 and 720 as the size arguments, then
                // turned into bytes for upload.
                Bitmap compressedBitmap = BitmapUtils.decodeSampledBitmapFromResource(
                        new File(entity1.getDataUri()),
                        1280,
                        720);

                compressedBytes = BitmapUtils.bitmap2Bytes(compressedBitmap);
            } catch (Exception e) {

                e.printStackTrace();
                // A file that fails to decode is reported as failed at its own index and the chain
                // moves on, so one bad file does not stop the rest.
                if (uploadFileListListener != null) {
                    uploadFileListListener.onResult(total - (selectImageFiles.size()+1), false, null, null);
                }
                uploadImageInternal(selectImageFiles,true,uploadFileListListener,total);
                return;
            }

            Log.d(TAG, "uploadImageInternal: start upload  "+compressedBytes.length);
            WXTUploadUtils.uploadFileCommon(compressedBytes, new WXTUploadUtils.UploadObserver7NiuV2(){

                @Override
                public void onUploadSuccess(String url, String key) {

                    if (uploadFileListListener != null) {
                        // onResult must come before the recursive call: the next call's pollFirst
                        // shrinks the queue, and an index computed after it would be one too high.
                        uploadFileListListener.onResult(total - (selectImageFiles.size() + 1), true, url, key);
                    }
                    uploadImageInternal(selectImageFiles, true, uploadFileListListener, total);

                    Log.d(TAG, "uploadImageInternal: finish upload");
                }

                @Override
                public void onUploadFailure(String error) {

                    if (uploadFileListListener != null) {
                        uploadFileListListener.onResult(total - (selectImageFiles.size() + 1), false, null, null);
                    }

                    uploadImageInternal(selectImageFiles, true, uploadFileListListener, total);
                }
            }, MICRO_SCHOOL_BUCKET, new WXTUploadUtils.UploadProgress7Niu() {
                @Override
                public void onProgress(double percent) {

                    if(uploadFileListListener!=null){
                        // Progress uses the same index formula, so it is tied to the file
                        // currently being uploaded.
                        uploadFileListListener.onProgress(total - (selectImageFiles.size() + 1),percent);
                    }
                }
            });
        }else {

            // Without compression the original path is uploaded as it is; the logged length is 0
            // for a missing file, because File.length returns 0 then.
            Log.d(TAG, "uploadImageInternal: start upload  "+new File(entity1.getDataUri()).length());
            WXTUploadUtils.uploadFileCommon(entity1.getDataUri(), new WXTUploadUtils.UploadObserver7NiuV2(){

                @Override
                public void onUploadSuccess(String url, String key) {

                    if (uploadFileListListener != null) {
                        uploadFileListListener.onResult(total - (selectImageFiles.size() + 1), true, url, key);
                    }
                    // The false flag keeps the rest of the batch on the uncompressed path.
                    uploadImageInternal(selectImageFiles, false, uploadFileListListener, total);
                    Log.d(TAG, "uploadImageInternal: finish upload");

                }

                @Override
                public void onUploadFailure(String error) {

                    if (uploadFileListListener != null) {
                        uploadFileListListener.onResult(total - (selectImageFiles.size() + 1), false, null, null);
                    }
                    uploadImageInternal(selectImageFiles, false, uploadFileListListener, total);
                }
            }, MICRO_SCHOOL_BUCKET, new WXTUploadUtils.UploadProgress7Niu() {
                @Override
                public void onProgress(double percent) {

                    if(uploadFileListListener!=null){
                        uploadFileListListener.onProgress(total - (selectImageFiles.size() + 1),percent);
                    }
                }
            });
        }
    }

    /**
     * Uploads a single path; the failure message is dropped and progress is ignored, so the
     * listener only sees success with url and key, or failure with nulls.
     */
    @Override
    public void uploadFile(String clipImageFilePath, final UploadFileListener uploadFileListener) {
        WXTUploadUtils.uploadFileCommon(clipImageFilePath, new WXTUploadUtils.UploadObserver7NiuV2(){
            @Override
            public void onUploadSuccess(String url, String key) {
                if (uploadFileListener != null)
                    uploadFileListener.onResult(true, url, key);
            }

            @Override
            public void onUploadFailure(String error) {
                if (uploadFileListener != null)
                    uploadFileListener.onResult(false, null, null);
            }
        }, MICRO_SCHOOL_BUCKET, new WXTUploadUtils.UploadProgress7Niu() {
            @Override
            public void onProgress(double percent) {

            }
        });
    }

    @Override
    public List<ImageFile> getLocalVideo(Context context) {
        // Unlike getLocalImage, this has no MIME filter and no sort order, and a null cursor gives
        // an empty list rather than null.
        Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String VIDEO_PROJECTION[] = new String[]{
                MediaStore.Video.VideoColumns.DATA,//视频路径
                MediaStore.Video.VideoColumns.DISPLAY_NAME,//视频名称
                MediaStore.Video.VideoColumns.SIZE,
        };
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = mContentResolver.query(mVideoUri,
                VIDEO_PROJECTION,
                null,
                null,
                null);
        List<ImageFile> list=new ArrayList<>();
        if (cursor!=null){
            //3.获取指针
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(0);//视频路径
                    String name = cursor.getString(1);//视频名称
                    int  size = cursor.getInt(2);

                    ImageFile mImageFile = new ImageFile(name,path,size);
                    list.add(mImageFile);

                } while (cursor.moveToNext());
            }

            //4.关闭游标
            cursor.close();

        }
        return list;
    }

    @Override
    public void getFile(String url, DownloadListener downloadListener) {
        // The download directory is chosen on each call: the configured directory if it is
        // non-empty, otherwise the external storage root, and Downloader is initialised with it
        // before the download is added.
        String fileDownLoadDir = StartupBridge.getInstance().getWXTEntry().getFileDownLoadDir();
        if(!TextUtils.isEmpty(fileDownLoadDir)){
            Downloader.getInstance().init(fileDownLoadDir);
        }else {
            Downloader.getInstance().init(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        Downloader.getInstance().addDownload(url,downloadListener);
    }

}
