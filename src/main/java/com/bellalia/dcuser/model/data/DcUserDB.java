/*
 * Keeps one signed-in user as JSON in private preferences, together with the key it was saved
 * under. getUser parses that JSON into whichever DcUser class is asked for and caches one instance
 * per class, clearing the cache whenever the stored text differs from what was last read. Writes
 * go through getUserHandle(...).edit(key), then resetUser or delete, then commit; commit writes
 * synchronously, re-reads the user, copies its userId into the shared "id" preference and tells
 * every listener. All cache and read access takes the class lock.
 */
package com.bellalia.dcuser.model.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.common.Cts;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dcuser.interfaces.UserListener;
import com.bellalia.dcuser.model.bean.DcUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one logged-in user, kept as the JSON of its concrete class in the app's preferences, so
 * it survives a restart. A read never gives null: with no user stored it is an empty user.
 */
public class DcUserDB {
    private static final String PREFS = "dc_user_db";
    private static final String KEY_JSON = "user_json";
    private static final String KEY_ID = "user_key";
    // A saved user may point back to itself (user.loginInfo.user after a login): the back reference is
    // written as null instead of following it for ever.
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        // Per-thread set of the objects now being written, compared by identity rather than
        // equals, so each thread's serialization tracks only its own chain of parents.
        private final ThreadLocal<Set<Object>> writing =
                ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // add returns false when the object is already an ancestor in the current
                    // write, which is the cycle case that gets written as null.
                    if (value == null || !writing.get().add(value)) {
                        out.nullValue();
                        return;
                    }
                    try {
                        delegate.write(out, value);
                    } finally {
                        // Removed in finally so the same instance can still appear as a sibling
                        // later, and a failed write leaves no stale entry behind.
                        writing.get().remove(value);
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // Reading is not changed; a field written as null simply comes back as null.
                    return delegate.read(in);
                }
            };
        }
    }).create();
    private static final List<UserListener> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Maps a requested class to the parsed instance, so repeated reads for one class return the
     * same object; changes made to it are seen by other callers but are not stored until saved.
     */
    private static final Map<Class<?>, DcUser> CACHE = new HashMap<>();
    private static String cachedJson;

    private static SharedPreferences prefs() {
        Context c = Cts.getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized String json() {
        SharedPreferences sp = prefs();
        String json = sp == null ? null : sp.getString(KEY_JSON, null);
        // Null-safe compare: the cache is dropped both when the stored text changed and when it
        // was removed while a cached text still existed.
        if (json == null ? cachedJson != null : !json.equals(cachedJson)) {
            CACHE.clear();
            cachedJson = json;
        }
        return json;
    }

    public static DcUser getUser() {
        return getUser(DcUser.class);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends DcUser> T getUser(Class<T> clazz) {
        String json = json();
        T user = (T) CACHE.get(clazz);
        if (user != null) {
            return user;
        }
        if (json != null) {
            try {
                // The same stored JSON can be read as the base class or a subclass; Gson skips
                // fields the target class does not declare and leaves missing ones at their
                // defaults.
                user = GSON.fromJson(json, clazz);
            } catch (RuntimeException ignored) {
                user = null;
            }
        }
        if (user == null) {
            try {
                // Unreadable or absent JSON yields a new empty instance, so callers never get
                // null; a class without a usable no-argument constructor fails with
                // IllegalStateException instead.
                user = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (user.commonUser == null) {
            // Covers JSON that holds "commonUser":null, so the getters below can read fields
            // without checking.
            user.commonUser = new DcUser.CommonUser();
        }
        CACHE.put(clazz, user);
        return user;
    }

    public static DcUser.CommonUser getCommonUser() {
        return getUser().commonUser;
    }

    /**
     * These getters return null fields when no user is stored, because the empty user's CommonUser
     * has nothing set.
     */
    public static String getUserId() {
        return getCommonUser().userId;
    }

    public static String getToken() {
        return getCommonUser().token;
    }

    public static String getUserName() {
        return getCommonUser().name;
    }

    public static String getUserPic() {
        return getCommonUser().headPic;
    }

    public static IUserOpHandle getUserHandle() {
        return getUserHandle(DcUser.class);
    }

    public static IUserOpHandle getUserHandle(Class<? extends DcUser> clazz) {
        // The class argument is not used; every handle builds the same Update for the given key.
        return key -> new Update(key);
    }

    public static void addUserListener(UserListener listener) {
        // Duplicates are rejected by equals, so adding one listener twice notifies it once.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    private static final class Update implements IUserOpHandle.IUpdateHandle {
        private final long key;
        private DcUser user;
        /**
         * resetUser and delete each clear what the other set, so the last one called before commit
         * decides what happens.
         */
        private boolean delete;

        Update(long key) {
            this.key = key;
        }

        @Override
        public IUserOpHandle.IUpdateHandle resetUser(DcUser user) {
            this.user = user;
            this.delete = false;
            return this;
        }

        @Override
        public IUserOpHandle.IUpdateHandle delete() {
            this.delete = true;
            this.user = null;
            return this;
        }

        @Override
        public void commit() {
            SharedPreferences sp = prefs();
            // Commit quietly does nothing when there is no app context, or when neither a user nor
            // delete was given.
            if (sp == null || (!delete && user == null)) {
                return;
            }
            synchronized (DcUserDB.class) {
                SharedPreferences.Editor editor = sp.edit();
                if (delete) {
                    editor.remove(KEY_JSON).remove(KEY_ID);
                } else {
                    editor.putString(KEY_JSON, GSON.toJson(user)).putLong(KEY_ID, key);
                }
                editor.commit();
                CACHE.clear();
                // The cache and the last-seen text are both cleared, so the getUser call below
                // parses the new preference value again.
                cachedJson = null;
            }
            // Read back as the base class: after a delete this is an empty user, so the "id"
            // preference becomes null.
            DcUser now = getUser();
            SharedPreferenceUtil.putString(Cts.getContext(), "id", now.commonUser.userId); // the signed-in user's id, as the DAOs read it
            // Called outside the class lock; the copy-on-write list allows listeners to be added
            // during this loop, though new ones are only called on the next change.
            for (UserListener l : LISTENERS) {
                l.onUserChange(now);
            }
        }
    }
}
