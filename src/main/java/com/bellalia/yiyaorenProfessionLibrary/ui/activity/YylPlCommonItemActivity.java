/*
 * Currently identical to SearchRecordActivity, so it acts as that search screen with record type
 * "2".
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;

public class YylPlCommonItemActivity extends SearchRecordActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
