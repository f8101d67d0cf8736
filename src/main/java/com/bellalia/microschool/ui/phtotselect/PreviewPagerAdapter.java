/*
 * Pager adapter that builds one zoomable PhotoView per entry, turns each string into a Uri and
 * loads it with Glide. Each page's Uri is also stored as a view tag, so the long-press handler can
 * report it to a listener. That report only happens when the source label is "qc". Pages are plain
 * views added to and removed from the container.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.microschool.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private List<String> imagePaths;
    private OnImgLongClickListener onLongClickListener;
    private boolean useUrl;
    private String from;

    public PreviewPagerAdapter(List<String> imagePaths, boolean useUrl, String from) {
        this.imagePaths = imagePaths;
        this.useUrl = useUrl;
        this.from = from;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Uri uri;
        if (!useUrl) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(container.getContext(), RequesPermission.getPackageName(container.getContext()) + ".fileProvider",
                        new File(imagePaths.get(position)));
            } else {
                uri = Uri.fromFile(new File(imagePaths.get(position)));
            }
        } else {
            uri = Uri.parse(imagePaths.get(position));
        }
        // The layout id serves only as a unique tag key here.
        photoView.setTag(R.layout.fragment_preview, uri);
        photoView.setLongClickable(true);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if ("qc".equals(from)) {
                    Object tag = view.getTag(R.layout.fragment_preview);
                    if (tag instanceof Uri && onLongClickListener != null) {
                        onLongClickListener.onLongClick((Uri)tag);
                    }
                }
                // Returning true consumes the press in every case, so nothing else reacts to it
                // even when no callback fires.
                return true;
            }
        });
        Glide.with(container.getContext()).load(uri).into(photoView);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    public void setOnLongClickListener(OnImgLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public interface OnImgLongClickListener {
        void onLongClick(Uri uri);
    }
}
