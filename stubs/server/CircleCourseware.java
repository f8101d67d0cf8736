/*
 * Part of the app's server stand-in (see AppServer): the courseware of a circle's group chat (mobileclouddisk's
 * courseware screens), registered by CirclePaths. Table "courseware": one row a file added to a group, with its
 * read and download counts and whether members may download it. The name length limit comes from the seed's
 * "circle" block (coursewareConfig).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * Answers a group's courseware paths over the shared "courseware" table. Add and transfer copy a
 * file's fields into a new row with zero counts and downloads allowed, and list returns one page,
 * newest first. The other paths find a row by id and read or change it. Every path needs a
 * logged-in user, though an unknown id may be reported before the login check.
 */
final class CircleCourseware {
    private static final String P = "circle-chat/courseware/";

    static void register(AppServer s) {
        s.on("circle-chat/doctorGroup/config", c -> {
            c.me();
            return c.ok(s.seed("circle").getJSONObject("coursewareConfig").toJSONString());
        });
        s.on(P + "list/*/*/*", c -> {
            c.me();
            List<JSONObject> rows = s.data.find("courseware", w -> c.arg(0).equals(w.getString("groupId")));
            rows.sort(Comparator.comparingLong((JSONObject w) -> w.getLongValue("createTime")).reversed());
            int size = Math.max(1, Integer.parseInt(c.arg(2)));
            // The page index in the path starts at 0, so list/g/2/10 skips 20 rows; a page past
            // the end gives an empty list.
            int from = Math.min(rows.size(), Math.max(0, Integer.parseInt(c.arg(1))) * size);
            return c.ok(rows.subList(from, Math.min(rows.size(), from + size)));
        });
        s.on(P + "add", c -> {
            JSONObject me = c.me();
            String group = c.param("groupId");
            if (group == null || c.params.getJSONArray("coursewares") == null) return c.fail("请选择课件");
            for (Object o : c.params.getJSONArray("coursewares")) add(s, me, group, (JSONObject) o);
            return c.ok("");
        });
        s.on(P + "transfer/*/*", c -> {
            JSONObject w = s.data.byField("courseware", "id", c.arg(0));
            if (w == null) return c.fail("课件不存在");
            add(s, c.me(), c.arg(1), w);
            return c.ok("");
        });
        s.on(P + "detail/*", c -> {
            c.me();
            JSONObject w = s.data.byField("courseware", "id", c.arg(0));
            return w == null ? c.fail("课件不存在") : c.ok(w);
        });
        s.on(P + "reName", c -> {
            JSONObject w = s.data.byField("courseware", "id", c.param("id"));
            String name = c.param("name") == null ? "" : c.param("name").trim();
            if (w == null) return c.fail("课件不存在");
            if (name.isEmpty() || name.length() > s.seed("circle").getJSONObject("coursewareConfig").getIntValue("coursewareNameLength")) {
                return c.fail("课件名称长度不正确");
            }
            w.put("name", name);
            w.put("updatorId", c.myId());
            w.put("updateTime", System.currentTimeMillis());
            return c.ok("");
        });
        s.on(P + "downloadSwitch/*/*", c -> {
            JSONObject w = s.data.byField("courseware", "id", c.arg(0));
            if (w == null) return c.fail("课件不存在");
            c.me();
            w.put("downloadSwitch", Boolean.parseBoolean(c.arg(1)));
            return c.ok("");
        });
        s.on(P + "delete/*", c -> {
            c.me();
            return s.data.delete("courseware", w -> c.arg(0).equals(w.getString("id"))) == 0 ? c.fail("课件不存在") : c.ok("");
        });
        s.on(P + "read/*", c -> count(c, "readCount"));
        s.on(P + "download/*", c -> count(c, "downloadCount"));
    }

    private static Object count(Call c, String field) {
        JSONObject w = c.server.data.byField("courseware", "id", c.arg(0));
        if (w == null) return c.fail("课件不存在");
        c.me();
        w.put(field, w.getIntValue(field) + 1);
        return c.ok("");
    }

    private static void add(AppServer s, JSONObject me, String group, JSONObject file) {
        JSONObject w = new JSONObject(true);
        w.put("id", String.valueOf(s.data.id()));
        w.put("groupId", group);
        String name = file.getString("name");
        String suffix = file.getString("suffix");
        // the name is kept without its suffix: the screens add ".suffix" back
        if (name != null && suffix != null && !suffix.isEmpty() && name.endsWith("." + suffix)) {
            name = name.substring(0, name.length() - suffix.length() - 1);
        }
        w.put("name", name);
        for (String k : new String[]{"fileId", "size", "mimeType", "suffix", "url"}) w.put(k, file.get(k));
        w.put("creatorId", me.getIntValue("userId"));
        w.put("creatorName", me.getString("name"));
        w.put("createTime", System.currentTimeMillis());
        w.put("updateTime", System.currentTimeMillis());
        w.put("downloadSwitch", true);
        w.put("readCount", 0);
        w.put("downloadCount", 0);
        s.data.table("courseware").add(w);
    }
}
