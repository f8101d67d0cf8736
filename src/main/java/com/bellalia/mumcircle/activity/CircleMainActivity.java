/*
 * Hosts the circle main screen. It shows the header bar, places a single CircleMainFragment in the
 * container, and passes activity results down to that fragment and, recursively, to its visible
 * child fragments. A click on the add button sends guests to the login screen and signed-in users
 * to the IM message screen. The cancel view closes the activity.
 */
package com.bellalia.mumcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.utils.FragmentUtils;
import com.bellalia.mumcircle.fragment.CircleMainFragment;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorencommon.UserInfo;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;
import java.util.List;

public class CircleMainActivity extends MumBaseActivity {
    ImageView iv_small_unread;
    public static final String add_FriendType = "3_3";
    public static final String system_addFriend = "GROUP_0001";

    CircleMainFragment messageFragment;
    protected List<Fragment> fragments;
    private TextView tab_item_num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immessage);
        iv_small_unread = (ImageView) findViewById(R.id.iv_small_unread);
        findViewById(R.id.heard_bar).setVisibility(View.VISIBLE);
        // Registering this activity as the listener routes cancel clicks into onClick.
        findViewById(R.id.cancel).setOnClickListener(this);
        // The list holds only the main fragment, and changeFragment is asked to show index 0.
        fragments = new ArrayList<Fragment>();
        messageFragment = new CircleMainFragment();
        fragments.add(messageFragment);
        FragmentUtils.changeFragment(getSupportFragmentManager(), R.id.container, fragments, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the main fragment and its children explicitly through
        // handleResult.
        handleResult(messageFragment, requestCode, resultCode, data);
    }

    /**
     * Works depth first: a visible fragment gets the result, then each fragment in its child
     * manager is handled the same way. A null or hidden fragment is skipped together with its
     * whole subtree.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (fragment != null && fragment.isVisible()) {
            fragment.onActivityResult(requestCode, resultCode, data);
            List<Fragment> chid = fragment.getChildFragmentManager().getFragments();
            for (Fragment fragment1 : chid) {
                handleResult(fragment1, requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.yyr_pl_addselect) {  //加号按钮
            // Guests are sent to log in instead of opening the message screen.
            if (UserInfo.isGuest()) {
                LoginServices.getService().startLoginActivity(this, 1);
            } else {
                YiyaorenIMapiPaths.IMMessageActivity.create().start(mThis);
            }
        } else if (v.getId() == R.id.cancel) {
            finish();
        }
    }
}
