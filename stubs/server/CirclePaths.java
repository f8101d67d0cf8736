/*
 * Part of the app's server stand-in (see AppServer): the request paths of organisations and circles (mumcircle),
 * of company meeting rooms (CircleRooms) and of courseware in a circle's group chat (CircleCourseware).
 * Companies: "orgs" of type 1 (leaderUserId made it) and their "orgMembers" {orgId, userId, admin, joinTime}, made by
 * "create organisation"; the enterprise part adds departments, titles and a status ("9" when a member left) to the
 * same rows (EnterprisePaths). Circles are kept apart: "circles" (leaderUserId is the master) and "circleMembers"
 * ({circleId, userId, admin}). A relation is kept on both sides: an organisation lists its members and a user's
 * organisations come from the same rows. "shortUrls" holds the invite links made, "qrImages" the texts drawn as QR
 * codes.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers the organisation and circle paths on the server, then those of CircleRooms and
 * CircleCourseware, all working on the shared data's tables. A company is an "orgs" row with its
 * "orgMembers" rows, and a circle is a "circles" row with its "circleMembers" rows. Creating
 * either one also adds its maker as an admin member. company, view and members copy a row and add
 * the leader's name, the member count and whether the caller belongs.
 */
public final class CirclePaths {
    static void register(AppServer s) {
        s.on("sxt-facade/company/locate/apply", c -> {
            String name = c.param("name") == null ? "" : c.param("name").trim();
            if (name.isEmpty()) return c.fail("机构名称不能为空");
            if (s.data.first("orgs", o -> name.equals(o.getString("name"))) != null) return c.fail("该机构名称已存在");
            JSONObject me = c.me();
            JSONObject o = new JSONObject(true);
            o.put("id", String.valueOf(s.data.id()));
            o.put("name", name);
            o.put("type", 1);
            o.put("description", "");
            o.put("leaderUserId", me.getString("userId"));
            o.put("createTime", System.currentTimeMillis());
            s.data.table("orgs").add(o);
            JSONObject m = new JSONObject(true);
            m.put("orgId", o.getString("id"));
            m.put("userId", me.getString("userId"));
            m.put("admin", true);
            m.put("orgName", name); // the me tab reads the company's name from the membership
            m.put("joinTime", System.currentTimeMillis());
            s.data.table("orgMembers").add(m);
            CircleRooms.account(s, "2", o.getString("id"));
            return c.ok(true);
        });
        s.on("base-org/org/query/userId/*", c -> {
            c.me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : companiesOf(s, Integer.parseInt(c.arg(0)))) out.add(company(s, o, c.myId()));
            return c.ok(out);
        });
        s.on("wjy-facade/company/info/*", c -> {
            JSONObject o = s.data.byField("orgs", "id", c.arg(0));
            return o == null ? c.fail("机构不存在") : c.ok(company(s, o, c.myId()));
        });
        s.on("wjy-facade/circle/info/orgId/*", c -> {
            JSONObject o = s.data.byField("circles", "id", c.arg(0));
            return o == null ? c.fail("圈子不存在") : c.ok(view(s, o, c.myId()));
        });
        s.on("wjy-facade/circle/createCircle", c -> {
            String name = c.param("name") == null ? "" : c.param("name").trim();
            if (name.length() < 2 || name.length() > 30) return c.fail("圈子名称需2-30个字");
            return c.ok(newCircle(s, c.me(), name, c.param("description"), c.param("logo")).getString("id"));
        });
        s.on("wjy-facade/circle/search", c -> {
            String key = c.param("key") == null ? "" : c.param("key").trim().toLowerCase(Locale.ROOT);
            c.me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : s.data.find("circles", o -> o.getString("name").toLowerCase(Locale.ROOT).contains(key))) {
                out.add(view(s, o, c.myId()));
            }
            return c.ok(out);
        });
        s.on("wjy-facade/circle/join/apply/*", c -> {
            JSONObject o = s.data.byField("circles", "id", c.arg(0));
            if (o == null) return c.fail("圈子不存在");
            if (member(s, o.getString("id"), c.myId()) != null) return c.fail("您已是该圈子成员");
            join(s, o.getString("id"), c.myId(), false);
            return c.ok(view(s, o, c.myId()));
        });
        s.on("wjy-facade/circle/join/invite", c -> {
            JSONObject o = s.data.byField("circles", "id", c.param("circleId"));
            if (o == null || member(s, o.getString("id"), c.myId()) == null) return c.fail("您不是该圈子成员");
            for (Object id : list(c.params.get("userIds"))) {
                JSONObject u = Users.byId(s, id);
                if (u != null && member(s, o.getString("id"), u.getIntValue("userId")) == null) {
                    join(s, o.getString("id"), u.getIntValue("userId"), false);
                }
            }
            return c.ok(view(s, o, c.myId()));
        });
        s.on("wjy-facade/circle/member/list/*", c -> {
            JSONObject o = s.data.byField("circles", "id", c.arg(0));
            if (o == null) return c.fail("圈子不存在");
            c.me();
            return c.ok(members(s, o));
        });
        s.on("wjy-facade/circle/fire", c -> {
            JSONObject o = mastered(c, c.param("circleId"));
            if (o == null) return c.fail("只有圈主可以删除成员");
            for (Object id : list(c.params.get("userIds"))) {
                String uid = String.valueOf(id);
                if (!uid.equals(o.getString("leaderUserId"))) {
                    // The master's own membership is skipped, so firing can't leave a circle
                    // without its master.
                    s.data.delete("circleMembers", m -> m.getString("circleId").equals(o.getString("id")) && m.getString("userId").equals(uid));
                }
            }
            return c.ok();
        });
        s.on("wjy-facade/circle/update/*", c -> {
            JSONObject o = mastered(c, c.arg(0));
            if (o == null) return c.fail("只有圈主可以修改圈子信息");
            String name = c.param("name");
            if (name != null && name.trim().isEmpty()) return c.fail("圈子名称不能为空");
            if (name != null) o.put("name", name.trim());
            if (c.param("description") != null) o.put("description", c.param("description"));
            if (c.param("logo") != null) o.put("logo", c.param("logo"));
            return c.ok(view(s, o, c.myId()));
        });
        s.on("wjy-facade/circle/dissolution/*", c -> {
            JSONObject o = mastered(c, c.arg(0));
            if (o == null) return c.fail("只有圈主可以解散圈子");
            s.data.delete("circleMembers", m -> m.getString("circleId").equals(o.getString("id")));
            // Matches the very row that mastered returned, not just any row with an equal id.
            s.data.delete("circles", x -> x == o);
            return c.ok();
        });
        s.on("wjy-facade/circle/leave/*", c -> {
            // the master hands the circle to the member of the path
            JSONObject o = mastered(c, c.param("circleId"));
            if (o == null) return c.fail("只有圈主可以转让圈子");
            JSONObject to = member(s, o.getString("id"), Integer.parseInt(c.arg(0)));
            if (to == null) return c.fail("该用户不是圈子成员");
            o.put("leaderUserId", to.getString("userId"));
            return c.ok(view(s, o, c.myId()));
        });
        s.on("short-url/generate", c -> {
            String longUrl = c.param("longUrl");
            if (longUrl == null || longUrl.isEmpty()) return c.fail("链接不能为空");
            c.me();
            JSONObject row = new JSONObject(true);
            row.put("longUrl", longUrl);
            s.data.insert("shortUrls", "id", row);
            // The link is built from the request's Host header, so it points back at whatever
            // address the app called.
            return c.ok("http://" + c.header("Host") + "/s/" + row.getString("id"));
        });
        s.on("scan/qrcode/create", c -> {
            String url = c.param("url");
            if (url == null || url.isEmpty()) return c.fail("链接不能为空");
            JSONObject row = new JSONObject(true);
            row.put("text", url);
            s.data.insert("qrImages", "id", row);
            return c.ok("http://" + c.header("Host") + "/qr/" + row.getString("id") + ".png");
        });
        s.on("qr/*", c -> {
            // The path segment carries the ".png" that the create path added, and it is removed
            // here to get back the row id.
            JSONObject row = s.data.byField("qrImages", "id", c.arg(0).replace(".png", ""));
            return row == null ? c.fail("二维码不存在") : new Call.Bytes(qrPng(row.getString("text")), "image/png");
        });
        s.on("s/*", c -> {
            JSONObject row = s.data.byField("shortUrls", "id", c.arg(0));
            if (row == null) return c.fail("链接不存在");
            // Sets Location, but the status stays 200, so the header comes with a normal JSON
            // answer.
            c.exchange.getResponseHeaders().set("Location", row.getString("longUrl"));
            return c.ok(row.getString("longUrl"));
        });
        CircleRooms.register(s);
        CircleCourseware.register(s);
    }

    /**
     * The text as a QR code PNG, drawn with ZXing's encoder (com.google.zxing:core, on the app's class path; looked
     * up by name so that the stand-in also builds without it).
     */
    static byte[] qrPng(String text) throws Exception {
        Class<?> format = Class.forName("com.google.zxing.BarcodeFormat");
        Object writer = Class.forName("com.google.zxing.qrcode.QRCodeWriter").getConstructor().newInstance();
        Object matrix = writer.getClass().getMethod("encode", String.class, format, int.class, int.class)
                .invoke(writer, text, format.getField("QR_CODE").get(null), 300, 300);
        java.lang.reflect.Method get = matrix.getClass().getMethod("get", int.class, int.class);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) image.setRGB(x, y, (Boolean) get.invoke(matrix, x, y) ? 0 : 0xffffff);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The companies that the user is a member of (and has not left), oldest first. */
    public static List<JSONObject> companiesOf(AppServer s, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : memberships(s, null, userId)) {
            JSONObject o = s.data.byField("orgs", "id", m.getString("orgId"));
            if (o != null) out.add(o);
        }
        return out;
    }

    private static List<JSONObject> memberships(AppServer s, String companyId, int userId) {
        String uid = String.valueOf(userId);
        // Rows whose status is "9" are members who left, so they count neither as memberships here
        // nor in company's memberCount.
        return s.data.find("orgMembers", m -> uid.equals(m.getString("userId")) && !"9".equals(m.getString("status"))
                && (companyId == null || companyId.equals(m.getString("orgId"))));
    }

    public static boolean isCompanyMember(AppServer s, String companyId, int userId) {
        return companyId != null && !memberships(s, companyId, userId).isEmpty();
    }

    /** Whether the user runs the company (made it, or was made its admin). */
    public static boolean isCompanyAdmin(AppServer s, String companyId, int userId) {
        for (JSONObject m : companyId == null ? new ArrayList<JSONObject>() : memberships(s, companyId, userId)) {
            if (m.getBooleanValue("admin")) return true;
        }
        return false;
    }

    /** The company as CircleEntity reads it, for the user. */
    private static JSONObject company(AppServer s, JSONObject o, int userId) {
        JSONObject v = new JSONObject(true);
        v.putAll(o);
        JSONObject leader = Users.byId(s, o.get("leaderUserId"));
        v.put("leaderName", leader == null ? "" : leader.getString("name"));
        v.put("memberCount", s.data.find("orgMembers", m -> o.getString("id").equals(m.getString("orgId")) && !"9".equals(m.getString("status"))).size());
        v.put("isMember", isCompanyMember(s, o.getString("id"), userId));
        return v;
    }

    /** The circles that the user is a member of, oldest first. */
    public static List<JSONObject> circlesOf(AppServer s, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.data.find("circleMembers", m -> m.getIntValue("userId") == userId)) {
            JSONObject o = s.data.byField("circles", "id", m.getString("circleId"));
            if (o != null) out.add(o);
        }
        return out;
    }

    static JSONObject member(AppServer s, String circleId, int userId) {
        return s.data.first("circleMembers", m -> m.getString("circleId").equals(circleId) && m.getIntValue("userId") == userId);
    }

    private static JSONObject newCircle(AppServer s, JSONObject user, String name, String description, String logo) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(s.data.id()));
        o.put("name", name);
        o.put("type", 3);
        o.put("description", description == null ? "" : description);
        o.put("logo", logo);
        o.put("leaderUserId", user.getString("userId"));
        o.put("createTime", System.currentTimeMillis());
        s.data.table("circles").add(o);
        join(s, o.getString("id"), user.getIntValue("userId"), true);
        return o;
    }

    private static void join(AppServer s, String circleId, int userId, boolean admin) {
        JSONObject m = new JSONObject(true);
        m.put("circleId", circleId);
        // userId is stored as a string, while member() and circlesOf read it with getIntValue,
        // which turns "12" into 12.
        m.put("userId", String.valueOf(userId));
        m.put("admin", admin);
        m.put("joinTime", System.currentTimeMillis());
        s.data.table("circleMembers").add(m);
    }

    private static JSONObject mastered(Call c, String id) {
        JSONObject o = id == null ? null : c.server.data.byField("circles", "id", id);
        // Null unless the caller leads the circle. With a known id, myId ends the request with
        // 1030101 when nobody is logged in.
        return o == null || !String.valueOf(c.myId()).equals(o.getString("leaderUserId")) ? null : o;
    }

    /** The organisation as CircleEntity reads it, for the user. */
    static JSONObject view(AppServer s, JSONObject o, int userId) {
        JSONObject v = new JSONObject(true);
        v.putAll(o);
        JSONObject leader = Users.byId(s, o.get("leaderUserId"));
        v.put("leaderName", leader == null ? "" : leader.getString("name"));
        v.put("leaderHead", leader == null ? "" : leader.getString("headPicFileName"));
        v.put("memberCount", s.data.find("circleMembers", m -> m.getString("circleId").equals(o.getString("id"))).size());
        v.put("isMember", member(s, o.getString("id"), userId) != null);
        return v;
    }

    /** The members as CompanyContactListEntity reads them. */
    static List<JSONObject> members(AppServer s, JSONObject o) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.data.find("circleMembers", m -> m.getString("circleId").equals(o.getString("id")))) {
            JSONObject u = Users.byId(s, m.get("userId"));
            if (u == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", u.getString("userId"));
            row.put("userId", u.getString("userId"));
            row.put("name", u.getString("name"));
            row.put("nickName", u.getString("name"));
            row.put("headPicFileName", u.getString("headPicFileName"));
            row.put("telephone", u.getString("telephone"));
            row.put("companyId", o.getString("id"));
            row.put("orgName", o.getString("name"));
            row.put("isCircleMaster", u.getString("userId").equals(o.getString("leaderUserId")));
            out.add(row);
        }
        return out;
    }

    private static List<?> list(Object value) {
        if (value instanceof List) return (List<?>) value;
        JSONArray a = new JSONArray();
        // A comma string such as "3, 5,," gives ["3","5"], because parts are trimmed and empty
        // ones dropped; a JSON array is used as it is.
        if (value != null) for (String id : String.valueOf(value).split(",")) if (!id.trim().isEmpty()) a.add(id.trim());
        return a;
    }
}
