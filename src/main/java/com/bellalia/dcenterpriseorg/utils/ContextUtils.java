/*
 * Returns the Application instance held in a static field of the module's app class.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.app.Application;

import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;

public class ContextUtils {

    public static Application getApplication() {
        return DCEnterpriseOrgLike.app;
    }
}
