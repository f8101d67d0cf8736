// Stand-in for ImagePicker's ImageLoader (com.lzy.imagepicker, not on Maven Central): how the picker's
// host loads thumbnails and previews; the app hands one in with Glide.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
