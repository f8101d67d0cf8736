/*
 * Module hooks for DApplicationLike: creation on the UI thread prints a marker to stderr and
 * initialises IM through AppImListener.initIm, while the thread hook does nothing.
 */
package com.bellalia.yiyaorenim;

import android.app.Application;

import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaorenim.im.AppImListener;

public class YiyaorenImLike extends DApplicationLike{

    @Override
    public String getModuleName() {
        return "YiyaorenImLike";
    }

    @Override
    public void onCreateOnUI(Application application) {
        System.err.println("========YiyaorenImLike================");
        AppImListener.initIm(application);
    }

    @Override
    public void onCreateOnThread(Application application) {

    }
}
