package com.bellalia.surveylibrary.common;

/**
 * Keeps one process-wide listener in a static field. initListener replaces it, and the instance
 * method getListener returns it, or null before any call.
 */
public class SurveryLibrary {

    private static SurveryLibraryListener surveryLibraryListener;

    public static void initListener(SurveryLibraryListener abAppListener) {
        surveryLibraryListener = abAppListener;
    }

    public SurveryLibraryListener getListener() {
        return surveryLibraryListener;
    }
}
