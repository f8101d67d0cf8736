/*
 * Shows a safety-risk notice whose accept button counts down once a second before its label drops
 * the seconds and the button is enabled. A Handler tick calls updateSec, which reschedules itself
 * until the count reaches zero. Pressing the button finishes the activity, and the back key is
 * swallowed, so the notice can only be left through that button.
 */
package com.bellalia.videolink.activity.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.bellalia.videolink.R;

import java.lang.ref.SoftReference;
import java.util.Locale;

public class SafetyWarnActivity extends BaseTitleActivity {

    private final int MSG_UPDATE_SEC = 1001;
    private MyHandler mHandler = new MyHandler(this);
    /**
     * updateSec decrements before showing the count, so the first label reads 5s. Labels go 5s,
     * 4s, 3s, 2s, 1s, and the next tick reaches 0 and enables the button.
     */
    private int countDown = 6;

    @Override
    public View getContentView() {
        return View.inflate(mThis, R.layout.activity_safety_warn, null);
    }

    private Button btnAccept;

    @Override
    public void initView() {
        viewTitle.setVisibility(View.GONE);
        tvBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        btnAccept = findViewById(R.id.btn_accept);
        updateSec();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnAccept.setOnClickListener(v -> {
            finish();
        });
    }

    private void updateSec() {
        // Clearing any pending tick keeps at most one queued, so an extra call cannot make the
        // countdown run faster.
        mHandler.removeMessages(MSG_UPDATE_SEC);
        countDown--;
        if (countDown > 0) {
            btnAccept.setText(String.format(Locale.CHINA, "我已阅读安全风险提示（%ds）", countDown));
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEC, 1000);
        } else {
            btnAccept.setEnabled(true);
            btnAccept.setText("我已阅读安全风险提示");
        }
    }

    /**
     * Left empty so back does nothing while the notice is shown.
     */
    @Override
    public void onBackPressed() {
    }

    private static class MyHandler extends Handler {

        /**
         * A soft reference means the queued message does not hold the activity strongly. If the
         * reference is cleared or the activity is finishing, the tick is dropped and the countdown
         * stops.
         */
        SoftReference<SafetyWarnActivity> ref;

        public MyHandler(SafetyWarnActivity activity) {
            super();
            ref = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SafetyWarnActivity act = ref.get();
            if (act != null && !act.isFinishing()) {
                if (msg.what == act.MSG_UPDATE_SEC) {
                    act.updateSec();
                }
            }
        }
    }
}
