package bellalia.aspectjx.track.data;

import com.bellalia.common.AppManager;
import com.bellalia.dcuser.model.data.DcUserDB;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Resolves the debug watcher's commands: "a;b" runs commands in turn, each a dotted field path
 * ("mDialog.mMessage") from the watched object, or from "activity" (the current activity) or
 * "user" (the stored user); "name=path" keeps a result under name for later commands.
 */
public class ReflectState {
    private final Object result;

    private ReflectState(Object result) {
        this.result = result;
    }

    public Object build() {
        return result;
    }

    /** The state after the last command, or null when a path cannot be followed. */
    public static ReflectState pathToObj(ReflectContent root, String cmd, HashMap<String, Object> vars) throws Exception {
        Object last = root == null ? null : root.obj;
        for (String command : cmd.split(";")) {
            String c = command.trim();
            if (c.isEmpty()) {
                continue;
            }
            String name = null;
            int eq = c.indexOf('=');
            if (eq > 0) {
                name = c.substring(0, eq).trim();
                c = c.substring(eq + 1).trim();
            }
            last = resolve(root, c, vars);
            if (last == null) {
                return null;
            }
            if (name != null) {
                vars.put(name, last);
            }
        }
        return new ReflectState(last);
    }

    private static Object resolve(ReflectContent root, String path, HashMap<String, Object> vars) throws Exception {
        String[] parts = path.split("\\.");
        Object cur;
        int i = 1;
        if ("activity".equals(parts[0])) {
            cur = AppManager.getAppManager().currentActivity();
        } else if ("user".equals(parts[0])) {
            cur = DcUserDB.getUser();
        } else if (vars.containsKey(parts[0])) {
            cur = vars.get(parts[0]);
        } else {
            cur = root == null ? null : root.obj;
            i = 0;
        }
        for (; i < parts.length && cur != null; i++) {
            cur = field(cur, parts[i]).get(cur);
        }
        return cur;
    }

    private static Field field(Object obj, String name) throws NoSuchFieldException {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
