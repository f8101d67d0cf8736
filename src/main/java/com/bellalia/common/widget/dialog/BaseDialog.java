package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * Centred dialog frame: an optional title, the content view of the subclass, and two buttons.
 * btn1 is the confirm button, btn2 the cancel button. A button click runs its listener, if any,
 * and then dismisses the dialog.
 */
public abstract class BaseDialog extends Dialog {

    public TextView tvTitle;
    /** Divider under the title; hidden unless a subclass shows it. */
    public View view_line;
    public TextView btn1;
    public TextView btn2;
    private final View mBtnDivider;
    private final View mRoot;
    private final FrameLayout mContentFrame;
    private View.OnClickListener mBtn1ClickListener;
    private View.OnClickListener mBtn2ClickListener;

    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
        mRoot = LayoutInflater.from(context).inflate(R.layout.common_dialog_base, null);
        tvTitle = mRoot.findViewById(R.id.tv_dialog_title);
        view_line = mRoot.findViewById(R.id.view_dialog_title_line);
        mContentFrame = mRoot.findViewById(R.id.fl_dialog_content);
        btn1 = mRoot.findViewById(R.id.btn_dialog_1);
        btn2 = mRoot.findViewById(R.id.btn_dialog_2);
        mBtnDivider = mRoot.findViewById(R.id.view_dialog_btn_line);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtn1ClickListener != null) {
                    mBtn1ClickListener.onClick(v);
                }
                dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtn2ClickListener != null) {
                    mBtn2ClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * The view shown between the title and the buttons; asked for once, when the dialog is
     * first created.
     */
    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = createContentView();
        if (content != null && content.getParent() == null) {
            mContentFrame.addView(content);
        }
        setContentView(mRoot);
        Window window = getWindow();
        if (window != null) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the title text; a non-empty title is shown, an empty one hidden.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setBtn1Text(CharSequence text) {
        btn1.setText(text);
    }

    public void setBtn2Text(CharSequence text) {
        btn2.setText(text);
    }

    public void setBtn1TextColor(int color) {
        btn1.setTextColor(color);
    }

    public void setBtn2Visible(boolean visible) {
        btn2.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBtnDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isBtn2Visible() {
        return btn2.getVisibility() == View.VISIBLE;
    }

    public View.OnClickListener getBtn1ClickListener() {
        return mBtn1ClickListener;
    }

    public void setBtn1ClickListener(View.OnClickListener listener) {
        mBtn1ClickListener = listener;
    }

    public View.OnClickListener getBtn2ClickListener() {
        return mBtn2ClickListener;
    }

    public void setBtn2ClickListener(View.OnClickListener listener) {
        mBtn2ClickListener = listener;
    }
}
