/*
 * Shows the about screen with the app version and links to the privacy policy and service
 * agreement, and checks the server for a recommended upgrade. The upgrade part is a small state
 * machine: checkUpdate's callbacks, the shared UpgradeManager listener and taps on the progress
 * bar all move `state` through refreshState, which is what shows or hides the version, label and
 * progress bar. The download runs in the UpgradeManager singleton. This screen registers its
 * listener only when a newer version is found and removes it in onDestroy. A finished download,
 * whether found at check time or reported by the listener, is handed to the system package
 * installer by installApk.
 */
package com.bellalia.videolink.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bellalia.common.AppConfig;
import com.bellalia.common.bean.VersionInfo;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.VersionUtils;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.PayWebActivity;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.utils.UpgradeManager;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.io.File;

public class AboutActivity extends BaseTitleActivity {

    /**
     * The value held in `state` picks both the visible label and what a tap on the progress bar
     * does.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_CHECK_UPDATE = 1;
    private static final int STATE_UPDATE = 2;
    private static final int STATE_DOWNLOAD = 3;
    private static final int STATE_DOWNLOAD_COMPLETE = 4;
    private static final int STATE_DOWNLOAD_ERROR = 5;
    private static final int STATE_INSTALL = 6;

    private TextView tvPrivacyPolicy;
    private TextView tvServiceAgreement;
    private ProgressBar pb;
    private TextView tvNewVersion;
    private TextView tvState;

    /**
     * Written only by refreshState, so the field and the views always agree.
     */
    private int state = STATE_DEFAULT;
    /**
     * Set only when the server reports a newer version, and every state other than default and
     * check-update reads its version, so refreshState may enter those states only after this is
     * non-null.
     */
    private VersionInfo upgradeInfo;
    /**
     * Package to install, taken from an earlier download whose name matches the version or from
     * the manager's complete callback; installApk needs it non-null.
     */
    private File upgradeFile;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_about);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);

        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        tvServiceAgreement = (TextView) findViewById(R.id.tv_service_agreement);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        tvState = (TextView) findViewById(R.id.tv_state);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("2.22");

        // Runs after the views are bound, because its callbacks call refreshState, which touches
        // them.
        checkUpdate();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvPrivacyPolicy.setOnClickListener(v -> PayWebActivity.openActivity(mThis, AppConfig.getHtmlEnvi() + "/xgShiXunTong/web/dist/#/privacy-policy"));
        tvServiceAgreement.setOnClickListener(v -> PayWebActivity.openActivity(mThis, AppConfig.getHtmlEnvi() + "/xgShiXunTong/web/dist/#/service-agreement"));
        // Only a finished download (install) or the offer and error states (start or retry the
        // download) react. Taps while checking or downloading do nothing, so a tap during a
        // download does not start a second one.
        pb.setOnClickListener(v -> {
            switch (state) {
                case STATE_DOWNLOAD_COMPLETE:
                    installApk();
                    break;
                case STATE_UPDATE:
                case STATE_DOWNLOAD_ERROR:
                    UpgradeManager.getInstance().download(upgradeInfo.downloadUrl, upgradeInfo.version);
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager outlives this screen: a closed screen takes no more download callbacks.
        UpgradeManager.getInstance().removeListener(listener);
    }

    private void installApk() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(mThis, RequesPermission.getPackageName(mThis) + ".fileProvider", upgradeFile);
            intent.setAction("android.intent.action.VIEW");
            // setFlags replaces any earlier flags, so the read grant has to be added after it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        else {
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(upgradeFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Asks the server for the recommended version. onStart hides the upgrade views, and each
     * outcome other than a newer version returns to the default state, leaving them hidden.
     */
    private void checkUpdate() {
        OkHttpUtils.get(mThis, "/appversion/version/nologin/getRecommendUpgradeInfo")
                .execute(new CommonCallBack<VersionInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        refreshState(STATE_CHECK_UPDATE);
                    }

                    @Override
                    public void onSuccess(VersionInfo info, int status, String desc) {
                        File file = UpgradeManager.getInstance().getUpgradeFile();
                        // A null body or a version that is not newer than the installed one leaves
                        // the upgrade views hidden.
                        if (info != null && VersionUtils.hasNewVersion(Utils.getContext(), info.version)) {
                            AboutActivity.this.upgradeInfo = info;
                            refreshState(STATE_UPDATE);
                            // The listener is added only here, so progress from a download started
                            // earlier reaches this screen too.
                            UpgradeManager.getInstance().addListener(listener);
                            file = UpgradeManager.getInstance().getUpgradeFile();
                            // an already downloaded package of this version can be installed right away
                            if (file != null && file.getName().startsWith(info.version)) {
                                // Matching is by file-name prefix only: for example, version 2.3
                                // matches a file named 2.3.apk.
                                upgradeFile = file;
                                refreshState(STATE_DOWNLOAD_COMPLETE);
                            }
                        }
                        else {
                            refreshState(STATE_DEFAULT);
                        }
                    }

                    @Override
                    public void onActionError(int status, String desc) {
                        super.onActionError(status, desc);
                        // Server-reported failures hide the upgrade views just like a missing
                        // update.
                        refreshState(STATE_DEFAULT);
                    }

                    @Override
                    public void onError(int status, String desc, String tag, ResponseBean<VersionInfo> responseBean) {
                        super.onError(status, desc, tag, responseBean);
                        // Transport or parse failures hide the upgrade views as well.
                        refreshState(STATE_DEFAULT);
                    }
                });
    }

    /**
     * Callbacks from the shared UpgradeManager. They drive the state while a download runs, and
     * they are removed in onDestroy.
     */
    private UpgradeManager.OnUpgradeProgressListener listener = new UpgradeManager.OnUpgradeProgressListener() {
        @Override
        public void progress(long current, long total) {
            // Float math keeps the percentage from truncating to zero: for example, current 512
            // and total 2048 give 512 * 100f / 2048 = 25.0, which is cast to 25.
            pb.setProgress((int) (current * 100f / total));
            // Only the first progress event switches the label to downloading; later ones just
            // move the bar.
            if (state != STATE_DOWNLOAD) {
                refreshState(STATE_DOWNLOAD);
            }
        }

        @Override
        public void error() {
            refreshState(STATE_DOWNLOAD_ERROR);
        }

        @Override
        public void complete(File file) {
            // Stores the package first, because installApk reads upgradeFile. The installer then
            // opens without waiting for a tap.
            upgradeFile = file;
            refreshState(STATE_DOWNLOAD_COMPLETE);
            installApk();
        }
    };

    /**
     * The default and check-update states hide all three views. Every other state shows them with
     * upgradeInfo's version and differs only in the label text.
     */
    private void refreshState(int state) {
        this.state = state;
        switch (state) {
            case STATE_CHECK_UPDATE:
            case STATE_DEFAULT:
                tvNewVersion.setVisibility(View.GONE);
                tvState.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                break;
            case STATE_INSTALL:
                tvNewVersion.setText(upgradeInfo.version);
                tvNewVersion.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tvState.setText(R.string.installing);
                break;
            case STATE_UPDATE:
                tvNewVersion.setText(upgradeInfo.version);
                tvNewVersion.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tvState.setText(R.string.download_now);
                break;
            case STATE_DOWNLOAD:
                tvNewVersion.setText(upgradeInfo.version);
                tvNewVersion.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tvState.setText(R.string.downloading);
                break;
            case STATE_DOWNLOAD_ERROR:
                tvNewVersion.setText(upgradeInfo.version);
                tvNewVersion.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tvState.setText(R.string.download_again);
                break;
            case STATE_DOWNLOAD_COMPLETE:
                tvNewVersion.setText(upgradeInfo.version);
                tvNewVersion.setVisibility(View.VISIBLE);
                tvState.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tvState.setText(R.string.install_now);
                break;
        }
    }
}
