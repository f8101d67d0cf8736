/*
 * Draws praise icons that rise from the bottom edge and fade out in the upper half of the view.
 * addItem queues icons with staggered start times and a random bitmap, horizontal position and
 * speed. onDraw moves each started icon by its speed times the time since its last frame, drops
 * icons that pass the top, and keeps invalidating while any remain. The seven bitmaps decoded in
 * init are shared by all items, and clearResource recycles them.
 */
package com.bellalia.agoravideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bellalia.agoravideo.R;

import java.util.ArrayList;
import java.util.Random;

public class VMeetingPraiseView extends View {
    /**
     * 同一时刻所绘制点赞的最大数量
     */
    private int MAX = 300;
    Bitmap[] bmArr = new Bitmap[7];
    private Paint paint;
    private ArrayList<Item> itemList = new ArrayList<>();

    public VMeetingPraiseView(Context context) {
        super(context);
        init();
    }

    public VMeetingPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VMeetingPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bmArr[0] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_0);
        bmArr[1] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_1);
        bmArr[2] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_2);
        bmArr[3] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_3);
        bmArr[4] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_4);
        bmArr[5] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_5);
        bmArr[6] = BitmapFactory.decodeResource(getResources(), R.drawable.vmeeting_prise_6);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void clearResource() {
        for (Bitmap bm : bmArr
        ) {
            bm.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long time = System.currentTimeMillis();
        for (Item item : itemList) {
            // Items whose drawTs is still in the future are skipped; this is how the staggered
            // start from addItem takes effect.
            if (item.drawTs <= time) {
                long dt = time - item.drawTs;
                // Example: height 1000 with seed 2.5 gives a speed of 400 px/s, and a 16 ms frame
                // moves the icon 6.4 px up.
                float dis = (float) (item.speed * dt / 1000.0f);
                item.y = item.y - dis;
                if (item.y < 0) {
                    // Removal is deferred to toRemove because removing from itemList inside the
                    // for-each would throw ConcurrentModificationException.
                    toRemove.add(item);
                    continue;
                }
                if (item.y < getHeight() / 2) {
                    // The fade is linear over the upper half. With height 1000, y = 250 gives 250
                    // / 500 = 0.5, so the alpha is 127.
                    float alpha2 = item.y / (getHeight() / 2);
                    paint.setAlpha((int) (alpha2 * 255));
                }else{
                    paint.setAlpha(255);
                }
                canvas.drawBitmap(bmArr[item.bmIndex], item.x, item.y, paint);
                // Resetting drawTs to this frame's time makes the next dt the gap between frames,
                // not the time since the icon started.
                item.drawTs = time;
            }
        }
        itemList.removeAll(toRemove);
        toRemove.clear();
        // Self-invalidation drives the animation loop, which stops once the list is empty.
        if (itemList.size() > 0) {
            invalidate();
        }
        super.onDraw(canvas);
    }

    ArrayList<Item> toRemove = new ArrayList<>();

    public void addItem(int number, boolean recordLimit) {
        if (!recordLimit) {
            // When recordLimit is false, the request is capped so at most MAX items exist: with
            // 280 on screen, a request for 50 becomes 20. When it is true, no cap applies.
            number = Math.min(number, MAX - itemList.size());
        }
        if (number <= 0) {
            return;
        }
        // The spacing aims to spread the batch over 3 s, capped at 250 ms. Example: 6 items give
        // 500, clamped to 250, so they start over 1.25 s; 30 items start 100 ms apart. Over 3000
        // items give an interval of 0, so all start together.
        long interval = 3000 / number;
        if (interval > 250) {
            interval = 250;
        }
        long currentTime = System.currentTimeMillis();
        Random random = new Random();
        for (int i = 0; i < number; i++) {
            Item item = new Item();
            item.drawTs = currentTime + interval * i;
            item.bmIndex = random.nextInt(7);
            // nextInt needs a positive bound, so the item starts at the left edge when the view is
            // not wider than the bitmap.
            int range = getWidth() - bmArr[item.bmIndex].getWidth();
            item.x = range > 0 ? random.nextInt(range) : 0;
            // Each icon starts with its bottom edge on the view's bottom edge.
            item.y = getHeight() - bmArr[item.bmIndex].getHeight();
            // The seed lies in [2, 3), and speed is height divided by seed in px/s, so an icon
            // crosses the view in 2 to 3 seconds.
            float radomSeed = 2 + random.nextFloat();
            item.speed = getHeight() / radomSeed;
            itemList.add(item);
        }
        invalidate();
    }

    private class Item {
        int bmIndex;
        float x;
        float y;
        float speed;
        long drawTs;
    }
}
