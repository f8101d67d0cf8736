/*
 * Part of the app's server stand-in (see AppServer): the data of one run, in memory, as named tables of JSON rows.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class Data {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** The rows of a table (made empty on first use); lock it while you iterate and change it at once. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A new id, unique in this run. */
    public int id() {
        return ids.incrementAndGet();
    }

    /** Adds the row, giving it an id under the name idField when it has none; returns it. */
    public JSONObject insert(String table, String idField, JSONObject row) {
        if (row.get(idField) == null) row.put(idField, id());
        table(table).add(row);
        return row;
    }

    public List<JSONObject> find(String table, Predicate<JSONObject> where) {
        List<JSONObject> rows = table(table);
        List<JSONObject> out = new ArrayList<>();
        synchronized (rows) {
            for (JSONObject r : rows) if (where.test(r)) out.add(r);
        }
        return out;
    }

    public JSONObject first(String table, Predicate<JSONObject> where) {
        List<JSONObject> found = find(table, where);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row whose field equals the value (compared as text), or null. */
    public JSONObject byField(String table, String field, Object value) {
        String v = String.valueOf(value);
        return first(table, r -> v.equals(r.getString(field)));
    }

    /** Removes the rows that match; returns how many. */
    public int delete(String table, Predicate<JSONObject> where) {
        List<JSONObject> rows = table(table);
        synchronized (rows) {
            int before = rows.size();
            rows.removeIf(where);
            return before - rows.size();
        }
    }
}
