/*
 * Tab view with a title and an indicator bar. When active, both the title and the indicator turn
 * blue; otherwise the title turns white and the indicator becomes transparent. The constructors
 * lead into init, which inflates the layout, binds the children and, only when XML attributes are
 * present, takes the title and active state from them. setTitle and setActive update the bound
 * views directly after construction.
 */
package com.bellalia.agoravideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.agoravideo.R;

public class VMeetingAdminTab extends FrameLayout{
    private String title;
    private boolean active;
    private TextView tvTitle;
    private View vIndicator;
    /**
     * The same colour is used for both the title text and the indicator when active.
     */
    private int mColorActive = 0xFF4BA6F7;
    private int mColorDefault = Color.WHITE;
    public VMeetingAdminTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public VMeetingAdminTab(Context context) {
        this(context,null);
    }

    public VMeetingAdminTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.vmeeting_admin_tab, this);
        // Child views are bound before the attributes are read, so a tab made in code can take
        // setTitle and setActive too.
        tvTitle = root.findViewById(R.id.tv_title);
        vIndicator = findViewById(R.id.v_indicator);
        // A tab built in code gets no title and no colouring here; colours are first applied when
        // setActive is called.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VMeetingAdminTab);
        title = ta.getString(R.styleable.VMeetingAdminTab_vmeeting_admin_tab_title);
        tvTitle.setText(title);
        setActive(ta.getBoolean(R.styleable.VMeetingAdminTab_vmeeting_admin_tab_active, false));
        ta.recycle();
        refreshActive();
    }

    public void setActive(boolean active) {
        this.active = active;
        refreshActive();
    }

    public void setTitle(String title){
        this.title=title;
        tvTitle.setText(title);
    }

    private void refreshActive() {
        if (active) {
            tvTitle.setTextColor(mColorActive);
            vIndicator.setBackgroundColor(mColorActive);
        } else {
            tvTitle.setTextColor(mColorDefault);
            // The transparent indicator stays in the layout but cannot be seen.
            vIndicator.setBackgroundColor(0x00000000);
        }
    }

}
