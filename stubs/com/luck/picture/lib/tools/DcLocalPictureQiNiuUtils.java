// Stand-in for DcLocalPictureQiNiuUtils of the customised PictureSelector fork (not on Maven Central):
// uploads the picked media not yet uploaded to Qiniu, handing the work on to the app's own
// DcRxQiNiuUtils (server token, then one file after another), and gives each its URL.
package com.luck.picture.lib.tools;

import android.content.Context;

import com.bellalia.yiyaorencommon.utils.DcRxQiNiuUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class DcLocalPictureQiNiuUtils {

    public interface QiNiuLocalMediaCallback {
        void onSuccess(List<LocalMedia> listFile);

        void onError(String message);
    }

    public interface UpLoadProgress {
        void onProgress(String filePath, double percent);
    }

    /** The file sent for a media: its cropped copy, else its compressed copy, else the original. */
    private static String uploadPath(LocalMedia media) {
        if (media.isCut() && media.getCutPath() != null) {
            return media.getCutPath();
        }
        if (media.getCompressPath() != null) {
            return media.getCompressPath();
        }
        return media.getPath();
    }

    public static void getUpTokenAndUploadFile(Context context, final List<LocalMedia> medias,
                                               final QiNiuLocalMediaCallback callback,
                                               final UpLoadProgress progress) {
        final List<LocalMedia> pending = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            if (!media.isUpLaod()) {
                pending.add(media);
                paths.add(uploadPath(media));
            }
        }
        if (pending.isEmpty()) {
            callback.onSuccess(medias);
            return;
        }
        DcRxQiNiuUtils.getUpTokenAndUploadFile(context, paths, new DcRxQiNiuUtils.QiNiuCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                for (int i = 0; i < pending.size() && i < urls.size(); i++) {
                    pending.get(i).setImageUrl(urls.get(i));
                    pending.get(i).setUpLaod(true);
                }
                callback.onSuccess(medias);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }, new DcRxQiNiuUtils.UpLoadProgress() {
            @Override
            public void onProgress(String path, double percent) {
                if (progress != null) {
                    progress.onProgress(path, percent);
                }
            }
        });
    }

    public static void cancelUpload() {
        DcRxQiNiuUtils.cancelUpload();
    }
}
