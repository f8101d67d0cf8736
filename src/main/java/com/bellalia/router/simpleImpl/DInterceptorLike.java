package com.bellalia.router.simpleImpl;

import android.app.Application;

/** Asked by RouterDispatch before the modules; true stops the dispatch. */
public abstract class DInterceptorLike {

    public Application getApplication() {
        return DApplicationLike.app;
    }

    public abstract boolean onEventDispatch(Event event, String path, Object... params);
}
