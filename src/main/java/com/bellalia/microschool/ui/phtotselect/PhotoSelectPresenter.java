/*
 * Connects the picker view to LocalFileModel and the course model from ModelFactory. Folder, image
 * and video lookups run synchronously on the calling thread and pass their results straight to the
 * view. Uploads and course-ware saves are asynchronous and check stillAttach before touching the
 * view. A progress indicator is shown before folder loading, upload and save, and hidden when each
 * of them finishes.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.net.SimpleResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoSelectPresenter extends BasePresenter<PhotoSelectContract.View> implements PhotoSelectContract.Presenter
{
    private static final String TAG = PhotoSelectPresenter.class.getSimpleName();

    @Override
    public void getImageDirectory(Context context) {
        getView().showProgress();
        LocalFileModel model = ModelFactory.createLocalFileModel();
        // A null map means the folder query failed and shows a toast, while any non-null map, even
        // an empty one, goes to onDefaultPathLoad.
        HashMap<String, String> map = model.getFolders(context);

        if(map == null){
            if(stillAttach()) {
                getView().hideProgress();
                getView().toast("加载错误");
            }
        }
        else{
            if(stillAttach()) {
                getView().hideProgress();
                getView().onDefaultPathLoad(map);
            }
        }
    }

    @Override
    public void loadImageByDirectory(Context context, String demo) {
        LocalFileModel model = ModelFactory.createLocalFileModel();
        List<ImageFile> list = model.getLocalImage(context, demo);

        getView().onImageListLoad(list);
    }

    @Override
    public void uploadImage(ArrayList<ImageFile> dataList, boolean isOriginal) {
        if(!stillAttach())
            return;

        getView().showProgress();
        LocalFileModel model = ModelFactory.createLocalFileModel();

        // One slot per image, filled by position only on success. The same array is handed to the
        // view in onComplete, so the view can match each slot to the selection by index.
        String[] result = new String[dataList.size()];
        model.uploadImage(dataList, isOriginal, new LocalFileModel.UploadFileListListener() {
            @Override
            public void onResult(int position, boolean success, String key, String url) {
                if(success){
                    result[position] = url;
                }
            }

            @Override
            public void onProgress(int position, double percent) {

            }

            @Override
            public void onComplete() {
                if(!stillAttach())
                    return;

                // Posting to the main looper keeps the view calls on the UI thread, whichever
                // thread invokes onComplete.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideProgress();
                        getView().onUploadComplete(result);
                    }
                });
            }
        });
    }

    @Override
    public void addCourseWare(String childCourseId, List<CourseWare> courseWareList) {
        if(!stillAttach())
            return;

        getView().showProgress();

        ModelFactory.createCourseModel().addCourseWare(courseWareList, childCourseId, new QuiclyHttpUtils.Callback<SimpleResultResponse>() {
            @Override
            public void call(boolean success, SimpleResultResponse result, String error) {
                if(!stillAttach())
                    return;

                getView().hideProgress();
                // Both the transport success flag and the response's own isRequestSuccess must
                // hold. A delivered response that reports failure still leads to onAddCourseFail.
                if (success && result.isRequestSuccess()) {
                    getView().onAddCourseSuccess();
                }
                else{
                    getView().onAddCourseFail();
                }
            }
        });
    }

    @Override
    public void loadAllVideo(Context context) {
        LocalFileModel model = ModelFactory.createLocalFileModel();
        List<ImageFile> list = model.getLocalVideo(context);

        getView().onLocalVideoLoad(list);
    }
}
