/*
 * Dialog that shows a circle's name and description at the bottom of the screen, filling its
 * width, with a close control that dismisses it. The layout is inflated and set in onCreate, and
 * only then does initView fill the text views and size the window.
 */
package com.bellalia.mumcircle.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.yiyaorenim.R;

/**
 * 好友圈详情
 *
 */

public class CircleDetailDilog extends Dialog {

    CircleEntity entity;
    Activity context;
    TextView tv_title;
    TextView tv_des;

    public CircleDetailDilog(Activity context, CircleEntity entity) {
        // Uses the app's Dialog style instead of the platform default dialog theme.
        super(context, R.style.Dialog);
        this.entity = entity;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent. setContentView then gives it to the dialog window.
        View v = inflater.inflate(R.layout.mumcircle_circledialog, null);// 得到加载view
        Display display = context.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                width, height);// 创建布局图
        setContentView(v);
        // tv_close must exist in the layout, or this call throws.
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Must run after setContentView, since findViewById reads the content just set.
        initView();
    }
    private DisplayMetrics mDisplayMetrics;

    private void initView(){
        tv_title=findViewById(R.id.tv_title);
        tv_des=findViewById(R.id.tv_des);
        // entity must not be null. Its name and description are read as given.
        tv_title.setText(entity.name);
        tv_des.setText(entity.description);
        final Window dialogWindow = getWindow();
        // Full width and content height, pinned to the bottom edge, so the dialog rises from the
        // bottom.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }
}
