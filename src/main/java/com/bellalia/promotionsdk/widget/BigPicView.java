/*
 * Shows either a zoomable picture or a block of text in one inflated layout, switching between
 * them by visibility. prepare loads an image URL into the PhotoView through Glide, and prepareText
 * shows text instead. Whichever is shown, a tap on it calls the listener given to
 * setExitBigPicListener.
 */
package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.promotionsdk.R;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

public class BigPicView extends LinearLayout {
    public PhotoView bigPic;
    public TextView bigTv;
    private String picUrl;
    private BigPicStatusListener bigPicStatusListener;
    private Context mContext;

    public BigPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigPicView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContext = getContext();
        // Passing this as root attaches the layout's children here, so the findViewById calls
        // below can find both views.
        inflate(getContext(), R.layout.view_big_pic, this);
        bigPic = (PhotoView) findViewById(R.id.iv_big_pic);
        bigTv = (TextView) findViewById(R.id.tv_big_content);
        bigTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPicStatusListener.onExitBigPic();
            }
        });
    }

    public void prepare(String picUrl) {
        bigPic.setVisibility(VISIBLE);
        bigTv.setVisibility(GONE);
        this.picUrl = picUrl;
        bigPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // If loading fails, Glide shows no_photo instead; DATA caches the downloaded source data
        // on disk rather than resized results.
        Glide.with(mContext)
                .load(picUrl)
                .error(R.drawable.no_photo)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(bigPic);

        // The tap listener is attached here rather than in init, so taps on the picture only exit
        // after prepare has run.
        bigPic.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                bigPicStatusListener.onExitBigPic();
            }
        });
    }

    public void prepareText(String text) {
        bigPic.setVisibility(GONE);
        bigTv.setVisibility(VISIBLE);
        bigTv.setText(text);
    }

    public void setExitBigPicListener(BigPicStatusListener bigPicStatusListener){
        // A null argument is ignored, so a listener once set cannot be cleared this way.
        if(bigPicStatusListener != null){
            this.bigPicStatusListener = bigPicStatusListener;
        }
    }

    public interface BigPicStatusListener {
        void onExitBigPic();
    }
}
