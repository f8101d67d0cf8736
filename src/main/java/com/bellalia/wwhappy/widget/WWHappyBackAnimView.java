/*
 * Runs endless, slow rotations on five decorative images that are found by id in the inflated
 * layout. onFinishInflate must run before startAllAnimation, and startAllAnimation before
 * clearAllAnimation: the images are looked up first, and each one needs an animation in place to
 * cancel. Three images turn around their bottom centre and two around their top centre. Each has
 * its own period, so they drift out of step.
 */
package com.bellalia.wwhappy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellalia.wwhappy.R;

/**
 * 背景旋转动画视图
 */
public class WWHappyBackAnimView extends FrameLayout {

    private ImageView purpleImage;
    private ImageView greenImage;
    private ImageView orangeImage;
    private ImageView purpleRedImage;
    private ImageView purpleBlueImage;

    public WWHappyBackAnimView(Context context) {
        super(context);
    }

    public WWHappyBackAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WWHappyBackAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        purpleImage = findViewById(R.id.purpleImage);
        greenImage = findViewById(R.id.greenImage);
        orangeImage = findViewById(R.id.orangeImage);
        purpleRedImage = findViewById(R.id.purpleRedImage);
        purpleBlueImage = findViewById(R.id.purpleBlueImage);
    }
    public void startAllAnimation(){
        // Periods of 15 to 20 seconds per full turn; the differing values stop the images from
        // rotating in unison.
        startAnimTop(purpleImage, 15000);
        startAnimTop(greenImage, 17000);
        startAnimTop(orangeImage, 20000);
        startAnimBottom(purpleRedImage, 15000);
        startAnimBottom(purpleBlueImage, 16000);
    }

    /**
     * The pivot is the horizontal centre and bottom edge of the image, so it swings around its
     * bottom centre. Linear interpolation and infinite repeat give a constant, endless spin.
     */
    private void startAnimTop(ImageView view, long time){
        // 从 0度 - 360度 旋转
        RotateAnimation mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,1f);
        mRotateAnimation.setDuration(time);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(mRotateAnimation);
    }

    /**
     * Same as startAnimTop but pivoting on the top edge (y factor 0), so the image turns around
     * its top centre.
     */
    private void startAnimBottom(ImageView view, long time){
        RotateAnimation mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0f);
        mRotateAnimation.setDuration(time);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(mRotateAnimation);
    }

    public void clearAllAnimation() {
        // getAnimation returns the rotation set by startAllAnimation. cancel stops it, and
        // clearAnimation then detaches it so the views draw unrotated.
        purpleImage.getAnimation().cancel();
        greenImage.getAnimation().cancel();
        orangeImage.getAnimation().cancel();
        purpleRedImage.getAnimation().cancel();
        purpleBlueImage.getAnimation().cancel();

        purpleImage.clearAnimation();
        greenImage.clearAnimation();
        orangeImage.clearAnimation();
        purpleRedImage.clearAnimation();
        purpleBlueImage.clearAnimation();
    }
}
