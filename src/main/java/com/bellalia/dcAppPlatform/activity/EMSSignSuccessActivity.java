/*
 * Screen that only shows its layout and closes through its back button; other code opens it with
 * start.
 */
package com.bellalia.dcAppPlatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellalia.appalatform.R;

import com.bellalia.dccommonlib.app.BaseActivity;

public class EMSSignSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launches this screen with a bare intent that carries no extras, so the screen needs no
     * input.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,EMSSignSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ems_sign);

        // Only this view is registered here, and its click runs the normal back handling, which
        // closes the screen.
        findViewById(R.id.basicInfoActivity_back_btn).setOnClickListener(this);
    }


    public void onClick(View v) {
        if (v.getId() == R.id.basicInfoActivity_back_btn) {
            onBackPressed();
        }
    }
}
