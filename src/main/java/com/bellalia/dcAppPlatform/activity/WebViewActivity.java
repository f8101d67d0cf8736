/*
 * Base web screen over LightAppActivity that gives the title, share, click and action sheet
 * callbacks empty bodies. Subclasses such as NewWebViewActivity override the ones they use.
 */
package com.bellalia.dcAppPlatform.activity;

import android.view.View;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.callback.LightJSBridge;

public class WebViewActivity extends LightAppActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    @Override
    public LightJSBridge getLightBridge() {

        // There is no bridge at this level; NewWebViewActivity returns itself instead.
        return null;
    }

    @Override
    public void setLightTitle(String title) {

    }

    @Override
    public void setTitleRightButton(String img, String url) {

    }

    @Override
    public void showShareBtn(String type, String args) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

    }

}
