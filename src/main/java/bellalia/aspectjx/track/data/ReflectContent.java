package bellalia.aspectjx.track.data;

/** The object a reflective path starts from, with its type and the content it was reached from. */
public class ReflectContent {
    public final Object obj;
    public final Class<?> type;
    public final ReflectContent parent;

    public ReflectContent(Object obj, Class<?> type, ReflectContent parent) {
        this.obj = obj;
        this.type = type != null ? type : obj == null ? null : obj.getClass();
        this.parent = parent;
    }
}
