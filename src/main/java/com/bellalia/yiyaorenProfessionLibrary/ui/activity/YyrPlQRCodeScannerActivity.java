/*
 * Scans QR codes two ways: from the live camera, or from a picture picked from the gallery. For
 * the camera path, a ZXingScannerView is built in code and limited to QR_CODE. It is started and
 * stopped with the activity lifecycle, and each result is handed to the IM service's dispatchUrl.
 * For the gallery path, onActivityResult turns the returned Uri into a file path. Ion then loads
 * that path as a Bitmap, ZXing's MultiFormatReader decodes it, and the text goes to
 * ScanProcess.getTeamDetail with a notification sound.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.IImServices;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.media.utils.CameraUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.ScanProcess;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 二维码扫描界面
 */
public class YyrPlQRCodeScannerActivity extends PlBaseActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = YyrPlQRCodeScannerActivity.class.getSimpleName();
    /**
     * Request code passed to the image picker and matched again in onActivityResult, so the two
     * must stay equal.
     */
    private final static int REQUEST_CODE_PICK_CROP_PHOTO = 2;
    /**
     * Created in initView; onResume, onPause and the delayed preview restart all use it, so
     * initView must run before them.
     */
    private ZXingScannerView mScannerView = null;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.yyr_pl_ui_qrcode_scanner);

        initView();
        initData();
    }

    private void initView() {
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // The scanner view is added in code to the layout's content_frame container rather than
        // declared in the layout XML.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
        mScannerView.setSquareViewFinder(true);
    }

    private void initData() {
        init();
    }

    private void init() {
        // Limits camera decoding to QR codes, so other barcode types in view produce no result.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(formats);
    }

    public void onClickBackBtn(View v) {
        finish();
    }

    // 选择相册
    public void onClickChoosePhotoBtn(View v) {
        // The picked image comes back through onActivityResult with REQUEST_CODE_PICK_CROP_PHOTO.
        CameraUtil.pickImageSimple(this, REQUEST_CODE_PICK_CROP_PHOTO);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera on resume
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // A null result skips dispatch, but the delayed preview restart below still runs.
        if (rawResult != null) {
            Log.w("qwe", "Contents = " + rawResult.getText() +
                    ", Format = " + rawResult.getBarcodeFormat());
            // The text is dispatched only when the router returns an IImServices implementation;
            // otherwise the scan is silently dropped.
            IImServices nav = YiyaorenIMapiPaths.IImServices.navigation();
            if (nav != null) {
                nav.dispatchUrl(this, rawResult.getText(), true);
            }
        }

        // Wait 2 seconds to resume the preview.
        Handler handler = new Handler();
        // The scanner stops delivering after a result until resumeCameraPreview is called, so this
        // 2000 ms delay sets the pause between two scans.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(YyrPlQRCodeScannerActivity.this);
            }
        }, 2000);
    }


    /**
     * Gallery-decoded text ends up here; it fetches team details for the text and plays the
     * default notification ringtone, and any exception in either step is only printed.
     */
    public void handleResult(String url) {
        try {
            ScanProcess.getTeamDetail(url, context);
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String makeUrlForFile(String file) {
        return "file://" + file;
    }

    private void urlToDecodeQr(final String url) {
        // Ion loads the file asynchronously, and the whole decode runs in the completion callback.
        Ion.with(this).load(makeUrlForFile(url)).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap bitmap) {
                // A failed load gives a null bitmap, with the cause in e; it is logged and nothing
                // is shown to the user.
                if (bitmap == null) {
                    Log.w(TAG, "图片加载失败.", e);
                    return;
                }
                // Hints restrict the reader to QR codes and make it read the payload as UTF-8.
                Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
                Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
                formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
                hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

                try {
                    BinaryBitmap binaryBitmap = loadImageFromFile(bitmap, context);
                    MultiFormatReader reader = new MultiFormatReader();
                    String rawResult = reader.decode(binaryBitmap, hints).getText();
                    Log.e(TAG, "二维码数据:" + rawResult);
                    handleResult(rawResult);
                } catch (IOException err) {
                    err.printStackTrace();
                    Log.w(TAG, "IOException 错误.");
                } catch (NotFoundException err) {
                    err.printStackTrace();
                    File file = new File(url);
                    if (file.exists()) {
                        // 该文件存在
                        Log.w(TAG, "可能不是二维码图片.");
                        ToastUtil.showToast(YyrPlQRCodeScannerActivity.this.context, getResources().getString(R.string.yyr_pl_no_find_er_picture));
                    }
                }

            }
        });
    }

    /**
     * Converts a Bitmap into ZXing's binary form: ARGB pixels become luminance values, which
     * HybridBinarizer then thresholds into black and white.
     */
    public static BinaryBitmap loadImageFromFile(Bitmap cached, Context context) throws IOException {
        int width = cached.getWidth();
        int height = cached.getHeight();

        // One int per pixel, e.g. a 100x50 image needs a 5000-element array; the stride passed
        // next is the width, so rows are packed with no gaps.
        int[] imageData = new int[width * height];
        cached.getPixels(imageData, 0, width, 0, 0, width, height);

        LuminanceSource source = new RGBLuminanceSource(width, height, imageData);
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results from the gallery pick are handled; other request codes and
        // cancellations fall through with nothing done.
        if (requestCode == REQUEST_CODE_PICK_CROP_PHOTO && resultCode == Activity.RESULT_OK) {// 打开相册，然后获取选取的图片地址
            if (data != null && data.getData() != null) {
                String path = CameraUtil.getImagePathFromUri(this, data.getData());
                Log.e(TAG, "path:" + path);
                // If the Uri cannot be resolved to a file path, a toast is shown and no decode is
                // tried.
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_no_choice_pictures));
                    return;
                }
                urlToDecodeQr(path);

            } else {
                ToastUtil.showToast(this, R.string.c_photo_album_failed);
            }
        }
    }
}
