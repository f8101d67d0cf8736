package com.bellalia.common.widget;

import android.content.Context;

/**
 * A screen part that can put itself on screen in the given context.
 */
public interface IBuildShow {
    void show(Context context);
}
