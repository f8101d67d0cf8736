package com.bellalia.common.toolbox;

import com.bellalia.common.json.EmptyResult;

/**
 * The app's global hooks for the requests of the base library (set with
 * DCommonSdk.setCommonRequestListener). Each returns true when it handled the case.
 */
public abstract class OnCommonRequestListener {

    public abstract boolean onTokenErr();

    public abstract boolean onUpdateVersionErr(String url);

    /** A reply whose resultCode is not 1. */
    public abstract boolean onResult(EmptyResult emptyResult);
}
