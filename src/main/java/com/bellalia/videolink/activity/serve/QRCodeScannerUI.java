package com.bellalia.videolink.activity.serve;

import com.bellalia.yiyaorenProfessionLibrary.ui.activity.YyrPlQRCodeScannerActivity;

/**
 * The meeting tab's scan button: the app's QR scanner (the one the router's scanner path opens).
 */
public class QRCodeScannerUI extends YyrPlQRCodeScannerActivity {
}
