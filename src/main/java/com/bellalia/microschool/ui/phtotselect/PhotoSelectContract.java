/*
 * Defines the MVP pair for the picker: each Presenter call reports its outcome through the
 * matching View callback. Folders go to onDefaultPathLoad, images to onImageListLoad, videos to
 * onLocalVideoLoad, uploads to onUploadComplete, and saves to onAddCourseSuccess or
 * onAddCourseFail.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.content.Context;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PhotoSelectContract
{
    interface View extends BaseContract.View
    {
        void onImageListLoad(List<ImageFile> imageList);
        void onDefaultPathLoad(HashMap<String, String> folders);
        /**
         * fileArray is indexed like the uploaded list, with the URL in each slot that succeeded
         * and null in each slot that failed.
         */
        void onUploadComplete(String[] fileArray);
        void onAddCourseSuccess();
        void onAddCourseFail();
        void onLocalVideoLoad(List<ImageFile> imageList);
    }

    interface Presenter extends BaseContract.Presenter
    {

        void getImageDirectory(Context context);
        void loadImageByDirectory(Context context, String directoryId);
        void uploadImage(ArrayList<ImageFile> imageList, boolean shouldZip);
        void addCourseWare(String courseId, List<CourseWare> courseWareList);
        void loadAllVideo(Context context);
    }
}
