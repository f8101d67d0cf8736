/*
 * Turns the touch events of a view into single-tap and double-tap callbacks by passing every event
 * to one GestureDetector; a subclass must supply the single-tap action, while the double-tap
 * action does nothing unless overridden.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A touch listener for video tiles: a single tap calls onSingleTapUp, a double tap onDoubleTap. */
public abstract class OnDoubleTapListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public OnDoubleTapListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes onTouch report the gesture as handled,
                // so the view keeps sending the rest of the gesture to the detector; without it no
                // tap would be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once the double-tap timeout passes with no
                // second tap, so a double tap never also runs the single-tap action.
                OnDoubleTapListener.this.onSingleTapUp();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnDoubleTapListener.this.onDoubleTap();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public abstract void onSingleTapUp();

    public void onDoubleTap() {
    }
}
