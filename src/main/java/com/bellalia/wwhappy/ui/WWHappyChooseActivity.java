/*
 * Screen that shows the choose layout and routes its back button through onBackPressed, so the
 * button acts like the system back key instead of finishing the activity directly.
 */
package com.bellalia.wwhappy.ui;

import android.os.Bundle;
import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.wwhappy.R;

/**
 * 选择列表
 */
public class WWHappyChooseActivity extends BellaLiaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwh_activity_happy_choose);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
