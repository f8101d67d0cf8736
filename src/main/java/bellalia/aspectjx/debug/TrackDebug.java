/*
 * Shows a draggable floating overlay window. show stores the context, gets the window manager,
 * reads the screen size into size and builds the content through the subclass's createView. It
 * then attaches a drag listener to the view whose id getMoveViewId returns, and adds the content
 * with the parameters from layoutParams. A drag rewrites the same LayoutParams object the window
 * was added with and hands it to updateViewLayout, so the listener and the window share that
 * object. show must run before itemView, wm, size or context are used, since it sets all of them.
 */
package bellalia.aspectjx.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A floating debug window: createView gives its content, the view getMoveViewId names drags the
 * window, show adds it to the window manager.
 */
public abstract class TrackDebug {
    protected View itemView;
    protected WindowManager wm;
    protected final Point size = new Point();
    protected Context context;

    public abstract View createView(Context context);

    public abstract int getMoveViewId(View itemView);

    public WindowManager.LayoutParams layoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, an app's overlay windows use TYPE_APPLICATION_OVERLAY; older releases
        // take TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // With top-left gravity, params.x and params.y are offsets from the top-left corner, which
        // is what the drag code adds to.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's bounds go to the windows behind
        // it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return params;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(Context context) {
        this.context = context;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        itemView = createView(context);
        final WindowManager.LayoutParams params = layoutParams();
        // If the id is not in the created view, this is null: the window still shows but cannot be
        // dragged.
        View move = itemView.findViewById(getMoveViewId(itemView));
        if (move != null) {
            move.setOnTouchListener(new View.OnTouchListener() {
                private float lastX;
                private float lastY;

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        lastX = e.getRawX();
                        lastY = e.getRawY();
                    } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        // Each move adds the raw screen distance since the previous event. For
                        // example, last x 100 and now 130 moves the window 30 px right. The cast
                        // drops fractions at every step.
                        params.x += (int) (e.getRawX() - lastX);
                        params.y += (int) (e.getRawY() - lastY);
                        lastX = e.getRawX();
                        lastY = e.getRawY();
                        wm.updateViewLayout(itemView, params);
                    }
                    // A handle that is not clickable must consume the touch here, or it would get
                    // no MOVE events after DOWN. A clickable handle returns false so its own click
                    // still works.
                    return !v.isClickable() && !v.isLongClickable();
                }
            });
        }
        wm.addView(itemView, params);
    }
}
