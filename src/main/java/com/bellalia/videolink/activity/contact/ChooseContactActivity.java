/*
 * Titled screen for choosing a contact. It inflates its layout and sets the back icon, title and
 * white title color, and adds no listeners or data of its own.
 */
package com.bellalia.videolink.activity.contact;

import android.graphics.Color;
import android.view.View;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;

public class ChooseContactActivity extends BaseTitleActivity {

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_choose_contact);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.choose_contact);
        setBaseTitleColor(Color.WHITE);
    }
}
