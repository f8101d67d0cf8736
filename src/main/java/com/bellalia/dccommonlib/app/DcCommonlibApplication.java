/*
 * Reports this module's name, "DcCommonlibApplication", to DApplicationLike and leaves both of its
 * onCreate callbacks empty.
 */
package com.bellalia.dccommonlib.app;

import android.app.Application;

import com.bellalia.router.simpleImpl.DApplicationLike;

public class DcCommonlibApplication extends DApplicationLike {

    @Override
    public String getModuleName() {
        return "DcCommonlibApplication";
    }

    @Override
    public void onCreateOnUI(Application app) {
    }

    @Override
    public void onCreateOnThread(Application app) {
    }

}
