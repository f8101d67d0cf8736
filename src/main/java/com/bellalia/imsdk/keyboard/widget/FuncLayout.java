/*
 * A LinearLayout whose visibility is its open state. open shows it and calls each listener's
 * OnFuncPop; close hides it with GONE and calls OnFuncClose. Listeners are called in the order
 * they were added.
 */
package com.bellalia.imsdk.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The panel under the editor that holds the emoticon grid; tells its listeners when it opens and closes. */
public class FuncLayout extends LinearLayout {
    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        listeners.add(l);
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        setVisibility(View.VISIBLE);
        for (OnFuncKeyBoardListener l : listeners) {
            // The height passed is the layout params height, which can be a MATCH_PARENT or
            // WRAP_CONTENT constant rather than pixels. It is 0 while the view has no params.
            l.OnFuncPop(getLayoutParams() == null ? 0 : getLayoutParams().height);
        }
    }

    public void close() {
        // Closing a panel that is not visible notifies no one, whereas open has no such check and
        // calls OnFuncPop again on every call.
        if (!isOpen()) {
            return;
        }
        setVisibility(View.GONE);
        for (OnFuncKeyBoardListener l : listeners) {
            l.OnFuncClose();
        }
    }
}
