package com.bellalia.microschool.data.model;

import android.content.Context;

import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.microschool.data.bean.ImageFile;

import java.util.HashMap;
import java.util.List;

public interface LocalFileModel {

    /**
     * Bucket name the implementation passes with every upload.
     */
    String MICRO_SCHOOL_BUCKET ="microschool" ;

    List<ImageFile> getLocalImage(Context context, String bucketId);

    HashMap<String, String> getFolders(Context context);

    void uploadImage(List<ImageFile> selectImageFiles, boolean needCompress, UploadFileListListener uploadFileListListener);


    interface UploadFileListener{
        void onResult(boolean success,String url,String key);
    }


    /**
     * index is the zero-based position of the file within the batch given to uploadImage. onComplete
     * fires once, after the last file, even when the batch is empty or every file fails.
     */
    interface UploadFileListListener{
        void onResult(int index, boolean success,String url,String key);

        void onProgress(int index,double progress);

        void onComplete();
    }

    void uploadFile(String clipImageFilePath, UploadFileListener uploadFileListener);

    List<ImageFile> getLocalVideo(Context context);


    void getFile(String url, DownloadListener downloadListener);
}
