package com.bellalia.common.media.utils;

import android.app.Activity;

import java.util.Stack;

/** A stack of the open screens of the enterprise modules. */
public class MActivityManager {

    private static final MActivityManager INSTANCE = new MActivityManager();
    private final Stack<Activity> stack = new Stack<>();

    public static MActivityManager getInstance() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        if (activity != null && !stack.contains(activity)) stack.push(activity);
    }

    /** Finishes the activity and takes it off the stack. */
    public void popActivity(Activity activity) {
        if (activity == null) return;
        stack.remove(activity);
        if (!activity.isFinishing()) activity.finish();
    }

    /** Finishes the given activity and every activity above it. */
    public void popTos(Activity activity) {
        if (activity == null) return;
        if (!stack.contains(activity)) {
            popActivity(activity);
            return;
        }
        while (!stack.isEmpty()) {
            Activity top = stack.pop();
            if (!top.isFinishing()) top.finish();
            if (top == activity) break;
        }
    }

    /** Whether an activity of that simple class name is open. */
    public boolean containActivitys(String simpleName) {
        for (Activity a : stack) {
            if (a.getClass().getSimpleName().equals(simpleName)) return true;
        }
        return false;
    }
}
