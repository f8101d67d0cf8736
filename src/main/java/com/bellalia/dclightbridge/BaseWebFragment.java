/*
 * Each instance is registered with the default EventBus in onCreate and unregistered in onDestroy.
 * onCreateView inflates the layout, wires the web view to a client built around the subclass's
 * bridge, and only then calls loadUrl, so the first page to finish loading hides the splash image.
 * Subclasses supply the URL, the bridge and the reload and callback actions.
 */
package com.bellalia.dclightbridge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellalia.common.lightbridge.LightAppWebViewClient;
import com.bellalia.common.lightbridge.LightWebHelper;
import com.bellalia.common.lightbridge.callback.DcBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 轻应用网页 Fragment 的基类：页面（mWebview）接上子类的 JS 桥（getLightBridge），
 * 页面加载完成前显示闪屏图 mSplashImg。子类决定加载哪个地址（loadUrl）。
 * 子类的 @Subscribe 方法在创建时注册到 EventBus。
 */
public abstract class BaseWebFragment extends Fragment {
    protected View mView;
    protected WebView mWebview;
    protected ImageView mSplashImg;

    public abstract void loadUrl();

    public abstract void reLoad();

    public abstract void callBack();

    public abstract DcBridge getLightBridge();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus.register throws EventBusException when the class has no @Subscribe method;
        // catching it lets subclasses without subscribers work unchanged.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            // no @Subscribe method in the subclass
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.base_web_fragment, container, false);
        mWebview = mView.findViewById(R.id.webview);
        mSplashImg = mView.findViewById(R.id.iv_splash);
        // getLightBridge is called here, during view creation, so a subclass must be able to
        // return its bridge by this point.
        new LightWebHelper(mWebview).setWebView(new LightAppWebViewClient<DcBridge>(getActivity(), mWebview, getLightBridge(), false) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page load; after the first one the splash is already
                // gone.
                mSplashImg.setVisibility(View.GONE);
            }
        });
        loadUrl();
        return mView;
    }

    @Override
    public void onDestroy() {
        // The check avoids unregistering an instance that never registered, for example one whose
        // subclass has no subscribers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
