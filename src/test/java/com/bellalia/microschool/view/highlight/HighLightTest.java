/*
 * Tests the two-step guide overlay on a single target view. The first step is found by id with an
 * oval shape, and its callback sets the tip's top margin from the target's rect. The second is
 * given as the view with a rectangle shape. show adds one layer over the content, each next swaps
 * the tip, and the next past the last removes the layer.
 */
package com.bellalia.microschool.view.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.R;
import com.bellalia.microschool.view.highlight.position.OnBaseCallback;
import com.bellalia.microschool.view.highlight.shape.OvalLightShape;
import com.bellalia.microschool.view.highlight.shape.RectLightShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide overlay the classroom and the course detail show to first-time users. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class HighLightTest {

    @Test
    public void stepsShowInTurnAndTheGuideGoesAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 100 by 60 view with id moreBtn is the target both steps point at.
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        target.setId(R.id.moreBtn);
        root.addView(target, new FrameLayout.LayoutParams(100, 60));
        activity.setContentView(root);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The callback writes the rect bottom it sees here, so the test can compare it with the
        // tip's margin.
        final float[] seenTop = new float[1];

        // The guide is kept on screen, taps are intercepted, and next() moves between steps.
        HighLight highLight = new HighLight(activity).autoRemove(false).intercept(true).enableNext()
                .addHighLight(R.id.moreBtn, R.layout.wxt_hight_light_hint_course_detail_more, new OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        seenTop[0] = rectF.bottom;
                        // The tip is placed just below the target by using the rect's bottom as
                        // its top margin.
                        marginInfo.topMargin = rectF.bottom;
                    }
                }, new OvalLightShape(-15, 0))
                .addHighLight(target, R.layout.teacher_guide_1, new OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // The bottom margin is the target's height, the rect's bottom minus its
                        // top.
                        marginInfo.bottomMargin = rectF.bottom - rectF.top;
                    }
                }, new RectLightShape());
        highLight.show();

        assertTrue(highLight.isShowing());
        // The content holds the root plus the one guide layer, so 2 children.
        assertEquals(2, content.getChildCount());
        ViewGroup layer = (ViewGroup) content.getChildAt(1);
        View tip = layer.getChildAt(0);
        assertEquals("点这里查看更多操作", ((TextView) ((ViewGroup) tip).getChildAt(0)).getText().toString());
        // The stored float is cast to int to match the tip's integer top margin.
        assertEquals((int) seenTop[0], ((FrameLayout.LayoutParams) tip.getLayoutParams()).topMargin);

        highLight.next();
        // The second step reuses the same layer and replaces its tip.
        assertEquals("点这里开始上课", ((TextView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0)).getText().toString());
        highLight.next();
        // next() after the last step removes the layer, so the content has only the root again.
        assertFalse(highLight.isShowing());
        assertEquals(1, content.getChildCount());
    }
}
