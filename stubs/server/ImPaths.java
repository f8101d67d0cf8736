/*
 * Part of the app's server stand-in (see AppServer): the request paths of the IM (imsdk). Groups (a one-to-one chat
 * is a group of two), their members, messages, events and sent files are tables of this run. What a user sends is
 * stored with a time of this server (its "ts"); each member's poll (im/msg/poll) gets what changed after the time it
 * sends, and ImSocket tells the members who are connected to poll at once. The meeting paths are in ImMeetingPaths.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ImPaths {
    private static long last;

    /** A server time, strictly increasing: what the poll compares. */
    static synchronized long now() {
        last = Math.max(last + 1, System.currentTimeMillis());
        return last;
    }

    static void register(AppServer s) {
        ImSocket.serve(s);
        ImMeetingPaths.register(s);
        s.on("im/msg/poll", c -> poll(c));
        s.on("im/msg/send", c -> {
            JSONObject g = group(c, c.param("groupId", "gid"));
            if (g == null) return c.fail("会话不存在");
            if (!isMember(c.server, g, c.myId())) return c.fail("你已不在该群聊中");
            JSONObject m = store(c.server, g, c.me(), c.params);
            JSONObject out = new JSONObject();
            out.put("msgId", m.getString("msgId"));
            out.put("ts", m.getLongValue("sendTime"));
            return c.ok(out);
        });
        s.on("im/msg/forward", c -> {
            JSONObject g = group(c, c.param("groupId"));
            if (g == null || !isMember(c.server, g, c.myId())) return c.fail("会话不存在");
            JSONObject info = c.params.getJSONObject("msg");
            JSONObject m = new JSONObject();
            JSONObject src = info == null ? null : c.server.data.byField("im_msgs", "msgId", info.getString("msgId"));
            if (src != null) {
                m.put("type", src.get("type"));
                m.put("content", src.get("content"));
                m.put("param", src.get("param"));
            } else {
                m.put("type", 8);
                m.put("content", info == null ? "" : info.getString("title"));
                m.put("param", info == null ? null : info.toJSONString());
            }
            return c.ok(store(c.server, g, c.me(), m).getString("msgId"));
        });
        s.on("im/msg/listByIds", c -> {
            JSONArray ids = c.params.getJSONArray("msgIdList");
            List<JSONObject> out = new ArrayList<>();
            if (ids != null) {
                for (Object id : ids) {
                    JSONObject m = c.server.data.byField("im_msgs", "msgId", id);
                    if (m != null && isMember(c.server, group(c, m.getString("groupId")), c.myId())) out.add(m);
                }
            }
            return c.ok(out);
        });
        s.on("im/msg/replyUserList", c -> {
            String msgId = c.param("msgId");
            long before = parseLong(c.param("ts"));
            int size = Math.max(1, c.intParam("pageSize", 20));
            List<JSONObject> rows = c.server.data.find("im_replies", r -> r.getString("msgId").equals(msgId) && (before <= 0 || r.getLongValue("ts") < before));
            rows.sort((a, b) -> Long.compare(b.getLongValue("ts"), a.getLongValue("ts")));
            return c.ok(rows.subList(0, Math.min(size, rows.size())));
        });
        s.on("im/event/send", c -> {
            JSONObject me = c.me();
            List<Integer> to = new ArrayList<>();
            for (String id : String.valueOf(c.param("toUserIds")).split("[|,]")) {
                if (!id.trim().isEmpty()) to.add(Integer.valueOf(id.trim()));
            }
            for (int id : to) {
                JSONObject e = new JSONObject(true);
                e.put("id", String.valueOf(c.server.data.id()));
                e.put("eventType", c.param("eventType"));
                e.put("fromUserId", me.getIntValue("userId"));
                e.put("toUserId", id);
                e.put("param", c.params.get("param"));
                e.put("ts", now());
                c.server.data.table("im_events").add(e);
            }
            ImSocket.tell(c.server, to);
            return c.ok();
        });

        s.on("im/group/create", c -> {
            JSONObject me = c.me();
            Set<Integer> ids = new LinkedHashSet<>();
            ids.add(me.getIntValue("userId"));
            JSONArray asked = c.params.getJSONArray("userIds");
            if (asked == null) asked = JSON.parseArray(JSON.toJSONString(String.valueOf(c.param("userIds")).split(",")));
            for (Object id : asked) {
                if (Users.byId(c.server, id) == null) return c.fail("用户不存在");
                ids.add(Integer.valueOf(String.valueOf(id)));
            }
            if (ids.size() < 2) return c.fail("请选择聊天成员");
            if (ids.size() == 2) {
                // the chat of two users is kept once, whoever opens it
                for (JSONObject g : c.server.data.find("im_groups", g -> g.getIntValue("type") == 1)) {
                    if (memberIds(c.server, g).equals(ids)) return c.ok(info(c.server, g, me.getIntValue("userId")));
                }
            }
            return c.ok(info(c.server, newGroup(c.server, me, ids, c.param("bizType"), null), me.getIntValue("userId")));
        });
        // the chosen members (groupMember, oneself left out) and the companies that they and the caller all belong to
        s.on("base-org/im/group/checkCreate", c -> {
            Set<Integer> ids = chosen(c);
            if (ids == null) return c.fail("用户不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject org : CirclePaths.companiesOf(c.server, c.myId())) {
                Set<Integer> in = new LinkedHashSet<>();
                for (JSONObject m : c.server.data.find("orgMembers", m -> org.getString("id").equals(m.getString("orgId")) && !"9".equals(m.getString("status")))) {
                    in.add(m.getIntValue("userId"));
                }
                if (!in.containsAll(ids)) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", org.getString("id"));
                o.put("name", org.getString("name"));
                o.put("memberCount", in.size());
                out.add(o);
            }
            return c.ok(out);
        });
        // a group of the caller and the chosen members, of the company orgId when one is named
        s.on("base-org/im/group/create", c -> {
            JSONObject me = c.me();
            Set<Integer> ids = chosen(c);
            if (ids == null) return c.fail("用户不存在");
            ids.add(me.getIntValue("userId"));
            if (ids.size() < 2) return c.fail("请选择聊天成员");
            String orgId = c.param("orgId");
            if (orgId != null && c.server.data.byField("orgs", "id", orgId) == null) return c.fail("企业不存在");
            return c.ok(info(c.server, newGroup(c.server, me, ids, c.param("gtype"), orgId), me.getIntValue("userId")));
        });
        // a member (userId; oneself when none) taken out of the group
        s.on("base-org/im/group/quit/*", c -> {
            c.params.putIfAbsent("gid", c.arg(0));
            return leave(c, c.intParam("userId", c.myId()));
        });
        s.on("im/group/info", c -> {
            JSONObject g = group(c, c.param("groupId", "gid"));
            if (g == null || !isMember(c.server, g, c.myId())) return c.fail("群聊不存在");
            return c.ok(info(c.server, g, c.myId()));
        });
        s.on("im/group/users", c -> {
            JSONObject g = group(c, c.param("groupId", "gid"));
            if (g == null || !isMember(c.server, g, c.myId())) return c.fail("群聊不存在");
            // the members in the order of users(): a page goes on after the last user of the one before
            List<JSONObject> out = users(c.server, g);
            // a role asked for (the settings ask for role 3, the members besides the creator and managers) narrows the page
            String role = c.param("role");
            if (role != null && !role.isEmpty()) out.removeIf(u -> !role.equals(u.getString("role")));
            String lastId = c.param("lastUserId");
            for (int i = 0; lastId != null && i < out.size(); i++) {
                if (out.get(i).getString("id").equals(lastId)) {
                    out = out.subList(i + 1, out.size());
                    break;
                }
            }
            int limit = c.intParam("limit", out.size());
            return c.ok(out.subList(0, Math.min(Math.max(limit, 0), out.size())));
        });
        s.on("im/group/set", c -> groupSet(c));
        s.on("im/group/updateName", c -> setField(c, "gname", c.param("name")));
        s.on("im/group/updatePic", c -> setField(c, "gpic", c.param("name")));
        s.on("im/group/togglePush", c -> memberSet(c, "push", "8".equals(c.param("act")) ? 1 : 0));
        s.on("im/group/top", c -> memberSet(c, "top", c.intParam("act", 0)));
        s.on("im/group/remove", c -> memberSet(c, "hidden", 1));
        s.on("im/group/clearMsg", c -> memberSet(c, "clearedAt", now()));
        s.on("im/group/exit", c -> leave(c, c.myId()));
        s.on("im/group/delGroup", c -> leave(c, c.intParam("toUserId", c.myId())));
        s.on("im/group/delGroupUser", c -> {
            JSONObject g = group(c, c.param("gid", "groupId"));
            if (g == null) return c.fail("群聊不存在");
            if (!isManager(c.server, g, c.myId())) return c.fail("只有群主和管理员可以移除成员");
            return leave(c, c.intParam("toUserId", 0));
        });
        s.on("base-org/im/group/invite/*", c -> {
            JSONObject g = group(c, c.arg(0));
            if (g == null || !isMember(c.server, g, c.myId())) return c.fail("群聊不存在");
            for (String id : String.valueOf(c.param("userIds")).split(",")) {
                if (Users.byId(c.server, id.trim()) != null && !isMember(c.server, g, Integer.parseInt(id.trim()))) {
                    join(c.server, g, Integer.parseInt(id.trim()), 3);
                }
            }
            touch(c.server, g);
            return c.ok(info(c.server, g, c.myId()));
        });

        s.on("im/file/myFiles", c -> {
            int me = c.myId();
            List<JSONObject> files = new ArrayList<>();
            for (JSONObject m : c.server.data.find("im_msgs", m -> m.getIntValue("type") == 5 && m.getIntValue("status") == 0)) {
                JSONObject g = group(c, m.getString("groupId"));
                if (g != null && isMember(c.server, g, me)) files.add(file(m));
            }
            return c.ok(files);
        });
        s.on("im/file/isNew/*", c -> {
            JSONObject m = c.server.data.byField("im_msgs", "msgId", c.arg(0));
            return c.ok(m == null || !c.server.data.find("im_file_seen", r -> r.getString("msgId").equals(m.getString("msgId")) && r.getIntValue("userId") == c.myId()).isEmpty() ? Boolean.FALSE : markSeen(c, m));
        });
        s.on("im/file/sendNewFiles", c -> {
            JSONObject g = group(c, c.param("groupId"));
            if (g == null || !isMember(c.server, g, c.myId())) return c.fail("会话不存在");
            Object ids = c.params.get("fileIds");
            JSONArray list = ids instanceof JSONArray ? (JSONArray) ids : JSON.parseArray(JSON.toJSONString(String.valueOf(ids).split(",")));
            for (Object id : list) {
                JSONObject src = c.server.data.byField("im_msgs", "msgId", id);
                if (src == null) continue;
                JSONObject m = new JSONObject();
                m.put("type", 5);
                m.put("content", src.get("content"));
                m.put("param", src.get("param"));
                store(c.server, g, c.me(), m);
            }
            return c.ok();
        });
        s.on("im/push/registerDevice", c -> c.ok());
        s.on("im/push/removeDevice", c -> c.ok());
    }

    /** The ids of groupMember that are users, without the caller's; null when one is no user. */
    private static Set<Integer> chosen(Call c) {
        Set<Integer> ids = new LinkedHashSet<>();
        JSONArray asked = c.params.getJSONArray("groupMember");
        for (Object id : asked == null ? new JSONArray() : asked) {
            if (Users.byId(c.server, id) == null) return null;
            ids.add(Integer.valueOf(String.valueOf(id)));
        }
        ids.remove(c.myId());
        return ids;
    }

    /** A new group of the users (the creator first), its members told. */
    private static JSONObject newGroup(AppServer s, JSONObject me, Set<Integer> ids, String bizType, String bizId) {
        JSONObject g = new JSONObject(true);
        g.put("gid", "g" + s.data.id());
        g.put("type", ids.size() == 2 && bizId == null ? 1 : 2);
        g.put("bizType", bizType);
        g.put("bizId", bizId);
        g.put("creatorId", me.getIntValue("userId"));
        g.put("managers", new JSONArray());
        g.put("speakers", new JSONArray());
        g.put("banned", false);
        g.put("ts", now());
        s.data.table("im_groups").add(g);
        // the chat of two has no owner: both are members (role 3), as the chat settings list them
        join(s, g, me.getIntValue("userId"), g.getIntValue("type") == 1 ? 3 : 1);
        for (int id : ids) {
            if (id != me.getIntValue("userId")) join(s, g, id, 3);
        }
        if (g.getIntValue("type") == 2) g.put("gname", defaultName(s, g));
        notifyMembers(s, g);
        return g;
    }

    private static Boolean markSeen(Call c, JSONObject m) {
        JSONObject r = new JSONObject();
        r.put("msgId", m.getString("msgId"));
        r.put("userId", c.myId());
        c.server.data.table("im_file_seen").add(r);
        return Boolean.TRUE;
    }

    private static JSONObject file(JSONObject m) {
        JSONObject p = m.getString("param") == null ? new JSONObject() : JSON.parseObject(m.getString("param"));
        JSONObject f = new JSONObject(true);
        f.put("id", m.getString("msgId"));
        f.put("fileId", m.getString("msgId"));
        f.put("name", p.getString("name") != null ? p.getString("name") : m.getString("content"));
        f.put("url", p.getString("uri"));
        f.put("suffix", p.getString("format"));
        f.put("size", p.getString("size"));
        f.put("createTime", m.getLongValue("sendTime"));
        f.put("userName", m.getString("userName"));
        return f;
    }

    private static long parseLong(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What changed for the caller after the time it sends: its groups, the messages in them, its events. */
    private static Object poll(Call c) {
        int me = c.myId();
        long since = parseLong(c.param("lastUpdateTime"));
        long upTo = now();
        JSONArray groups = new JSONArray();
        JSONArray msgs = new JSONArray();
        for (JSONObject mem : c.server.data.find("im_members", m -> m.getIntValue("userId") == me)) {
            JSONObject g = c.server.data.byField("im_groups", "gid", mem.getString("gid"));
            if (g == null) continue;
            long from = Math.max(since, mem.getLongValue("clearedAt"));
            List<JSONObject> news = c.server.data.find("im_msgs", m -> m.getString("groupId").equals(g.getString("gid"))
                    && m.getLongValue("ts") > from && m.getLongValue("ts") <= upTo && m.getLongValue("sendTime") >= mem.getLongValue("joinTime"));
            news.sort((a, b) -> Long.compare(a.getLongValue("ts"), b.getLongValue("ts")));
            msgs.addAll(news);
            if (mem.getIntValue("hidden") == 1 && !news.isEmpty()) mem.put("hidden", 0);
            long changed = Math.max(g.getLongValue("ts"), mem.getLongValue("ts"));
            if (mem.getIntValue("hidden") == 0 && (changed > since || !news.isEmpty())) groups.add(session(c.server, g, mem));
        }
        JSONArray events = new JSONArray();
        events.addAll(c.server.data.find("im_events", e -> e.getIntValue("toUserId") == me && e.getLongValue("ts") > since && e.getLongValue("ts") <= upTo));
        JSONObject out = new JSONObject(true);
        out.put("lastUpdateTime", upTo);
        out.put("groups", groups);
        out.put("msgs", msgs);
        out.put("events", events);
        return c.ok(out);
    }

    /** A group as a row of the caller's session list (ChatGroupPo). */
    private static JSONObject session(AppServer s, JSONObject g, JSONObject mem) {
        JSONObject po = new JSONObject(true);
        int me = mem.getIntValue("userId");
        po.put("groupId", g.getString("gid"));
        po.put("name", name(s, g, me));
        po.put("gpic", pic(s, g, me));
        po.put("type", g.getIntValue("type"));
        po.put("bizType", g.getString("bizType"));
        po.put("bizId", g.getString("bizId"));
        po.put("introduce", g.getString("introduce"));
        po.put("manager", manager(s, g).toJSONString());
        po.put("groupUsers", JSON.toJSONString(managerUsers(s, g)));
        po.put("userCount", memberIds(s, g).size());
        po.put("top", mem.getIntValue("top"));
        po.put("status", mem.getIntValue("push"));
        po.put("remark", mem.getString("remark"));
        po.put("creatorId", g.getString("creatorId"));
        JSONObject lastMsg = null;
        for (JSONObject m : s.data.find("im_msgs", m -> m.getString("groupId").equals(g.getString("gid")) && m.getLongValue("ts") > mem.getLongValue("clearedAt"))) {
            if (lastMsg == null || m.getLongValue("ts") > lastMsg.getLongValue("ts")) lastMsg = m;
        }
        po.put("lastMsgContent", lastMsg == null ? "" : lastMsg.getString("content"));
        po.put("fromUserId", lastMsg == null ? null : lastMsg.getString("fromUserId"));
        po.put("fromUserName", lastMsg == null ? null : lastMsg.getString("userName"));
        po.put("updateStamp", lastMsg == null ? g.getLongValue("ts") : lastMsg.getLongValue("sendTime"));
        po.put("updateTime", g.getLongValue("ts"));
        return po;
    }

    /** Stores a message sent by the user into the group; the members are told to poll. */
    static JSONObject store(AppServer s, JSONObject g, JSONObject from, JSONObject sent) {
        JSONObject m = new JSONObject(true);
        m.put("msgId", "m" + s.data.id());
        m.put("clientMsgId", sent.getString("clientMsgId"));
        m.put("groupId", g.getString("gid"));
        m.put("fromUserId", from.getString("userId"));
        m.put("userName", from.getString("name"));
        m.put("userPic", from.getString("headPicFileName"));
        m.put("type", sent.getIntValue("type"));
        m.put("subType", sent.getIntValue("subType"));
        m.put("content", sent.getString("content"));
        m.put("param", sent.getString("param"));
        m.put("atUserIds", sent.getString("atUserIds"));
        m.put("status", 0);
        // stamped and added under the lock of now(), so a poll's time never passes a message not added yet
        synchronized (ImPaths.class) {
            long ts = now();
            m.put("sendTime", ts);
            m.put("ts", ts);
            s.data.table("im_msgs").add(m);
        }
        notifyMembers(s, g);
        return m;
    }

    static void notifyMembers(AppServer s, JSONObject g) {
        if (g != null) ImSocket.tell(s, memberIds(s, g));
    }

    private static JSONObject group(Call c, String gid) {
        return gid == null ? null : c.server.data.byField("im_groups", "gid", gid);
    }

    private static JSONObject member(AppServer s, JSONObject g, int userId) {
        return g == null ? null : s.data.first("im_members", m -> m.getString("gid").equals(g.getString("gid")) && m.getIntValue("userId") == userId);
    }

    static boolean isMember(AppServer s, JSONObject g, int userId) {
        JSONObject m = member(s, g, userId);
        return m != null && m.getIntValue("removed") == 0;
    }

    private static boolean isManager(AppServer s, JSONObject g, int userId) {
        JSONObject m = member(s, g, userId);
        return m != null && m.getIntValue("removed") == 0 && (m.getIntValue("role") == 1 || m.getIntValue("role") == 2);
    }

    static Set<Integer> memberIds(AppServer s, JSONObject g) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject m : s.data.find("im_members", m -> m.getString("gid").equals(g.getString("gid")) && m.getIntValue("removed") == 0)) {
            ids.add(m.getIntValue("userId"));
        }
        return ids;
    }

    private static void join(AppServer s, JSONObject g, int userId, int role) {
        JSONObject m = member(s, g, userId);
        if (m == null) {
            m = new JSONObject(true);
            m.put("gid", g.getString("gid"));
            m.put("userId", userId);
            s.data.table("im_members").add(m);
        }
        long ts = now();
        m.put("role", role);
        m.put("removed", 0);
        m.put("hidden", 0);
        m.put("push", 1);
        m.put("joinTime", ts);
        m.put("ts", ts);
    }

    private static void touch(AppServer s, JSONObject g) {
        g.put("ts", now());
        notifyMembers(s, g);
    }

    /**
     * The members as GroupInfo2Bean.Data.UserInfo rows: the creator (role 1), the managers (2), then the others (3),
     * each in the order they joined.
     */
    static List<JSONObject> users(AppServer s, JSONObject g) {
        List<JSONObject> mems = s.data.find("im_members", m -> m.getString("gid").equals(g.getString("gid")) && m.getIntValue("removed") == 0);
        mems.sort((a, b) -> a.getIntValue("role") != b.getIntValue("role") ? a.getIntValue("role") - b.getIntValue("role")
                : Long.compare(a.getLongValue("joinTime"), b.getLongValue("joinTime")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : mems) {
            JSONObject u = Users.byId(s, m.getIntValue("userId"));
            if (u == null) continue;
            JSONObject info = new JSONObject(true);
            info.put("id", u.getString("userId"));
            info.put("realUserId", u.getString("userId"));
            info.put("gid", g.getString("gid"));
            info.put("name", m.getString("remark") != null ? m.getString("remark") : u.getString("name"));
            info.put("userName", u.getString("name"));
            info.put("pic", u.getString("headPicFileName"));
            info.put("role", m.getIntValue("role"));
            info.put("joinTime", m.getLongValue("joinTime"));
            info.put("canStatus", g.getJSONArray("speakers").contains(m.getIntValue("userId")) ? 1 : 0);
            out.add(info);
        }
        return out;
    }

    /** The creator and the managers: a conversation's groupUsers, as its settings read them; the others come by role. */
    static List<JSONObject> managerUsers(AppServer s, JSONObject g) {
        List<JSONObject> out = users(s, g);
        out.removeIf(u -> u.getIntValue("role") == 3);
        return out;
    }

    private static String defaultName(AppServer s, JSONObject g) {
        StringBuilder b = new StringBuilder();
        for (JSONObject u : users(s, g)) {
            if (b.length() > 0) b.append('、');
            b.append(u.getString("userName"));
        }
        return b.toString();
    }

    /** The name the user sees: the group's, or in a chat of two the other user's. */
    private static String name(AppServer s, JSONObject g, int me) {
        if (g.getString("gname") != null) return g.getString("gname");
        for (int id : memberIds(s, g)) {
            if (id != me) return Users.byId(s, id).getString("name");
        }
        return defaultName(s, g);
    }

    private static String pic(AppServer s, JSONObject g, int me) {
        if (g.getString("gpic") != null || g.getIntValue("type") != 1) return g.getString("gpic");
        for (int id : memberIds(s, g)) {
            if (id != me) return Users.byId(s, id).getString("headPicFileName");
        }
        return null;
    }

    private static JSONObject manager(AppServer s, JSONObject g) {
        JSONObject m = new JSONObject(true);
        List<String> managers = new ArrayList<>();
        for (JSONObject u : users(s, g)) {
            if (u.getIntValue("role") == 2) managers.add(u.getString("id"));
        }
        m.put("managers", managers);
        m.put("creator", g.getString("creatorId"));
        m.put("banned", g.getBooleanValue("banned"));
        m.put("speakers", g.getJSONArray("speakers"));
        m.put("canEdit", true);
        return m;
    }

    /** The group as GroupInfo2Bean.Data, seen by the user. */
    private static JSONObject info(AppServer s, JSONObject g, int me) {
        JSONObject d = new JSONObject(true);
        d.put("gid", g.getString("gid"));
        d.put("gname", name(s, g, me));
        d.put("name", name(s, g, me));
        d.put("gpic", pic(s, g, me));
        d.put("type", g.getIntValue("type"));
        d.put("bizType", g.getString("bizType"));
        d.put("bizId", g.getString("bizId"));
        d.put("introduce", g.getString("introduce"));
        d.put("notice", g.getString("notice"));
        d.put("manager", manager(s, g).toJSONString());
        List<JSONObject> users = users(s, g);
        d.put("userCount", users.size());
        JSONObject mem = member(s, g, me);
        d.put("top", mem == null ? 0 : mem.getIntValue("top"));
        d.put("status", mem == null ? 0 : mem.getIntValue("push"));
        d.put("creatorId", g.getString("creatorId"));
        d.put("users", managerUsers(s, g));
        return d;
    }

    private static Object setField(Call c, String field, Object value) {
        JSONObject g = group(c, c.param("gid", "groupId"));
        if (g == null || !isMember(c.server, g, c.myId())) return c.fail("群聊不存在");
        if (value == null || String.valueOf(value).trim().isEmpty()) return c.fail("内容不能为空");
        g.put(field, value);
        touch(c.server, g);
        return c.ok(info(c.server, g, c.myId()));
    }

    private static Object memberSet(Call c, String field, Object value) {
        JSONObject g = group(c, c.param("gid", "groupId"));
        JSONObject mem = member(c.server, g, c.myId());
        if (mem == null || mem.getIntValue("removed") == 1) return c.fail("群聊不存在");
        mem.put(field, value);
        if (!"clearedAt".equals(field)) mem.put("ts", now());
        return c.ok(info(c.server, g, c.myId()));
    }

    private static Object leave(Call c, int userId) {
        JSONObject g = group(c, c.param("gid", "groupId"));
        if (g == null) return c.fail("群聊不存在");
        if (userId != c.myId() && !isManager(c.server, g, c.myId())) return c.fail("只有群主和管理员可以移除成员");
        JSONObject mem = member(c.server, g, userId);
        if (mem == null || mem.getIntValue("removed") == 1) return c.fail("该成员不在群聊中");
        Collection<Integer> told = memberIds(c.server, g);
        mem.put("removed", 1);
        mem.put("ts", now());
        g.put("ts", now());
        ImSocket.tell(c.server, told);
        return c.ok(info(c.server, g, c.myId()));
    }

    /** im/group/set: act names one setting of the group (SessionGroup). */
    private static Object groupSet(Call c) {
        JSONObject g = group(c, c.param("groupId", "gid"));
        int me = c.myId();
        if (g == null || !isMember(c.server, g, me)) return c.fail("群聊不存在");
        String act = String.valueOf(c.param("act"));
        JSONArray ids = c.params.getJSONArray("ids");
        switch (act) {
            case "bannedUsers": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject u : users(c.server, g)) {
                    JSONObject mem = member(c.server, g, u.getIntValue("id"));
                    if (mem.getLongValue("bannedUntil") > System.currentTimeMillis()) out.add(u);
                }
                return c.ok(out);
            }
            case "speakerList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject u : users(c.server, g)) {
                    if (g.getJSONArray("speakers").contains(u.getIntValue("id"))) out.add(u);
                }
                return c.ok(out);
            }
            case "personalName": {
                JSONObject mem = member(c.server, g, me);
                mem.put("remark", c.param("remark"));
                mem.put("ts", now());
                return c.ok(info(c.server, g, me));
            }
            default:
                break;
        }
        if (!isManager(c.server, g, me)) return c.fail("只有群主和管理员可以设置");
        switch (act) {
            case "banned":
                g.put("banned", c.params.getBooleanValue("banned"));
                break;
            case "personalBanned": {
                JSONObject mem = member(c.server, g, c.intParam("userId", 0));
                if (mem == null) return c.fail("该成员不在群聊中");
                int minutes = c.intParam("minutes", 60 * 24 * 365);
                mem.put("bannedUntil", c.params.getBooleanValue("banned") ? System.currentTimeMillis() + minutes * 60000L : 0);
                break;
            }
            case "addSpeaker":
            case "removeSpeaker":
                for (Object id : ids == null ? new JSONArray() : ids) {
                    Integer uid = Integer.valueOf(String.valueOf(id));
                    g.getJSONArray("speakers").remove(uid);
                    if (act.equals("addSpeaker")) g.getJSONArray("speakers").add(uid);
                }
                break;
            case "introduce":
                g.put("introduce", c.param("introduce"));
                break;
            case "notice":
                g.put("notice", c.param("notice"));
                break;
            case "transfer": {
                JSONObject to = member(c.server, g, c.intParam("userId", 0));
                if (to == null || to.getIntValue("removed") == 1) return c.fail("该成员不在群聊中");
                member(c.server, g, me).put("role", 3);
                to.put("role", 1);
                g.put("creatorId", to.getIntValue("userId"));
                break;
            }
            default:
                return c.fail("不支持的设置: " + act);
        }
        touch(c.server, g);
        return c.ok(info(c.server, g, me));
    }
}
