package com.bellalia.router;

import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.router.simpleImpl.DInterceptorLike;
import com.bellalia.router.simpleImpl.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the module objects and their interceptors. An event (an app:// url) goes to each
 * interceptor, then to each module, until one handles it.
 */
public class RouterDispatch {
    private static final List<DInterceptorLike> INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static final List<DApplicationLike> MODULES = new CopyOnWriteArrayList<>();

    public static void registerInteretor(DInterceptorLike interceptor) {
        if (interceptor == null) {
            return;
        }
        for (DInterceptorLike i : INTERCEPTORS) {
            if (i.getClass() == interceptor.getClass()) {
                INTERCEPTORS.remove(i);
            }
        }
        INTERCEPTORS.add(interceptor);
    }

    /** Adds a module, in place of one of the same name. */
    public static void registerModule(DApplicationLike module) {
        for (DApplicationLike m : MODULES) {
            if (m.getModuleName().equals(module.getModuleName())) {
                MODULES.remove(m);
            }
        }
        MODULES.add(module);
    }

    public static List<DApplicationLike> getModules() {
        return new ArrayList<>(MODULES);
    }

    public static DApplicationLike findModuleByName(String name) {
        for (DApplicationLike m : MODULES) {
            if (m.getModuleName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /** True when an interceptor or a module handled the event. */
    public static boolean onEventDispatch(Event event, String path, Object... params) {
        for (DInterceptorLike i : INTERCEPTORS) {
            if (i.onEventDispatch(event, path, params)) {
                return true;
            }
        }
        for (DApplicationLike m : MODULES) {
            if (m.onEventDispatch(event, path, params)) {
                return true;
            }
        }
        return false;
    }
}
