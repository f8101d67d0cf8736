package com.bellalia.router.simpleImpl;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

/**
 * A module's "application": BellaLiaApplication creates one of each module, runs its create
 * hooks, its ORM create/upgrade hooks (through BellaliaSqlLite) and the foreground/background
 * hooks, and RouterDispatch offers it the app:// urls.
 */
public abstract class DApplicationLike {
    /** The application, set before any module hook runs. */
    public static Application app;

    public DApplicationLike() {
    }

    public Application getApplication() {
        return app;
    }

    /** The name RouterDispatch.findModuleByName looks up. */
    public abstract String getModuleName();

    /** Runs on the main thread while the application starts. */
    public abstract void onCreateOnUI(Application application);

    /** Runs on a background thread while the application starts. */
    public abstract void onCreateOnThread(Application application);

    /** Runs first, in every process. */
    public void onVirtualCreate(Application application) {
    }

    /** True when the module handled the event. */
    public boolean onEventDispatch(Event event, String path, Object... args) {
        return false;
    }

    /** Creates the module's tables in the shared database (connectionSource is ORMLite's). */
    public void onOrmCreate(SQLiteDatabase db, Object connectionSource) {
    }

    public void onOrmUpgrade(SQLiteDatabase db, Object connectionSource, int oldVersion, int newVersion) {
    }

    /** Version of the module's tables; a higher one than stored runs onOrmUpgrade. */
    public int getOrmVersion() {
        return 1;
    }

    /** The app came to the foreground with this activity. */
    public void onAppForeGround(Activity activity) {
    }

    /** The app went to the background from this activity. */
    public void onAppBackGroup(Activity activity) {
    }
}
