/*
 * Initialises the shared SQLite helper three times with one module named "m" and checks which ORM
 * hooks fire. The first init, at version 2, creates the module. A repeat at the same version fires
 * nothing, and version 5 upgrades from the stored 2. One static log spans all three inits, and the
 * helper is closed after the test.
 */
package com.bellalia.common.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.router.simpleImpl.DApplicationLike;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BellaliaSqlLiteTest {
    /**
     * Static so that every Module instance writes into one log, which keeps the calls from all
     * three inits in order.
     */
    static final List<String> calls = new ArrayList<>();

    static class Module extends DApplicationLike {
        /**
         * Returned as the ORM version, which each init compares with the version stored for module
         * "m".
         */
        int version;

        Module(int version) {
            this.version = version;
        }

        @Override
        public String getModuleName() {
            // The shared name is what ties the three separate instances to a single stored
            // version.
            return "m";
        }

        @Override
        public void onCreateOnUI(Application application) {
        }

        @Override
        public void onCreateOnThread(Application application) {
        }

        @Override
        public int getOrmVersion() {
            return version;
        }

        @Override
        public void onOrmCreate(SQLiteDatabase db, Object connectionSource) {
            calls.add("create");
        }

        @Override
        public void onOrmUpgrade(SQLiteDatabase db, Object connectionSource, int oldVersion, int newVersion) {
            calls.add("upgrade " + oldVersion + "->" + newVersion);
        }
    }

    @After
    public void tearDown() {
        // Closes the shared helper so its open database does not carry into later tests.
        BellaliaSqlLite.getHelper().close();
    }

    @Test
    public void eachModuleIsCreatedOnceThenUpgradedFromItsStoredVersion() {
        Application app = RuntimeEnvironment.getApplication();
        BellaliaSqlLite.init(app, Collections.singletonList(new Module(2)));
        // Same version as already stored, so neither hook is expected to fire.
        BellaliaSqlLite.init(app, Collections.singletonList(new Module(2)));
        // Stored 2, declared 5: the upgrade receives oldVersion 2 and newVersion 5, logged as
        // "upgrade 2->5".
        BellaliaSqlLite.init(app, Collections.singletonList(new Module(5)));
        assertEquals("[create, upgrade 2->5]", calls.toString());
    }
}
