/*
 * Shows the title and alert text of the launching notification in a full-screen TextView, keeping
 * a fixed label when there is no intent.
 */
package com.bellalia.push.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class TestActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView t = new TextView(this);
		t.setText("用户自定义打开的Activity");
        if(null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            // Each value prints as "null" when the bundle or its key is absent.
            String title = null, content = null;
            if(null != bundle) {
                title = getIntent().getExtras().getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                content = getIntent().getExtras().getString("cn.jpush.android.ALERT");
            }
            t.setText("Title : " + title + "  " + "Content : " + content);
        }
		addContentView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

}
