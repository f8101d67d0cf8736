/*
 * Reuses the same-trade friend search screen, setting frindType to "3" only after the parent's
 * onCreate has finished.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;

//添加医生好友
public class YyrPlSearchDoctorFriendsActivity extends YyrPlSearchSameTradeFriendsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frindType = "3";
    }
}
