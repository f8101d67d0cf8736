/*
 * Freehand drawing surface. Each touch gesture becomes one Path, stored in two parallel lists with
 * the colour that was current when it began, and onDraw repaints every stored stroke in order on
 * each invalidate.
 */
package com.belnenex.mirror;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pen overlay's drawing surface while mirroring: the finger draws strokes in the current
 * colour; reset clears them.
 */
public class AndroidMirrorPaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * paths and colors grow together on each down and are cleared together in reset, so index i of
     * one belongs to index i of the other.
     */
    private final java.util.List<Path> paths = new java.util.ArrayList<>();
    private final java.util.List<Integer> colors = new java.util.ArrayList<>();
    private int color = Color.RED;
    private Path current;

    public AndroidMirrorPaintView(Context context) {
        this(context, null);
    }

    public AndroidMirrorPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp wide; at density 3.0 that is 18 px.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        // Only strokes begun after this call take the new colour, since the colour is recorded at
        // ACTION_DOWN.
        this.color = color;
    }

    public void reset() {
        paths.clear();
        colors.clear();
        current = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                paths.add(current);
                colors.add(color);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            // Up, cancel and any other action, including a second finger's pointer events, end the
            // stroke, so later moves are ignored until the next down.
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawPath(paths.get(i), paint);
        }
    }
}
