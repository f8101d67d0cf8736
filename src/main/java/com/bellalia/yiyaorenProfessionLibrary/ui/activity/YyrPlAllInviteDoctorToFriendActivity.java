/*
 * Reuses the parent invite screen with friendType "3" and its own title. friendType is set before
 * super.onCreate, so the parent's setup already sees it.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;

public class YyrPlAllInviteDoctorToFriendActivity extends YyrPlAllInviteToFriendActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        friendType="3";
        super.onCreate(savedInstanceState);
        setTitle(R.string.yyr_pl_newcustomer);
    }


}
