// Stand-in for Android-Image-Cropper's CropImageActivity (not on Maven Central). With no cropping screen,
// it cuts the largest centred part of the picture that has the asked aspect ratio (the whole picture
// when the ratio is not fixed), writes it as a JPEG in the app's cache and answers RESULT_OK with its
// file Uri; a picture that cannot be read answers RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Uri result = source == null ? null : crop(source, intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1), intent.getBooleanExtra(CropImage.EXTRA_FIXED, false));
        // A failed crop answers RESULT_CANCELED, where the library answers
        // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
        }
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY, boolean fixed) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Unlike the library, where the user places the crop window, the cut is fixed at the
        // centre: a 4000x3000 picture decodes at sample 2 to 2000x1500, and 1:1 keeps the middle
        // 1500x1500.
        if (fixed && aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        File file = new File(getCacheDir(), "crop_" + UUID.randomUUID() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
