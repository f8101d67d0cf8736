/*
 * Backs a RecyclerView that shows a tree of objects as a flat list. Each row is a ReflectHolder,
 * indented by its depth. A tap either inserts the instance fields of the row's value right below
 * it or removes every row beneath it. The rows list passed in is edited in place, so the caller's
 * list sees the same inserts and removals. children reads fields by reflection along the class
 * chain, stopping before Object.
 */
package bellalia.aspectjx.debug;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Lists objects by reflection: a tap on a row shows (or hides) the fields of its value below it. */
public class TrackDebugReflect extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ReflectHolder> rows;

    public TrackDebugReflect(Context context, List<ReflectHolder> rows) {
        this.context = context;
        this.rows = rows;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        // Padding is given in raw pixels.
        tv.setPadding(8, 4, 8, 4);
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ReflectHolder row = rows.get(position);
        StringBuilder indent = new StringBuilder();
        // Two spaces per level: a row with a parent and a grandparent (depth 2) gets four leading
        // spaces.
        for (int i = 0; i < row.depth(); i++) {
            indent.append("  ");
        }
        ((TextView) holder.itemView).setText(indent + row.name + " (" + (row.type == null ? "?" : row.type.getSimpleName())
                + ") = " + row.value);
        // The position is read at tap time, because the bound position goes stale once rows are
        // inserted or removed. It is -1 for a holder no longer in the adapter, and toggle rejects
        // that.
        holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
    }

    void toggle(int position) {
        if (position < 0 || position >= rows.size()) {
            return;
        }
        ReflectHolder row = rows.get(position);
        if (row.expanded) {
            int end = position + 1;
            // Expansion inserts children directly below their parent, so all rows under this one
            // form one run right after it. For example, collapsing row 2 whose children and
            // grandchildren sit at 3 to 5 stops the scan at 6 and removes 3 to 5.
            while (end < rows.size() && isBelow(rows.get(end), row)) {
                end++;
            }
            // When end equals position + 1 this removes nothing.
            rows.subList(position + 1, end).clear();
            row.expanded = false;
        } else {
            // A null value yields no children, so the row becomes expanded with nothing shown
            // under it.
            rows.addAll(position + 1, children(row));
            row.expanded = true;
        }
        notifyDataSetChanged();
    }

    private static boolean isBelow(ReflectHolder h, ReflectHolder ancestor) {
        for (ReflectHolder p = h.parent; p != null; p = p.parent) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    static List<ReflectHolder> children(ReflectHolder row) {
        List<ReflectHolder> out = new ArrayList<>();
        if (row.value == null) {
            return out;
        }
        // Walks the value's class and its superclasses, skipping static fields. A field name
        // declared in both a subclass and a superclass appears once for each.
        for (Class<?> c = row.value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    // setAccessible or get can throw for fields the runtime refuses; such a field
                    // is left out rather than ending the listing.
                    f.setAccessible(true);
                    out.add(new ReflectHolder(f.getName(), f.getType(), f.get(row.value), row));
                } catch (Exception | LinkageError ignored) {
                    // field not readable
                }
            }
        }
        return out;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
