package bellalia.aspectjx.debug;

/** One row of the reflection watcher: a named value of a type, under its parent row. */
public class ReflectHolder {
    public final String name;
    public final Class<?> type;
    public final Object value;
    public final ReflectHolder parent;
    public boolean expanded;

    public ReflectHolder(String name, Class<?> type, Object value, ReflectHolder parent) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.parent = parent;
    }

    int depth() {
        return parent == null ? 0 : parent.depth() + 1;
    }
}
