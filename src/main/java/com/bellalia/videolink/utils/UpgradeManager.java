/*
 * A singleton downloads an APK on a new thread into a ".download" subfolder of the app's external
 * "upgrade" folder. On success it renames the file into the upgrade folder, named after its
 * version. Error, progress and completion go to every registered listener through
 * Utils.runUiThread. getUpgradeFile later returns a stored APK whose name is a newer version than
 * the installed app and deletes the stored files it finds are not newer.
 */
package com.bellalia.videolink.utils;

import com.bellalia.common.utils.VersionUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpgradeManager {
    private static UpgradeManager instance = new UpgradeManager();
    /**
     * The folder is resolved once when the singleton is built, through Utils.getContext(), so the
     * application instance must exist before the class is first used. getExternalFilesDir can
     * return null when shared storage is unavailable.
     */
    private File upgradeFolder = Utils.getContext().getExternalFilesDir("upgrade");
    public List<OnUpgradeProgressListener> listeners = new ArrayList<>();

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return instance;
    }

    public void addListener(OnUpgradeProgressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnUpgradeProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * The file name without its extension is taken as the version, so "2.3.1.apk" gives "2.3.1".
     * File::isFile skips the .download subfolder. The scan stops at the first newer file, and
     * every file checked before it is deleted.
     */
    public File getUpgradeFile() {
        if (upgradeFolder.exists()) {
            File[] files = upgradeFolder.listFiles(File::isFile);
            for (File file : files) {
                String fileName = file.getName();
                String versionName = fileName.substring(0, fileName.lastIndexOf("."));
                if (VersionUtils.hasNewVersion(Utils.getContext(), versionName)) {
                    return file;
                } else {
                    //不是新版本  删除
                    file.delete();
                }
            }
        }
        return null;
    }

    public void download(String url, String versionName) {
        new Thread(() -> {
            // Keeping the partial file in a subfolder means getUpgradeFile, which lists only
            // regular files, never sees a download that has not finished.
            File downloadFolder = new File(upgradeFolder, ".download");
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
            File file = new File(downloadFolder, versionName + ".apk");

            // Deleting and recreating the file leaves it empty, so seeking to file.length() below
            // puts the write position at 0.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).get().build();
            Call call = client.newCall(request);
            Response response = null;
            try {
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
                postError();
                return;
            }
            if (response == null) {
                postError();
                return;
            }
            // Only 200 and 206 are accepted, and any other status closes the response and reports
            // an error.
            if (response.code() != 200 && response.code() != 206) {
                response.close();
                postError();
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                postError();
                return;
            }
            RandomAccessFile randomAccessFile;
            // OkHttp gives -1 when the length is unknown, and listeners then receive -1 as total.
            long total = responseBody.contentLength();
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(file.length());
            } catch (Exception e) {
                response.close();
                postError();
                return;
            }
            byte[] buf = new byte[4096];
            int len;

            long current = 0;
            long lastTime = 0;
            InputStream inputStream = responseBody.byteStream();
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            try {
                while ((len = bis.read(buf)) != -1) {
                    randomAccessFile.write(buf, 0, len);
                    current += len;
                    long time = System.currentTimeMillis();
                    // Progress is sent at most about every 300 ms. Because lastTime starts at 0,
                    // the first chunk reports at once.
                    if (time - lastTime > 300) {
                        postProgress(current, total);
                        lastTime = time;
                    }
                }
                // A final report after the loop lets listeners see the full byte count, which the
                // throttle may have skipped.
                postProgress(current, total);
                File apkFile = new File(upgradeFolder, versionName + ".apk");
                // The file passed to complete is the renamed target in the upgrade folder, which
                // is where getUpgradeFile looks.
                file.renameTo(apkFile);
                postComplete(apkFile);
            } catch (IOException e) {
                postError();
                e.printStackTrace();
            } finally {
                // The file and both streams are closed in every outcome, including read or write
                // failures.
                Utils.close(randomAccessFile);
                Utils.close(bis);
                Utils.close(inputStream);
            }
        }).start();
    }

    private void postError() {
        // Each notification is posted to the main thread, and every listener present at that
        // moment is called in the order it was added.
        Utils.runUiThread(() -> {
            for (OnUpgradeProgressListener listener : listeners) {
                listener.error();
            }
        });
    }

    private void postProgress(long current, long total) {
        Utils.runUiThread(() -> {
            for (OnUpgradeProgressListener listener : listeners) {
                listener.progress(current, total);
            }
        });
    }

    private void postComplete(File file) {
        Utils.runUiThread(() -> {
            for (OnUpgradeProgressListener listener : listeners) {
                listener.complete(file);
            }
        });
    }

    /**
     * Callbacks arrive on the main thread. progress gets the bytes written so far and the total
     * length.
     */
    public interface OnUpgradeProgressListener {
        void error();

        void progress(long current, long total);

        void complete(File file);
    }
}
