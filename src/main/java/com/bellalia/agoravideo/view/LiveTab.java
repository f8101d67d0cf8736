/*
 * Custom tab view that inflates a layout holding a title, a count badge and an indicator bar. It
 * reads an optional title and active flag from XML attributes, recolours itself through setActive,
 * and shows or hides the badge through setCount. All three constructors lead into init, which
 * binds the child views that setActive and setCount later change.
 */
package com.bellalia.agoravideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.agoravideo.R;

public class LiveTab extends FrameLayout {
    private TextView tvTitle;
    private TextView tvCount;
    private View vIndicator;
    private boolean active;
    private int count;

    public LiveTab(Context context) {
        this(context, null);
    }

    public LiveTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.agora_v_live_tab, this);
        // Child views are bound before the attributes are read, so a tab made in code can take
        // setCount and setActive too.
        tvTitle = root.findViewById(R.id.tv_title);
        tvCount = findViewById(R.id.tv_count);
        vIndicator = findViewById(R.id.v_indicator);
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LiveTab);
        String title = ta.getString(R.styleable.LiveTab_live_tab_title);
        tvTitle.setText(title);
        // With no attributes, init returns early and refreshActive never runs, so the colours stay
        // as the layout defines them until setActive is called.
        setActive(ta.getBoolean(R.styleable.LiveTab_live_tab_active, false));
        ta.recycle();
    }

    public void setActive(boolean active) {
        this.active = active;
        refreshActive();
    }

    public void setCount(int count) {
        this.count = count;
        // Only zero hides the badge; any other value is shown as text, so -3 appears as "-3".
        if (count == 0) {
            tvCount.setVisibility(GONE);
        } else {
            tvCount.setText(String.valueOf(count));
            tvCount.setVisibility(VISIBLE);
        }
    }

    private void refreshActive() {
        if (active) {
            tvTitle.setTextColor(0xFF4BA6F7);
            vIndicator.setBackgroundColor(0xFF4BA6F7);
        } else {
            tvTitle.setTextColor(0xFF666666);
            // A fully transparent colour hides the indicator while the view keeps its place in the
            // layout.
            vIndicator.setBackgroundColor(0x00000000);
        }
    }
}
