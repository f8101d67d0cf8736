/*
 * Part of the app's server stand-in (see AppServer): the request paths of the app shell (com.bellalia.videolink, push, cast, component, openbridges, commonshare).
 * Tables: friends {userId, friendId, friendType} (one row for each side), shellApplies {id, fromId, toId,
 * friendType, verifyMsg, status 1 waiting / 2 agreed, createTime, updateTime}, shellTags {id, ownerId, tagName,
 * userIds, createTime, updateTime}, shellRooms {id, meetingNumber, name, type, volumeType, timeVolume, expireTime,
 * activation, wayPay 1, userId, eqNo} (a user's personal room is made when the app first asks for the user's meeting number; it
 * holds no prepaid time: no screen of the app pays; eqNo is a device that bound itself to the room), meetings {id, meetingNumber, name, creatorId, creatorName,
 * beginTime, endTime, status 0 booked / 1 going / 2 ended, userIds}, shellLeaveWords, shellInvitations,
 * shellDurations {accountId, accountType, time} (prepaid time: no screen of the app pays, so none unless a test or the
 * circle part's company time puts it there), shellConsumerRecords {accountId, direction, time, timeTotal, remark,
 * updateTime}, shellOrders {userId, orderNumber, orderTitle, status} (made by the pay pages: none here). A company's
 * meeting rooms (the circle part's "rooms") answer as meeting numbers to its members. Companies are the circle part's "orgs" and "orgMembers" (an admin member is a
 * manager); an organisation's apps that need a grant (seed personApps with initialize 1) are granted to its admins.
 * The customer-service chat is an IM group (the IM part's tables) of bizType pub_017 between the user and the seed's
 * customer-service account.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ShellPaths {
    /** The friend type of the app's colleagues (the doctor friends are 3). */
    static final int COLLEAGUE = 17;

    static void register(AppServer s) {
        friends(s);
        tags(s);
        rooms(s);
        meetings(s);
        accounts(s);
        companies(s);
        feedback(s);
        pages(s);
    }

    // ---------------------------------------------------------------- the home config's web pages (/h5/...)

    /** The pages the main screen opens (?userId=..&token=..), as plain HTML from the stored data. */
    private static void pages(AppServer s) {
        s.on("h5/*", c -> {
            // the mall (商城) is opened without the user: it only says that buying is not open
            String uid = "mall".equals(c.arg(0)) ? null : c.me().getString("userId");
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<String> rows = new ArrayList<>();
            String title;
            if ("meetingRecord".equals(c.arg(0))) {
                // the meetings the user made, was invited to or joined (of one room when a meetingId is given), newest first
                title = "历史会议";
                String room = c.param("meetingId");
                List<JSONObject> found = s.data.find("meetings", m -> (room == null || room.equals(m.getString("meetingNumber")))
                        && (uid.equals(m.getString("creatorId")) || m.getJSONArray("userIds") != null && m.getJSONArray("userIds").contains(uid)
                        || s.data.first("meetingUsers", u -> m.getString("id").equals(u.getString("meetingId")) && uid.equals(u.getString("userId"))) != null));
                found.sort((a, b) -> Long.compare(b.getLongValue("beginTime"), a.getLongValue("beginTime")));
                for (JSONObject m : found) {
                    rows.add(html(m.getString("name")) + "<br>会议号：" + m.getString("meetingNumber") + "<br>开始：" + time.format(m.getLongValue("beginTime"))
                            + "<br>结束：" + (m.getLongValue("endTime") > 0 ? time.format(m.getLongValue("endTime")) : "-")
                            + "<br>" + new String[]{"未开始", "进行中", "已结束"}[m.getIntValue("status")]);
                }
            } else if ("myOrder".equals(c.arg(0))) {
                title = "我的订单";
                for (JSONObject o : s.data.find("shellOrders", o -> uid.equals(o.getString("userId")))) {
                    rows.add(html(o.getString("orderTitle")) + "<br>订单号：" + o.getString("orderNumber"));
                }
            } else if ("pay".equals(c.arg(0)) || "mall".equals(c.arg(0))) {
                // the user's rooms and their prepaid time; paying is a billing service that is not rebuilt
                title = uid == null ? "商城" : "会议室时长";
                for (JSONObject r : s.data.find("shellRooms", r -> uid != null && uid.equals(r.getString("userId")))) {
                    rows.add(html(r.getString("name")) + "<br>会议号：" + r.getString("meetingNumber") + "<br>预存时长：" + r.getLongValue("timeVolume") / 60 + "分钟");
                }
                rows.add("在线支付暂未开通");
            } else {
                return c.fail("no such page");
            }
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
            for (String row : rows) page.append("<p>").append(row).append("</p>");
            page.append(rows.isEmpty() ? "<p>暂无记录</p>" : "").append("</body></html>");
            return new Call.Bytes(page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=utf-8");
        });
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- feedback: the customer-service chat

    private static void feedback(AppServer s) {
        s.on("pubacc/pub/isCustomer", c -> {
            JSONObject me = c.me();
            JSONObject seed = s.seed("shell").getJSONObject("customerService");
            JSONObject service;
            synchronized (s.data.table("users")) {
                service = s.data.byField("users", "telephone", seed.getString("telephone"));
                if (service == null) service = Users.signUp(s, seed.getString("telephone"), seed.getString("name"));
            }
            JSONObject r = new JSONObject(true);
            if (service.getIntValue("userId") == me.getIntValue("userId")) {
                r.put("isCustomer", 1); // the customer service itself: its chats come to it
                return c.ok(r);
            }
            // one chat of bizType pub_017 for each user with the customer service, made on the first ask
            synchronized (s.data.table("im_groups")) {
                JSONObject g = s.data.first("im_groups", x -> "pub_017".equals(x.getString("bizType")) && me.getString("userId").equals(x.getString("creatorId")));
                if (g == null) {
                    g = new JSONObject(true);
                    g.put("gid", "g" + s.data.id());
                    g.put("type", 2);
                    g.put("bizType", "pub_017");
                    g.put("gname", seed.getString("group"));
                    g.put("creatorId", me.getIntValue("userId"));
                    g.put("managers", new JSONArray());
                    g.put("speakers", new JSONArray());
                    g.put("banned", false);
                    g.put("ts", ImPaths.now());
                    s.data.table("im_groups").add(g);
                    for (JSONObject u : new JSONObject[]{me, service}) {
                        JSONObject m = new JSONObject(true);
                        m.put("gid", g.getString("gid"));
                        m.put("userId", u.getIntValue("userId"));
                        m.put("role", u == me ? 1 : 2);
                        m.put("removed", 0);
                        m.put("hidden", 0);
                        m.put("push", 1);
                        m.put("joinTime", g.getLongValue("ts"));
                        m.put("ts", g.getLongValue("ts"));
                        s.data.table("im_members").add(m);
                    }
                    ImPaths.notifyMembers(s, g);
                }
                JSONObject group = new JSONObject(true);
                group.put("gid", g.getString("gid"));
                group.put("gname", g.getString("gname"));
                r.put("isCustomer", 0);
                r.put("group", group);
                return c.ok(r);
            }
        });
    }

    // ---------------------------------------------------------------- friends and friend requests

    private static void friends(AppServer s) {
        s.on("health/user/videoCommunication/friends", c -> pageResult(c, friendRows(c, COLLEAGUE)));
        s.on("health/user/common/friends", c -> pageResult(c, friendRows(c, c.intParam("friendType", COLLEAGUE))));
        s.on("health/user/videoCommunication/search", c -> {
            int me = c.myId();
            String key = c.param("keyword", "keyWord");
            String k = key == null ? "" : key.trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.data.find("users", u -> u.getIntValue("userId") != me && !k.isEmpty()
                    && (contains(u.getString("name"), k) || contains(u.getString("telephone"), k)))) {
                JSONObject r = pub(u);
                r.put("existFriend", isFriend(s, me, u.getIntValue("userId"), COLLEAGUE));
                r.put("existFriendApply", waiting(s, me, u.getIntValue("userId"), COLLEAGUE) != null);
                rows.add(r);
            }
            return pageResult(c, rows);
        });
        s.on("health/m/circle/doctor/searchDoctorByName", c -> {
            int me = c.myId();
            String k = c.param("keyWord", "keyword") == null ? "" : c.param("keyWord", "keyword").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.data.find("users", u -> u.getIntValue("userId") != me && u.get("doctor") != null
                    && !k.isEmpty() && contains(u.getString("name"), k))) {
                JSONObject r = doctorRow(u);
                r.put("id", u.getIntValue("userId"));
                r.put("existFriend", isFriend(s, me, u.getIntValue("userId"), 3));
                r.put("existFriendApply", waiting(s, me, u.getIntValue("userId"), 3) != null);
                rows.add(r);
            }
            return pageResult(c, rows);
        });
        s.on("health/user/getUserById", c -> {
            JSONObject u = Users.byId(s, c.param("userId", "id"));
            return u == null ? c.fail("用户不存在") : c.ok(withRelation(s, u, c.user()));
        });
        s.on("health/user/getUserByTel", c -> {
            JSONObject u = s.data.byField("users", "telephone", c.param("telephone", "phone"));
            return u == null ? c.fail("该用户不存在") : c.ok(withRelation(s, u, c.user()));
        });
        s.on("health/user/friend/apply", c -> {
            int me = c.myId();
            int to = c.intParam("friendId", 0);
            int type = c.intParam("friendType", COLLEAGUE);
            if (to == me || Users.byId(s, to) == null) return c.fail("用户不存在");
            // a doctor request (3) to a user who is no doctor (a same-trade card sends 3 for all but 16) is a colleague request
            if (type == 3 && Users.byId(s, to).get("doctor") == null) type = COLLEAGUE;
            if (isFriend(s, me, to, type)) return c.fail("你们已经是好友");
            JSONObject apply = waiting(s, me, to, type);
            long now = System.currentTimeMillis();
            if (apply == null) {
                apply = new JSONObject(true);
                apply.put("fromId", me);
                apply.put("toId", to);
                apply.put("friendType", type);
                apply.put("status", 1);
                apply.put("createTime", now);
                s.data.insert("shellApplies", "id", apply);
            }
            // a request without words (添加联系人's search sends none) keeps an empty message, as the rows show it
            apply.put("verifyMsg", c.param("verifyMsg") == null ? "" : c.param("verifyMsg"));
            apply.put("updateTime", now);
            return c.ok();
        });
        s.on("health/user/my/friendApply/page", c -> {
            int me = c.myId();
            String type = c.param("friendType");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : s.data.find("shellApplies", a -> (a.getIntValue("fromId") == me || a.getIntValue("toId") == me)
                    && (type == null || type.equals(a.getString("friendType"))))) {
                boolean mine = a.getIntValue("fromId") == me;
                JSONObject other = Users.byId(s, a.get(mine ? "toId" : "fromId"));
                if (other == null) continue;
                JSONObject r = doctorRow(other);
                r.put("id", a.get("id"));
                r.put("applyType", mine ? 1 : 2);
                for (String k : new String[]{"status", "verifyMsg", "createTime", "updateTime"}) r.put(k, a.get(k));
                r.put("userStatus", other.getIntValue("status"));
                rows.add(0, r);
            }
            return pageResult(c, rows);
        });
        s.on("health/user/deal/friendApply", c -> {
            int me = c.myId();
            JSONObject a = s.data.byField("shellApplies", "id", c.param("id"));
            if (a == null || a.getIntValue("toId") != me) return c.fail("申请不存在");
            int status = c.intParam("status", 2);
            a.put("status", status);
            a.put("updateTime", System.currentTimeMillis());
            if (status == 2) befriend(s, a.getIntValue("fromId"), me, a.getIntValue("friendType"));
            return c.ok(true);
        });
        s.on("health/user/delete/myFriend", c -> {
            int me = c.myId();
            int other = c.intParam("friendId", 0);
            int type = c.intParam("friendType", COLLEAGUE);
            int n = s.data.delete("friends", f -> f.getIntValue("friendType") == type
                    && (f.getIntValue("userId") == me && f.getIntValue("friendId") == other
                    || f.getIntValue("userId") == other && f.getIntValue("friendId") == me));
            return n == 0 ? c.fail("对方不是你的好友") : c.ok();
        });
        s.on("health/qr/createQRImage", c -> {
            // the user's card: a QR code (drawn by the circle part's qr/* path) of the friend invitation page with the user
            JSONObject u = Users.byId(s, c.param("userId") == null ? c.me().get("userId") : c.param("userId"));
            if (u == null) return c.fail("用户不存在");
            JSONObject row = new JSONObject(true);
            row.put("text", base(c) + s.seed("shell").getJSONObject("homeConfig").getString("applyFriendInvitationPage")
                    + "?userId=" + u.getString("userId"));
            s.data.insert("qrImages", "id", row);
            JSONObject r = new JSONObject(true);
            r.put("url", base(c) + "/qr/" + row.getString("id") + ".png");
            return c.ok(r);
        });
        s.on("health/user/videoCom/invitation/shortUrl", c -> c.ok(invitation(c, c.param("way"), null)));
    }

    /** A new invitation link of the user (a row of shellInvitations, to a number if one is given) with its text: {shortUrl, note}. */
    static JSONObject invitation(Call c, String way, String telephone) {
        JSONObject me = c.me();
        JSONObject link = new JSONObject(true);
        link.put("userId", me.get("userId"));
        link.put("way", way);
        if (telephone != null) link.put("telephone", telephone);
        c.server.data.insert("shellInvitations", "code", link);
        JSONObject r = new JSONObject(true);
        r.put("shortUrl", base(c) + "/i/" + link.get("code"));
        r.put("note", me.getString("name") + " 邀请你加入视联，点击链接注册：" + r.get("shortUrl"));
        return r;
    }

    static List<JSONObject> friendRows(Call c, int type) {
        int me = c.myId();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : c.server.data.find("friends", f -> f.getIntValue("userId") == me && f.getIntValue("friendType") == type)) {
            JSONObject u = Users.byId(c.server, f.get("friendId"));
            if (u != null) rows.add(type == 3 ? doctorRow(u) : pub(u));
        }
        return rows;
    }

    /** The user as others see it, with friend (the viewer's friend) and friendApply (the viewer asked, waiting). */
    private static JSONObject withRelation(AppServer s, JSONObject u, JSONObject viewer) {
        JSONObject v = Users.view(u);
        int type = u.get("doctor") != null ? 3 : COLLEAGUE;
        v.put("friend", viewer != null && (isFriend(s, viewer.getIntValue("userId"), u.getIntValue("userId"), type)
                || isFriend(s, viewer.getIntValue("userId"), u.getIntValue("userId"), COLLEAGUE)));
        v.put("friendApply", asked(s, viewer, u));
        return v;
    }

    /** Whether the viewer has asked the user to be friends and waits for the answer (getUserById's friendApply). */
    static boolean asked(AppServer s, JSONObject viewer, JSONObject user) {
        return viewer != null && s.data.first("shellApplies", a -> a.getIntValue("fromId") == viewer.getIntValue("userId")
                && a.getIntValue("toId") == user.getIntValue("userId") && a.getIntValue("status") == 1) != null;
    }

    static boolean isFriend(AppServer s, int a, int b, int type) {
        return s.data.first("friends", f -> f.getIntValue("userId") == a && f.getIntValue("friendId") == b
                && f.getIntValue("friendType") == type) != null;
    }

    private static JSONObject waiting(AppServer s, int from, int to, int type) {
        return s.data.first("shellApplies", a -> a.getIntValue("fromId") == from && a.getIntValue("toId") == to
                && a.getIntValue("friendType") == type && a.getIntValue("status") == 1);
    }

    private static void befriend(AppServer s, int a, int b, int type) {
        for (int[] p : new int[][]{{a, b}, {b, a}}) {
            if (isFriend(s, p[0], p[1], type)) continue;
            JSONObject f = new JSONObject(true);
            f.put("userId", p[0]);
            f.put("friendId", p[1]);
            f.put("friendType", type);
            s.data.table("friends").add(f);
        }
    }

    // ---------------------------------------------------------------- labels

    private static void tags(AppServer s) {
        s.on("meeting/user/tag/list", c -> {
            int me = c.myId();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : s.data.find("shellTags", t -> t.getIntValue("ownerId") == me)) {
                JSONObject r = new JSONObject(true);
                for (String k : new String[]{"id", "tagName", "createTime", "updateTime"}) r.put(k, t.get(k));
                JSONArray members = new JSONArray();
                for (Object id : t.getJSONArray("userIds")) {
                    JSONObject u = Users.byId(s, id);
                    if (u != null) members.add(pub(u));
                }
                r.put("memberCount", members.size());
                if (!"false".equals(c.param("showMember"))) r.put("tagMembers", members);
                rows.add(r);
            }
            return c.ok(rows);
        });
        s.on("meeting/user/tag/add", c -> {
            int me = c.myId();
            String name = c.param("tagName");
            if (name == null || name.trim().isEmpty()) return c.fail("请输入标签名称");
            if (s.data.first("shellTags", t -> t.getIntValue("ownerId") == me && name.equals(t.getString("tagName"))) != null) {
                return c.fail("标签名称已存在");
            }
            JSONObject t = new JSONObject(true);
            t.put("ownerId", me);
            t.put("tagName", name);
            t.put("userIds", ids(c.params.get("userIds")));
            t.put("createTime", System.currentTimeMillis());
            t.put("updateTime", t.get("createTime"));
            s.data.insert("shellTags", "id", t);
            t.put("id", t.getString("id"));
            return c.ok(t.getString("id"));
        });
        s.on("meeting/user/tag/update", c -> {
            JSONObject t = myTag(c);
            if (t == null) return c.fail("标签不存在");
            if (c.param("tagName") != null) t.put("tagName", c.param("tagName"));
            if (c.params.containsKey("userIds")) t.put("userIds", ids(c.params.get("userIds")));
            t.put("updateTime", System.currentTimeMillis());
            return c.ok();
        });
        s.on("meeting/user/tag/delete", c -> {
            JSONObject t = myTag(c);
            if (t == null) return c.fail("标签不存在");
            s.data.delete("shellTags", r -> r == t);
            return c.ok();
        });
        s.on("meeting/user/tag/member/delete", c -> {
            JSONObject t = myTag(c);
            if (t == null) return c.fail("标签不存在");
            String user = c.param("userId");
            t.getJSONArray("userIds").removeIf(id -> String.valueOf(id).equals(user));
            t.put("updateTime", System.currentTimeMillis());
            return c.ok();
        });
    }

    private static JSONObject myTag(Call c) {
        int me = c.myId();
        String id = c.param("tagId", "id");
        return c.server.data.first("shellTags", t -> t.getIntValue("ownerId") == me && t.getString("id").equals(id));
    }

    /** A list of user ids sent as a JSON array or as "1,2,3". */
    private static JSONArray ids(Object sent) {
        JSONArray out = new JSONArray();
        if (sent instanceof List) {
            for (Object o : (List<?>) sent) out.add(Integer.parseInt(String.valueOf(o)));
        } else if (sent != null) {
            for (String p : String.valueOf(sent).replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!p.isEmpty()) out.add(Integer.parseInt(p));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- meeting numbers and rooms

    private static void rooms(AppServer s) {
        s.on("meeting/number/getUserMeetingNumber/*", c -> {
            c.me();
            JSONObject u = Users.byId(s, c.arg(0));
            if (u == null) return c.fail("用户不存在");
            JSONObject r = new JSONObject(true);
            r.put("meetingNumber", personalRoom(s, u).getString("meetingNumber"));
            return c.ok(r);
        });
        AppServer.Handler info = c -> {
            c.me();
            JSONObject room = s.data.byField("shellRooms", "meetingNumber", c.arg(0));
            if (room == null) room = companyRoom(c, c.arg(0));
            return room == null ? c.fail("会议号不存在") : c.ok(roomView(room));
        };
        s.on("meeting/number/getMeetingNumberInfo/*", info);
        s.on("meeting/number/thirdparty/getMeetingNumberInfo/*", info);
        s.on("meeting/number/v2/getMeetingNumberInfo/*/*", info);
        AppServer.Handler list = c -> {
            c.me();
            // the user's own rooms, or a colleague's, whom the enterprise contact card's 视频 calls in one of them
            JSONObject me = Users.byId(s, c.arg(0));
            if (me == null) return c.fail("用户不存在");
            personalRoom(s, me);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : s.data.find("shellRooms", r -> me.getString("userId").equals(r.getString("userId")))) rows.add(roomView(r));
            return c.ok(rows);
        };
        s.on("meeting/number/getMeetingNumberList/*", list);
        s.on("meeting/number/v2/getMeetingNumberList/*", list);
        s.on("meeting/number/v2/getMeetingNumberList/*/all", list);
        s.on("meeting/number/activationNumber/*", c -> {
            JSONObject room = ownRoom(c, c.arg(0));
            if (room == null) return c.fail("会议号不存在");
            room.put("activation", 1);
            return c.ok();
        });
        s.on("meeting/number/updateMeetingName", c -> {
            String name = c.param("name");
            JSONObject room = ownRoom(c, c.param("meetingNumber"));
            if (room == null) return c.fail("会议号不存在");
            if (name == null || name.trim().isEmpty()) return c.fail("请输入会议室名称");
            room.put("name", name.trim());
            return c.ok(room.getString("name"));
        });
        s.on("esy-account-manage/meeting/account/unbind/delRelAccount", c -> {
            // a device (eqNo) bound to one of the user's rooms is let go; the binding itself is made by the device
            String me = c.me().getString("userId");
            String eqNo = c.param("eqNo");
            JSONObject room = s.data.first("shellRooms", r -> me.equals(r.getString("userId")) && eqNo != null && eqNo.equals(r.getString("eqNo")));
            if (room == null) return c.fail("该设备未绑定");
            room.remove("eqNo");
            room.remove("sourceNo");
            return c.ok();
        });
        s.on("meeting/videocomm/app/meetingRoomUpgradeLeaveWord", c -> {
            JSONObject me = c.me();
            String text = c.param("leaveWordContent");
            if (text == null || text.trim().isEmpty()) return c.fail("请输入留言内容");
            JSONObject w = new JSONObject(true);
            w.put("userId", me.get("userId"));
            w.put("meetingNumber", c.param("meetingNumber"));
            w.put("leaveWordContent", text);
            w.put("createTime", System.currentTimeMillis());
            s.data.insert("shellLeaveWords", "id", w);
            return c.ok();
        });
        AppServer.Handler home = c -> {
            JSONObject config = s.seed("shell").getJSONObject("homeConfig").clone();
            for (String k : config.keySet()) {
                if (config.get(k) instanceof String && config.getString(k).startsWith("/")) config.put(k, base(c) + config.getString(k));
            }
            return c.ok(config);
        };
        s.on("meeting/videocomm/app/getHomeConfig", home);
        AppServer.Handler apps = c -> {
            c.me();
            // the apps that need a grant (initialize 1) are an organisation's: listed only with its orgId
            JSONArray all = s.seed("shell").getJSONArray("personApps");
            JSONArray out = new JSONArray();
            for (int i = 0; all != null && i < all.size(); i++) {
                if (c.param("orgId") != null || all.getJSONObject(i).getIntValue("initialize") == 0) out.add(all.get(i));
            }
            return c.ok(out);
        };
        s.on("base-lightapp/deploy/person/v2/appList", apps);
        s.on("base-lightapp/deploy/person/appList", apps);
        s.on("base-role/authorize/getUserAuth", c -> {
            int user = c.param("userId") == null ? c.myId() : c.intParam("userId", 0);
            // an organisation's admins are granted its apps; its other members none of them
            List<Object> granted = new ArrayList<>();
            JSONArray all = s.seed("shell").getJSONArray("personApps");
            for (JSONObject o : CirclePaths.companiesOf(s, user)) {
                if (!CirclePaths.isCompanyAdmin(s, o.getString("id"), user)) continue;
                for (int i = 0; all != null && i < all.size(); i++) {
                    Object id = all.getJSONObject(i).get("appId");
                    if (all.getJSONObject(i).getIntValue("initialize") != 0 && !granted.contains(id)) granted.add(id);
                }
            }
            return c.ok(granted);
        });
        s.on("appversion/version/nologin/getRecommendUpgradeInfo", c -> {
            JSONObject v = s.seed("shell").getJSONObject("appVersion").clone();
            if (v.getString("downloadUrl").startsWith("/")) v.put("downloadUrl", base(c) + v.getString("downloadUrl"));
            return c.ok(v);
        });
    }

    /** The user's personal room, made with the user's first request: its number is 8 and the user id in 8 digits. */
    static JSONObject personalRoom(AppServer s, JSONObject user) {
        synchronized (s.data.table("shellRooms")) {
            String uid = user.getString("userId");
            JSONObject room = s.data.first("shellRooms", r -> uid.equals(r.getString("userId")) && "personal".equals(r.getString("type")));
            if (room == null) {
                room = new JSONObject(true);
                room.put("meetingNumber", String.format("8%08d", user.getIntValue("userId")));
                room.put("name", user.getString("name") + "的会议室");
                room.put("type", "personal");
                room.put("volumeType", "time");
                room.put("timeVolume", 0);
                room.put("cubeVolume", 0);
                room.put("expireTime", 0);
                room.put("activation", 0);
                room.put("wayPay", 1); // paid by its person (a company's rooms answer 0, paid by the company)
                room.put("userId", uid);
                s.data.insert("shellRooms", "id", room);
            }
            return room;
        }
    }

    /** A company's meeting room (the circle part's "rooms") as a meeting number, for a member of the company. */
    private static JSONObject companyRoom(Call c, String number) {
        JSONObject r = c.server.data.byField("rooms", "roomNumber", number);
        if (r == null || !CirclePaths.isCompanyMember(c.server, r.getString("companyId"), c.myId())) return null;
        JSONObject room = new JSONObject(true);
        room.put("id", r.getString("id"));
        room.put("meetingNumber", number);
        room.put("name", r.getString("roomName"));
        room.put("type", "company");
        room.put("volumeType", r.getString("volumeType"));
        room.put("timeVolume", CircleRooms.account(c.server, "3", number).getIntValue("time"));
        room.put("wayPay", r.get("wayPay"));
        room.put("activation", 1);
        return room;
    }

    private static JSONObject ownRoom(Call c, String number) {
        String me = c.me().getString("userId");
        JSONObject room = c.server.data.byField("shellRooms", "meetingNumber", number);
        return room != null && me.equals(room.getString("userId")) ? room : null;
    }

    private static JSONObject roomView(JSONObject room) {
        JSONObject r = room.clone();
        r.put("id", room.getString("id"));
        r.put("serverTime", System.currentTimeMillis());
        return r;
    }

    // ---------------------------------------------------------------- meetings

    private static void meetings(AppServer s) {
        s.on("meeting/videocomm/queryAppointmentList", c -> {
            String me = c.me().getString("userId");
            List<JSONObject> rows = s.data.find("meetings", m -> m.getIntValue("status") != 2 && (me.equals(m.getString("creatorId"))
                    || m.getJSONArray("userIds") != null && m.getJSONArray("userIds").contains(me)));
            rows.sort((a, b) -> Long.compare(a.getLongValue("beginTime"), b.getLongValue("beginTime")));
            return c.ok(rows);
        });
        s.on("esy-equipment-manage/sxt/get/usable/meeting/number", c -> c.ok(usableRooms(c)));
        s.on("esy-equipment-manage/sxt/get/invite/config/*/*", c -> {
            // the invitation texts of the meeting, from the inviting user
            c.me();
            JSONObject m = s.data.byField("meetings", "id", c.arg(0));
            JSONObject u = Users.byId(s, c.arg(1));
            if (m == null) return c.fail("会议不存在");
            if (u == null) return c.fail("用户不存在");
            String link = base(c) + s.seed("shell").getJSONObject("homeConfig").getString("appDownloadPage") + "?meetingNumber=" + m.getString("meetingNumber");
            String time = m.get("beginTime") == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(m.getLongValue("beginTime")));
            String text = u.getString("name") + " 邀请您参加视频会议\n会议主题：" + m.getString("name") + "\n会议号：" + m.getString("meetingNumber")
                    + "\n开始时间：" + time + "\n";
            JSONObject r = new JSONObject(true);
            r.put("userId", u.getString("userId"));
            r.put("userName", u.getString("name"));
            r.put("userHeadPic", u.getString("headPicFileName"));
            r.put("copyContent", text + "入会链接：" + link);
            r.put("smsContent", text + "下载视联后输入会议号入会：" + link);
            r.put("wxContent", "会议主题：" + m.getString("name") + "，会议号：" + m.getString("meetingNumber"));
            r.put("wxPage", link);
            r.put("doctorContent", text + "医生入会链接：" + link);
            r.put("doctorUrl", link);
            return c.ok(r);
        });
        s.on("meeting/videocomm/getStartingMeeting/*", c -> {
            JSONObject me = c.me();
            JSONObject room = ownRoom(c, c.arg(0));
            // or a colleague's room, whom the enterprise contact card's 视频 calls: its meeting, going on or started now
            if (room == null) room = s.data.byField("shellRooms", "meetingNumber", c.arg(0));
            if (room == null) return c.fail("会议号不存在");
            if ("time".equals(room.getString("volumeType")) && room.getLongValue("timeVolume") <= 0) {
                return c.fail("预存时长已经为0，请去续存时长");
            }
            synchronized (s.data.table("meetings")) {
                JSONObject going = s.data.first("meetings", m -> c.arg(0).equals(m.getString("meetingNumber")) && m.getIntValue("status") == 1);
                if (going != null) return c.ok(going);
                JSONObject m = new JSONObject(true);
                m.put("meetingNumber", room.getString("meetingNumber"));
                m.put("name", room.getString("name"));
                m.put("creatorId", me.getString("userId"));
                m.put("creatorName", me.getString("name"));
                m.put("beginTime", System.currentTimeMillis());
                m.put("createTime", m.get("beginTime"));
                m.put("status", 1);
                m.put("userIds", new JSONArray());
                s.data.insert("meetings", "id", m);
                m.put("id", m.getString("id"));
                // in another user's room: its owner is invited and called, as a quick start calls its invited
                if (!me.getString("userId").equals(room.getString("userId"))) {
                    m.getJSONArray("userIds").add(room.getString("userId"));
                    ImMeetingPaths.call(s, me, m, room.getString("userId"), "call" + s.data.id());
                }
                return c.ok(m);
            }
        });
    }

    /**
     * The rooms the user may book (its own and its companies' rooms open to it), each with its booked times and
     * isArrearage as the booking screen reads it (0 = no prepaid time left: not usable).
     */
    private static List<JSONObject> usableRooms(Call c) {
        JSONObject me = c.me();
        personalRoom(c.server, me);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.server.data.find("shellRooms", r -> me.getString("userId").equals(r.getString("userId")))) out.add(roomView(r));
        for (JSONObject o : CirclePaths.companiesOf(c.server, me.getIntValue("userId"))) {
            for (JSONObject r : c.server.data.find("rooms", r -> o.getString("id").equals(r.getString("companyId"))
                    && (r.getJSONArray("userIds") == null || r.getJSONArray("userIds").isEmpty()
                    || r.getJSONArray("userIds").contains(me.getString("userId"))))) {
                out.add(roomView(companyRoom(c, r.getString("roomNumber"))));
            }
        }
        for (JSONObject r : out) {
            r.put("isArrearage", r.getLongValue("timeVolume") > 0 || !"time".equals(r.getString("volumeType")) ? 1 : 0);
            JSONArray booked = new JSONArray();
            for (JSONObject m : c.server.data.find("meetings", m -> r.getString("meetingNumber").equals(m.getString("meetingNumber"))
                    && m.getIntValue("status") != 2)) {
                JSONObject t = new JSONObject(true);
                t.put("beginTime", m.get("beginTime"));
                t.put("endTime", m.get("endTime"));
                booked.add(t);
            }
            r.put("appointmentTimeList", booked);
        }
        return out;
    }

    // ---------------------------------------------------------------- time accounts, records, orders, the account

    private static void accounts(AppServer s) {
        s.on("duration-account/account/duration/getDetail/*/*/*", c -> {
            c.me();
            // 2 = a company's pool, 3 = a company room's account (the circle part's), 1 = the user's own
            if (!"1".equals(c.arg(1))) return c.ok(CircleRooms.account(s, c.arg(1), c.arg(2)));
            JSONObject u = Users.byId(s, c.arg(2));
            JSONObject r = new JSONObject(true);
            r.put("accountName", u == null ? "" : u.getString("name"));
            r.put("time", prepaid(s, c.arg(2)));
            return c.ok(r);
        });
        s.on("duration-account/account/duration/arrearsTime/*", c -> {
            c.me();
            long time = prepaid(s, c.arg(0));
            return c.ok(time < 0 ? -time : 0);
        });
        s.on("duration-account/account/duration/unusableDurationInfo", c -> {
            c.me();
            JSONObject r = new JSONObject(true);
            r.put("unusableTime", 0);
            r.put("time", prepaid(s, c.param("accountId")));
            r.put("durations", new JSONArray());
            return c.ok(r);
        });
        s.on("duration-account/account/duration/consumerRecord", c -> {
            c.me();
            String account = c.param("accountId");
            List<JSONObject> rows = s.data.find("shellConsumerRecords", r -> String.valueOf(account).equals(r.getString("accountId")));
            JSONObject page = c.page(rows).getJSONObject("page"); // its callers count pages from 1
            JSONObject r = new JSONObject(true);
            r.put("records", page.get("pageData"));
            r.put("total", page.get("totalCount"));
            return c.ok(r);
        });
        s.on("dc-order/dcorder/orderList", c -> {
            String me = c.me().getString("userId");
            String status = c.param("status");
            return pageResult(c, s.data.find("shellOrders", o -> me.equals(o.getString("userId"))
                    && (status == null || "0".equals(status) || status.equals(o.getString("status")))));
        });
    }

    /** The prepaid time (seconds) of an account: a room's number or a user's id. */
    private static long prepaid(AppServer s, String account) {
        JSONObject room = s.data.byField("shellRooms", "meetingNumber", account);
        if (room != null) return room.getLongValue("timeVolume");
        long sum = 0;
        for (JSONObject d : s.data.find("shellDurations", d -> String.valueOf(account).equals(d.getString("accountId"))
                && !"2".equals(d.getString("accountType")))) sum += d.getLongValue("time");
        return sum;
    }

    // ---------------------------------------------------------------- companies: edit and admins

    private static void companies(AppServer s) {
        s.on("sxt-facade/company/update/*", c -> {
            JSONObject company = managedCompany(c, c.arg(0));
            if (company == null) return c.fail("无权修改该企业");
            if (c.params.containsKey("name") && (c.param("name") == null || c.param("name").trim().isEmpty())) return c.fail("请输入企业名称");
            for (String k : new String[]{"name", "description", "logo", "areaProvince", "areaCity", "areaCounty", "address"}) {
                if (c.params.containsKey(k)) company.put(k, c.params.get(k));
            }
            for (String[] k : new String[][]{{"areaProvince", "province"}, {"areaCity", "city"}, {"areaCounty", "county"}}) {
                if (c.params.containsKey(k[0])) company.put(k[1], regionName(s, c.param(k[0])));
            }
            // the members' rows carry the company's name (their orgInfo)
            if (c.params.containsKey("name")) {
                for (JSONObject m : memberships(s, company, null)) m.put("orgName", company.getString("name"));
            }
            return c.ok(true);
        });
        s.on("sxt-facade/company/manager/add", c -> {
            JSONObject company = managedCompany(c, c.param("orgId"));
            if (company == null) return c.fail("无权设置管理员");
            for (Object id : ids(c.params.get("managerIds"))) {
                for (JSONObject m : memberships(s, company, id)) m.put("admin", true);
            }
            return c.ok(true);
        });
        s.on("sxt-facade/company/manager/remove", c -> {
            JSONObject company = managedCompany(c, c.param("orgId"));
            if (company == null) return c.fail("无权设置管理员");
            JSONArray gone = ids(c.params.get("managerIds"));
            if (gone.contains(company.getIntValue("leaderUserId"))) return c.fail("不能移除企业创建者");
            for (Object id : gone) {
                for (JSONObject m : memberships(s, company, id)) m.put("admin", false);
            }
            return c.ok(true);
        });
        s.on("sxt-facade/company/manager/check", c -> {
            int me = c.myId();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : CirclePaths.companiesOf(s, me)) {
                if (CirclePaths.isCompanyAdmin(s, o.getString("id"), me)) out.add(o);
            }
            return c.ok(out);
        });
        s.on("sxt-facade/company/info/*", c -> {
            c.me();
            JSONObject company = s.data.byField("orgs", "id", c.arg(0));
            if (company == null) return c.fail("企业不存在");
            JSONObject v = company.clone();
            JSONArray list = new JSONArray();
            for (JSONObject m : memberships(s, company, null)) {
                JSONObject u = Users.byId(s, m.get("userId"));
                if (!m.getBooleanValue("admin") || u == null) continue;
                JSONObject a = new JSONObject(true);
                a.put("userId", u.getString("userId"));
                a.put("nickName", m.getString("nickName") == null ? u.getString("name") : m.getString("nickName"));
                a.put("headPic", u.getString("headPicFileName"));
                list.add(a);
            }
            v.put("managerList", list);
            // the functions a company has (its set-up: the enterprise seed), e.g. doctor friends beside colleagues
            v.put("functionList", s.seed("enterprise").getJSONArray("functionList"));
            return c.ok(v);
        });
        s.on("drugorg/basedata/getAreasByPcode", c -> {
            String parent = c.param("id", "pcode");
            JSONArray out = new JSONArray();
            JSONArray regions = s.seed("shell").getJSONArray("regions");
            for (int i = 0; regions != null && i < regions.size(); i++) {
                JSONObject r = regions.getJSONObject(i);
                if (String.valueOf(parent == null ? "" : parent).equals(r.getString("pcode") == null ? "" : r.getString("pcode"))) out.add(r);
            }
            return c.ok(out);
        });
    }

    private static String regionName(AppServer s, String code) {
        JSONArray regions = s.seed("shell").getJSONArray("regions");
        for (int i = 0; regions != null && i < regions.size(); i++) {
            if (regions.getJSONObject(i).getString("code").equals(code)) return regions.getJSONObject(i).getString("name");
        }
        return code;
    }

    /** The company's memberships (the circle part's "orgMembers", not left), of one user or (null) of all. */
    private static List<JSONObject> memberships(AppServer s, JSONObject company, Object userId) {
        return s.data.find("orgMembers", m -> company.getString("id").equals(m.getString("orgId")) && !"9".equals(m.getString("status"))
                && (userId == null || String.valueOf(userId).equals(m.getString("userId"))));
    }

    /** The company (the circle part's "orgs") if the user made it or was made its admin. */
    private static JSONObject managedCompany(Call c, String id) {
        JSONObject company = id == null ? null : c.server.data.byField("orgs", "id", id);
        return company != null && CirclePaths.isCompanyAdmin(c.server, id, c.myId()) ? company : null;
    }

    // ---------------------------------------------------------------- helpers

    /** The data of a PageResult ({total, pageIndex, pageData}), paged by pageIndex (from 0) and pageSize. */
    static JSONObject pageResult(Call c, List<JSONObject> rows) {
        int index = Math.max(0, c.intParam("pageIndex", 0));
        int size = Math.max(1, c.intParam("pageSize", 20));
        long from = Math.min(rows.size(), (long) index * size);
        JSONObject page = new JSONObject(true);
        page.put("total", rows.size());
        page.put("pageIndex", index);
        page.put("pageSize", size);
        page.put("pageData", new JSONArray(new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)))));
        return c.ok(page);
    }

    /** What other users may see of a user. */
    static JSONObject pub(JSONObject u) {
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"userId", "id", "name", "telephone", "emailAddress", "headPicFileName", "userType", "status", "sex", "doctor"}) {
            if (u.get(k) != null) r.put(k, u.get(k));
        }
        return r;
    }

    /** A user with the doctor's hospital, department and title beside the name (doctor lists and records). */
    private static JSONObject doctorRow(JSONObject u) {
        JSONObject r = pub(u);
        JSONObject d = u.getJSONObject("doctor");
        if (d != null) {
            for (String k : new String[]{"hospital", "hospitalId", "departments", "title", "city", "province"}) r.put(k, d.get(k));
        }
        return r;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.contains(key);
    }

    /** The address the app reached this server at. */
    static String base(Call c) {
        String host = c.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host);
    }
}
