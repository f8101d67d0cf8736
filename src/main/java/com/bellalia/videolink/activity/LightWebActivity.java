/*
 * Loads the page named in the intent in a WebView and connects it to the bridge machinery of
 * LightAppActivity. A touch listener stores the last touch point. On a long press over an image,
 * the long-press handler uses that point to place a one-item save popup. Saving downloads the
 * image through Glide on an IO thread, copies it into DCIM/VideoLink and asks the media scanner to
 * index it. MyWebChromeClient moves HTML5 full-screen video into a separate layout and requests
 * landscape; the back key and onConfigurationChanged undo or match that state. File-chooser
 * requests go through a camera permission check and a gallery picker started with request code
 * 102.
 */
package com.bellalia.videolink.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.LightWebHelper;
import com.bellalia.common.media.utils.CameraUtil;
import com.bellalia.common.utils.FileUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UrlUtil;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.videolink.R;
import com.bellalia.videolink.dialog.SimplePop;
import com.bellalia.videolink.entity.SimplePopItemInfo;
import com.bellalia.videolink.tools.AppLightBridge;
import com.bellalia.videolink.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;

public class LightWebActivity extends LightAppActivity<AppLightBridge> {
    /**
     * Intent extra key read in onCreate and written by openActivity.
     */
    public static final String INTENT_URL = "url";

    private TextView tvTitle;
    private WebView wv;
    private MyWebChromeClient webChromeClient;
    private FrameLayout mVideoLayout;
    private View mTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_web);
        tvTitle = findViewById(R.id.tv_title);
        wv = findViewById(R.id.webview);
        mVideoLayout = findViewById(R.id.video_layout);
        mTitleLayout = findViewById(R.id.rl_title);
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());

        setWebview(wv);
        webChromeClient = new MyWebChromeClient(mLightWebCallback);
        wv.setWebChromeClient(webChromeClient);
        String intentUrl = getIntent().getStringExtra(INTENT_URL);
        // Only the locale prefix decides the lang parameter: "en_GB" gives "en_US", while "zh_CN"
        // or "fr_FR" both give "zh_CN".
        String url = UrlUtil.makeGetUrl(intentUrl, "lang",
                getResources().getConfiguration().locale.toString().startsWith("en") ? "en_US" : "zh_CN");
        wv.loadUrl(url);
        setListener();
    }

    public void setListener() {
        // Returns false so the WebView still handles every touch; the listener only records
        // coordinates, relative to the WebView, for a later long press.
        wv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                downX = (int) event.getX();
                downY = (int) event.getY();
                return false;
            }
        });
        wv.setOnLongClickListener(new View.OnLongClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onLongClick(View v) {
                // 判断被点击的元素
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                // Returning false leaves a long press with no hit result to the WebView's own
                // handling.
                if (null == result)
                    return false;
                int type = result.getType();
                switch (type) {
                    case WebView.HitTestResult.UNKNOWN_TYPE: // 未知
                        return false;

                    // These types break out of the switch and still reach return true, so the long
                    // press is consumed with no action.
                    case WebView.HitTestResult.PHONE_TYPE: // 电话
                    case WebView.HitTestResult.EMAIL_TYPE: // 电子邮件
                    case WebView.HitTestResult.GEO_TYPE: // 地图
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE: // 图片类型
                        SimplePop popupMenu = new SimplePop(v.getContext(), Collections.singletonList(
                                new SimplePopItemInfo("保存图片", 0, R.drawable.chose_icon_download)
                        ));
                        // The item index is ignored because the menu holds a single entry.
                        popupMenu.setOnItemClickListener(i -> saveBitmap(result));
                        // Moves the popup 120dp left of the finger, or pins it 10dp from the edge
                        // when the touch is closer than that; at density 3, downX 500 becomes 500
                        // - 360 = 140, while downX 200 becomes 30.
                        if (downX > Utils.dipToPx(120)) {
                            downX = downX - Utils.dipToPx(120);
                        } else {
                            downX = Utils.dipToPx(10);
                        }

                        // downY is measured from the WebView's top, so subtracting its measured
                        // height gives an offset up from its bottom edge; downY 300 in a 1500-high
                        // WebView gives -1200.
                        popupMenu.showAsDropDown(v, downX, downY - wv.getMeasuredHeight());
                        break;
                    default:
                        break;
                }

                // Consumes every long press that has a known hit type, so the WebView's default
                // long-press behaviour does not run for those.
                return true;
            }
        });
    }

    /**
     * The progress dialog is shown here and dismissed in both the success and the error handler.
     */
    private void saveBitmap(WebView.HitTestResult result) {
        showDilog();
        // defer delays the blocking download until subscription, so it runs on the io scheduler
        // rather than the main thread.
        Observable.defer(() -> {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File targetDirectory = new File(pictures, "VideoLink");

            try {
                // For an image hit, getExtra holds the image address; get() blocks until Glide has
                // the full-size file on disk.
                File imgFile = Glide.with(mThis).load(result.getExtra())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                // The name comes from the current time in milliseconds, so each save makes a new
                // file; the delete only matters if two saves fall in the same millisecond.
                File target = new File(targetDirectory, System.currentTimeMillis() + ".png");
                if (target.exists()) target.delete();
                FileUtils.copy(imgFile, target);
                return Observable.just(target);
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure becomes the same error, so the user only sees the generic
                // save-failed toast.
                return Observable.error(new IllegalStateException());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                target -> {
                    dismissDialog();
                    // From KitKat on, only the new file is scanned and its resulting Uri is
                    // broadcast; older versions broadcast ACTION_MEDIA_MOUNTED for the parent
                    // folder to trigger a rescan.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(
                                LightWebActivity.this,
                                new String[]{target.getAbsolutePath()},
                                null,
                                (path, uri) -> {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    sendBroadcast(mediaScanIntent);
                                }
                        );
                    } else {
                        String relationDir = target.getParent();
                        File file = new File(relationDir);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.fromFile(file.getAbsoluteFile())));
                    }
                    // The toast names the folder, not the file.
                    ToastUtil.showToast(mThis, getString(R.string.picture_save_path, target.getParentFile().getAbsolutePath()));
                },
                e -> {
                    ToastUtil.showToast(mThis, getString(R.string.save_failed));
                    dismissDialog();
                }
        );
    }

    /**
     * Title-bar right-button requests from the base class are ignored on this screen.
     */
    @Override
    public void setTitleRightButton(String title, String action) {
    }

    /**
     * Share-button requests are ignored as well.
     */
    @Override
    public void showShareBtn(String title, String content) {
    }

    @Override
    public AppLightBridge getLightBridge() {
        // Builds a new bridge on every call.
        return new AppLightBridge();
    }

    @Override
    public void setLightTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Reacts only to btn_left; it steps back through the web history and closes the screen only
     * when no history is left.
     */
    public void onLeftClick(View view) {
        if (view.getId() == R.id.btn_left) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Landscape is requested by onShowCustomView, so while it is in effect the back key leaves
        // full-screen video instead of navigating or closing.
        if (webview != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                webChromeClient.onHideCustomView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void openActivity(Context context, String url) {
        context.startActivity(new Intent(context, LightWebActivity.class)
                .putExtra(INTENT_URL, url));
    }

    private class MyWebChromeClient extends LightWebHelper.LightAppWebChromeClient {
        /**
         * A non-null mCustomView marks full-screen video as active; it and its callback are
         * cleared together in onHideCustomView.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        public MyWebChromeClient(LightWebHelper.ILightWebCallback iLightWebCallback) {
            super(iLightWebCallback);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            try {
                // A second full-screen request while one is showing is refused at once by
                // reporting the new view as hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomView.setVisibility(View.VISIBLE);
                mCustomViewCallback = callback;
                mVideoLayout.addView(mCustomView);
                mVideoLayout.setVisibility(View.VISIBLE);
                // Puts the video layout above the WebView and hides the title bar; the landscape
                // request then leads onConfigurationChanged to set the fullscreen flag.
                mVideoLayout.bringToFront();
                mTitleLayout.setVisibility(View.GONE);
                LightWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            try {
                // Makes repeated hide calls, for example from the back key, do nothing once the
                // video has already been removed.
                if (mCustomView == null)
                    return;
                mCustomView.setVisibility(View.GONE);
                mVideoLayout.removeView(mCustomView);
                mCustomView = null;
                mVideoLayout.setVisibility(View.GONE);
                if (null != mCustomViewCallback)
                    mCustomViewCallback.onCustomViewHidden();
                mTitleLayout.setVisibility(View.VISIBLE);
                // Portrait is forced on exit rather than restoring the orientation in use before
                // the video.
                LightWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void showFileChooser() {
        // Opens the gallery only when requset is true; otherwise the pending file request is
        // released through destroyFileCallback.
        RequesPermission.requsetCamera(this, (requset, deny, camera) -> {
            if (requset) {
                // 102 must match the case handled in onActivityResult.
                CustomGalleryActivity.openUi2(this, false, 102);
            } else {
                destroyFileCallback();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102: {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first entry of the allPath array is used; a null or empty array, or
                    // a result other than RESULT_OK, just releases the pending callback.
                    String[] allPath = data.getStringArrayExtra("allPath");
                    if (null == allPath || allPath.length == 0) {
                        destroyFileCallback();
                        return;
                    }
                    // The first path passed through CameraUtil.getPhotoUriByVersion goes to
                    // showFileCallback; destroyFileCallback is called on every path out of this
                    // case.
                    showFileCallback(CameraUtil.getPhotoUriByVersion(this, allPath[0]));
                    destroyFileCallback();

                } else {
                    destroyFileCallback();
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes with full-screen video, so it swaps the force-not-fullscreen flag for
        // fullscreen, and portrait swaps them back; other orientations leave the flags untouched.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * Last touch point in pixels relative to the WebView, overwritten on each touch event; the
     * long-press handler shifts downX before placing the popup.
     */
    public int downX = 0;
    public int downY = 0;
}
