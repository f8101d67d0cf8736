/*
 * Keeps Serializable objects as files under cacheDir/object_cache. Every file is located through
 * file(), so writeObject, readObject and clearCache share names. Failures never throw to callers.
 */
package com.bellalia.common.utils;

import android.content.Context;

import com.bellalia.common.Cts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Serialized objects kept as files in the app's cache folder. */
public class CacheManager {

    /**
     * Requires Cts.getContext() to be set; a null context throws here.
     */
    private static File file(String name) {
        Context context = Cts.getContext();
        return new File(new File(context.getCacheDir(), "object_cache"), name);
    }

    /** Writes the object (Serializable); false when it cannot. */
    public static boolean writeObject(Object object, String fileName) {
        File f = file(fileName);
        File dir = f.getParentFile();
        // Creates the object_cache folder on first write; a later write to the same name replaces
        // the file.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The object written under that name, or null. */
    public static Object readObject(String fileName) {
        File f = file(fileName);
        // A missing file returns null without trying to open it.
        if (!f.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearCache(String fileName) {
        File f = file(fileName);
        // The result of delete is ignored; a missing file is a no-op.
        if (f.exists()) f.delete();
    }
}
