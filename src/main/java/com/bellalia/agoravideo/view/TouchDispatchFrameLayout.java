/*
 * FrameLayout that, above API level M, watches each gesture for a second finger landing within 300
 * ms of the first and then sends the children a cancel so they drop their single-finger handling.
 * An optional OnDispatchTouchEventWrap sees every event first. When the wrap reports isScale() and
 * the first finger has moved past the touch slop, the wrap's result is returned and the children
 * get nothing. mutipPointer marks that the cancel was already sent in this gesture; up, cancel, or
 * a pointer-up that leaves one finger clears it.
 */
package com.bellalia.agoravideo.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * @Description 在Android7.0及以上区分双点触摸：快速按下第二个点时向子控件发送取消事件，
 * 并可交由OnDispatchTouchEventWrap处理缩放
 **/
public class TouchDispatchFrameLayout extends FrameLayout {
    private float touchX, touchY;
    private long lastTouchDowndTime;
    private ViewConfiguration viewConfiguration;
    private OnDispatchTouchEventWrap dispatchTouchEventWrap;
    private boolean mutipPointer;
    private boolean hasMove;


    public TouchDispatchFrameLayout(Context context) {
        this(context, null);
    }


    public TouchDispatchFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TouchDispatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewConfiguration = ViewConfiguration.get(context);
    }


    public void setOnDispatchTouchEventWrap(OnDispatchTouchEventWrap wrap) {
        this.dispatchTouchEventWrap = wrap;
    }


    //主要将进行双点缩放的事件拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {//7.0及以上才处理
            return super.dispatchTouchEvent(ev);
        }
        // Wall-clock time is used rather than ev.getEventTime(), so the 300 ms window is measured
        // between dispatch calls.
        long eventTime = System.currentTimeMillis();
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchDowndTime = eventTime;
                touchX = ev.getX();
                touchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // getX()/getY() read pointer index 0 only, and hasMove is recomputed on every
                // move, so drifting back inside the slop clears it again.
                hasMove = (Math.abs(x - touchX) > viewConfiguration.getScaledTouchSlop() || Math.abs(y - touchY) > viewConfiguration.getScaledTouchSlop());
                break;
            case MotionEvent.ACTION_CANCEL:
                mutipPointer = false;
                hasMove = false;
                break;
            case MotionEvent.ACTION_UP:
                mutipPointer = false;
                hasMove = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Example: down at 1000 ms and second finger at 1200 ms gives 200 < 300, so a
                // cancel is sent; at 1400 ms it is not. The !mutipPointer guard limits this to one
                // cancel per gesture, even if a third finger lands.
                if (eventTime - lastTouchDowndTime < 300 && !mutipPointer) {
                    mutipPointer = true;
                    // A copy is cancelled because the original event still goes to the wrap and to
                    // super below; the copy is recycled right after use.
                    MotionEvent except = MotionEvent.obtain(ev);
                    except.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(except);
                    except.recycle();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // During POINTER_UP the count still includes the lifting finger, so at most 2
                // means one finger remains. The event is rewritten in place to ACTION_DOWN so the
                // children begin a fresh gesture, and the wrap sees that rewritten action too.
                if (ev.getPointerCount() <= 2) {
                    mutipPointer = false;
                    ev.setAction(MotionEvent.ACTION_DOWN);
                }
                break;
            default:
                break;
        }
        if (dispatchTouchEventWrap != null) {
            boolean result = dispatchTouchEventWrap.dispatchTouchEvent(ev);
            // Both conditions are required: a scale that has not yet moved past the slop still
            // lets the children receive the event.
            if (dispatchTouchEventWrap.isScale() && hasMove) {
                return result;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    public boolean isMutipPointer() {
        return mutipPointer;
    }

    public void setMutipPointer(boolean mutipPointer) {
        this.mutipPointer = mutipPointer;
    }

    public interface OnDispatchTouchEventWrap {
        boolean dispatchTouchEvent(MotionEvent ev);

        boolean isScale();
    }

}
