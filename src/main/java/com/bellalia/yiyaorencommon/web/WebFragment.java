/*
 * A web fragment that loads the /mum/web/epidemic page under the environment's base URL, sets a
 * bold title, and tells a listener whether a back button should be shown. ReturnButton events
 * posted on EventBus are delivered on the main thread. The last value received is stored so that
 * onLogin can send it to the listener again after a reload.
 */
package com.bellalia.yiyaorencommon.web;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.dclightbridge.BaseWebFragment;
import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;
import com.bellalia.yiyaorencommon.entity.ReturnButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends BaseWebFragment {
    public static boolean mReFlash = false;
    WebFragmentListener mWebFragmentListener;
    TextView tv_high_bar_title;
    boolean isShowBack = false;


    @Override
    public void loadUrl() {
        String url = AppConfig.getEnvi() + "/mum/web/epidemic";
        if (!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_high_bar_title = (TextView) mView.findViewById(R.id.tv_high_bar_title);
        tv_high_bar_title.setText("资讯");
        if (tv_high_bar_title != null) {
            tv_high_bar_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Reloads the current page, shows the splash image again and re-sends the stored back-button
     * state to the listener.
     */
    public void onLogin() {
        if (mWebview != null) {
            mWebview.reload();
            mSplashImg.setVisibility(View.VISIBLE);
            showBack();
        }
    }

    public void showBack() {
        if (mWebFragmentListener != null) {
            mWebFragmentListener.showBack(isShowBack);
        }
    }

    @Override
    public void reLoad() {
        if (mWebview != null) {
            mWebview.reload();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ReturnButton msg) {
        // When no listener is set, the event is dropped and the stored isShowBack is not updated
        // either, so a later onLogin re-sends the older value.
        if (mWebFragmentListener != null) {
            isShowBack = msg.isShow;
            mWebFragmentListener.showBack(msg.isShow);
        }
    }

    public void setWebFragmentListener(WebFragmentListener listener) {
        mWebFragmentListener = listener;
    }

    @Override
    public void callBack() {
        mWebview.goBack();
    }

    public interface WebFragmentListener {
        public void showBack(boolean isShow);
    }

    /**
     * Returns a new bridge instance on every call.
     */
    @Override
    public YyrLightBridge getLightBridge() {
        return new YyrLightBridge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
