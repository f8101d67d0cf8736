/*
 * Part of the app's server stand-in (see AppServer): the request paths of the enterprise modules (dcenterpriseorg,
 * dcAppPlatform, dccommonlib, dclightbridge): the company's members and departments (its address book), the light
 * apps' pages and meeting sign-in.
 *
 * Companies are the circle part's "orgs" of type 1 (made by "create organisation") and their "orgMembers" rows
 * {orgId, userId, admin, joinTime}; here a membership also gets deptId, title, nickName, status ("9" when it left) and
 * updateTime, and carries the names that the app shows of it (see describe). "departments" {id, orgId, name,
 * parentId, treePath} are made for a company from the seed's "departments" (its back office's set-up: no screen of
 * the app makes one). "emsSigns" {meetingId, userId, ts, foundingUserId}. The workbench's light apps, privileges and
 * base-data config are the companies' set-up too (seed: "lightApps", "privileges", "companyConfig"; "functionList",
 * the company's functions, goes with the company info of ShellPaths); a light app's
 * "page" is served here under lightapp/pages/. Also the friend relation's check and the friends list that the
 * address book's search stores (on ShellPaths' "friends"), and the scans of QR tokens ("qrScans" {tk, userId, scanTime}
 * on the stored "qrImages").
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.pinyin.PinyinHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public final class EnterprisePaths {
    static void register(AppServer s) {
        // whether the user is the caller's friend, a colleague or a doctor (the contact card's add-friend button)
        s.on("health/user/friend/relation/check", c -> {
            int me = c.myId(), other = c.intParam("friendId", 0);
            return c.ok(ShellPaths.isFriend(s, me, other, ShellPaths.COLLEAGUE) || ShellPaths.isFriend(s, me, other, 3));
        });
        // the caller's friends, which the address book's search stores and searches: colleagues and doctors, each with
        // the pinyin initials of its name (pinYin, the short pinyin that typed letters are looked up by)
        s.on("base-org/org/contacts/query/friends", c -> {
            JSONArray friends = new JSONArray();
            for (JSONObject f : ShellPaths.friendRows(c, ShellPaths.COLLEAGUE)) {
                f.putIfAbsent("status", "1"); // an account in use (the search lists those only)
                f.putIfAbsent("nickName", f.getString("name")); // the name a typed Chinese name is looked up by
                f.put("pinYin", PinyinHelper.getShortPinyin(f.getString("name")));
                friends.add(f);
            }
            List<JSONObject> doctors = ShellPaths.friendRows(c, 3);
            for (JSONObject f : doctors) f.put("pinYin", PinyinHelper.getShortPinyin(f.getString("name")));
            JSONObject r = new JSONObject(true);
            r.put("friendsList", friends);
            r.put("doctorFriendsList", doctors);
            return c.ok(r);
        });
        // a scanned QR code's token (a link holding qr/scanning?tk=, or a WeChat QR's): what the stored QR code holds;
        // the scan is kept ("qrScans": tk, userId, scanTime)
        AppServer.Handler scan = c -> {
            JSONObject me = c.me();
            JSONObject qr = s.data.byField("qrImages", "id", c.param("tk"));
            if (qr == null) return c.fail("二维码已失效");
            JSONObject row = new JSONObject(true);
            row.put("tk", c.param("tk"));
            row.put("userId", me.getString("userId"));
            row.put("scanTime", System.currentTimeMillis());
            s.data.table("qrScans").add(row);
            return c.ok(qr.getString("text"));
        };
        s.on("health/qr/scanning", scan);
        s.on("health/qr/wxQrScanning", scan);
        // the company's address book, changed since updateTime (GetContact)
        s.on("base-org/org/contacts/query/orgId/*", c -> {
            String orgId = c.arg(0);
            if (member(s, orgId, c.me().getString("userId")) == null) return c.fail("您不是该企业成员");
            long since = (long) Double.parseDouble(c.param("updateTime") == null ? "0" : c.param("updateTime"));
            long produce = since;
            JSONArray list = new JSONArray();
            for (JSONObject m : s.data.find("orgMembers", r -> orgId.equals(r.getString("orgId")))) {
                long t = m.containsKey("updateTime") ? m.getLongValue("updateTime") : m.getLongValue("joinTime");
                if (t <= since || since == 0 && !in(m)) continue;
                describe(s, m);
                list.add(contact(s, m));
                produce = Math.max(produce, t);
            }
            JSONObject o = new JSONObject(true);
            o.put("orgId", orgId);
            o.put("produceTime", produce);
            o.put("updatedList", list);
            return c.ok(o);
        });
        // a department's (or, by the company's id, the top) child departments
        s.on("base-org/dept/children/*", c -> {
            c.me();
            String parent = c.arg(0);
            JSONObject dept = s.data.byField("departments", "id", parent);
            String orgId = dept == null ? parent : dept.getString("orgId");
            JSONArray out = new JSONArray();
            for (JSONObject d : departments(s, orgId)) {
                if (!parent.equals(d.getString("parentId"))) continue;
                JSONObject o = new JSONObject(true);
                o.putAll(d);
                o.put("drugCompanyId", orgId);
                out.add(o);
            }
            return c.ok(out);
        });
        // the whole department tree under the company
        s.on("base-org/dept/tree/*", c -> {
            c.me();
            JSONObject org = s.data.byField("orgs", "id", c.arg(0));
            if (org == null) return c.fail("企业不存在");
            JSONObject root = new JSONObject(true);
            root.put("id", org.getString("id"));
            root.put("orgId", org.getString("id"));
            root.put("treePath", "/" + org.getString("id") + "/");
            root.put("name", org.getString("name"));
            root.put("child", tree(departments(s, org.getString("id")), org.getString("id")));
            return c.ok(root);
        });
        // a member's name in the company, title or department (UpdateUserInfoActivity, the department editor)
        s.on("base-org/org/member/updateOrgMember", c -> {
            JSONObject me = c.me();
            String orgId = c.param("orgId");
            String userId = c.param("userId");
            if (userId == null) userId = me.getString("userId");
            if (member(s, orgId, me.getString("userId")) == null) return c.fail("您不是该企业成员");
            JSONObject m = member(s, orgId, userId);
            if (m == null) return c.fail("该同事不在企业中");
            if (c.params.containsKey("nickName")) m.put("nickName", c.param("nickName"));
            if (c.params.containsKey("title")) m.put("title", c.param("title"));
            String deptId = c.param("deptId");
            if (deptId != null && !deptId.equals(m.getString("deptId"))) {
                if (!deptId.isEmpty() && s.data.first("departments", d -> deptId.equals(d.getString("id"))
                        && orgId.equals(d.getString("orgId"))) == null) return c.fail("部门不存在");
                m.put("deptId", deptId);
            }
            refresh(s, m);
            return c.ok(true);
        });
        // leave the company: colleagues' next sync gets the member as left
        s.on("base-org/org/member/quit/*", c -> {
            JSONObject m = member(s, c.arg(0), c.me().getString("userId"));
            if (m == null) return c.fail("您不是该企业成员");
            m.put("status", "9");
            refresh(s, m);
            return c.ok(true);
        });

        // the app platform (the workbench): the light apps of the user's companies, the user's privileges in them (a
        // member's, and an admin's beside them), the companies' base-data config; all of the companies' set-up (seed)
        s.on("companyapp/companyapp/getMyCompanyApp", c -> {
            if (memberships(s, c.me().getString("userId")).isEmpty()) return c.ok(new JSONArray());
            JSONArray apps = JSON.parseArray(seedList(s, "lightApps").toJSONString());
            for (int i = 0; i < apps.size(); i++) {
                JSONArray groups = apps.getJSONObject(i).getJSONArray("groupAppVO");
                for (int j = 0; groups != null && j < groups.size(); j++) {
                    JSONArray items = groups.getJSONObject(j).getJSONArray("lightAppVOS");
                    for (int k = 0; items != null && k < items.size(); k++) {
                        // a page of this server: its bare address, or the protocol that names it
                        JSONObject app = items.getJSONObject(k);
                        String page = c.header("Host") + "/lightapp/pages/" + app.remove("page");
                        String protocol = app.getString("androidProtocol");
                        app.put("androidProtocol", protocol == null ? page : protocol.replace("{page}", "http://" + page));
                    }
                }
            }
            return c.ok(apps);
        });
        s.on("drugorg-rights/priviliges/my", c -> {
            String me = c.me().getString("userId");
            JSONObject seed = s.seed("enterprise").getJSONObject("privileges");
            JSONArray out = new JSONArray();
            for (JSONObject m : memberships(s, me)) {
                for (String role : m.getBooleanValue("admin") ? new String[]{"member", "admin"} : new String[]{"member"}) {
                    for (Object privilege : seed.getJSONArray(role)) {
                        JSONObject p = new JSONObject(true);
                        p.putAll((JSONObject) privilege);
                        p.put("id", me + "-" + m.getString("orgId") + "-" + p.getString("actionCode"));
                        p.put("roleCode", role);
                        p.put("orgId", m.getString("orgId"));
                        p.put("userId", me);
                        out.add(p);
                    }
                }
            }
            return c.ok(out);
        });
        s.on("drugorg/companyConfig/listAll", c -> {
            c.me();
            return c.ok(seedList(s, "companyConfig"));
        });
        // signing in to a meeting by its QR code (EMS)
        s.on("edept-meeting/user/sign/*/*/*", c -> {
            JSONObject me = c.me();
            String meetingId = c.arg(0);
            if (s.data.first("emsSigns", r -> meetingId.equals(r.getString("meetingId"))
                    && me.getString("userId").equals(r.getString("userId"))) != null) return c.fail("您已签到");
            JSONObject row = new JSONObject(true);
            row.put("meetingId", meetingId);
            row.put("ts", c.arg(1));
            row.put("foundingUserId", c.arg(2));
            row.put("userId", me.getString("userId"));
            row.put("signTime", now());
            s.data.insert("emsSigns", "id", row);
            return c.ok();
        });
        // the light apps' own pages (files beside this one, under lightapp/)
        s.on("lightapp/pages/*", c -> {
            File page = new File(new File(System.getProperty("server.seed", "stubs/server/seed.json")).getAbsoluteFile()
                    .getParentFile(), "lightapp/" + c.arg(0));
            if (!c.arg(0).matches("[\\w.-]+\\.html") || !page.isFile()) return c.fail(404, "没有这个页面");
            return new Call.Bytes(Files.readAllBytes(page.toPath()), "text/html;charset=utf-8");
        });
    }

    /**
     * Makes the user a member of the company, in the department (or none: null); returns the membership. (Joining
     * a company is done on its invitation web page, not in the app.)
     */
    public static JSONObject join(AppServer s, String orgId, String userId, String deptId) {
        JSONObject m = member(s, orgId, userId);
        if (m == null) {
            m = new JSONObject(true);
            m.put("orgId", orgId);
            m.put("userId", userId);
            m.put("admin", false);
            m.put("joinTime", System.currentTimeMillis());
            s.data.table("orgMembers").add(m);
        }
        m.put("status", "1");
        m.put("deptId", deptId);
        refresh(s, m);
        return m;
    }

    /** Stamps a change of the membership (the colleagues' next sync gets it). */
    private static void refresh(AppServer s, JSONObject m) {
        describe(s, m);
        m.put("updateTime", now());
    }

    /**
     * Writes into the membership what the app reads of it beside its ids (a row of the user's orgInfo): the user's and
     * the company's name, the department's name and path, the title as position.
     */
    private static void describe(AppServer s, JSONObject m) {
        JSONObject u = Users.byId(s, m.getString("userId"));
        if (u != null) m.put("name", u.getString("name"));
        JSONObject org = s.data.byField("orgs", "id", m.getString("orgId"));
        if (org != null) m.put("orgName", org.getString("name"));
        departments(s, m.getString("orgId"));
        JSONObject dept = m.getString("deptId") == null ? null : s.data.byField("departments", "id", m.getString("deptId"));
        m.put("deptName", dept == null ? null : dept.getString("name"));
        m.put("treePath", dept == null ? null : dept.getString("treePath"));
        m.put("parentId", dept == null ? null : dept.getString("parentId"));
        m.put("position", m.getString("title"));
        if (m.getString("status") == null) m.put("status", "1");
    }

    private static long last;

    /** Milliseconds, rising at each call (a sync asks for what changed after the time it was given). */
    private static synchronized long now() {
        last = Math.max(last + 1, System.currentTimeMillis());
        return last;
    }

    /** The companies the user is in: its standing memberships. */
    private static List<JSONObject> memberships(AppServer s, String userId) {
        return s.data.find("orgMembers", r -> userId.equals(r.getString("userId")) && in(r)
                && s.data.first("orgs", o -> r.getString("orgId").equals(o.getString("id")) && o.getIntValue("type") == 1) != null);
    }

    private static JSONArray seedList(AppServer s, String name) {
        JSONArray a = s.seed("enterprise").getJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject member(AppServer s, String orgId, String userId) {
        return orgId == null || userId == null ? null : s.data.first("orgMembers",
                r -> orgId.equals(r.getString("orgId")) && userId.equals(r.getString("userId")));
    }

    /** Whether the membership stands (a row made by the circle part has no status). */
    private static boolean in(JSONObject m) {
        return !"9".equals(m.getString("status"));
    }

    private static JSONObject person(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"userId", "name", "telephone", "emailAddress", "headPicFileName", "sex"}) {
            if (u.get(k) != null) o.put(k, u.get(k));
        }
        o.put("headPic", u.getString("headPicFileName"));
        o.put("status", "1");
        return o;
    }

    /** A membership as the app's contact row (CompanyContactListEntity): the user and its membership. */
    private static JSONObject contact(AppServer s, JSONObject m) {
        JSONObject u = Users.byId(s, m.getString("userId"));
        JSONObject o = person(u == null ? new JSONObject() : u);
        o.putAll(m);
        String nick = m.getString("nickName");
        o.put("nickName", nick == null || nick.isEmpty() ? o.getString("name") : nick);
        return o;
    }

    /** The company's departments, made from the seed's the first time they are asked for. */
    private static List<JSONObject> departments(AppServer s, String orgId) {
        synchronized (s.data.table("departments")) {
            List<JSONObject> found = s.data.find("departments", r -> orgId.equals(r.getString("orgId")));
            if (!found.isEmpty() || s.data.byField("orgs", "id", orgId) == null) return found;
            JSONArray seed = s.seed("enterprise").getJSONArray("departments");
            for (int i = 0; seed != null && i < seed.size(); i++) {
                JSONObject d = seed.getJSONObject(i);
                String parent = d.getString("parent");
                JSONObject p = parent == null ? null : s.data.first("departments",
                        r -> orgId.equals(r.getString("orgId")) && parent.equals(r.getString("key")));
                JSONObject row = new JSONObject(true);
                row.put("id", orgId + "-" + d.getString("key"));
                row.put("key", d.getString("key"));
                row.put("orgId", orgId);
                row.put("name", d.getString("name"));
                row.put("parentId", p == null ? orgId : p.getString("id"));
                row.put("treePath", (p == null ? "/" + orgId + "/" : p.getString("treePath")) + row.getString("id") + "/");
                s.data.table("departments").add(row);
                found.add(row);
            }
            return found;
        }
    }

    private static JSONArray tree(List<JSONObject> depts, String parentId) {
        JSONArray out = new JSONArray();
        for (JSONObject d : depts) {
            if (!parentId.equals(d.getString("parentId"))) continue;
            JSONObject o = new JSONObject(true);
            o.putAll(d);
            o.put("child", tree(depts, d.getString("id")));
            out.add(o);
        }
        return out;
    }
}
