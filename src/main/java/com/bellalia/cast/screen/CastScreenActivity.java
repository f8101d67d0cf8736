package com.bellalia.cast.screen;

import android.os.Bundle;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Entry of a cast link (app://CastScreen?...): the link's parameters arrive as extras and are
 * shown; the mirroring itself runs in the BelneNex SDK, which this project does not hold.
 */
public class CastScreenActivity extends BellaLiaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_screen);
        StringBuilder info = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                info.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_cast_info)).setText(info);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
