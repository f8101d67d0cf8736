package com.bellalia.videolink.activity.contact;

import android.os.Bundle;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.videolink.fragment.MainContactFragment;

/**
 * "通讯录" of the address book: the user's friends, the same list as the friends tab.
 */
public class MeContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_contact);
        if (savedInstanceState == null) {
            changeFragment(R.id.fl_content, null, new MainContactFragment(), "contact");
        }
    }
}
