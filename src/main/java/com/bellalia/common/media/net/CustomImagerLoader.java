package com.bellalia.common.media.net;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class CustomImagerLoader {

    /** Loads the url with rounded corners of the given radius in px, showing the placeholder meanwhile and on error. */
    public static void loadImageFillet(ImageView view, String url, int placeholder, int radius) {
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                        .transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))))
                .into(view);
    }
}
