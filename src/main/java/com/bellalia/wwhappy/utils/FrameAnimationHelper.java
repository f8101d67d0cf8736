/*
 * Reads an array resource of drawable IDs and plays them as frames on an ImageView, showing one
 * frame per delay through a Handler. createAnimation feeds getData's ID list into a
 * FrameAnimation. start posts a runnable that re-posts itself and pulls each frame from getNext.
 * When repeat is off, getNext calls stop on the last frame, and stop only clears a flag that the
 * runnable checks on its next run. On API 11 and up, frames are decoded into one reused bitmap
 * sized from the first frame.
 */
package com.bellalia.wwhappy.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * 帧动画工具
 */

public class FrameAnimationHelper {

    /**
     * create animation
     *
     * @param context
     * @param imageView
     * @param resourceID
     * @param duration
     * @param isRepeat
     * @return
     */
    public static FrameAnimation createAnimation(Context context, ImageView imageView,
                                                 int resourceID, int duration,
                                                 boolean isRepeat) {
        int[] f = getData(context, resourceID);
        return new FrameAnimation(imageView, f, duration, isRepeat);
    }

    /**
     * get resource data
     *
     * @param id
     * @return
     */
    public static int[] getData(Context context, int id) {
        TypedArray array = context.getResources().obtainTypedArray(id);
        int len = array.length();
        int[] intArray = new int[array.length()];
        for (int i = 0; i < len; i++) {
            // An entry that is not a resource reference comes back as 0 rather than throwing.
            intArray[i] = array.getResourceId(i, 0);
        }
        // A TypedArray must be recycled once read; the IDs are copied into a plain array first so
        // they stay usable afterwards.
        array.recycle();
        return intArray;
    }

    public static class FrameAnimation {

        private int[] mFrames;
        private int mIndex;
        private boolean mShouldRun;
        private boolean mIsRunning;
        private SoftReference<ImageView> mSoftReferenceImageView;
        private Handler mHandler;
        private int mDelayMillis;
        private AnimationListener mAnimationListener;
        //是否重复播放
        private boolean mIsRepeat;
        //Bitmap复用
        private BitmapFactory.Options mBitmapOptions;
        private Bitmap mBitmap = null;

        /**
         * Shows frame 0 at once, so frames must not be empty.
         */
        public FrameAnimation(ImageView imageView, int[] frames, int delayMillis, boolean isRepeat) {
            // The no-argument Handler binds to the calling thread's Looper, so construct on a
            // thread that has one, normally the main thread.
            mHandler = new Handler();
            mFrames = frames;
            // Starts at -1 so that the first getNext call returns frame 0.
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = delayMillis;
            mIsRepeat = isRepeat;

            // The reuse block below casts this drawable to BitmapDrawable, so the first frame must
            // be a bitmap resource.
            imageView.setImageResource(mFrames[0]);

            //Bitmap复用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Drawable drawable = imageView.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        bitmap.getConfig());
                mBitmapOptions = new BitmapFactory.Options();
                // Every later decode writes into mBitmap's memory, so the other frames must fit
                // the first frame's size and config.
                mBitmapOptions.inBitmap = mBitmap;
                mBitmapOptions.inMutable = true;
                mBitmapOptions.inSampleSize = 1;
            }
        }

        /**
         * 获取资源id
         *
         * @return
         */
        private int getNext() {
            // With 3 frames and no repeat, the index goes 0, 1, 2; at 2 (length-1) stop fires and
            // frame 2 is still returned and shown. With repeat on, the index goes 0, 1, 2, then 3
            // wraps to 0.
            mIndex++;
            if (mIndex == mFrames.length - 1 && !mIsRepeat) {
                stop();
                return mFrames[mIndex];
            } else if (mIndex >= mFrames.length) {
                mIndex = 0;
            }

            return mFrames[mIndex];
        }

        /**
         * 开始播放
         */
        public synchronized void start() {
            // Set before the running check, so calling start again after stop but before the
            // pending run keeps the existing loop alive instead of posting a second one.
            mShouldRun = true;
            if (mIsRunning) {
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();
                    if (!mShouldRun || imageView == null) {
                        mIsRunning = false;
                        return;
                    }
                    // The next tick is posted before drawing, so a stop raised inside getNext
                    // still lets exactly one more run happen, and that run ends the loop. While
                    // the view is not shown, ticks keep coming but the index does not advance.
                    mIsRunning = true;
                    /*延迟消息*/
                    mHandler.postDelayed(this, mDelayMillis);

                    if (imageView.isShown()) {
                        int imageRes = getNext();
                        if (mBitmap != null) {//如果Bitmap不为空
                            Bitmap bitmap = null;
                            //Bitmap复用
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(),
                                        imageRes, mBitmapOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If decoding into the reused bitmap fails, the frame is set by
                            // resource ID and mBitmap is dropped, so all later frames skip reuse.
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageResource(imageRes);
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(imageRes);
                        }

                    }
                }
            };
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationStart();
            }
            // Marked running before the first run, so a second start call in between returns
            // early.
            mIsRunning = true;
            mHandler.post(runnable);
        }

        /**
         * 停止播放
         */
        public synchronized void stop() {
            // Pending callbacks are not removed; the loop ends when the next run sees this flag.
            // Each call fires onAnimationEnd, including the call made from getNext.
            mShouldRun = false;
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationEnd();
            }
        }

        public void setAnimationListener(AnimationListener listener) {
            mAnimationListener = listener;
        }
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

}
