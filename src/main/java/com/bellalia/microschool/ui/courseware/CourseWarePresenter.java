/*
 * Runs the course-ware screen's network work through models from ModelFactory: saving a course's
 * course-ware list, uploading one image, and fetching the ids of course ware still bound. Each
 * method shows progress on the view, and each callback checks stillAttach before it touches the
 * view. Results go back through the CourseWareContract.View callbacks. When a save or an add
 * fails, only the progress indicator is hidden.
 */
package com.bellalia.microschool.ui.courseware;

import android.os.Handler;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.net.HasBindCourseWareResponse;
import com.bellalia.microschool.data.net.SimpleResultResponse;

import java.util.ArrayList;
import java.util.List;

public class CourseWarePresenter extends BasePresenter<CourseWareContract.View>
    implements CourseWareContract.Presenter{
    /**
     * Same request as addPhotoCourseWare; only the success callback differs.
     */
    @Override
    public void updateCourseWare(List<CourseWare> courseWares, String courseId) {
        // Progress is shown only when a view is attached, but the request is sent either way.
        if (stillAttach()) {
            getView().showProgress();
        }
        ModelFactory.createCourseModel().addCourseWare(courseWares, courseId,
            new QuiclyHttpUtils.Callback<SimpleResultResponse>() {
                @Override
                public void call(boolean success, SimpleResultResponse response, String msg) {
                    if (stillAttach()) {
                        getView().hideProgress();
                        // Needs both transport success and the server's own result flag.
                        if (success && response.isRequestSuccess()) {
                            getView().onCourseUpdated();
                        }
                    }
                }
            });
    }

    @Override
    public void uploadImage(String imgPath) {
        // Unlike the other methods, the whole upload is skipped when no view is attached.
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ImageFile imageFile = new ImageFile();
        imageFile.setDataUri(imgPath);
        List<ImageFile> imageFiles = new ArrayList<ImageFile>();
        imageFiles.add(imageFile);
        // One slot per file; an array is used so the anonymous listener can write results into it,
        // and onComplete reads slot 0.
        final String[] imgUrls = new String[imageFiles.size()];

        LocalFileModel localFileModel = ModelFactory.createLocalFileModel();
        localFileModel.uploadImage(imageFiles, true, new LocalFileModel.UploadFileListListener() {
            @Override
            public void onComplete() {
                if (stillAttach()) {
                    getView().hideProgress();

                    // A null or empty url means onResult never recorded a successful upload.
                    final String url = imgUrls[0];
                    if (url == null || url.length() == 0) {
                        // Posting to the main looper runs the view call on the UI thread, whatever
                        // thread onComplete runs on.
                        new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getView().toast("上传失败");
                            }
                        });
                    } else {
                        new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getView().onUploadSuccess(url);
                            }
                        });
                    }
                }
            }

            @Override
            public void onResult(int index, boolean uploadSuccess, String localUri, String remoteUri) {
                if (uploadSuccess) {
                    // Only successful uploads fill their slot; a failed one stays null and leads
                    // to the failure toast.
                    imgUrls[index] = remoteUri;
                }
            }

            @Override
            public void onProgress(int count, double percent) {

            }
        });
    }

    @Override
    public void addPhotoCourseWare(List<CourseWare> courseWares, String courseId) {
        if (stillAttach()) {
            getView().showProgress();
        }
        ModelFactory.createCourseModel().addCourseWare(courseWares, courseId,
                new QuiclyHttpUtils.Callback<SimpleResultResponse>() {
                    @Override
                    public void call(boolean success, SimpleResultResponse response, String msg) {
                        if (stillAttach()) {
                            getView().hideProgress();
                            if (success && response.isRequestSuccess()) {
                                getView().onAddCourseWareSuccess();
                            }
                        }
                    }
                });
    }

    @Override
    public void fetchHasBindCourseWare(String courseId) {
        // Here the request itself is skipped when no view is attached.
        if (stillAttach()) {
            getView().showProgress();
            ModelFactory.createCourseModel().fetchHasBindCourseWare(courseId,
                new QuiclyHttpUtils.Callback<HasBindCourseWareResponse>() {
                    @Override
                    public void call(boolean success, HasBindCourseWareResponse response,
                        String msg) {
                        if (stillAttach()) {
                            getView().hideProgress();
                            // Both the callback's success flag and the server's result are
                            // checked here. On failure the
                            // view is told, so it can work without the bound list.
                            if (success && response.isRequestSuccess()) {
                                List<String> data = response.getData();
                                getView().hasBindCourseWareFetch(data);
                            } else {
                                getView().hasBindCourseWareFetchFail();
                            }
                        }
                    }
                });
        }
    }
}
