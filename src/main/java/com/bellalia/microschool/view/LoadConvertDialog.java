/*
 * The whole view is built in code in onCreate: a rounded, translucent dark panel holding an
 * indeterminate spinner above a fixed white message. The class has no fields or setters, so every
 * instance shows the same content.
 */
package com.bellalia.microschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shown while the server converts an uploaded PDF into slides.
 */
public class LoadConvertDialog extends Dialog {

    public LoadConvertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 20 dp in pixels, e.g. 60 px at density 3; half of it is the corner radius and the gap
        // above the message.
        int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The 0xcc alpha makes the black panel about 80 percent opaque.
        bg.setColor(0xcc000000);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("课件转换中，请稍候...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        root.addView(text);
        setContentView(root);
    }
}
