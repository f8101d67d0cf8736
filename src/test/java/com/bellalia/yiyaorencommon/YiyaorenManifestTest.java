/*
 * Finds every top-level class compiled into directory roots of the classpath, keeps the concrete
 * activities of the four yiyaoren packages, and asks the package manager whether the manifest
 * declares each. Classes that cannot load are dropped during the scan, and any class another class
 * extends counts as a base and is skipped. The test fails if ten or fewer screens are checked or
 * any is undeclared.
 */
package com.bellalia.yiyaorencommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every screen of the yiyaoren packages that the build holds is declared in the manifest, so the app (and
 * the router, by class name) can start it; base activities that others extend are left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YiyaorenManifestTest {

    /**
     * Kept as resource paths; they are turned into dotted names with a trailing dot before
     * matching, so "yiyaoren" does not also match "yiyaorencommon".
     */
    private static final String[] PACKAGES = {"com/bellalia/yiyaoren", "com/bellalia/yiyaorencommon",
            "com/bellalia/yiyaorenim", "com/bellalia/yiyaorenProfessionLibrary"};

    /**
     * Walks a directory tree, extending the dotted package name at each level and loading each
     * top-level class file; names with "$" are nested or anonymous classes and are skipped.
     * Loading passes false for initialization so no static initializer runs during the scan.
     */
    private static void collect(File dir, String pkg, Set<Class<?>> out) throws Exception {
        File[] files = dir.listFiles();
        // listFiles returns null when the path cannot be listed; that branch simply adds nothing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, pkg + "." + name, out);
            } else if (name.endsWith(".class") && !name.contains("$")) {
                String cls = pkg + "." + name.substring(0, name.length() - ".class".length());
                try {
                    out.add(Class.forName(cls, false, YiyaorenManifestTest.class.getClassLoader()));
                } catch (Throwable notLoadable) {
                    // a class whose dependencies are not in the build is not a screen of this build
                }
            }
        }
    }

    @Test
    public void everyScreenOfThePartIsDeclared() throws Exception {
        Set<Class<?>> all = new HashSet<>();
        // Every classpath root holding com/bellalia is returned, but only "file" roots are
        // directories that can be walked; roots inside jars are not scanned.
        Enumeration<URL> roots = getClass().getClassLoader().getResources("com/bellalia");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                collect(new File(root.toURI()), "com.bellalia", all);
            }
        }
        // a base (extended by screens of any package, or named so) is not started itself
        Set<Class<?>> extended = new HashSet<>();
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c : all) {
            // Superclasses are gathered from classes of every scanned package, not just the four,
            // so a base extended from anywhere is recognized.
            extended.add(c.getSuperclass());
            for (String path : PACKAGES) {
                if (c.getName().startsWith(path.replace('/', '.') + ".")) {
                    classes.add(c);
                }
            }
        }
        java.util.Collections.sort(classes, (a, b) -> a.getName().compareTo(b.getName()));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> missing = new ArrayList<>();
        int screens = 0;
        for (Class<?> c : classes) {
            if (!Activity.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers()) || extended.contains(c)
                    || c.getSimpleName().contains("Base")) {
                continue;
            }
            screens++;
            try {
                // getActivityInfo throws NameNotFoundException when the manifest has no entry for
                // the class.
                pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), c.getName()), 0);
            } catch (PackageManager.NameNotFoundException e) {
                missing.add(c.getName());
            }
        }
        // Guards against a scan that found nothing letting the test pass with no screens checked.
        assertTrue("no screens found", screens > 10);
        // Comparing with an empty list makes a failure print the undeclared names, in the order
        // sorted above.
        assertEquals(new ArrayList<String>(), missing);
    }
}
