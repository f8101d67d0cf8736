/*
 * Drives one-tap phone-number login through the login SDK manager taken at construction. initView
 * starts the SDK with the app id, and only when the init callback reports code 1022 does it
 * pre-fetch phone info and log the carrier type. Tapping the login view applies the UI config from
 * makeOkConfig and then opens the authorization page, logging the open result and the login
 * result. The config adds a custom layout whose "other method" button closes that page.
 */
package com.bellalia.videolink.activity.login;

import android.graphics.Color;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.Logger;
import com.bellalia.videolink.R;

public class OneKeyLoginActivity extends BaseTitleActivity implements View.OnClickListener {

    private final String SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID";

    private OneKeyLoginManager okManger;
    private ViewHolder mHolder;

    public OneKeyLoginActivity() {
        // Fetched in the constructor so the manager exists before initView and onClick use it.
        okManger = OneKeyLoginManager.getInstance();
    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.activity_one_key_login, null);
    }

    @Override
    public void initView() {
        setBaseTitleColor(Color.WHITE);
        mHolder = ViewHolder.get(mThis, clContext);

        okManger.init(getApplicationContext(), SHANYAN_APP_ID, (code, errMsg) -> {
            Logger.e("OneKeyLoginActivity", "init:" + code + "||" + errMsg);
            // Any other init code is only logged, so phone info is never pre-fetched in that case.
            if (code == 1022) {
                readPhoneNum();
            }
        });
    }

    private void readPhoneNum() {
        okManger.getPhoneInfo((code, errMsg) -> Logger.e("OneKeyLoginActivity", "getPhoneInfo:" + code + "||" + errMsg));
        String company = OneKeyLoginManager.getInstance().getOperatorType(getApplicationContext());
        Logger.e("OneKeyLoginActivity", "company:" + company);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {
            // The theme config is set before openLoginAuth so the authorization page opens with
            // this logo, number style and custom view.
            okManger.setAuthThemeConfig(makeOkConfig(), null);
            okManger.openLoginAuth(true, (code, errMsg) -> {
                Logger.e("OneKeyLoginActivity", "openAuth:" + code + "||" + errMsg);
            }, (code, msg) -> {
                Logger.e("OneKeyLoginActivity", "login:" + code + "||" + msg);
            });
        }
    }

    private ShanYanUIConfig makeOkConfig() {
        ShanYanUIConfig.Builder oc = new ShanYanUIConfig.Builder();
        oc.setLogoImgPath(ResourcesCompat.getDrawable(getResources(), R.drawable.login_app_icon, null));
        oc.setNavText(null);
        oc.setNumberColor(0xFF292929);
        oc.setNumberSize(30);

        // 授权页上的自定义布局，点击“其他方式”关闭授权页
        View view = inflate(R.layout.ok_login_extra);
        // The lambda captures okManger, so this button closes the page opened in onClick.
        view.findViewById(R.id.tv_other_method).setOnClickListener(v -> okManger.finishAuthActivity());
        oc.setRelativeCustomView(view, false, 0, 0, 0, 0, null);

        // A fresh config is built on every login tap, inflating a new custom view each time.
        return oc.build();
    }


}
