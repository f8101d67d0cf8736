/*
 * Screen for applying to become a business that only inflates its layout and sets the title bar's
 * color, back icon and title.
 */
package com.bellalia.videolink.activity.me;

import android.view.View;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;

public class ApplyEnterpriseActivity extends BaseTitleActivity {

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_apply_enterprise);
    }

    @Override
    public void initView() {
        setBaseTitleColor(-1);
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.apply_to_become_a_business);

    }

}
