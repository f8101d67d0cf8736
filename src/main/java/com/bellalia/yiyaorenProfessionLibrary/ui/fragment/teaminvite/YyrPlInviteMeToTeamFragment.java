/*
 * Reuses the invite list screen with its request type set to "2" once the parent's onCreate has
 * run.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.fragment.teaminvite;

import android.os.Bundle;

// 邀请我的
public class YyrPlInviteMeToTeamFragment extends YyrPlMyInviteToTeamFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteType = "2";
    }
}
