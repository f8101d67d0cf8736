/*
 * Part of the app's server stand-in (see AppServer): the request paths of the video meetings (agoravideo, io.agora),
 * registered by ImPaths. A meeting is a row of the table "meetings" that the shell's paths start (ShellPaths: id,
 * meetingNumber, name, creatorId, creatorName, beginTime, endTime, status 0 booked / 1 going / 2 ended, userIds);
 * here it also keeps its join settings (joinPwd, allowJoinPwd, publicType, joinRole... as the booking and the edit send them).
 * A personal room is the shell's (shellRooms); a meeting in it is started by the shell's paths, which keep its
 * prepaid time in force. meetingUsers {meetingId, userId, userName, userHeadPic, role 1 creator or host / 2 guest / 3 audience, online, joinTime,
 * leaveTime, handUp}, meetingApplies {applyId, meetingId, userId, userName, status 0 waiting / 1 agreed / 2 refused},
 * meetingAdmitted {meetingId, userId} (a right password or an agreed application), meetingChat, meetingEvaluations.
 * The app reads a meeting as VMeetingInfoVO, whose status is 1 going, 8 not started, 9 ended.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ImMeetingPaths {
    static final int CREATOR = 1, GUEST = 2, AUDIENCE = 3, NOT_INVITED = 4;
    /** The join settings that a booking (create) and an edit send and the meeting keeps. */
    private static final String[] SETTINGS = {"joinRange", "joinRole", "publicType", "allowJoinApply", "allowJoinPwd", "joinPwd",
            "onlyOneScreen", "allowCloseMute", "allowOpenCamera", "joinAndLeaveNotify", "intro"};

    static void register(AppServer s) {
        s.on("meeting/v3/info/create", c -> {
            JSONObject me = c.me();
            String name = c.param("name");
            if (name == null || name.trim().isEmpty()) return c.fail("请输入会议名称");
            JSONObject m = new JSONObject(true);
            m.put("id", String.valueOf(c.server.data.id()));
            m.put("meetingNumber", String.format("7%08d", Integer.parseInt(m.getString("id"))));
            m.put("name", name.trim());
            m.put("meetingType", c.param("meetingType"));
            m.put("createFrom", c.param("createFrom"));
            m.put("creatorId", me.getString("userId"));
            m.put("creatorName", me.getString("name"));
            m.put("creatorHeadPic", me.getString("headPicFileName"));
            m.put("createTime", System.currentTimeMillis());
            m.put("beginTime", c.params.getLongValue("beginTime") > 0 ? c.params.getLongValue("beginTime") : System.currentTimeMillis());
            m.put("endTime", c.params.getLongValue("endTime"));
            m.put("status", 0);
            m.put("userIds", ids(c.params.getJSONArray("comperes")));
            for (String k : SETTINGS) if (c.params.containsKey(k)) m.put(k, c.params.get(k));
            c.server.data.table("meetings").add(m);
            return c.ok(info(c, m));
        });
        s.on("meeting/v2/info/begin/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以开始会议");
            if (m.getIntValue("status") == 2) return c.fail("会议已结束");
            m.put("status", 1);
            m.put("beginTime", System.currentTimeMillis());
            return c.ok(info(c, m));
        });
        s.on("meeting/v2/info/queryInfo/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            return m == null ? c.fail("会议不存在") : c.ok(info(c, m));
        });
        s.on("meeting/v2/info/myPersonalRoom/*", c -> {
            // the rooms are the shell's (shellRooms, made when the app first asks for the user's meeting number)
            String me = c.me().getString("userId");
            JSONObject room = c.server.data.first("shellRooms", r -> me.equals(r.getString("userId")) && "personal".equals(r.getString("type")));
            if (room == null) return c.ok();
            JSONObject r = new JSONObject(true);
            r.put("meetingNumber", room.getString("meetingNumber"));
            r.put("name", room.getString("name"));
            return c.ok(r);
        });
        s.on("meeting/v2/info/queryRoomNumber/*", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : c.server.data.find("meetings", m -> c.arg(0).equals(m.getString("meetingNumber")) && m.getIntValue("status") != 2)) {
                out.add(info(c, m));
            }
            return c.ok(out);
        });
        s.on("meeting/v3/info/join", c -> join(c, c.param("meetingId")));
        // the main screen's meeting row joins by the meeting's id and the user's (VLinkMeetingFragment.joinRoom)
        s.on("meeting/v2/info/join/*/*", c -> c.arg(1).equals(String.valueOf(c.myId())) ? join(c, c.arg(0)) : c.fail("用户不匹配"));
        s.on("meeting/call/callAllUser/*", c -> {
            // a quick start calls the invited users who are not in the meeting; each gets a call on the socket
            JSONObject me = c.me();
            JSONObject m = meeting(c, c.arg(0));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以呼叫参会人");
            List<Integer> called = new ArrayList<>();
            for (Object id : m.getJSONArray("userIds") == null ? new JSONArray() : m.getJSONArray("userIds")) {
                JSONObject u = user(c.server, m, Integer.parseInt(String.valueOf(id)));
                if (u != null && u.getBooleanValue("online")) continue;
                call(c.server, me, m, String.valueOf(id), "call" + c.server.data.id());
                called.add(Integer.parseInt(String.valueOf(id)));
            }
            return c.ok(called);
        });
        s.on("meeting/call/callUser", c -> {
            // a host calls members (the live screen's offline list, the call screen): they are invited and called
            JSONObject m = meeting(c, c.param("bizId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            if (!manages(c, m)) return c.fail("只有主持人可以呼叫参会人");
            if (m.getJSONArray("userIds") == null) m.put("userIds", new JSONArray());
            String callId = "call" + c.server.data.id();
            for (Object id : c.params.getJSONArray("userIds") == null ? new JSONArray() : c.params.getJSONArray("userIds")) {
                if (!m.getJSONArray("userIds").contains(String.valueOf(id))) m.getJSONArray("userIds").add(String.valueOf(id));
                call(c.server, c.me(), m, String.valueOf(id), callId);
            }
            return c.ok(callId);
        });
        s.on("meeting/call/callHangup/*/*", c -> {
            // the caller hangs up before the call is answered
            String me = c.me().getString("userId");
            List<JSONObject> calls = c.server.data.find("meetingCalls", x -> x.getString("callId").equals(c.arg(0)) && me.equals(x.getString("callerId")));
            if (calls.isEmpty()) return c.fail("呼叫不存在");
            for (JSONObject x : calls) x.put("hungUp", true);
            return c.ok();
        });
        s.on("meeting/v2/user/adminInvite", c -> {
            // a host invites users from the live screen as guests ("comperes") or audience ("audiences"): each becomes
            // a member who is not in yet (the 未入会 list) and is called as a quick start calls the invited
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            if (!manages(c, m)) return c.fail("只有主持人可以邀请参会人");
            boolean guests = c.params.containsKey("comperes");
            JSONArray ids = c.params.getJSONArray(guests ? "comperes" : "audiences");
            if (ids == null || ids.isEmpty()) return c.fail("请选择要邀请的人");
            if (m.getJSONArray("userIds") == null) m.put("userIds", new JSONArray());
            String callId = "call" + c.server.data.id();
            List<String> called = new ArrayList<>();
            for (Object id : ids) {
                JSONObject who = Users.byId(c.server, String.valueOf(id));
                if (who == null) continue;
                JSONObject u = user(c.server, m, who.getIntValue("userId"));
                if (u != null && u.getBooleanValue("online")) continue;
                if (u == null) {
                    u = new JSONObject(true);
                    u.put("meetingId", m.getString("id"));
                    u.put("userId", who.getString("userId"));
                    u.put("userName", who.getString("name"));
                    u.put("userHeadPic", who.getString("headPicFileName"));
                    u.put("role", guests ? GUEST : AUDIENCE);
                    c.server.data.table("meetingUsers").add(u);
                }
                if (guests && !m.getJSONArray("userIds").contains(who.getString("userId"))) m.getJSONArray("userIds").add(who.getString("userId"));
                call(c.server, c.me(), m, who.getString("userId"), callId);
                called.add(who.getString("userId"));
            }
            return c.ok(called);
        });
        s.on("meeting/call/callBack", c -> {
            // the called user answers from the incoming-call screen; the caller's calling screen hears the answer as
            // its callType (21 accepted, 24 busy...)
            String me = c.me().getString("userId");
            JSONObject call = c.server.data.first("meetingCalls", x -> x.getString("callId").equals(c.param("callId")) && me.equals(x.getString("userId")));
            if (call == null || !call.getString("meetingId").equals(c.param("bizId"))) return c.fail("呼叫不存在");
            if (call.getBooleanValue("hungUp")) return c.fail("对方已取消");
            call.put("answer", c.param("type"));
            JSONObject m = meeting(c, call.getString("meetingId"));
            JSONObject p = notice("meeting", "meeting_call", "call_back", m);
            JSONObject answer = new JSONObject(true);
            answer.put("callType", c.param("type"));
            answer.put("userId", me);
            p.put("param", answer);
            ImSocket.notify(c.server, java.util.Collections.singletonList(call.getIntValue("callerId")), p);
            return c.ok();
        });
        s.on("meeting/screen/startShare", c -> {
            // a member shares the screen (the capture is the device's): a share row, and the others fetch the list
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            JSONObject u = user(c.server, m, c.myId());
            if (u == null || !u.getBooleanValue("online")) return c.fail("你不在该会议中");
            int me = c.myId();
            c.server.data.delete("meetingShares", x -> x.getString("meetingId").equals(m.getString("id")) && x.getIntValue("userId") == me);
            JSONObject share = new JSONObject(true);
            share.put("id", String.valueOf(c.server.data.id()));
            share.put("meetingId", m.getString("id"));
            share.put("userId", String.valueOf(me));
            share.put("agoraUserId", c.intParam("shareScreenUid", me));
            share.put("screenId", c.intParam("shareScreenUid", me));
            share.put("createTime", System.currentTimeMillis());
            c.server.data.table("meetingShares").add(share);
            tellShare(c.server, m, "start_screen_share", me);
            return c.ok(share.getString("id"));
        });
        s.on("meeting/screen/stopShare", c -> {
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            int me = c.myId();
            if (c.server.data.delete("meetingShares", x -> x.getString("meetingId").equals(m.getString("id")) && x.getIntValue("userId") == me) == 0) {
                return c.fail("你没有在共享屏幕");
            }
            tellShare(c.server, m, "stop_screen_share", me);
            return c.ok();
        });
        s.on("meeting/screen/getScreenShareList/*", c -> {
            // the meeting's shares, the latest first (the live screen enlarges the first)
            List<JSONObject> out = new ArrayList<>(c.server.data.find("meetingShares", x -> x.getString("meetingId").equals(c.arg(0))));
            java.util.Collections.reverse(out);
            return c.ok(out);
        });
        s.on("meeting/v2/info/saveState", c -> {
            // the host's shared document and weekly quiz (VMeetingOwnerState), handed to every member's heartbeat
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            if (!manages(c, m)) return c.fail("只有主持人可以共享");
            m.put("meetingData", c.params.getJSONObject("meetingData"));
            return c.ok();
        });
        s.on("meeting/v2/info/manage", c -> {
            // the host key (manageKey, which the meeting's managers read) makes the user a host and manager of the meeting
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            if (m.getString("manageKey") == null || !m.getString("manageKey").equals(c.param("manageKey"))) return c.fail("主持人密钥错误");
            JSONObject me = c.me();
            JSONObject u = user(c.server, m, me.getIntValue("userId"));
            if (u == null) {
                u = new JSONObject(true);
                u.put("meetingId", m.getString("id"));
                u.put("userId", me.getString("userId"));
                u.put("userName", me.getString("name"));
                c.server.data.table("meetingUsers").add(u);
            }
            u.put("role", CREATOR); // a host (currentUserRole 1), as the live screen's canManage reads it
            u.put("manager", true);
            return c.ok(info(c, m));
        });
        // the meeting's automatic reports: network stats, the keys of uploaded big-data files, error events
        s.on("meeting/v2/info/uploadStats", c -> report(c, "meetingStats", c.params));
        s.on("meeting/bigData/report", c -> {
            JSONObject keys = new JSONObject(true);
            keys.put("keys", c.array);
            return report(c, "meetingBigData", keys);
        });
        s.on("meeting/event/addMeetingEventInfo", c -> report(c, "meetingEvents", c.params));
        s.on("meeting/v3/user/silence", c -> {
            // a manager mutes ("silentFlag" 1) or unmutes one member ("silentUser"), or everyone but the managers
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以静音");
            boolean mute = c.intParam("silentFlag", 0) == 1;
            JSONObject who = c.params.getJSONObject("silentUser");
            List<String> ids = new ArrayList<>();
            for (JSONObject u : users(c.server, m)) {
                if (who == null ? u.getIntValue("role") != CREATOR && !u.getBooleanValue("manager") : u.getString("userId").equals(who.getString("userId"))) {
                    u.put("muted", mute);
                    ids.add(u.getString("userId"));
                }
            }
            if (who != null && ids.isEmpty()) return c.fail("该用户不在会议中");
            JSONObject p = notice("chat_new_message", "live_video", "mute", m);
            p.put("userIds", String.join(",", ids));
            p.put("mute", mute ? "1" : "0");
            p.put("rid", "r" + c.server.data.id());
            ImSocket.notify(c.server, onlineIds(c.server, m), p);
            return c.ok();
        });
        s.on("meeting/v3/info/checkJoinTips", c -> {
            JSONObject tips = new JSONObject(true);
            int me = c.myId();
            for (JSONObject u : c.server.data.find("meetingUsers", u -> u.getIntValue("userId") == me && u.getBooleanValue("online"))) {
                JSONObject other = meeting(c, u.getString("meetingId"));
                if (other != null && other.getIntValue("status") == 1 && !other.getString("id").equals(c.param("meetingId"))) {
                    tips.put("meetingId", other.getString("id"));
                    tips.put("name", other.getString("name"));
                    tips.put("isShowTips", true);
                }
            }
            return c.ok(tips);
        });
        s.on("meeting/v3/info/confirmJoinPwd", c -> {
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            JSONObject r = new JSONObject();
            boolean right = m.getString("joinPwd") != null && m.getString("joinPwd").equals(c.param("joinPwd"));
            if (right) admit(c.server, m, c.myId());
            r.put("confirmStatus", right ? 1 : 0);
            return c.ok(r);
        });
        s.on("meeting/v3/info/edit/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以修改会议设置");
            JSONObject change = c.params.getJSONObject("updateMeeting");
            if (change == null) change = c.params;
            if (change.getIntValue("allowJoinPwd") == 1 && (change.getString("joinPwd") == null || change.getString("joinPwd").length() != 4)) {
                return c.fail("请设置4位数字密码");
            }
            for (String k : SETTINGS) if (change.containsKey(k)) m.put(k, change.get(k));
            if (change.containsKey("name")) m.put("name", change.get("name"));
            if (change.containsKey("comperes")) m.put("userIds", ids(change.getJSONArray("comperes")));
            ImSocket.notify(c.server, onlineIds(c.server, m), notice("meeting", "meeting_refresh", "update_config", m));
            return c.ok(info(c, m));
        });
        s.on("meeting/v3/info/applyJoin", c -> {
            JSONObject me = c.me();
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            JSONObject a = new JSONObject(true);
            a.put("applyId", "a" + c.server.data.id());
            a.put("meetingId", m.getString("id"));
            a.put("userId", me.getString("userId"));
            a.put("userName", c.param("userName") == null ? me.getString("name") : c.param("userName"));
            a.put("status", 0);
            c.server.data.table("meetingApplies").add(a);
            JSONObject p = notice("meeting", "meeting_join", "apply_join_meeting", m);
            p.put("userId", a.getString("userId"));
            p.put("userName", a.getString("userName"));
            p.put("applyId", a.getString("applyId"));
            p.put("isCompanyUserApply", false);
            ImSocket.notify(c.server, managers(c.server, m), p);
            return c.ok(a.getString("applyId"));
        });
        s.on("meeting/v3/info/cancelJoinApply", c -> {
            int me = c.myId();
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || c.server.data.delete("meetingApplies", a -> a.getIntValue("userId") == me && a.getString("meetingId").equals(m.getString("id")) && a.getIntValue("status") == 0) == 0) {
                return c.fail("没有待审核的申请");
            }
            JSONObject p = notice("meeting", "meeting_join", "cancle_join_apply", m);
            p.put("userId", String.valueOf(me));
            ImSocket.notify(c.server, managers(c.server, m), p);
            return c.ok();
        });
        s.on("meeting/v3/info/replyJoinApply", c -> {
            JSONObject a = c.server.data.byField("meetingApplies", "applyId", c.param("applyId"));
            if (a == null) return c.fail("申请不存在");
            JSONObject m = meeting(c, a.getString("meetingId"));
            if (!manages(c, m)) return c.fail("只有主持人可以审核");
            if (a.getIntValue("status") != 0) return c.fail("该申请已处理");
            boolean agree = c.params.getBooleanValue("agree");
            a.put("status", agree ? 1 : 2);
            if (agree) admit(c.server, m, a.getIntValue("userId"));
            JSONObject p = notice("meeting", "meeting_join", "reply_join_apply", m);
            p.put("meetingId", m.getString("id"));
            p.put("agree", agree);
            ImSocket.notify(c.server, java.util.Collections.singletonList(a.getIntValue("userId")), p);
            return c.ok();
        });
        s.on("meeting/v3/user/onlineList", c -> {
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            boolean audience = "audience".equals(c.param("roleType"));
            String key = c.param("keyword");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : users(c.server, m)) {
                if (u.getBooleanValue("online") && (u.getIntValue("role") == AUDIENCE) == audience
                        && (key == null || key.isEmpty() || u.getString("userName").contains(key))) {
                    out.add(row(u));
                }
            }
            return c.ok(out);
        });
        s.on("meeting/v3/user/offlineList/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            if (m == null) return c.fail("会议不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : users(c.server, m)) if (!u.getBooleanValue("online")) out.add(row(u));
            return c.ok(out);
        });
        s.on("meeting/v3/user/handUpList/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            if (m == null) return c.fail("会议不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : users(c.server, m)) if (u.getBooleanValue("online") && u.getBooleanValue("handUp")) out.add(row(u));
            return c.ok(out);
        });
        s.on("meeting/v2/user/applyHandUp/*", c -> handUp(c, true));
        s.on("meeting/v2/user/cancelHandUp/*", c -> handUp(c, false));
        s.on("meeting/v3/user/agreeHandUp", c -> {
            // a manager answers a raised hand: applyResult 2 makes the member a guest, 3 refuses
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以处理举手");
            JSONObject who = c.params.getJSONObject("user");
            JSONObject u = who == null ? null : user(c.server, m, who.getIntValue("userId"));
            if (u == null || !u.getBooleanValue("handUp")) return c.fail("该用户已放下手");
            boolean agree = c.intParam("applyResult", 0) == 2;
            u.put("handUp", false);
            if (agree) u.put("role", GUEST);
            tellRole(c.server, m, u, agree ? "2" : "3", "2", managers(c.server, m));
            return c.ok();
        });
        s.on("meeting/user/info/*/*", c -> {
            // a member of the meeting (by its meeting id and user id) as VMeetingUser: the live screen's names and heads
            JSONObject u = c.server.data.first("meetingUsers", x -> x.getString("meetingId").equals(c.arg(0)) && x.getString("userId").equals(c.arg(1)));
            return u == null ? c.fail("该用户不在会议中") : c.ok(row(u));
        });
        s.on("meeting/v2/gift/send", c -> {
            // a gift of the seed's catalogue: kept as the meeting chat's gift message (msgType 5), told to the meeting
            JSONObject me = c.me();
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            JSONObject gift = null;
            for (Object g : c.server.seed("im").getJSONArray("gifts")) {
                if (((JSONObject) g).getString("giftId").equals(c.param("giftId"))) gift = (JSONObject) g;
            }
            if (gift == null) return c.fail("礼物不存在");
            if (gift.getIntValue("rewardNumber") > 0) return c.fail("余额不足"); // no balance is kept here: only free gifts go
            JSONObject params = new JSONObject(true);
            params.put("giftName", gift.getString("giftName"));
            params.put("resIconUrl", gift.getString("resIconUrl"));
            JSONObject content = new JSONObject(true);
            content.put("msgType", 5);
            content.put("params", params.toJSONString());
            JSONObject user = new JSONObject(true);
            user.put("id", me.getString("userId"));
            user.put("name", me.getString("name"));
            user.put("headPic", me.getString("headPicFileName"));
            JSONObject msg = new JSONObject(true);
            msg.put("id", "c" + c.server.data.id());
            msg.put("bizId", m.getString("id"));
            msg.put("bizType", "live_video");
            msg.put("content", content);
            msg.put("sendTime", System.currentTimeMillis());
            msg.put("user", user);
            msg.put("rewardUserId", c.param("rewardUserId"));
            c.server.data.table("meetingChat").add(msg);
            JSONObject p = notice("chat_new_message", "live_video", "gift", m);
            p.put("userName", me.getString("name"));
            p.put("userHeadPic", me.getString("headPicFileName"));
            p.put("giftId", gift.getString("giftId"));
            ImSocket.notify(c.server, onlineIds(c.server, m), p);
            ImSocket.notify(c.server, onlineIds(c.server, m), notice("chat_new_message", "live_video", "message", m));
            return c.ok();
        });
        s.on("meeting/v3/info/addJoinLimitUser", c -> joinLimit(c, true));
        s.on("meeting/v3/info/removeJoinLimitUser", c -> joinLimit(c, false));
        s.on("meeting/v3/info/joinLimitUserList/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以查看禁止入会名单");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : c.server.data.find("meetingJoinLimits", b -> b.getString("meetingId").equals(m.getString("id")))) out.add(row(b));
            return c.ok(out);
        });
        s.on("meeting/v3/user/changeRole", c -> {
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以设置角色");
            JSONObject who = c.params.getJSONObject("user");
            JSONObject u = who == null ? null : user(c.server, m, who.getIntValue("userId"));
            if (u == null) return c.fail("该用户不在会议中");
            String type = c.param("roleType");
            if (u.getString("userId").equals(m.getString("creatorId"))) return c.fail("不能修改创建者的角色");
            // a manager is a host (role 1), as the host key makes one and the live screen's canManage reads it
            if ("audience".equals(type)) u.put("role", AUDIENCE);
            else if ("compere".equals(type)) u.put("role", GUEST);
            else if ("manager".equals(type)) u.put("role", CREATOR);
            else return c.fail("未知的角色");
            u.put("manager", "manager".equals(type));
            tellRole(c.server, m, u, "0", u.getString("role"), Collections.emptyList()); // roles 1 to 3 are the meetingRoles
            return c.ok();
        });
        s.on("meeting/v2/user/hangUp", c -> {
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            if (!manages(c, m)) return c.fail("只有主持人可以请出参会人");
            JSONObject who = c.params.getJSONObject("user");
            JSONObject u = who == null ? null : user(c.server, m, who.getIntValue("userId"));
            if (u == null) return c.fail("该用户不在会议中");
            u.put("online", false);
            u.put("leaveTime", System.currentTimeMillis());
            tellOnline(c.server, m, "user_leave", u);
            return c.ok();
        });
        s.on("meeting/v2/info/leave/*/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            JSONObject u = m == null ? null : user(c.server, m, c.myId());
            if (u == null) return c.fail("你不在该会议中");
            u.put("online", false);
            u.put("handUp", false);
            u.put("leaveTime", System.currentTimeMillis());
            tellOnline(c.server, m, "user_leave", u);
            return c.ok();
        });
        s.on("meeting/v2/info/end/*", c -> {
            JSONObject m = meeting(c, c.arg(0));
            if (m == null) return c.fail("会议不存在");
            if (!c.me().getString("userId").equals(m.getString("creatorId"))) return c.fail("只有创建者可以结束会议");
            List<Integer> told = onlineIds(c.server, m);
            m.put("status", 2);
            m.put("endTime", System.currentTimeMillis());
            for (JSONObject u : users(c.server, m)) u.put("online", false);
            ImSocket.notify(c.server, told, notice("meeting", "meeting_refresh", "close", m));
            return c.ok();
        });
        s.on("meeting/v3/info/onlineHeartbeat", c -> {
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null) return c.fail("会议不存在");
            JSONObject u = user(c.server, m, c.myId());
            if (u != null) u.put("heartbeatTime", System.currentTimeMillis());
            JSONObject st = new JSONObject(true);
            st.put("meetingId", m.getString("id"));
            st.put("status", status(m));
            st.put("meetingData", m.get("meetingData"));
            int guests = 0, audience = 0;
            List<JSONObject> online = new ArrayList<>();
            for (JSONObject x : users(c.server, m)) {
                if (!x.getBooleanValue("online")) continue;
                online.add(row(x));
                if (x.getIntValue("role") == AUDIENCE) audience++;
                else guests++;
            }
            st.put("compereNumber", guests);
            st.put("joinNumber", audience);
            st.put("onlineCount", online.size());
            st.put("onlineUsers", online);
            JSONObject room = c.server.data.byField("shellRooms", "meetingNumber", m.getString("meetingNumber"));
            boolean timed = room != null && "time".equals(room.getString("volumeType"));
            st.put("volumeType", room == null ? null : room.getString("volumeType"));
            st.put("remainingTime", timed ? (int) Math.max(0, room.getLongValue("timeVolume") - (System.currentTimeMillis() - m.getLongValue("beginTime")) / 1000) : -1);
            return c.ok(st);
        });
        s.on("meeting/v3/info/getAgoraToken", c -> {
            JSONObject m = meeting(c, c.param("meetingId"));
            if (m == null || m.getIntValue("status") == 2) return c.fail("会议不存在或已结束");
            JSONArray tokens = new JSONArray();
            for (Object uid : c.params.getJSONArray("agoraUids") == null ? new JSONArray() : c.params.getJSONArray("agoraUids")) {
                JSONObject t = new JSONObject(true);
                // The token is only the meeting id and the uid joined by a colon, not a token
                // built and signed with the project's Agora app certificate. A channel of an Agora
                // project that has the certificate enabled rejects such a token.
                t.put("token", m.getString("id") + ":" + uid);
                t.put("agoraUid", Integer.parseInt(String.valueOf(uid)));
                t.put("expire", 0);
                tokens.add(t);
            }
            JSONObject r = new JSONObject(true);
            r.put("meetingId", m.getString("id"));
            r.put("agoraTokenList", tokens);
            return c.ok(r);
        });
        s.on("meeting/chat/sendMsg", c -> {
            JSONObject me = c.me();
            JSONObject msg = new JSONObject(true);
            msg.put("id", "c" + c.server.data.id());
            msg.put("bizId", c.param("bizId"));
            msg.put("bizType", c.param("bizType"));
            // the app sends a VMeetingMsg: {bizId, bizType, content {text, msgType, sourceMsg {msgId}}}
            JSONObject sent = c.params.getJSONObject("content");
            if (sent == null || sent.getString("text") == null || sent.getString("text").trim().isEmpty()) return c.fail("消息不能为空");
            JSONObject content = new JSONObject(true);
            content.put("msgType", sent.getIntValue("msgType"));
            content.put("text", sent.getString("text"));
            JSONObject source = sent.getJSONObject("sourceMsg");
            JSONObject replied = source == null ? null : c.server.data.byField("meetingChat", "id", source.getString("msgId"));
            if (replied != null) {
                JSONObject src = new JSONObject(true);
                src.put("msgId", replied.getString("id"));
                src.put("text", replied.getJSONObject("content").getString("text"));
                src.put("user", replied.get("user"));
                content.put("sourceMsg", src);
            }
            msg.put("content", content);
            msg.put("sendTime", System.currentTimeMillis());
            JSONObject user = new JSONObject(true);
            user.put("id", me.getString("userId"));
            user.put("name", me.getString("name"));
            user.put("headPic", me.getString("headPicFileName"));
            msg.put("user", user);
            msg.put("userName", me.getString("name"));
            msg.put("userHead", me.getString("headPicFileName"));
            c.server.data.table("meetingChat").add(msg);
            JSONObject m = meeting(c, msg.getString("bizId"));
            if (m != null) ImSocket.notify(c.server, onlineIds(c.server, m), notice("chat_new_message", "live_video", "message", m));
            return c.ok(msg);
        });
        s.on("meeting/chat/msgList", c -> {
            String biz = c.param("bizId");
            List<JSONObject> all = c.server.data.find("meetingChat", x -> x.getString("bizId").equals(biz));
            int at = -1;
            for (int i = 0; i < all.size(); i++) if (all.get(i).getString("id").equals(c.param("msgId"))) at = i;
            // no msgId: the latest page, newest first; type 1: the page before msgId, newest first; else what came after it
            boolean older = "1".equals(c.param("type"));
            int end = at < 0 ? all.size() : at;
            List<JSONObject> part = new ArrayList<>(at >= 0 && !older ? all.subList(at + 1, all.size()) : all.subList(Math.max(0, end - 20), end));
            if (at < 0 || older) java.util.Collections.reverse(part);
            JSONObject r = new JSONObject(true);
            r.put("msgList", part);
            r.put("more", (at < 0 || older) && end - 20 > 0);
            return c.ok(r);
        });
        s.on("meeting/satisfaction/meeting/getEvaluateTagList", c -> c.ok(c.server.seed("im").getJSONObject("evaluateTags")));
        s.on("meeting/satisfaction/meeting/addEvaluateInfo", c -> {
            JSONObject e = new JSONObject(true);
            e.put("meetingId", c.param("meetingId"));
            e.put("userId", c.myId());
            e.put("replyEvaluate", c.intParam("replyEvaluate", 0));
            e.put("content", c.param("content"));
            e.put("tagList", c.params.get("tagList"));
            c.server.data.delete("meetingEvaluations", x -> x.getString("meetingId").equals(e.getString("meetingId")) && x.getIntValue("userId") == e.getIntValue("userId"));
            c.server.data.table("meetingEvaluations").add(e);
            return c.ok();
        });
        s.on("meeting/satisfaction/v2/meeting/getUserEvaluateStatus/**", c -> {
            JSONObject m = meeting(c, c.arg(0).split("/")[0]);
            int me = c.myId();
            boolean done = m != null && c.server.data.first("meetingEvaluations", x -> x.getString("meetingId").equals(m.getString("id")) && x.getIntValue("userId") == me) != null;
            JSONObject r = new JSONObject();
            r.put("isEvaluate", m != null && c.server.seed("im").getBooleanValue("openSatisfactionEvaluation") && !done);
            return c.ok(r);
        });
    }

    private static final String VMEETING_LIVE = "live";

    /** The caller joins the meeting: a member row (its role as invited or admitted), online, told to the others. */
    private static Object join(Call c, String meetingId) {
        JSONObject me = c.me();
        JSONObject m = meeting(c, meetingId);
        if (m == null) return c.fail("会议不存在");
        if (m.getIntValue("status") == 2) return c.fail("会议已结束");
        if (banned(c.server, m, me.getIntValue("userId"))) return c.fail("你已被主持人禁止加入该会议");
        int role = role(c, m);
        if (role == NOT_INVITED && guarded(m)) {
            return c.fail("请输入会议密码或申请入会");
        }
        JSONObject u = user(c.server, m, me.getIntValue("userId"));
        if (u == null) {
            u = new JSONObject(true);
            u.put("meetingId", m.getString("id"));
            u.put("userId", me.getString("userId"));
            // one not invited (or let in by the password or an agreed application) comes in as the meeting's joinRole
            // as the booking shows it (2 guest, any other audience), a meeting given none as its mode has it
            u.put("role", role == CREATOR || invited(m, me.getIntValue("userId")) ? role : !m.containsKey("joinRole")
                    ? VMEETING_LIVE.equals(m.getString("meetingModel")) ? AUDIENCE : GUEST : m.getIntValue("joinRole") == GUEST ? GUEST : AUDIENCE);
            c.server.data.table("meetingUsers").add(u);
        }
        JSONObject joinUser = c.params.getJSONObject("joinUser");
        String name = joinUser == null ? null : joinUser.getString("userName");
        u.put("userName", name == null || name.isEmpty() ? me.getString("name") : name);
        u.put("userHeadPic", me.getString("headPicFileName"));
        u.put("online", true);
        u.put("handUp", false);
        u.put("joinTime", System.currentTimeMillis());
        m.put("status", 1);
        if (m.getLongValue("beginTime") == 0) m.put("beginTime", System.currentTimeMillis());
        tellOnline(c.server, m, "user_join", u);
        return c.ok(info(c, m));
    }

    /** The invited members' ids: the booking sends its members as users, an edit as ids. */
    private static JSONArray ids(JSONArray members) {
        JSONArray ids = new JSONArray();
        for (Object u : members == null ? new JSONArray() : members) {
            ids.add(u instanceof JSONObject ? ((JSONObject) u).getString("userId") : String.valueOf(u));
        }
        return ids;
    }

    /** Calls the user into the meeting: a call row, and a call on the socket as the app's call notices read it. */
    static void call(AppServer s, JSONObject caller, JSONObject m, String userId, String callId) {
        JSONObject call = new JSONObject(true);
        call.put("callId", callId);
        call.put("meetingId", m.getString("id"));
        call.put("userId", userId);
        call.put("callerId", caller.getString("userId"));
        s.data.table("meetingCalls").add(call);
        JSONObject p = notice("meeting", "meeting_call", "call", m);
        p.put("callId", callId);
        p.put("userId", caller.getString("userId"));
        p.put("userName", caller.getString("name"));
        ImSocket.notify(s, java.util.Collections.singletonList(Integer.parseInt(userId)), p);
    }

    /** Tells the meeting's other members that a screen share began or ended: their live screens fetch the shares. */
    private static void tellShare(AppServer s, JSONObject m, String action, int userId) {
        JSONObject p = notice("meeting", "meeting_screen_share", action, m);
        p.put("userId", String.valueOf(userId));
        List<Integer> ids = onlineIds(s, m);
        ids.remove(Integer.valueOf(userId));
        ImSocket.notify(s, ids, p);
    }

    /** Keeps a report as sent, with its user and time. */
    private static Object report(Call c, String table, JSONObject sent) {
        if (sent == null || sent.isEmpty() || sent.containsKey("keys") && sent.get("keys") == null) return c.fail("没有数据");
        JSONObject row = new JSONObject(true);
        row.putAll(sent);
        row.put("reportUserId", c.myId());
        row.put("reportTime", System.currentTimeMillis());
        c.server.data.table(table).add(row);
        return c.ok();
    }

    private static JSONObject meeting(Call c, String id) {
        return id == null ? null : c.server.data.byField("meetings", "id", id);
    }

    private static JSONObject user(AppServer s, JSONObject m, int userId) {
        return s.data.first("meetingUsers", u -> u.getString("meetingId").equals(m.getString("id")) && u.getIntValue("userId") == userId);
    }

    private static List<JSONObject> users(AppServer s, JSONObject m) {
        return s.data.find("meetingUsers", u -> u.getString("meetingId").equals(m.getString("id")));
    }

    private static List<Integer> onlineIds(AppServer s, JSONObject m) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject u : users(s, m)) if (u.getBooleanValue("online")) ids.add(u.getIntValue("userId"));
        return ids;
    }

    private static List<Integer> managers(AppServer s, JSONObject m) {
        List<Integer> ids = new ArrayList<>();
        ids.add(m.getIntValue("creatorId"));
        for (JSONObject u : users(s, m)) if (u.getBooleanValue("manager")) ids.add(u.getIntValue("userId"));
        return ids;
    }

    private static boolean manages(Call c, JSONObject m) {
        int me = c.myId();
        if (m.getIntValue("creatorId") == me) return true;
        JSONObject u = user(c.server, m, me);
        return u != null && u.getBooleanValue("manager");
    }

    private static void admit(AppServer s, JSONObject m, int userId) {
        JSONObject a = new JSONObject();
        a.put("meetingId", m.getString("id"));
        a.put("userId", userId);
        s.data.table("meetingAdmitted").add(a);
    }

    /** The caller's role: creator, a user it invited or admitted (guest), one who was in it, or not invited. */
    private static int role(Call c, JSONObject m) {
        int me = c.myId();
        if (m.getIntValue("creatorId") == me) return CREATOR;
        JSONObject u = user(c.server, m, me);
        if (u != null) return u.getIntValue("role");
        boolean admitted = c.server.data.first("meetingAdmitted", a -> a.getString("meetingId").equals(m.getString("id")) && a.getIntValue("userId") == me) != null;
        return admitted || invited(m, me) ? GUEST : NOT_INVITED;
    }

    private static boolean invited(JSONObject m, int userId) {
        JSONArray invited = m.getJSONArray("userIds");
        return invited != null && (invited.contains(String.valueOf(userId)) || invited.contains(userId));
    }

    /** One not invited needs the password or the host's agreement: publicType 3, as the app reads 入会需审核 or 入会密码. */
    private static boolean guarded(JSONObject m) {
        return m.getIntValue("publicType") == 3 || m.getIntValue("allowJoinApply") == 1 || m.getIntValue("allowJoinPwd") == 1;
    }

    private static int status(JSONObject m) {
        int st = m.getIntValue("status");
        return st == 2 ? 9 : st == 1 ? 1 : 8;
    }

    /** The meeting as VMeetingInfoVO, seen by the caller. */
    static JSONObject info(Call c, JSONObject m) {
        JSONObject vo = JSON.parseObject(m.toJSONString());
        if (guarded(m)) vo.put("publicType", 3);
        if (manages(c, m)) {
            // the host key that ends the meeting without its creator
            if (m.getString("manageKey") == null) m.put("manageKey", String.format("%06d", c.server.data.id() % 1000000));
            vo.put("manageKey", m.getString("manageKey"));
        } else {
            vo.remove("manageKey");
            vo.remove("joinPwd"); // the host's booked page and live screen show it, no one else's
        }
        vo.remove("userIds");
        // the members it was booked with, as the booked meeting's page and its edit read them
        JSONArray comperes = new JSONArray(), comperesUser = new JSONArray();
        for (Object id : m.getJSONArray("userIds") == null ? new JSONArray() : m.getJSONArray("userIds")) {
            JSONObject u = Users.byId(c.server, String.valueOf(id));
            if (u == null) continue;
            comperes.add(u.getString("userId"));
            JSONObject vu = new JSONObject(true);
            vu.put("userId", u.getString("userId"));
            vu.put("userName", u.getString("name"));
            vu.put("userHeadPic", u.getString("headPicFileName"));
            comperesUser.add(vu);
        }
        vo.put("comperes", comperes);
        vo.put("comperesUser", comperesUser);
        vo.put("status", status(m));
        vo.put("currentUserRole", role(c, m));
        vo.put("creatorOnlineStatus", user(c.server, m, m.getIntValue("creatorId")) != null
                && user(c.server, m, m.getIntValue("creatorId")).getBooleanValue("online") ? 1 : 0);
        if (vo.get("meetingModel") == null) vo.put("meetingModel", "video_comm");
        // the controls of the meeting's mode (VMeetingModeConfig: raiseHand, showBlacklist...), a seed setting
        vo.put("modeConfig", c.server.seed("im").getJSONObject("modeConfigs").get(vo.getString("meetingModel")));
        // the live screen asks whether to rate the meeting when this is on (a seed setting)
        vo.put("openSatisfactionEvaluation", c.server.seed("im").getBooleanValue("openSatisfactionEvaluation"));
        return vo;
    }

    /** A member as VMeetingUser. */
    private static JSONObject row(JSONObject u) {
        JSONObject r = new JSONObject(true);
        r.put("id", u.getString("userId"));
        r.put("userId", u.getString("userId"));
        r.put("agoraUserId", u.getString("userId"));
        r.put("userName", u.getString("userName"));
        r.put("userHeadPic", u.getString("userHeadPic"));
        r.put("roleType", u.getIntValue("role") == AUDIENCE ? "audience" : u.getBooleanValue("manager") ? "manager" : "compere");
        return r;
    }

    private static JSONObject notice(String bizType, String businessType, String action, JSONObject m) {
        JSONObject p = new JSONObject(true);
        p.put("bizType", bizType);
        p.put("businessType", businessType);
        p.put("action", action);
        p.put("bizId", m.getString("id"));
        return p;
    }

    /** Tells the others in the meeting that the user came or left. */
    private static void tellOnline(AppServer s, JSONObject m, String action, JSONObject u) {
        JSONObject p = notice("meeting", "meeting_join", action, m);
        p.put("userId", u.getString("userId"));
        p.put("userName", u.getString("userName"));
        List<Integer> ids = onlineIds(s, m);
        ids.remove(Integer.valueOf(u.getIntValue("userId")));
        ImSocket.notify(s, ids, p);
    }

    /** The caller raises or lowers the hand (an audience member): kept for handUpList, told to the managers; answers the role. */
    private static Object handUp(Call c, boolean raise) {
        JSONObject m = meeting(c, c.arg(0));
        JSONObject u = m == null ? null : user(c.server, m, c.myId());
        if (u == null || !u.getBooleanValue("online")) return c.fail("你不在该会议中");
        JSONObject r = new JSONObject();
        r.put("userRole", u.getIntValue("role"));
        if (u.getIntValue("role") != AUDIENCE) return c.ok(r); // a guest already: the screen takes the role
        u.put("handUp", raise);
        tellRole(c.server, m, u, raise ? "1" : "4", "2", managers(c.server, m));
        return c.ok(r);
    }

    /**
     * The role notice as the live screen reads it (action "role", a meetingRole, the meeting's raised hands): the
     * hand-up's (meetingRole 2) type 1 raised, 4 lowered, 2 agreed (the member is a guest), 3 refused; type 0 a host
     * set the member's role (meetingRole 1 host, 2 guest, 3 audience); to these users and the member.
     */
    private static void tellRole(AppServer s, JSONObject m, JSONObject u, String type, String meetingRole, List<Integer> ids) {
        JSONObject p = notice("chat_new_message", "live_video", "role", m);
        p.put("userId", u.getString("userId"));
        p.put("type", type);
        p.put("meetingRole", meetingRole);
        int raised = 0;
        for (JSONObject x : users(s, m)) if (x.getBooleanValue("online") && x.getBooleanValue("handUp")) raised++;
        p.put("handUpCount", raised);
        ids = new ArrayList<>(ids);
        ids.add(u.getIntValue("userId"));
        ImSocket.notify(s, ids, p);
    }

    /** A manager bans a user from joining the meeting (meetingJoinLimits) or lifts the ban. */
    private static Object joinLimit(Call c, boolean ban) {
        JSONObject m = meeting(c, c.param("meetingId"));
        if (m == null) return c.fail("会议不存在");
        if (!manages(c, m)) return c.fail("只有主持人可以禁止入会");
        JSONObject who = c.params.getJSONObject("limitUser");
        String id = who == null ? null : who.getString("userId");
        if (id == null) return c.fail("请选择用户");
        c.server.data.delete("meetingJoinLimits", b -> b.getString("meetingId").equals(m.getString("id")) && b.getString("userId").equals(id));
        if (!ban) return c.ok();
        JSONObject u = user(c.server, m, Integer.parseInt(id));
        if (u == null) return c.fail("该用户不在会议中");
        JSONObject b = new JSONObject(true);
        b.put("meetingId", m.getString("id"));
        b.put("userId", id);
        b.put("userName", u.getString("userName"));
        b.put("userHeadPic", u.getString("userHeadPic"));
        c.server.data.table("meetingJoinLimits").add(b);
        return c.ok();
    }

    private static boolean banned(AppServer s, JSONObject m, int userId) {
        return s.data.first("meetingJoinLimits", b -> b.getString("meetingId").equals(m.getString("id")) && b.getIntValue("userId") == userId) != null;
    }
}
