/*
 * Launch screen that makes the user accept the service agreement before the app continues, and
 * then decides where they go next. onCreate first closes a second copy that was opened from the
 * launcher. It then shows the agreement text with its links changed to open inside the app, and
 * calls next at once if acceptance was saved earlier in SharedPreferences. Tapping agree saves the
 * flag, initializes the SDK through the application and calls next; tapping disagree only
 * finishes. next reads the stored user and opens login, profile completion or the main screen,
 * passing on the scheme_url and roomNum extras and finishing this activity.
 */
package com.bellalia.videolink.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.VideoLinkApplication;
import com.bellalia.videolink.activity.login.ImproveInformationActivity;
import com.bellalia.videolink.activity.login.LoginActivity;

import bellalia.aspectjx.track.ViewTrack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SplashActivity extends BellaLiaBaseActivity {


    /**
     * Preferences file that holds the agreement flag. It is assigned in onCreate after
     * initListener runs, but clicks are only handled after onCreate returns, so the agree handler
     * always sees it set.
     */
    private SharedPreferences mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports the start of onCreate to the start-time tracking aspect before any other work,
        // using the static join point built in ajc$preClinit.
        ActivityStartTimeTrack.aspectOf().onCreate(Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);

        // When the launcher opens the app while its task already exists, this instance is not the
        // task root, so finishing it returns the user to the existing task instead of restarting
        // the flow. The null check on the action keeps equals from failing.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)
                ) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        initListener();

        // One key names both the preferences file and the boolean inside it. A missing value reads
        // as false, so on first launch nothing happens until a button is tapped.
        mSp = getSharedPreferences("service_agreement", Context.MODE_PRIVATE);
        boolean serviceAgreement = mSp.getBoolean("service_agreement", false);
        // next starts another activity and finishes this one, but the rest of onCreate still runs
        // and sets up the description text.
        if (serviceAgreement) {
            next();
        }

        TextView tvDesc = findViewById(com.bellalia.wwhappy.R.id.tv_desc);
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        setTextViewHTML(tvDesc);
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same start, end and flags, so a tap opens
     * PermissionProtocolActivity with the URL as the web_url extra instead of going to a browser.
     * The range is read while the original span is still attached, and the new span is set before
     * the old one is removed.
     */
    protected void makeLinkClickable(Spannable strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent(mThis, PermissionProtocolActivity.class);
                intent.putExtra("web_url", span.getURL());
                startActivity(intent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Only text already held as a Spannable is rewritten; plain text returns unchanged. All
     * URLSpans over the full length are collected into an array first and then swapped one by one.
     * The movement method must be set or taps never reach ClickableSpan.onClick.
     */
    protected void setTextViewHTML(TextView text) {
        CharSequence html = text.getText();
        if (!(html instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) html;
        URLSpan[] urls = spannable.getSpans(0, html.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(spannable, span);
        }
        text.setText(spannable);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Static join-point descriptors for onCreate and the two click lambdas, passed to the tracking
     * aspects at run time. They are filled once by ajc$preClinit from the static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    private static void ajc$preClinit() {
        Factory factory = new Factory("SplashActivity.java", SplashActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.bellalia.videolink.activity.SplashActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 37);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$1", "com.bellalia.videolink.activity.SplashActivity", "android.view.View", "v", "", "void"), 121);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initListener$0", "com.bellalia.videolink.activity.SplashActivity", "android.view.View", "v", "", "void"), 116);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Each handler reports its click to ViewTrack in a finally block, so the click is tracked even
     * if the body throws.
     */
    protected void initListener() {
        findViewById(R.id.tv_vcs_agree).setOnClickListener(v -> {
            try {
                // The flag is saved before initSDK and next run, so a later launch skips the
                // prompt. apply writes in the background.
                mSp.edit().putBoolean("service_agreement", true).apply();
                VideoLinkApplication.instance.initSDK();
                next();
            } finally {
                ViewTrack.aspectOf().onLambdaClick(Factory.makeJP(ajc$tjp_2, this, this, v));
            }
        });
        findViewById(R.id.tv_vcs_no_agree).setOnClickListener(v -> {
            try {
                finish();
            } finally {
                ViewTrack.aspectOf().onLambdaClick(Factory.makeJP(ajc$tjp_1, this, this, v));
            }
        });
    }


    /**
     * A user counts as logged in only when they are not a temporary user and both token and userId
     * are non-empty. Every other case goes to toLogin.
     */
    private void next() {
        DcUser.CommonUser commonUser = DcUserDB.getUser().commonUser;
        if (!commonUser.tempUser && !TextUtils.isEmpty(commonUser.token) && !TextUtils.isEmpty(commonUser.userId)) {
            // When the stored name equals this literal, LoginActivity is started and
            // ImproveInformationActivity is placed on top of it, so leaving the profile step lands
            // on login. On this path scheme_url is always passed, as an empty string when absent,
            // and roomNum is not passed at all.
            if ("未命名".equals(commonUser.name)) {
                String externalUrl = getIntent().getStringExtra("scheme_url");
                if (externalUrl == null) externalUrl = "";
                startActivity(new Intent(mThis, LoginActivity.class)
                        .putExtra("scheme_url", externalUrl));
                startActivity(new Intent(mThis, ImproveInformationActivity.class)
                        .putExtra("scheme_url", externalUrl));
                finish();
            } else
                toMain();
        } else
            toLogin();
    }

    /**
     * Closes every activity that AppManager tracks, then starts LoginActivity and finishes this
     * one. scheme_url and roomNum are passed on only when they are non-empty.
     */
    private void toLogin() {
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(mThis, LoginActivity.class);
        String externalUrl = getIntent().getStringExtra("scheme_url");
        if (!TextUtils.isEmpty(externalUrl))
            intent.putExtra("scheme_url", externalUrl);
        String roomNum = getIntent().getStringExtra("roomNum");
        if (!TextUtils.isEmpty(roomNum))
            intent.putExtra("roomNum", roomNum);
        startActivity(intent);
        finish();
    }

    /**
     * Passes on extras the same way as toLogin, but does not close other activities first.
     */
    private void toMain() {
        Intent intent = new Intent(mThis, MainActivity.class);
        String externalUrl = getIntent().getStringExtra("scheme_url");
        if (!TextUtils.isEmpty(externalUrl))
            intent.putExtra("scheme_url", externalUrl);
        String roomNum = getIntent().getStringExtra("roomNum");
        if (!TextUtils.isEmpty(roomNum))
            intent.putExtra("roomNum", roomNum);
        startActivity(intent);
        finish();
    }

}
