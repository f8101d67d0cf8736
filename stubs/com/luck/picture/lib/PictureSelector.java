// Stand-in for PictureSelector 2.x's entry point (LuckSiege PictureSelector, customised fork, not on Maven
// Central). Picking is handed on to the system: openGallery/openCamera build a PictureSelectionModel whose
// forResult() starts the system picker or camera; obtainMultipleResult() turns its answer into
// LocalMedia with local file paths. Previews open the file in a viewer app.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Content URIs can only be copied once create() has set the static appContext in this process.
 * Until then, obtainMultipleResult drops them and reads only file paths.
 */
public final class PictureSelector {
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /**
     * The theme is ignored here, while the library applies it to its picker screens.
     */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /**
     * Only the item at position is opened, always as an image, in an outside viewer app. The
     * library instead opens its own preview screen that pages through all of medias.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        view(media.getPath(), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startOrTell(activity, intent, 0);
    }

    /** Starts the intent, or says so in a toast when no app can take it. */
    static void startOrTell(Activity activity, Intent intent, int requestCode) {
        try {
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (RuntimeException e) {
            Toast.makeText(activity, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** The picked files of a picker or camera answer, copied to the app's cache when they are not files. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            LocalMedia media = toLocalMedia(uri);
            if (media != null) {
                result.add(media);
            }
        }
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && thumbnail instanceof Bitmap && appContext != null) {
            File file = new File(appContext.getCacheDir(), UUID.randomUUID() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                LocalMedia media = new LocalMedia();
                media.setPath(file.getAbsolutePath());
                media.setPictureType("image/jpeg");
                result.add(media);
            } catch (IOException ignored) {
                // nothing usable came back
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri) {
        LocalMedia media = new LocalMedia();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            String path = uri.getPath();
            media.setPath(path);
            // A path with no dot falls back to the whole path, which fileToType maps to
            // image/jpeg.
            media.setPictureType(PictureMimeType.fileToType(path.substring(Math.max(0, path.lastIndexOf('.')))));
            return media;
        }
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        String type = resolver.getType(uri);
        String extension = type == null ? ".jpg" : PictureMimeType.isVideo(type) ? ".mp4"
                : type.startsWith("audio") ? ".mp3" : ".jpg";
        File file = new File(appContext.getCacheDir(), UUID.randomUUID() + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        media.setPath(file.getAbsolutePath());
        media.setPictureType(type == null ? PictureMimeType.fileToType(extension) : type);
        return media;
    }
}
