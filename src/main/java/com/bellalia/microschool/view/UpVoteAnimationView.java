/*
 * Plays a stream of floating up-vote bursts. A background AddElementTask wakes every 100 ms and
 * turns its pending count into bursts of three randomly coloured and sized vector icons. It offers
 * these to a concurrent queue and drops the rest of the backlog once five bursts are queued.
 * onDraw on the UI thread moves every queued burst one frame along quadratic Bezier paths from the
 * bottom centre toward the top, fades it out over 120 frames, removes finished bursts and
 * invalidates again. setBaseUpVoteCount, setLatestCount and addOneUpVote feed the pending count,
 * while attach and detach start and cancel the worker thread.
 */
package com.bellalia.microschool.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.VectorDrawableManager;
import com.bellalia.microschool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class UpVoteAnimationView extends View {
    private int baseUpVoteCount = 0;
    private int leftCount = 0;
    private AddElementTask addElementTask;
    /**
     * Shared between the worker thread, which offers bursts, and onDraw, which iterates and
     * removes them, hence the concurrent queue.
     */
    private ConcurrentLinkedQueue<OneUpVote> animateQueue = new ConcurrentLinkedQueue<>();
    // vector drawable
    private int[] goodResources;
    /**
     * Base icon sizes in dp; generateOneUpVote multiplies them by a random factor and the screen
     * density.
     */
    private float goodWidth = 10.2f;
    private float goodHeight = 10.1f;

    private int[] loveResources;
    private float loveWidth = 9.0f;
    private float loveHeight = 8.4f;

    private int[] fireworkResources;
    private float fireworkWidth = 7.2f;
    private float fireworkHeight = 7.6f;

    public UpVoteAnimationView(Context context) {
        super(context);

        init();
    }

    public UpVoteAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public UpVoteAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        goodResources = new int[4];
        goodResources[0] = R.drawable.vector_good_blue;
        goodResources[1] = R.drawable.vector_good_pink;
        goodResources[2] = R.drawable.vector_good_green;
        goodResources[3] = R.drawable.vector_good_orange;

        fireworkResources = new int[3];
        fireworkResources[0] = R.drawable.vector_fireworks_pink;
        fireworkResources[1] = R.drawable.vector_fireworks_orange;
        fireworkResources[2] = R.drawable.vector_fireworks_blue;

        loveResources = new int[3];
        loveResources[0] = R.drawable.vector_love_blue;
        loveResources[1] = R.drawable.vector_love_green;
        loveResources[2] = R.drawable.vector_love_pink;
    }

    /**
     * Under an AT_MOST spec, width is capped at 80dp, while height is set to 400dp without
     * comparing it to the parent's limit; the other modes take the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(DisplayUtil.dip2px(getContext(), 80), widthSize);
        } else {
            //Be whatever you want
            width = widthSize;
        }

        //Measure Height
        if (heightMeasureMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMeasureMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = DisplayUtil.dip2px(getContext(), 400);
        } else {
            //Be whatever you want
            height = heightSize;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * Creates and starts the worker on first use, then resets its baseline so later setLatestCount
     * calls count only votes above it.
     */
    public void setBaseUpVoteCount(int baseCount) {
        if (addElementTask == null) {
            addElementTask = new AddElementTask();
            new Thread(addElementTask).start();
        }
        addElementTask.setBaseCount(baseCount);
    }

    /**
     * Queues one burst per vote above the stored baseline; AddElementTask.setLatestCount does the
     * arithmetic.
     */
    public void setLatestCount(int latestCount) {
        if (addElementTask == null) {
            addElementTask = new AddElementTask();
            new Thread(addElementTask).start();
        }
        addElementTask.setLatestCount(latestCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new worker replaces a missing or cancelled one. The baseline carries over, but the old
        // task's pending bursts do not, since its counter is left behind.
        if (addElementTask == null || addElementTask.cancel) {
            AddElementTask oldTask = addElementTask;
            addElementTask = new AddElementTask();
            if (oldTask != null) {
                addElementTask.setBaseCount(oldTask.baseCount);
            }
            new Thread(addElementTask).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Assumes a task exists, which onAttachedToWindow guarantees; the worker sees the volatile
        // flag and leaves its loop after its current sleep and drain.
        addElementTask.cancel = true;
    }

    /**
     * Runs on the worker thread. Each shape gets a random colour and a scale from 0.5 to 2.5: a
     * love icon at scale 1.5 is 13.5 by 12.6 dp, which is 27 by 25 pixels at density 2.
     */
    private OneUpVote generateOneUpVote() {
        Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;
        Random random = new Random();
        int loveIndex = random.nextInt(loveResources.length);
        int goodIndex = random.nextInt(goodResources.length);
        int fireworkIndex = random.nextInt(fireworkResources.length);
        Drawable loveD = VectorDrawableManager.getVectorDrawable(resources, loveResources[loveIndex],
                null);
        float loveScratch = random.nextFloat() * 2;
        // The manager may return null; bounds are then skipped here, and drawLove skips the icon.
        if (loveD != null) {
            loveD.setBounds(0, 0, (int) (loveWidth * (loveScratch + 0.5f) * density), (int) (loveHeight *
                    (loveScratch + 0.5f) * density));
        }

        Drawable fireworkD = VectorDrawableManager.getVectorDrawable(resources,
                fireworkResources[fireworkIndex], null);
        float fireworkScratch = random.nextFloat() * 2;
        if (fireworkD != null) {
            fireworkD.setBounds(0, 0, (int) (fireworkWidth * (fireworkScratch + 0.5f) * density), (int)
                    (fireworkHeight * (fireworkScratch + 0.5f) * density));
        }

        Drawable goodD = VectorDrawableManager.getVectorDrawable(resources, goodResources[goodIndex],
                null);
        float goodScratch = random.nextFloat() * 2;
        if (goodD != null) {
            goodD.setBounds(0, 0, (int) (goodWidth * (goodScratch + 0.5f) * density), (int) (goodHeight *
                    (goodScratch + 0.5f) * density));
        }

        AnimateDrawable loveAD = new AnimateDrawable(loveD);
        AnimateDrawable fireworkAD = new AnimateDrawable(fireworkD);
        AnimateDrawable goodAD = new AnimateDrawable(goodD);
        List<AnimateDrawable> list = new ArrayList<>();
        list.add(loveAD);
        list.add(fireworkAD);
        list.add(goodAD);

        // After shuffling, the three slots of OneUpVote take the shapes in random order, so its
        // field names do not tell which shape each slot holds.
        Collections.shuffle(list);
        for (AnimateDrawable one : list) {
            // Ratios in [0, 1) fix the path: endXRatio and midXRatio place the end and control
            // points in the left half, and midYRatio sets the control height.
            one.endXRatio = random.nextFloat();
            one.midXRatio = random.nextFloat();
            one.midYRatio = random.nextFloat();
        }
        return new OneUpVote(list.get(0), list.get(1), list.get(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw moves every burst forward one frame; a burst lives 120 frames, about two
        // seconds when frames come at 60 per second.
        Iterator<OneUpVote> iterator = animateQueue.iterator();
        while (iterator.hasNext()) {
            OneUpVote oneUpVote = iterator.next();
            drawLove(canvas, oneUpVote.good, oneUpVote.progress);
            drawLove(canvas, oneUpVote.firework, oneUpVote.progress);
            drawLove(canvas, oneUpVote.love, oneUpVote.progress);
            ++oneUpVote.progress;
            if (oneUpVote.progress >= 120) {
                // ConcurrentLinkedQueue allows removal through the iterator while the worker keeps
                // offering.
                iterator.remove();
            }
        }
        // Requests the next frame even when the queue is empty, which keeps the redraw loop going
        // while the view is shown.
        invalidate();
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }

    private void drawLove(Canvas canvas, AnimateDrawable animateD, int progress) {
        // Icons whose vector drawable failed to load are skipped.
        if (animateD.drawable == null) {
            return;
        }

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        Drawable drawable = animateD.drawable;
        int ah = drawable.getBounds().bottom;
        int ahh = drawable.getBounds().top;
        int aw = drawable.getBounds().right;
        int aww = drawable.getBounds().left;

        // endX keeps its initial -1 in this code, so the points are rebuilt each frame from the
        // fixed ratios and follow the current measured size. For example, at 200 by 800 pixels
        // with ratios 0.5, 0.2 and 0.25, start is (100, 800), end is (50, 0) and control is (20,
        // 600).
        if (animateD.endX == -1) {
            animateD.startPoint = new PointF(width / 2.0f, height);
            float endX = width / 2.0f * animateD.endXRatio;
            animateD.endPoint = new PointF(endX, 0);
            float midX = animateD.midXRatio * width / 2;
            float midY = height - animateD.midYRatio * height;
            animateD.midPoint = new PointF(midX, midY);
        }

        // t runs from 0 to just under 1; at progress 60, t is 0.5 and alpha is floor(0.5 * 255) =
        // 127.
        float test = progress / 120f;
        PointF bezierPoint = calculateBezierPointForQuadratic(test, animateD.startPoint,
                animateD.midPoint, animateD.endPoint);
        canvas.save();
        // The icon's top-left corner follows the curve, since its bounds start at 0, 0.
        canvas.translate(bezierPoint.x, bezierPoint.y);
        drawable.setAlpha((int) Math.floor((1 - test) * 255));
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 计算二阶贝塞尔曲线上的点
     * x =(1-t)*(1-t)*x0+2*t*(1-t)*x1+t*t*x2
     * (x0,y0)为起点坐标,(x1,y1)为控制点坐标,(x2,y2)为终点坐标
     *
     * @param t 当前百分比
     * @param p 起始点坐标
     * @param c 控制点坐标
     * @param e 终点点坐标
     * @return 曲线上对应的点
     */
    private PointF calculateBezierPointForQuadratic(float t, PointF p, PointF c, PointF e) {
        // Example: t 0.5 with p (100, 800), c (50, 400) and e (50, 0) gives x = 0.25*100 + 0.5*50
        // + 0.25*50 = 62.5 and y = 0.25*800 + 0.5*400 = 400.
        PointF point = new PointF();
        float temp = 1 - t;
        point.x = temp * temp * p.x + 2 * t * temp * c.x + t * t * e.x;
        point.y = temp * temp * p.y + 2 * t * temp * c.y + t * t * e.y;
        return point;
    }

    public void addOneUpVote() {
        // Ignored until a worker exists, that is before attach or any count setter.
        if (addElementTask != null) {
            addElementTask.addOneUpVote();
        }
    }


    /**
     * Holds the pending burst count; the setters run on the UI thread while run polls the count
     * from its own thread.
     */
    private class AddElementTask implements Runnable {
        /**
         * Bursts still to be created.
         */
        private volatile AtomicInteger leftCount = new AtomicInteger(0);
        /**
         * Last total seen by setLatestCount.
         */
        private volatile int baseCount = 0;
        private volatile boolean cancel = false;

        @Override
        public void run() {
            while (!cancel) {
                try {
                    // Polls every 100 ms; an interrupt is printed and the loop goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                while (leftCount.get() > 0) {
                    // With five or more bursts queued, the rest of the backlog is discarded, and
                    // continue ends the drain because the count is now 0.
                    if (animateQueue.size() >= 5) {
                        leftCount.set(0);
                        continue;
                    }
                    animateQueue.offer(generateOneUpVote());
                    leftCount.getAndDecrement();
                }
            }
        }

        public void setBaseCount(int baseCount) {
            this.baseCount = baseCount;
        }

        public void setLatestCount(int latestCount) {
            // Only growth queues bursts: base 10 and latest 13 add 3, while latest 12 adds nothing
            // but still lowers the baseline to 12.
            int leftCount = latestCount - this.baseCount;
            if (leftCount > 0) {
                this.leftCount.addAndGet(leftCount);
            }
            this.baseCount = latestCount;
        }

        public void addOneUpVote() {
            leftCount.getAndIncrement();
        }
    }

    /**
     * One burst of three icons; progress counts drawn frames up to 120.
     */
    private static class OneUpVote {
        AnimateDrawable love;
        AnimateDrawable firework;
        AnimateDrawable good;
        int progress;

        public OneUpVote(AnimateDrawable love, AnimateDrawable firework, AnimateDrawable good) {
            this.love = love;
            this.firework = firework;
            this.good = good;
        }
    }

    /**
     * Path state for one icon; drawable may be null, and the points are set on first draw.
     */
    private static class AnimateDrawable {
        Drawable drawable;
        float endXRatio;
        float endX = -1f;

        float midXRatio;
        float midYRatio;

        PointF startPoint;
        PointF midPoint;
        PointF endPoint;

        public AnimateDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

}
