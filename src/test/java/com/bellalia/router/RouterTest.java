/*
 * Exercises RouterDispatch with the real application, whose modules are registered by the time the
 * test runs. A URL event for internetFair is taken by the Promotion module. That module starts the
 * class the route table maps to ActivityScene, and the id, action and platform are read back
 * through the PromotionPaths extras helper. An unknown URL reports false. An interceptor that
 * claims a URL handles it before any module, so nothing is started.
 */
package com.bellalia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.router.promotionsdk.proxy.PromotionPaths;
import com.bellalia.router.simpleImpl.DInterceptorLike;
import com.bellalia.router.simpleImpl.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Application's modules take app:// urls, and a route path opens the class the table maps it to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class RouterTest {

    @Test
    public void moduleTakesItsUrlAndOpensTheRoutedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Finding the module by name confirms the application registered it before any dispatch.
        assertNotNull(RouterDispatch.findModuleByName("Promotion"));

        // onEventDispatch returns true when some handler accepted the url.
        assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://internetFair?id=5&action=review"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", started);
        // Compares against the route table rather than a literal class name, so the test follows
        // whatever class the path maps to.
        assertEquals(DcRouter.routes().get(PromotionPaths.ActivityScene.THIS), started.getComponent().getClassName());
        PromotionPaths.ActivityScene scene = PromotionPaths.ActivityScene.with(started);
        assertEquals("5", scene.getPromotionId());
        // action=review in the query is read as true; platform is absent from the url, so the 1 is
        // supplied by the handler.
        assertTrue(scene.getAction());
        assertEquals(1, scene.getPlatform());

        // No module accepts this url, so dispatch reports false and starts nothing.
        assertFalse(RouterDispatch.onEventDispatch(Event.URL, "app://nobodyHandlesThis"));
    }

    @Test
    public void interceptorIsAskedBeforeTheModules() {
        RouterDispatch.registerInteretor(new DInterceptorLike() {
            @Override
            public boolean onEventDispatch(Event event, String path, Object... params) {
                // Claims only this exact url; any other path would still reach the modules.
                return "app://internetFair?id=6".equals(path);
            }
        });
        assertTrue(RouterDispatch.onEventDispatch(Event.URL, "app://internetFair?id=6"));
        // The interceptor returned true, so no module ran and no activity was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
