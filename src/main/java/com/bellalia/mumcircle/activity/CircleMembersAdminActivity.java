/*
 * Member-management screen built on MumCircleMemberActivity: it sets edit before super.onCreate,
 * adds a "more" icon to the title bar and answers the right-title action with operaDialog.
 */
package com.bellalia.mumcircle.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.yiyaorenim.R;

public class CircleMembersAdminActivity extends  MumCircleMemberActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.edit=true;
        super.onCreate(bundle);
        setRightImage(R.drawable.circle_icon_more);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void rightTitleOperation() {
        operaDialog();
    }
}
