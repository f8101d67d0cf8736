/*
 * Builds a list dialog of actions for one ArchiveItem. One action saves the file to the user's
 * files by posting its id, name and url to the server; the other opens the downloaded copy in
 * another app through a FileProvider uri and a chooser. The save action is left out when
 * isInMyFiles is true. The dialog is built in the constructor and appears only when show is
 * called.
 */
package com.bellalia.imsdk.archive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.net.ImHttp;
import com.bellalia.imsdk.net.PollingURLs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Actions on a file, titled with its name and size: save it to my files (unless it is there
 * already) and open the downloaded copy with another app.
 */
public class OperationFilesBottomDialog {
    private final AlertDialog dialog;

    public OperationFilesBottomDialog(final Activity activity, String title, final boolean isInMyFiles, final ArchiveItem item) {
        final String save = activity.getString(R.string.im_file_save_to_my_files);
        final String open = activity.getString(R.string.im_file_open_with_other_app);
        // When the file is already saved the list holds only "open", so index 0 means a different
        // action in each case.
        final String[] actions = isInMyFiles ? new String[]{open} : new String[]{save, open};
        dialog = new AlertDialog.Builder(activity).setTitle(title).setItems(actions, (d, which) -> {
            // Matching on the label rather than the index keeps the choice right whether or not
            // save is listed.
            if (save.equals(actions[which])) {
                Map<String, Object> body = new HashMap<>();
                body.put("fileId", item.fileId);
                body.put("name", item.name);
                body.put("url", item.url);
                ImHttp.post(PollingURLs.sendNewFiles(), body, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.showToast(activity, R.string.im_file_saved);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(activity, msg);
                    }
                });
            } else {
                // Uses ArchiveLoader's path for this item, so the file must have been downloaded
                // there first; otherwise a toast says so and nothing opens.
                File file = ArchiveLoader.getInstance().getDownloadFile(item);
                if (!file.exists()) {
                    ToastUtil.showToast(activity, R.string.im_file_not_downloaded);
                    return;
                }
                // The authority is the package name plus ".fileProvider" and must match the app's
                // declared provider. The type comes from ArchiveItem.getMimeType and can be null
                // for an unknown suffix.
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file), item.getMimeType());
                // Without this flag the app picked in the chooser could not read the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, open));
            }
        }).setNegativeButton(android.R.string.cancel, null).create();
    }

    public void show() {
        dialog.show();
    }
}
