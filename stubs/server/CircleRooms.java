/*
 * Part of the app's server stand-in (see AppServer): company meeting rooms of an organisation (mumcircle), registered
 * by CirclePaths. Tables: "rooms" (as RoomInfo reads them, with the userIds and deptIds that may use the room); the
 * time accounts (seconds) are rows of the shell part's "shellDurations" ({accountId, time}: a company's pool by its id,
 * a room's by its number), and what moves between them rows of its "shellConsumerRecords", so that the shell's
 * duration-account paths (getDetail, arrearsTime, consumerRecord, registered before these) answer for them too. A
 * company's first pool comes from the seed's "circle" block (companyMinutes): in the app it is bought on a web page.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class CircleRooms {
    private static final String R = "esy-equipment-manage/room/";

    static void register(AppServer s) {
        s.on("meeting/number/manager/queryUnallocatedNumber/*/*", c -> {
            // free numbers, a batch of (second segment) numbers per page (first segment, from 1)
            c.me();
            int size = Integer.parseInt(c.arg(1));
            int page = Math.max(1, Integer.parseInt(c.arg(0)));
            List<String> free = new ArrayList<>();
            for (long n = 800000001L; free.size() < page * size && n < 800000001L + 1000; n++) {
                if (s.data.byField("rooms", "roomNumber", n) == null) free.add(String.valueOf(n));
            }
            return c.ok(free.subList(Math.min(free.size(), (page - 1) * size), free.size()));
        });
        s.on(R + "save", c -> {
            String companyId = c.param("companyId");
            if (!CirclePaths.isCompanyAdmin(s, companyId, c.myId())) return c.fail("只有企业管理员可以添加会议室");
            String name = c.param("roomName") == null ? "" : c.param("roomName").trim();
            if (name.isEmpty()) return c.fail("请输入会议室名称");
            String number = c.param("roomNumber");
            if (number == null || s.data.byField("rooms", "roomNumber", number) != null) return c.fail("该会议号已被使用");
            JSONObject room = new JSONObject(true);
            room.put("id", String.valueOf(s.data.id()));
            room.put("roomNumber", number);
            room.put("roomName", name);
            room.put("companyId", companyId);
            room.put("type", 0);
            room.put("volumeType", "time");
            room.put("wayPay", 0);
            room.put("monthUseMinute", null);
            room.put("passWord", "");
            room.put("userIds", new JSONArray());
            room.put("deptIds", new JSONArray());
            s.data.table("rooms").add(room);
            return c.ok(room);
        });
        s.on(R + "get/page", c -> {
            String companyId = c.param("companyId");
            if (!CirclePaths.isCompanyMember(s, companyId, c.myId())) return c.fail("您不是该企业成员");
            return page(c, s.data.find("rooms", r -> r.getString("companyId").equals(companyId)));
        });
        s.on(R + "visible/get/page", c -> {
            // the rooms of the company (with no company: of each of the user's companies) that the user may use: open to all, or naming the user
            String companyId = c.param("companyId");
            String me = String.valueOf(c.myId());
            boolean all = companyId == null || companyId.isEmpty();
            if (!all && !CirclePaths.isCompanyMember(s, companyId, c.myId())) return c.fail("您不是该企业成员");
            return page(c, s.data.find("rooms", r -> (all ? CirclePaths.isCompanyMember(s, r.getString("companyId"), c.myId()) : r.getString("companyId").equals(companyId))
                    && (r.getJSONArray("userIds").isEmpty() || r.getJSONArray("userIds").contains(me))));
        });
        s.on(R + "get/*", c -> {
            JSONObject room = room(c, c.arg(0));
            return room == null ? c.fail("会议室不存在") : c.ok(view(s, room));
        });
        s.on(R + "get/user/list", c -> {
            JSONObject room = s.data.byField("rooms", "id", c.param("id"));
            if (room == null || !CirclePaths.isCompanyMember(s, room.getString("companyId"), c.myId())) return c.fail("会议室不存在");
            JSONObject org = s.data.byField("orgs", "id", room.getString("companyId"));
            List<JSONObject> out = new ArrayList<>();
            for (Object id : room.getJSONArray("userIds")) {
                JSONObject u = Users.byId(s, id);
                if (u == null) continue;
                JSONObject row = new JSONObject(true);
                row.put("id", u.getString("userId"));
                row.put("userId", u.getString("userId"));
                row.put("name", u.getString("name"));
                row.put("headPic", u.getString("headPicFileName"));
                row.put("orgName", org == null ? "" : org.getString("name"));
                out.add(row);
            }
            return c.ok(out);
        });
        s.on(R + "user/add", c -> users(c, true));
        s.on(R + "user/remove", c -> users(c, false));
        s.on(R + "update", c -> {
            JSONObject room = managed(c, s.data.byField("rooms", "id", c.param("id")));
            if (room == null) return c.fail("只有企业管理员可以修改会议室");
            if (c.params.containsKey("roomName")) {
                String name = c.param("roomName") == null ? "" : c.param("roomName").trim();
                if (name.isEmpty()) return c.fail("请输入会议室名称");
                room.put("roomName", name);
            }
            if (c.params.containsKey("passWord")) room.put("passWord", c.param("passWord"));
            if (c.params.containsKey("monthUseMinute")) room.put("monthUseMinute", c.params.getInteger("monthUseMinute"));
            return c.ok(true);
        });
        s.on(R + "update/waypay", c -> {
            JSONObject room = managed(c, s.data.byField("rooms", "id", c.param("id")));
            if (room == null) return c.fail("只有企业管理员可以修改会议室");
            room.put("wayPay", c.intParam("wayPay", 0));
            return c.ok(true);
        });
        s.on(R + "existsNotStop/*", c -> {
            JSONObject room = room(c, c.arg(0));
            JSONObject o = new JSONObject();
            o.put("exists", false); // no meeting of the stand-in is ever running in a room
            return room == null ? c.fail("会议室不存在") : c.ok(o);
        });
        s.on(R + "logout", c -> {
            JSONObject room = managed(c, s.data.byField("rooms", "id", c.param("id")));
            if (room == null) return c.fail("只有企业管理员可以注销会议室");
            // the room's time goes back to the company's pool
            move(s, account(s, "3", room.getString("roomNumber")), account(s, "2", room.getString("companyId")),
                    account(s, "3", room.getString("roomNumber")).getIntValue("time"), "注销会议室");
            s.data.delete("rooms", r -> r == room);
            return c.ok();
        });
        s.on(R + "allot/time/*/*", c -> {
            JSONObject room = managed(c, s.data.byField("rooms", "roomNumber", c.arg(1)));
            if (room == null) return c.fail("只有企业管理员可以分配时长");
            int minutes = parse(c.arg(0));
            JSONObject pool = account(s, "2", room.getString("companyId"));
            if (minutes <= 0) return c.fail("请输入分配时长");
            if (minutes * 60 > pool.getIntValue("time")) return c.fail("企业剩余时长不足");
            move(s, pool, account(s, "3", room.getString("roomNumber")), minutes * 60, "企业分配时长");
            return c.ok();
        });
        s.on(R + "recoverable/time/*", c -> {
            JSONObject room = room(c, c.arg(0));
            return room == null ? c.fail("会议室不存在") : c.ok(account(s, "3", room.getString("roomNumber")).getIntValue("time"));
        });
        s.on(R + "recovery/time/*/*", c -> {
            JSONObject room = managed(c, s.data.byField("rooms", "roomNumber", c.arg(1)));
            if (room == null) return c.fail("只有企业管理员可以回收时长");
            int minutes = parse(c.arg(0));
            JSONObject from = account(s, "3", room.getString("roomNumber"));
            if (minutes <= 0 || minutes * 60 > from.getIntValue("time")) return c.fail("可回收时长不足");
            move(s, from, account(s, "2", room.getString("companyId")), minutes * 60, "企业回收时长");
            return c.ok();
        });
        s.on("duration-account/account/duration/limitTime/*", c -> {
            JSONObject room = room(c, c.arg(0));
            if (room == null) return c.fail("会议室不存在");
            JSONObject o = new JSONObject(true);
            Integer month = room.getInteger("monthUseMinute");
            int left = account(s, "3", room.getString("roomNumber")).getIntValue("time");
            o.put("usableTime", month == null ? left : Math.min(left, month * 60));
            o.put("time", left);
            return c.ok(o);
        });
    }

    private static int parse(String n) {
        try {
            return Integer.parseInt(n.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The room of the number if the user is a member of its company. */
    private static JSONObject room(Call c, String number) {
        JSONObject room = number == null ? null : c.server.data.byField("rooms", "roomNumber", number);
        return room == null || !CirclePaths.isCompanyMember(c.server, room.getString("companyId"), c.myId()) ? null : room;
    }

    /** The room if the user runs its company. */
    private static JSONObject managed(Call c, JSONObject room) {
        return room == null || !CirclePaths.isCompanyAdmin(c.server, room.getString("companyId"), c.myId()) ? null : room;
    }

    private static Object users(Call c, boolean add) {
        JSONObject room = managed(c, c.server.data.byField("rooms", "id", c.param("id")));
        if (room == null) return c.fail("只有企业管理员可以设置会议室成员");
        for (String field : new String[]{"userIds", "deptIds"}) {
            String ids = c.param(field);
            if (ids == null || ids.isEmpty()) continue;
            JSONArray list = room.getJSONArray(field);
            for (String id : Arrays.asList(ids.split(","))) {
                list.remove(id.trim());
                if (add && (!field.equals("userIds") || CirclePaths.isCompanyMember(c.server, room.getString("companyId"), parse(id)))) {
                    list.add(id.trim());
                }
            }
        }
        return c.ok(true);
    }

    private static JSONObject view(AppServer s, JSONObject room) {
        JSONObject v = new JSONObject(true);
        v.putAll(room);
        JSONObject a = account(s, "3", room.getString("roomNumber"));
        v.put("timeVolume", a.getIntValue("time"));
        v.put("time", a.getIntValue("time"));
        v.put("serverTime", System.currentTimeMillis());
        return v;
    }

    private static Object page(Call c, List<JSONObject> rooms) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject r : rooms) views.add(view(c.server, r));
        int index = Math.max(0, c.intParam("pageIndex", 0));
        int size = Math.max(1, c.intParam("pageSize", 20));
        int from = (int) Math.min(views.size(), (long) index * size);
        JSONObject o = new JSONObject(true);
        o.put("pageIndex", index);
        o.put("pageSize", size);
        o.put("total", views.size());
        o.put("pageData", new ArrayList<>(views.subList(from, (int) Math.min(views.size(), (long) from + size))));
        return c.ok(o);
    }

    /** The time account (made on first use; a company's starts with the seed's minutes). */
    static JSONObject account(AppServer s, String type, String id) {
        synchronized (s.data.table("shellDurations")) {
            JSONObject a = s.data.first("shellDurations", r -> type.equals(r.getString("accountType")) && id.equals(r.getString("accountId")));
            if (a == null) {
                a = new JSONObject(true);
                a.put("accountType", type);
                a.put("accountId", id);
                a.put("roomNumber", "3".equals(type) ? id : null);
                a.put("time", "2".equals(type) ? s.seed("circle").getIntValue("companyMinutes") * 60 : 0);
                s.data.table("shellDurations").add(a);
            }
            JSONObject owner = "2".equals(type) ? s.data.byField("orgs", "id", id) : s.data.byField("rooms", "roomNumber", id);
            if (owner != null) a.put("accountName", owner.getString("2".equals(type) ? "name" : "roomName"));
            return a;
        }
    }

    private static void move(AppServer s, JSONObject from, JSONObject to, int seconds, String remark) {
        from.put("time", from.getIntValue("time") - seconds);
        to.put("time", to.getIntValue("time") + seconds);
        for (JSONObject a : new JSONObject[]{from, to}) {
            JSONObject r = new JSONObject(true);
            r.put("accountId", a.getString("accountId"));
            r.put("direction", a == to ? 1 : 2);
            r.put("remark", remark);
            r.put("time", seconds);
            r.put("timeTotal", a.getIntValue("time"));
            r.put("updateTime", System.currentTimeMillis());
            s.data.table("shellConsumerRecords").add(r);
        }
    }
}
