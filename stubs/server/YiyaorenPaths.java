/*
 * Part of the app's server stand-in (see AppServer): the request paths of yiyaoren, yiyaorencommon, yiyaorenim and the profession library.
 * Teams of the profession library: table "yyrTeams" (id, name, description, logoImage, createrId, joinVerify,
 * allowMemberInvite), "yyrTeamMembers" (teamId, userId, roleType 1 creator / 2 manager / 3 member),
 * "yyrTeamApplies" and "yyrTeamInvites" (id, teamId, the two users, the message, status "0" waiting / "1" agreed /
 * "2" refused, with the refusal's reason). Users are the core's (Users).
 * Hospitals, their departments and the doctors (users with a "doctor" block, whom no screen of this app creates) come
 * from the seed's "yiyaoren" block; the doctors become users when a doctor path is first asked.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class YiyaorenPaths {
    private static final String TEAMS = "yyrTeams", MEMBERS = "yyrTeamMembers", APPLIES = "yyrTeamApplies", INVITES = "yyrTeamInvites";

    static void register(AppServer s) {
        registerLogin(s);
        registerTeams(s);
        registerDoctors(s);
        registerPeople(s);
        // the web page's pay check after WeChat Pay: no payment is made here, so no order is paid
        s.on("umcoin/pay/query/*", c -> c.ok("false"));
        // the join-by-number screen's lookup, on the IM part's meetings: the one with the number that has not ended
        s.on("meeting/v3/info/queryInfoByMeetingNumber/*", c -> {
            c.me();
            JSONObject m = s.data.first("meetings", r -> c.arg(0).equals(r.getString("meetingNumber")) && r.getIntValue("status") != 2);
            return m == null ? c.ok() : c.ok(ImMeetingPaths.info(c, m));
        });
        registerMeetingPage(s);
        // an invitation to a number with no account (a phone contact's invite): the invitation link, sent by SMS as the codes are
        s.on("health/user/invitation/drugPerson", c -> {
            String phone = c.param("telephone", "phone");
            if (phone == null || phone.isEmpty()) return c.fail("请输入手机号");
            // The invitation is not sent to the number; this stub only prints its text to standard
            // output, as it does with the sign-in codes, where the real server would deliver it by
            // SMS.
            System.out.println("SMS invitation for " + phone + ": " + ShellPaths.invitation(c, "sms", phone).getString("note"));
            return c.ok();
        });
        // friends are the shell's relation (table "friends": userId, friendId, friendType 17 colleague / 3 doctor)
        s.on("health/user/friends/search", c -> {
            String key = c.param("keyword", "keyWord");
            JSONArray found = new JSONArray();
            for (JSONObject u : friends(s, c.me(), c.intParam("friendType", 17))) {
                if (key != null && !(u.getString("name") + u.getString("telephone")).contains(key)) continue;
                // a doctor's row carries the hospital, department and title that the doctor search shows and returns
                JSONObject p = person(s, u.getString("userId"));
                if (u.getJSONObject("doctor") != null) p.putAll(doctorView(u));
                if (p.get("headPicFileName") == null) p.put("headPicFileName", "");
                found.add(p);
            }
            return c.ok(found);
        });
        s.on("health/user/my/doctor/friends", c -> {
            JSONArray found = new JSONArray();
            for (JSONObject u : friends(s, c.me(), 3)) {
                JSONObject p = person(s, u.getString("userId"));
                if (u.getJSONObject("doctor") != null) p.putAll(doctorView(u));
                p.put("userType", "3");
                p.put("isFriend", true);
                found.add(p);
            }
            return c.ok(found);
        });
    }

    /** The people paths of the add and pick screens: same-trade search, a company's departments and members, forwarding. */
    private static void registerPeople(AppServer s) {
        // the users of the ids ("a,b,"), each with its companies as base-org/user/query/userId answers it (我的好友's names)
        s.on("base-org/user/query/list/userIds", c -> {
            JSONArray found = new JSONArray();
            for (String id : String.valueOf(c.param("userIds")).split(",")) {
                JSONObject u = Users.byId(s, id.trim());
                if (u == null) continue;
                JSONObject v = Users.view(u);
                v.put("orgInfo", s.data.find("orgMembers", r -> u.getString("userId").equals(r.getString("userId")) && !"9".equals(r.getString("status"))));
                found.add(v);
            }
            return c.ok(found);
        });
        // same-trade people (users who are no doctors) by phone or name, a page counted from 0
        s.on("health/user/drugPerson/search", c -> {
            JSONObject me = c.me();
            String key = c.param("keyword", "keyWord");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : s.data.find("users", u -> u.getJSONObject("doctor") == null && u.getIntValue("userId") != me.getIntValue("userId")
                    && (key == null || (u.getString("name") + u.getString("telephone")).contains(key)))) {
                JSONObject p = person(s, u.getString("userId"));
                p.put("isFriend", ShellPaths.isFriend(s, me.getIntValue("userId"), u.getIntValue("userId"), 17));
                p.put("existFriendApply", ShellPaths.asked(s, me, u));
                found.add(p);
            }
            return page0(c, found);
        });
        // one level of the caller's company (companyId, or its first): the departments under id (the top when empty), and
        // the members in it
        s.on("company/org/getOrgListAndUserList", c -> {
            JSONObject me = c.me();
            String asked = c.param("companyId");
            List<JSONObject> mine = CirclePaths.companiesOf(s, me.getIntValue("userId"));
            mine.removeIf(o -> asked != null && !asked.isEmpty() && !asked.equals(o.getString("id")));
            if (mine.isEmpty()) return c.fail("您还不是企业成员");
            String orgId = mine.get(0).getString("id");
            String parent = c.param("id") == null || c.param("id").isEmpty() ? orgId : c.param("id");
            JSONArray depts = new JSONArray();
            for (JSONObject d : s.data.find("departments", d -> orgId.equals(d.getString("orgId")) && parent.equals(d.getString("parentId")))) {
                JSONObject v = new JSONObject(true);
                for (String f : new String[]{"id", "name", "parentId"}) v.put(f, d.get(f));
                depts.add(v);
            }
            JSONArray users = new JSONArray();
            for (JSONObject m : s.data.find("orgMembers", m -> orgId.equals(m.getString("orgId")) && !"9".equals(m.getString("status"))
                    && parent.equals(m.getString("deptId") == null || m.getString("deptId").isEmpty() ? orgId : m.getString("deptId")))) {
                JSONObject p = person(s, m.getString("userId"));
                p.put("orgName", mine.get(0).getString("name"));
                p.put("deptName", m.getString("deptName"));
                p.put("position", m.getString("title"));
                users.add(p);
            }
            JSONObject out = new JSONObject(true);
            out.put("orgList", depts);
            out.put("userList", users);
            return c.ok(out);
        });
        // a post (type, id) forwarded into the caller's chats (sessionGroupIds): a message there, which the members' poll reads
        s.on("yy-post/action/transmitToFriend/*/*", c -> {
            JSONObject me = c.me();
            List<JSONObject> groups = new ArrayList<>();
            for (String gid : String.valueOf(c.param("sessionGroupIds")).split(",")) {
                if (gid.trim().isEmpty()) continue;
                JSONObject g = s.data.byField("im_groups", "gid", gid.trim());
                if (g == null || !ImPaths.isMember(s, g, me.getIntValue("userId"))) return c.fail("会话不存在");
                groups.add(g);
            }
            if (groups.isEmpty()) return c.fail("请选择转发对象");
            JSONObject m = new JSONObject();
            m.put("type", 8);
            m.put("content", "[分享]");
            JSONObject param = new JSONObject(true);
            param.put("bizType", c.arg(0));
            param.put("bizId", c.arg(1));
            m.put("param", param.toJSONString());
            for (JSONObject g : groups) ImPaths.store(s, g, me, m);
            return c.ok();
        });
    }

    /** The meeting page's (VideoLinkOrderedActivity) own paths, on the IM part's meetings (ImMeetingPaths). */
    private static void registerMeetingPage(AppServer s) {
        // users invited by the meeting's creator: they join it as guests (ImMeetingPaths' role)
        s.on("meeting/invitation/add", c -> {
            JSONObject m = s.data.byField("meetings", "id", c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            if (m.getIntValue("creatorId") != c.myId()) return c.fail("只有会议发起人可以邀请");
            JSONArray ids = c.params.getJSONArray("invitationUserIds");
            if (ids == null || ids.isEmpty()) return c.fail("请选择邀请的人");
            for (Object id : ids) {
                if (Users.byId(s, id) == null) return c.fail("用户不存在");
                if (!m.getJSONArray("userIds").contains(String.valueOf(id))) m.getJSONArray("userIds").add(String.valueOf(id));
            }
            return c.ok();
        });
        // the texts that invite someone to the meeting (copy, SMS, WeChat), with the link of its number
        s.on("meeting/invitation/text/*", c -> {
            JSONObject me = c.me();
            JSONObject m = s.data.byField("meetings", "id", c.arg(0));
            if (m == null) return c.fail("会议不存在");
            String link = "http://" + c.header("Host") + "/m/" + m.getString("meetingNumber");
            String text = me.getString("name") + "邀请您参加视频会议「" + m.getString("name") + "」，会议号：" + m.getString("meetingNumber")
                    + "，开始时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(m.getLongValue("beginTime")));
            JSONObject t = new JSONObject(true);
            t.put("copyContent", text + " " + link);
            t.put("smsContent", text + " " + link);
            t.put("wxContent", text);
            t.put("wxPage", link);
            t.put("userId", me.getString("userId"));
            t.put("userName", me.getString("name"));
            t.put("userHeadPic", me.getString("headPicFileName"));
            return c.ok(t);
        });
        // a meeting that is not going on, deleted by its creator
        s.on("meeting/v2/info/del/*", c -> {
            JSONObject m = s.data.byField("meetings", "id", c.arg(0));
            if (m == null) return c.fail("会议不存在");
            if (m.getIntValue("creatorId") != c.myId()) return c.fail("只有会议发起人可以删除会议");
            if (m.getIntValue("status") == 1) return c.fail("会议进行中，不能删除");
            s.data.delete("meetings", r -> r == m);
            return c.ok();
        });
    }

    private static List<JSONObject> friends(AppServer s, JSONObject me, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.data.find("friends", f -> me.getString("userId").equals(f.getString("userId")) && f.getIntValue("friendType") == type)) {
            JSONObject u = Users.byId(s, f.get("friendId"));
            if (u != null) out.add(u);
        }
        return out;
    }

    /** The yiyaoren login screens' own paths, on the core's users and codes. */
    private static void registerLogin(AppServer s) {
        // No voice message goes out here: Users.sendCode only prints the code, labelled Voice, to
        // standard output, and the number receives nothing.
        s.on("health/sms/common/sendVoiceCode", c -> c.ok(Users.sendCode(s, c.param("phone", "telephone"), "Voice")));
        s.on("health/user/loginByCaptcha", c -> {
            String phone = c.param("telephone", "phone");
            if (!Users.codeOk(s, phone, c.param("verifyCode"), true)) return c.fail("验证码错误");
            return c.ok(Users.loginResult(Users.signUp(s, phone, Users.UNNAMED)));
        });
        s.on("health/user/nologin/setPasswordWithoutCode", c -> {
            // the step before checked the code sent to the number (verifyRandomCode); it is spent here
            JSONObject u = s.data.byField("users", "telephone", c.param("phone", "telephone"));
            String code = u == null ? null : Users.codeOf(s, u.getString("telephone"));
            if (code == null || !Users.codeOk(s, u.getString("telephone"), code, true)) return c.fail("请先获取验证码");
            if (c.param("password") == null || c.param("password").length() < 6) return c.fail("密码至少6位");
            u.put("password", c.param("password"));
            return c.ok();
        });
        s.on("health/user/updateTel", c -> {
            JSONObject me = c.me();
            String phone = c.param("telephone");
            JSONObject other = s.data.byField("users", "telephone", phone);
            if (phone == null || other != null && other != me) return c.fail("该手机号码已注册");
            if (Users.codeOf(s, phone) == null) return c.fail("请先获取验证码");
            Users.codeOk(s, phone, Users.codeOf(s, phone), true);
            me.put("telephone", phone);
            return c.ok();
        });
    }

    private static void registerDoctors(AppServer s) {
        JSONObject seed = s.seed("yiyaoren");
        JSONArray hospitals = seed.getJSONArray("hospitals") == null ? new JSONArray() : seed.getJSONArray("hospitals");
        s.on("health/base/getHospitals", c -> {
            String key = c.param("name");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : hospitals) {
                JSONObject h = (JSONObject) o;
                if (key != null && !(h.getString("name") + h.getJSONArray("alias")).contains(key)) continue;
                JSONObject v = new JSONObject(true);
                for (String f : new String[]{"id", "name", "alias"}) v.put(f, h.get(f));
                found.add(v);
            }
            return c.ok(page0(c, found).getJSONObject("data").get("pageData"));
        });
        s.on("health/doctor/getDeptByHospitalId", c -> {
            JSONArray depts = new JSONArray();
            for (Object o : hospitals) {
                if (!((JSONObject) o).getString("id").equals(c.param("hospitalId"))) continue;
                for (Object dept : ((JSONObject) o).getJSONArray("depts")) {
                    JSONObject v = new JSONObject(true);
                    v.putAll((JSONObject) dept);
                    v.put("hospitalId", c.param("hospitalId"));
                    depts.add(v);
                }
            }
            return c.ok(depts);
        });
        s.on("health/doctor/getDoctorByHosAndDept", c -> {
            JSONArray found = new JSONArray();
            for (JSONObject u : doctors(s, d -> d.getString("hospitalId").equals(c.param("hospitalId")) && d.getString("deptId").equals(c.param("deptId")))) {
                JSONObject v = new JSONObject(true);
                for (String f : new String[]{"id", "name", "headPicFileName", "status"}) v.put(f, u.get(f));
                v.put("doctor", doctorView(u));
                found.add(v);
            }
            return c.ok(found);
        });
        s.on("health/m/circle/doctor/search", c -> {
            String key = c.param("keyWord", "keyword");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : doctors(s, d -> key == null || (d.getString("name") + d.getString("hospital") + d.getString("departments")).contains(key))) {
                JSONObject v = doctorView(u);
                // one list serves both readers: the doctors themselves, and each as its own group (enterpriseUserList)
                v.put("enterpriseUserList", new JSONArray(java.util.Collections.singletonList(doctorView(u))));
                found.add(v);
            }
            return c.ok(page0(c, found).getJSONObject("data").get("pageData"));
        });
        s.on("health/m/circle/doctor/getDoctorHomePage", c -> {
            List<JSONObject> found = doctors(s, d -> true);
            found.removeIf(u -> !u.getString("userId").equals(c.param("userId", "doctorId")));
            return found.isEmpty() ? c.fail("医生不存在") : c.ok(doctorView(found.get(0)));
        });
    }

    /** Makes the seed's doctors users (with their "doctor" block) the first time a doctor path is asked. */
    private static void seedDoctors(AppServer s) {
        JSONObject seed = s.seed("yiyaoren");
        JSONArray hospitals = seed.getJSONArray("hospitals") == null ? new JSONArray() : seed.getJSONArray("hospitals");
        synchronized (s.data.table("users")) {
            if (s.data.first("users", u -> u.getJSONObject("doctor") != null) != null) return;
            for (Object o : seed.getJSONArray("doctors") == null ? new JSONArray() : seed.getJSONArray("doctors")) {
                JSONObject d = (JSONObject) o;
                JSONObject u = Users.signUp(s, d.getString("telephone"), d.getString("name"));
                u.put("userType", 3);
                JSONObject doctor = new JSONObject(true);
                doctor.putAll(d);
                for (Object h : hospitals) {
                    if (!((JSONObject) h).getString("id").equals(d.getString("hospitalId"))) continue;
                    doctor.put("hospital", ((JSONObject) h).getString("name"));
                    for (Object dept : ((JSONObject) h).getJSONArray("depts")) {
                        if (((JSONObject) dept).getString("deptId").equals(d.getString("deptId"))) doctor.put("departments", ((JSONObject) dept).getString("departments"));
                    }
                }
                // beside the names the doctor screens read, the names the app's own Doctor keeps them under (a card's getUserById)
                for (String k : new String[]{"hospital", "departments", "title"}) doctor.put("_" + k, doctor.get(k));
                u.put("doctor", doctor);
            }
        }
    }

    /** A seed doctor signing in (code login) is the seed's doctor: the doctors become users first. */
    static void seedDoctorSignsIn(AppServer s, String phone) {
        JSONArray seed = s.seed("yiyaoren").getJSONArray("doctors");
        if (seed != null && seed.stream().anyMatch(d -> String.valueOf(phone).equals(((JSONObject) d).getString("telephone")))) seedDoctors(s);
    }

    private static List<JSONObject> doctors(AppServer s, java.util.function.Predicate<JSONObject> where) {
        seedDoctors(s);
        return s.data.find("users", u -> u.getJSONObject("doctor") != null && where.test(u.getJSONObject("doctor")));
    }

    /** A doctor as the search screens read it (Doctor). */
    private static JSONObject doctorView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.putAll(u.getJSONObject("doctor"));
        v.put("userId", u.getString("userId"));
        v.put("headPicFileName", u.getString("headPicFileName"));
        v.remove("telephone");
        return v;
    }

    private static void registerTeams(AppServer s) {
        s.on("company/team/create", c -> {
            JSONObject me = c.me();
            String name = c.param("teamName", "name");
            if (name == null || name.trim().length() < 2 || name.length() > 30) return c.fail("团队名称需2-30个字");
            JSONObject t = new JSONObject(true);
            t.put("name", name);
            t.put("description", c.param("description"));
            t.put("logoImage", c.param("logoImage"));
            t.put("createrId", me.getString("userId"));
            t.put("joinVerify", c.intParam("joinVerify", 1));
            t.put("allowMemberInvite", c.intParam("allowMemberInvite", 1));
            t.put("createTime", System.currentTimeMillis());
            t.put("id", String.valueOf(s.data.id()));
            s.data.insert(TEAMS, "id", t);
            join(s, t.getString("id"), me.getString("userId"), 1);
            return c.ok(teamView(s, t, me));
        });
        AppServer.Handler home = c -> {
            JSONObject t = team(s, c.param("teamId", "id"));
            return t == null ? c.fail(100, "该团队已解散") : c.ok(teamView(s, t, c.me()));
        };
        s.on("company/team/queryHomePageInfo", home);
        s.on("company/team/queryBaseInfo", home);
        s.on("company/teamMember/queryTeamRole", c -> {
            String teamId = c.param("teamId");
            JSONObject t = team(s, teamId);
            if (t == null) return c.fail(100, "该团队已解散");
            JSONObject r = new JSONObject(true);
            r.put("userId", c.me().getString("userId"));
            r.put("teamId", teamId);
            r.put("roleType", role(s, teamId, c.me().getString("userId")));
            JSONArray heads = new JSONArray();
            for (JSONObject m : s.data.find(MEMBERS, m -> teamId.equals(m.getString("teamId")) && m.getIntValue("roleType") < 3)) {
                JSONObject u = Users.byId(s, m.get("userId"));
                JSONObject h = new JSONObject(true);
                h.put("userId", m.getString("userId"));
                h.put("name", u == null ? "" : u.getString("name"));
                h.put("avatar", u == null ? null : u.getString("headPicFileName"));
                h.put("roleType", m.getString("roleType"));
                heads.add(h);
            }
            r.put("teamHeader", heads);
            return c.ok(r);
        });
        s.on("company/team/queryTeamByPage", c -> {
            String key = c.param("searchKey");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject t : s.data.find(TEAMS, t -> key == null || t.getString("name").contains(key))) found.add(teamView(s, t, c.me()));
            return page0(c, found);
        });
        s.on("company/team/queryMyTeams", c -> {
            String me = c.me().getString("userId");
            String key = c.param("searchKey");
            JSONArray teams = new JSONArray();
            for (JSONObject m : s.data.find(MEMBERS, m -> me.equals(m.getString("userId")))) {
                JSONObject t = team(s, m.getString("teamId"));
                if (t == null || key != null && !t.getString("name").contains(key)) continue;
                JSONObject v = teamView(s, t, c.me());
                v.put("userId", me);
                v.put("img", t.getString("logoImage"));
                v.put("headerName", userName(s, t.get("createrId")));
                teams.add(v);
            }
            return c.ok(teams);
        });
        s.on("company/team/update", c -> {
            JSONObject t = team(s, c.param("teamId", "id"));
            if (t == null) return c.fail(100, "该团队已解散");
            if (role(s, t.getString("id"), c.me().getString("userId")) == 0 || role(s, t.getString("id"), c.me().getString("userId")) > 2) return c.fail("只有管理员可以修改团队资料");
            String name = c.param("teamName");
            if (name != null && (name.trim().length() < 2 || name.length() > 30)) return c.fail("团队名称需2-30个字");
            for (String f : new String[]{"teamName", "description", "logoImage"}) {
                if (c.params.get(f) != null) t.put(f.equals("teamName") ? "name" : f, c.param(f));
            }
            t.put("updateTime", System.currentTimeMillis());
            return c.ok();
        });
        s.on("company/team/discard", c -> {
            String teamId = c.param("teamId");
            if (role(s, teamId, c.me().getString("userId")) != 1) return c.fail("只有创建者可以解散团队");
            for (String table : new String[]{MEMBERS, APPLIES, INVITES}) s.data.delete(table, r -> teamId.equals(r.getString("teamId")));
            s.data.delete(TEAMS, t -> teamId.equals(t.getString("id")));
            return c.ok();
        });
        s.on("company/teamMember/quitTeam", c -> {
            String teamId = c.param("teamId");
            String me = c.me().getString("userId");
            if (role(s, teamId, me) == 1) return c.fail("创建者不能退出团队，可解散团队");
            s.data.delete(MEMBERS, m -> teamId.equals(m.getString("teamId")) && me.equals(m.getString("userId")));
            return c.ok();
        });
        s.on("company/teamMember/queryTeamMembersWithSort", c -> {
            String key = c.param("userName");
            Map<String, JSONArray> groups = new TreeMap<>();
            for (JSONObject p : members(s, c.param("teamId"), 3)) {
                if (key != null && !p.getString("name").contains(key)) continue;
                char first = p.getString("name").isEmpty() ? '#' : Character.toUpperCase(p.getString("name").charAt(0));
                groups.computeIfAbsent(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#", k -> new JSONArray()).add(p);
            }
            return c.ok(new JSONObject(new java.util.LinkedHashMap<>(groups)));
        });
        s.on("company/teamMember/queryTeamMamager", c -> c.ok(members(s, c.param("teamId"), 2)));
        s.on("company/teamMember/deleteMember", c -> changeMembers(s, c, 0));
        s.on("company/teamMember/addManager", c -> changeMembers(s, c, 2));
        s.on("company/teamMember/removeManager", c -> changeMembers(s, c, 3));

        s.on("company/teamApply/applyJoin", c -> {
            String me = c.me().getString("userId");
            JSONObject t = team(s, c.param("teamId"));
            if (t == null) return c.fail(100, "该团队已解散");
            if (role(s, t.getString("id"), me) > 0) return c.fail("你已在该团队中");
            s.data.delete(APPLIES, a -> t.getString("id").equals(a.getString("teamId")) && me.equals(a.getString("userId")) && "0".equals(a.getString("status")));
            JSONObject a = record(s, t, c.param("applyInfo"));
            a.put("userId", me);
            s.data.insert(APPLIES, "id", a);
            return c.ok(teamView(s, t, c.me()));
        });
        s.on("company/teamApply/queryTeamApplies", c -> {
            String teamId = c.param("teamId");
            if (!manages(s, teamId, c.me())) return c.fail("只有管理员可以审核");
            JSONArray list = new JSONArray();
            for (JSONObject a : s.data.find(APPLIES, a -> teamId.equals(a.getString("teamId")) && "0".equals(a.getString("status")))) {
                JSONObject p = person(s, a.getString("userId"));
                p.put("id", a.getString("id"));
                p.put("teamId", teamId);
                p.put("teamName", team(s, teamId).getString("name"));
                p.put("applyInfo", a.getString("inviteInfo"));
                p.put("applyTime", a.getLongValue("createTime"));
                p.put("status", "0");
                list.add(p);
            }
            return c.ok(list);
        });
        s.on("company/teamApply/verify", c -> {
            JSONObject a = s.data.byField(APPLIES, "id", c.param("id"));
            if (a == null) return c.fail("申请不存在");
            if (!manages(s, a.getString("teamId"), c.me())) return c.fail("只有管理员可以审核");
            if (!"0".equals(a.getString("status"))) return c.fail("该申请已处理");
            return decide(s, c, a, a.getString("userId"), "1".equals(c.param("status")));
        });
        s.on("company/teamApply/queryById", c -> recordView(s, c, APPLIES));

        s.on("company/teamInvite/inviteJoin", c -> {
            JSONObject me = c.me();
            JSONObject t = team(s, c.param("teamId"));
            if (t == null) return c.fail(100, "该团队已解散");
            int myRole = role(s, t.getString("id"), me.getString("userId"));
            if (myRole == 0 || myRole == 3 && t.getIntValue("allowMemberInvite") == 1) return c.fail("只有管理员可以邀请成员");
            JSONObject invitee = Users.byId(s, c.param("inviteeUserId"));
            if (invitee == null) return c.fail("用户不存在");
            if (role(s, t.getString("id"), invitee.getString("userId")) > 0) return c.fail("对方已在团队中");
            JSONObject i = record(s, t, c.param("inviteInfo"));
            i.put("inviterUserId", me.getString("userId"));
            i.put("inviteeUserId", invitee.getString("userId"));
            s.data.insert(INVITES, "id", i);
            return c.ok(i.getString("id"));
        });
        s.on("company/teamInvite/queryRecords", c -> {
            String me = c.me().getString("userId");
            boolean toMe = !"2".equals(c.param("type"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject i : s.data.find(INVITES, i -> me.equals(i.getString(toMe ? "inviteeUserId" : "inviterUserId")))) {
                JSONObject v = inviteView(s, i);
                JSONObject other = person(s, i.getString(toMe ? "inviterUserId" : "inviteeUserId"));
                v.put("name", other.getString("name"));
                v.put("userId", other.getString("userId"));
                rows.add(0, v);
            }
            return page0(c, rows);
        });
        s.on("company/teamInvite/receive", c -> answerInvite(s, c, true));
        s.on("company/teamInvite/reject", c -> answerInvite(s, c, false));
        s.on("company/teamInvite/queryInviteById", c -> recordView(s, c, INVITES));
        s.on("company/teamInvite/queryNewlyInviteInfo", c -> latest(s, c, INVITES, "inviteeUserId", c.param("inviteeUserId")));
        s.on("company/teamMember/queryNewlyJoinRecord", c -> {
            JSONObject invite = latestRow(s, INVITES, c.param("teamId"), "inviteeUserId", c.param("userId"));
            return invite != null && "1".equals(invite.getString("status")) ? c.ok(inviteView(s, invite)) : latest(s, c, APPLIES, "userId", c.param("userId"));
        });
        s.on("company/teamInvite/inviteStatusCheck", c -> {
            String teamId = c.param("teamId");
            JSONObject r = new JSONObject(true);
            JSONArray members = new JSONArray(), waiting = new JSONArray();
            for (JSONObject m : s.data.find(MEMBERS, m -> teamId.equals(m.getString("teamId")))) members.add(m);
            for (JSONObject i : s.data.find(INVITES, i -> teamId.equals(i.getString("teamId")) && "0".equals(i.getString("status")))) waiting.add(i);
            r.put("members", members);
            r.put("waitConfirmInvites", waiting);
            return c.ok(r);
        });
        AppServer.Handler share = c -> {
            JSONObject t = team(s, c.param("teamId", "id"));
            if (t == null) return c.fail(100, "该团队已解散");
            JSONObject r = new JSONObject(true);
            r.put("teamName", t.getString("name"));
            r.put("shortUrl", "http://" + c.header("Host") + "/qr/team/" + t.getString("id"));
            r.put("note", userName(s, c.me().get("userId")) + "邀请你加入团队「" + t.getString("name") + "」 " + r.getString("shortUrl"));
            return c.ok(r);
        };
        s.on("company/teamInvite/shareInvite", share);
        s.on("company/teamInvite/shareQrCode", share);
        // the team's invite link, which the QR invite shows as its picture: the QR code of that link
        s.on("qr/team/*", c -> team(s, c.arg(0)) == null ? c.fail(100, "该团队已解散")
                : new Call.Bytes(CirclePaths.qrPng("http://" + c.header("Host") + "/qr/team/" + c.arg(0)), "image/png"));
    }

    // ---- teams ----

    static JSONObject team(AppServer s, String id) {
        return id == null ? null : s.data.byField(TEAMS, "id", id);
    }

    /** The user's role in the team: 1 creator, 2 manager, 3 member, 0 none. */
    static int role(AppServer s, String teamId, String userId) {
        JSONObject m = s.data.first(MEMBERS, r -> String.valueOf(teamId).equals(r.getString("teamId")) && String.valueOf(userId).equals(r.getString("userId")));
        return m == null ? 0 : m.getIntValue("roleType");
    }

    private static boolean manages(AppServer s, String teamId, JSONObject user) {
        int r = role(s, teamId, user.getString("userId"));
        return r == 1 || r == 2;
    }

    private static void join(AppServer s, String teamId, String userId, int roleType) {
        if (role(s, teamId, userId) > 0) return;
        JSONObject m = new JSONObject(true);
        m.put("teamId", teamId);
        m.put("userId", userId);
        m.put("id", userId);
        m.put("roleType", roleType);
        m.put("joinTime", System.currentTimeMillis());
        s.data.table(MEMBERS).add(m);
    }

    /** The team as its pages read it (TeamHomePageResponse, TeamRole, YyrDepInfo), seen by the user. */
    private static JSONObject teamView(AppServer s, JSONObject t, JSONObject viewer) {
        String id = t.getString("id");
        String me = viewer.getString("userId");
        JSONObject v = new JSONObject(true);
        v.putAll(t);
        v.put("teamId", id);
        v.put("teamName", t.getString("name"));
        v.put("createrName", userName(s, t.get("createrId")));
        v.put("memberCount", s.data.find(MEMBERS, m -> id.equals(m.getString("teamId"))).size());
        v.put("managerCount", s.data.find(MEMBERS, m -> id.equals(m.getString("teamId")) && m.getIntValue("roleType") < 3).size());
        v.put("waitVerifyCount", s.data.find(APPLIES, a -> id.equals(a.getString("teamId")) && "0".equals(a.getString("status"))).size());
        int role = role(s, id, me);
        v.put("roleType", role);
        boolean applied = s.data.first(APPLIES, a -> id.equals(a.getString("teamId")) && me.equals(a.getString("userId")) && "0".equals(a.getString("status"))) != null;
        v.put("joined", role > 0 ? 1 : applied ? 2 : 0);
        v.put("devices", new JSONArray());
        return v;
    }

    /** The team's members up to the role (2: creator and managers, 3: all), as people rows. */
    private static List<JSONObject> members(AppServer s, String teamId, int upToRole) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject t = team(s, teamId);
        for (JSONObject m : s.data.find(MEMBERS, m -> String.valueOf(teamId).equals(m.getString("teamId")) && m.getIntValue("roleType") <= upToRole)) {
            JSONObject p = person(s, m.getString("userId"));
            p.put("roleType", m.getIntValue("roleType"));
            p.put("teamId", teamId);
            p.put("teamName", t == null ? null : t.getString("name"));
            out.add(p);
        }
        return out;
    }

    /** deleteMember (role 0), addManager (2), removeManager (3) for the body's {teamId, memberIds}. */
    private static Object changeMembers(AppServer s, Call c, int newRole) {
        String teamId = c.param("teamId");
        int myRole = role(s, teamId, c.me().getString("userId"));
        if (myRole == 0 || myRole > 2 || newRole != 0 && myRole != 1) return c.fail("没有权限");
        JSONArray ids = c.params.getJSONArray("memberIds");
        for (Object id : ids == null ? new JSONArray() : ids) {
            String uid = String.valueOf(id);
            int r = role(s, teamId, uid);
            if (r == 1 || r == 0 || newRole == 0 && r == 2 && myRole != 1) continue;
            if (newRole == 0) s.data.delete(MEMBERS, m -> teamId.equals(m.getString("teamId")) && uid.equals(m.getString("userId")));
            else s.data.first(MEMBERS, m -> teamId.equals(m.getString("teamId")) && uid.equals(m.getString("userId"))).put("roleType", newRole);
        }
        return c.ok();
    }

    /** A new apply or invite to the team, waiting. */
    private static JSONObject record(AppServer s, JSONObject t, String info) {
        JSONObject r = new JSONObject(true);
        r.put("id", String.valueOf(s.data.id()));
        r.put("teamId", t.getString("id"));
        r.put("inviteInfo", info);
        r.put("status", "0");
        r.put("createTime", System.currentTimeMillis());
        r.put("updateTime", System.currentTimeMillis());
        return r;
    }

    private static Object answerInvite(AppServer s, Call c, boolean yes) {
        JSONObject i = s.data.byField(INVITES, "id", c.param("id"));
        if (i == null) return c.fail("邀请不存在");
        if (!c.me().getString("userId").equals(i.getString("inviteeUserId"))) return c.fail("不是发给你的邀请");
        if (!"0".equals(i.getString("status"))) return c.fail("该邀请已处理");
        return decide(s, c, i, i.getString("inviteeUserId"), yes);
    }

    /** Agrees (the user joins the team) or refuses (with the reason, if one was sent) an apply or invite. */
    private static Object decide(AppServer s, Call c, JSONObject r, String userId, boolean yes) {
        if (team(s, r.getString("teamId")) == null) return c.fail(100, "该团队已解散");
        r.put("status", yes ? "1" : "2");
        r.put("reason", c.param("reason", "refuseReason"));
        r.put("updateTime", System.currentTimeMillis());
        if (yes) join(s, r.getString("teamId"), userId, 3);
        return c.ok();
    }

    private static JSONObject inviteView(AppServer s, JSONObject r) {
        JSONObject t = team(s, r.getString("teamId"));
        JSONObject v = new JSONObject(true);
        v.putAll(r);
        v.put("teamName", t == null ? null : t.getString("name"));
        v.put("logoImage", t == null ? null : t.getString("logoImage"));
        v.put("inviterName", userName(s, r.get("inviterUserId")));
        v.put("inviterUserName", v.get("inviterName"));
        v.put("inviteeName", userName(s, r.get("inviteeUserId")));
        v.put("inviteeUserName", v.get("inviteeName"));
        v.put("inviteTime", r.get("createTime"));
        v.put("showInfo", r.getString("inviteInfo"));
        return v;
    }

    /** One apply (APPLIES) or invite (INVITES) by id, for the team or one of its two users. */
    private static Object recordView(AppServer s, Call c, String table) {
        JSONObject r = s.data.byField(table, "id", c.param("id"));
        if (r == null) return c.fail("记录不存在");
        if (team(s, r.getString("teamId")) == null) return c.fail(100, "该团队已解散");
        JSONObject v = inviteView(s, r);
        if (table.equals(APPLIES)) {
            v.put("recordType", "apply");
            v.put("inviterUserId", r.getString("userId"));
            v.put("inviterUserName", userName(s, r.get("userId")));
        }
        return c.ok(v);
    }

    private static JSONObject latestRow(AppServer s, String table, String teamId, String userField, String userId) {
        List<JSONObject> rows = s.data.find(table, r -> String.valueOf(teamId).equals(r.getString("teamId")) && String.valueOf(userId).equals(r.getString(userField)));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The user's last apply or invite in the team. */
    private static Object latest(AppServer s, Call c, String table, String userField, String userId) {
        JSONObject r = latestRow(s, table, c.param("teamId"), userField, userId);
        if (r == null) return c.fail("记录不存在");
        c.params.put("id", r.getString("id"));
        return recordView(s, c, table);
    }

    // ---- people ----

    static String userName(AppServer s, Object userId) {
        JSONObject u = Users.byId(s, userId);
        return u == null ? "" : u.getString("name");
    }

    /** A user as the people lists read it (YyrPlBasePersonData): the id is the userId. */
    static JSONObject person(AppServer s, String userId) {
        JSONObject u = Users.byId(s, userId);
        JSONObject p = new JSONObject(true);
        p.put("id", userId);
        p.put("userId", userId);
        p.put("name", u == null ? "" : u.getString("name"));
        p.put("headPicFileName", u == null ? null : u.getString("headPicFileName"));
        p.put("telephone", u == null ? null : u.getString("telephone"));
        p.put("title", u == null ? null : u.getString("title"));
        p.put("userType", "16");
        return p;
    }

    /** A page counted from 0 (pageIndex), as the profession library reads it: data.pageData, pageIndex, pageCount. */
    static JSONObject page0(Call c, List<JSONObject> rows) {
        int index = Math.max(0, c.intParam("pageIndex", 0));
        int size = Math.max(1, c.intParam("pageSize", 20));
        JSONObject data = new JSONObject(true);
        data.put("pageData", new JSONArray(new ArrayList<>(rows.subList(Math.min(rows.size(), index * size), Math.min(rows.size(), index * size + size)))));
        data.put("pageIndex", index);
        data.put("pageSize", size);
        data.put("pageCount", (rows.size() + size - 1) / size);
        data.put("total", rows.size());
        JSONObject o = c.ok(data);
        o.put("pageIndex", index);
        o.put("pageSize", size);
        o.put("pageCount", data.get("pageCount"));
        return o;
    }
}
