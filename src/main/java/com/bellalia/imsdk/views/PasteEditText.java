/*
 * Lets a host take over the context-menu paste and react to taps on an icon at the right edge of
 * an edit text. The icon is the right compound drawable, which defaults to im_full_screen, and it
 * shows only while the field has text. When focus mode is on, it also needs the field to be
 * focused. Text changes, focus changes and error-clearing touches all go through
 * setFullScreenIconVisible, which sets the right drawable and keeps the other three sides. A tap
 * released inside the icon's horizontal band calls the full-screen callback.
 */
package com.bellalia.imsdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.MotionEventCompat;

import com.bellalia.imsdk.R;

@SuppressWarnings("all")
public class PasteEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private OnPasteCallback mOnPasteCallback;//监听粘贴

    public Context mContext;
    private Drawable mClearDrawable;
    private boolean mFocusClear = false;
    private OnFullScreenCallback mOnFullScreenCallback;

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PasteEditText(Context context) {
        this(context, null);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init(Context context) {
        mContext = context;
        // Index 2 of getCompoundDrawables is the right side, so a drawable set there in XML wins
        // over the default icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.im_full_screen);
        }
        // Bounds are needed because setCompoundDrawables draws with each drawable's own bounds,
        // and without them the icon would have zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setFullScreenIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // With a callback set, the paste goes to it and the default paste is skipped; with no
        // callback, super pastes as usual.
        if (id == android.R.id.paste) {
            if (mOnPasteCallback != null) {
                mOnPasteCallback.onPaste();
                return true;
            }
        }

        return super.onTextContextMenuItem(id);
    }

    public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
        mOnPasteCallback = onPasteCallback;
    }

    public void setOnFullScreenCallback(OnFullScreenCallback onFullScreenCallback) {
        mOnFullScreenCallback = onFullScreenCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = MotionEventCompat.getActionMasked(event);
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // A touch down while an error is shown only clears the error and re-checks the icon,
            // and returning false skips super, so this down event gets no default handling.
            if (!TextUtils.isEmpty(getError())) {
                setError(null, null);
                setFullScreenIconVisible(getText().length() > 0 ? true : false);
                return false;
            }
        }
        if (getCompoundDrawables()[2] != null) {
            // The hit test is horizontal only, strictly between the icon's left edge and the right
            // padding; with width 600, padding 20 and a 48-px icon, x must fall in (532, 580), at
            // any y.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                    && (event.getX() < ((getWidth() - getPaddingRight()))));

            if (touchable) {
                if (mOnFullScreenCallback != null) {
                    mOnFullScreenCallback.clickFullScreen();
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
        // Focus drives the icon only after setFocusClear(true); otherwise focus changes are
        // ignored here.
        if (mFocusClear) {
            if (hasFocus) {
                setFullScreenIconVisible(getText().length() > 0 ? true : false);
            } else {
                setFullScreenIconVisible(false);
            }
        }
    }

    public void setFocusClear(boolean clear) {
        mFocusClear = clear;
    }

    public void setFullScreenIconVisible(boolean visible) {
        if (visible) {
            if (!TextUtils.isEmpty(getError())) {
                this.setError(null);
            }
        }
        // The icon is used only when it is asked to be visible and, in focus mode, the view has
        // focus; otherwise the right side is cleared.
        Drawable right = visible && (!mFocusClear || hasFocus()) ? mClearDrawable : null;
        if (getCompoundDrawables()[2] != right) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit re-checks the icon, so emptying the text hides it.
        setFullScreenIconVisible(s.length() > 0 ? true : false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface OnPasteCallback {
        void onPaste();
    }

    public interface OnFullScreenCallback {
        void clickFullScreen();
    }
}
