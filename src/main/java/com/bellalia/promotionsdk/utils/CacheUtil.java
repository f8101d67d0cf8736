/*
 * Clears and measures the promotion SDK's on-disk cache: four app-specific external folders
 * (imgZip, imgUnZip, bgPic, voice_file), the same four nested under a caller-given sharedDir, and
 * Glide's image caches. clearPromotionCache deletes those folders through FileUtil.delFolder,
 * blanks the stored image-URL and unzip-path preference values, and empties Glide's memory and
 * disk caches. getPromotionCacheSize adds up the bytes of the same folders plus Glide's photo
 * cache directory through the recursive getFolderSize. Both methods catch and print any exception
 * instead of throwing.
 */
package com.bellalia.promotionsdk.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bellalia.common.media.utils.SharedPreferenceUtil;

import java.io.File;

public class CacheUtil {

    /**
     * All steps run in order inside one try, so an exception at any step skips every step after
     * it. For example, getExternalFilesDir returning null makes getPath throw. The global entries
     * are cleared before the sharedDir ones, and Glide comes last.
     */
    public static void clearPromotionCache(Context context, String sharedDir) {
        try {
            FileUtil.delFolder(context.getExternalFilesDir("imgZip").getPath());
            FileUtil.delFolder(context.getExternalFilesDir("imgUnZip").getPath());
            FileUtil.delFolder(context.getExternalFilesDir("bgPic").getPath());
            FileUtil.delFolder(context.getExternalFilesDir("voice_file").getPath());
            // Blank strings are written rather than the keys being removed, so a later read of
            // these keys finds an empty value.
            SharedPreferenceUtil.putString(context, "bellalia_img_url", "");
            SharedPreferenceUtil.putString(context, "unzip_path", "");

            FileUtil.delFolder(context.getExternalFilesDir(sharedDir).getPath() + File.separator + "imgZip");
            FileUtil.delFolder(context.getExternalFilesDir(sharedDir).getPath() + File.separator + "imgUnZip");
            FileUtil.delFolder(context.getExternalFilesDir(sharedDir).getPath() + File.separator + "bgPic");
            FileUtil.delFolder(context.getExternalFilesDir(sharedDir).getPath() + File.separator + "voice_file");
            // Keys are suffixed with sharedDir, so each shared directory keeps its own pair;
            // sharedDir "a" clears sp_img_url_a and sp_unzip_path_a.
            SharedPreferenceUtil.putString(context, "sp_img_url_" + sharedDir, "");
            SharedPreferenceUtil.putString(context, "sp_unzip_path_" + sharedDir, "");
            Glide.get(context).clearMemory();
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a total in bytes. A missing folder is skipped, and after an exception the sum
     * reached so far is returned, so a failure lowers the result instead of surfacing as an error.
     */
    public static long getPromotionCacheSize(Context context, String sharedDir) {
        long fileSize = 0;
        try {
            if (FileUtil.isFolderExist(context.getExternalFilesDir("imgZip").getPath())) {
                fileSize = fileSize + getFolderSize(new File(context.getExternalFilesDir("imgZip").getPath()));
            }
            if (FileUtil.isFolderExist(context.getExternalFilesDir("imgUnZip").getPath())) {
                fileSize = fileSize + getFolderSize(new File(context.getExternalFilesDir("imgUnZip").getPath()));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir("bgPic").getPath())) {
                fileSize = fileSize + getFolderSize(new File(context.getExternalFilesDir("bgPic").getPath()));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir("voice_file").getPath())) {
                fileSize = fileSize + getFolderSize(new File(context.getExternalFilesDir("voice_file").getPath()));
            }

            // Concatenating the File uses its toString, which gives the same path as getPath in
            // the checks above.
            if (FileUtil.isFolderExist(context.getExternalFilesDir(sharedDir) + File.separator + "imgZip")) {
                fileSize = fileSize + getFolderSize(new File(
                        context.getExternalFilesDir(sharedDir) + File.separator + "imgZip"));
            }
            if (FileUtil.isFolderExist(context.getExternalFilesDir(sharedDir) + File.separator + "imgUnZip")) {
                fileSize = fileSize + getFolderSize(new File(
                        context.getExternalFilesDir(sharedDir) + File.separator + "imgUnZip"));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir(sharedDir) + File.separator + "bgPic")) {
                fileSize = fileSize + getFolderSize(new File(
                        context.getExternalFilesDir(sharedDir) + File.separator + "bgPic"));
            }

            if (FileUtil.isFolderExist(context.getExternalFilesDir(sharedDir) + File.separator + "voice_file")) {
                fileSize = fileSize + getFolderSize(new File(
                        context.getExternalFilesDir(sharedDir) + File.separator + "voice_file"));
            }
            // Glide's photo cache directory is only measured here; clearing it is left to
            // clearDiskCache.
            if (Glide.getPhotoCacheDir(context).exists())
                fileSize = fileSize + getFolderSize(Glide.getPhotoCacheDir(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileSize;
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @throws Exception
     */
    public static long getFolderSize(File f) throws Exception {
        // Sums file lengths depth-first, recursing into subdirectories; directory entries add
        // nothing themselves. If listFiles returns null (f is not a directory or cannot be read),
        // the loop throws, the exception is printed, and 0 is returned. A failure deeper down
        // loses only that subtree's bytes, because each recursive call catches its own exception.
        long size = 0;
        try {
            File[] flist = f.listFiles();
            for (File file : flist) {
                if (file.isDirectory()) {
                    size = size + getFolderSize(file);
                } else {
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
