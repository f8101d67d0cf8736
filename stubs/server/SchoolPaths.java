/*
 * Part of the app's server stand-in (see AppServer): the request paths of the micro-school (com.bellalia.microschool).
 * They live under <env>/micro-school/ (the module's business service and micro host are both that base), plus the
 * user look-up (auth2/v2/user/getSimpleUser) and the survey and reward paths the classroom reaches at <env>/activity/.
 *
 * Tables: school_classes (a teacher's lecture hall: classId, ownerId), school_invites (assistant invitations:
 * inviteId, classId, ownerId, asstId, status 0 waiting, 1 joined, 2 refused, 3 withdrawn, 4 relieved),
 * school_courses (the courses as the app's WxtCourseItemModel names their fields, plus ownerId and the range's
 * circleIds), school_entries (who signed up for which course), school_premsgs (the teacher's queued messages),
 * school_msgs (messages sent into a classroom), school_comments, school_praises, school_rewards, school_learns
 * (one classroom visit: learnRecordId, start, end), school_files (documents handed in for conversion),
 * school_appeals, school_surveys_answered. The seed's "school" block holds the catalogues no screen creates: the
 * circles' school settings, the publish conditions, the surveys of a course.
 *
 * Course status: "0" draft, "1" published, "8" discarded, "9" ended, "10" shielded. A published recorded course
 * (liveType 0) ends at once and its queued messages become its content; a live one sends its queue while it runs.
 * What a classroom stores (messages, comments, likes, rewards, courseware, the end) is told to the course's users over
 * the IM's notify socket (ImSocket) as the micro_* notices that the open classroom refetches on.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SchoolPaths {
    private static final String MS = "micro-school/";
    private static final long DAY = 24L * 3600 * 1000;

    static void register(AppServer s) {
        // the lecture hall, its owner and assistants
        s.on(MS + "class/getMyClassRoom/*", c -> c.ok(classRoom(c)));
        s.on(MS + "user/info/*", c -> {
            JSONObject u = Users.byId(c.server, c.arg(0));
            return u == null ? c.fail("用户不存在") : c.ok(creator(c.server, u));
        });
        s.on("auth2/v2/user/getSimpleUser", c -> {
            JSONArray out = new JSONArray();
            JSONArray ids = c.params.getJSONArray("userId");
            if (ids != null) {
                for (Object id : ids) {
                    JSONObject u = Users.byId(c.server, id);
                    if (u == null) continue;
                    JSONObject m = new JSONObject(true);
                    m.put("userId", u.getString("userId"));
                    m.put("name", u.getString("name"));
                    m.put("avatar", u.getString("headPicFileName"));
                    m.put("telephone", u.getString("telephone"));
                    m.put("hospital", u.getString("hospitalName"));
                    m.put("positionalTitles", u.getString("academicTitle"));
                    out.add(m);
                }
            }
            return c.ok(out);
        });
        s.on(MS + "class/getInviteAsstList", c -> c.ok(assistants(c, c.param("classId"))));
        s.on(MS + "class/searchInviteAsstList", c -> {
            String name = c.param("name");
            JSONObject cls = classOf(c, c.param("classId"));
            JSONArray out = new JSONArray();
            for (JSONObject u : c.server.data.find("users", u -> name != null && !name.isEmpty()
                    && (contains(u.getString("name"), name) || contains(u.getString("telephone"), name))
                    && !u.getString("userId").equals(String.valueOf(c.myId())))) {
                JSONObject a = assistModel(c.server, u, null);
                JSONObject inv = cls == null ? null : invite(c, cls.getString("classId"), u.getString("userId"));
                if (inv != null) a.put("inviteStatus", inv.getString("status"));
                out.add(a);
            }
            return c.ok(out);
        });
        s.on(MS + "class/inviteAssistant/*/*", c -> {
            JSONObject cls = ownClass(c, c.arg(0));
            if (cls == null) return c.fail("讲堂不存在");
            if (Users.byId(c.server, c.arg(1)) == null) return c.fail("用户不存在");
            if (c.arg(1).equals(String.valueOf(c.myId()))) return c.fail("不能邀请自己");
            JSONObject inv = invite(c, cls.getString("classId"), c.arg(1));
            if (inv == null) {
                inv = new JSONObject(true);
                inv.put("classId", cls.getString("classId"));
                inv.put("ownerId", cls.getString("ownerId"));
                inv.put("asstId", c.arg(1));
                c.server.data.insert("school_invites", "inviteId", inv);
            } else if ("0".equals(inv.getString("status")) || "1".equals(inv.getString("status"))) {
                return c.fail("已邀请该助理");
            }
            inv.put("status", "0");
            inv.put("createTime", System.currentTimeMillis());
            return c.ok();
        });
        s.on(MS + "class/backOutAssistant/*/*", c -> setInvite(c, ownClass(c, c.arg(0)), c.arg(1), "0", "3"));
        s.on(MS + "class/relieveAssistant/*/*", c -> setInvite(c, ownClass(c, c.arg(0)), c.arg(1), "1", "4"));
        s.on(MS + "class/getInviteDetail/*/*", c -> {
            String me = String.valueOf(c.myId());
            JSONObject inv = c.server.data.first("school_invites", r -> r.getString("classId").equals(c.arg(0))
                    && (r.getString("inviteId").equals(c.arg(1)) || r.getString("asstId").equals(c.arg(1)))
                    && (me.equals(r.getString("asstId")) || me.equals(r.getString("ownerId"))));
            if (inv == null) return c.fail("邀请不存在");
            JSONObject owner = Users.byId(c.server, inv.getString("ownerId"));
            JSONObject asst = Users.byId(c.server, inv.getString("asstId"));
            JSONObject d = new JSONObject(true);
            d.put("inviteId", inv.getString("inviteId"));
            d.put("inviteState", inv.getString("status"));
            d.put("inviteUserId", inv.getString("ownerId"));
            d.put("inviteUserName", owner == null ? null : owner.getString("name"));
            d.put("inviteUserHeadPic", owner == null ? null : owner.getString("headPicFileName"));
            d.put("inviteToUserId", inv.getString("asstId"));
            d.put("inviteToUserName", asst == null ? null : asst.getString("name"));
            d.put("relieveFlag", "4".equals(inv.getString("status")) ? "1" : "0");
            return c.ok(d);
        });
        s.on(MS + "class/acceptInvitation/*", c -> answerInvite(c, "1"));
        s.on(MS + "class/refuseInvitation/*", c -> answerInvite(c, "2"));

        // school settings of a circle (seed)
        s.on(MS + "school/schoolInfo/*", c -> {
            JSONObject info = c.server.seed("school").getJSONObject("schools") == null ? null
                    : c.server.seed("school").getJSONObject("schools").getJSONObject(c.arg(0));
            if (info == null) return c.fail("该圈子尚未开通微学堂");
            JSONObject d = info.clone();
            d.put("circleId", c.arg(0));
            return c.ok(d);
        });

        // the circles whose school the caller may lecture in (open, to all or to the listed users): a course's range
        s.on(MS + "school/publishRange", c -> {
            String me = String.valueOf(c.myId());
            JSONArray circles = new JSONArray();
            JSONObject schools = c.server.seed("school").getJSONObject("schools");
            for (String id : schools == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(schools.keySet())) {
                JSONObject school = schools.getJSONObject(id);
                JSONArray users = school.getJSONArray("users") == null ? new JSONArray() : school.getJSONArray("users");
                if (!"1".equals(school.getString("openFlag")) || !"0".equals(school.getString("classRange"))
                        && users.stream().noneMatch(u -> me.equals(((JSONObject) u).getString("userId")))) continue;
                JSONObject circle = new JSONObject(true);
                circle.put("circleId", id);
                circle.put("circleName", school.getString("circleName"));
                circles.add(circle);
            }
            return c.ok(circles);
        });

        // courses: create, publish, edit, detail, enter, discard, appeal
        s.on(MS + "course/createDraftCourse", c -> {
            if (blank(c.param("theme"))) return c.fail("请输入课程名称");
            JSONObject cls = ownClass(c, c.param("classId"));
            if (cls == null) cls = myClass(c);
            JSONObject course = new JSONObject(true);
            course.put("classId", cls.getString("classId"));
            course.put("ownerId", String.valueOf(c.myId()));
            course.put("theme", c.param("theme"));
            course.put("form", String.valueOf(c.intParam("form", 0)));
            course.put("type", String.valueOf(c.intParam("type", 0)));
            course.put("liveType", c.intParam("liveType", 0));
            course.put("lables", c.params.getJSONArray("lables") == null ? new JSONArray() : c.params.getJSONArray("lables"));
            course.put("coverImgUrl", c.param("coverImgUrl"));
            course.put("beginTime", c.params.getLongValue("beginTime"));
            course.put("contractId", c.param("contractId"));
            course.put("status", "0");
            course.put("publishType", "2");
            course.put("circleIds", new JSONArray());
            course.put("createTime", System.currentTimeMillis());
            c.server.data.insert("school_courses", "courseId", course);
            course.put("courseId", course.getString("courseId"));
            return c.ok(course.getString("courseId"));
        });
        s.on(MS + "course/create", c -> {
            if (blank(c.param("theme"))) return c.fail("请输入课程名称");
            JSONObject cls = ownClass(c, c.param("classId"));
            if (cls == null) cls = myClass(c);
            JSONObject course = new JSONObject(true);
            course.putAll(c.params);
            course.remove("access_token");
            course.put("classId", cls.getString("classId"));
            course.put("ownerId", String.valueOf(c.myId()));
            course.put("form", c.param("form") == null ? "0" : c.param("form"));
            course.put("status", "1");
            course.put("publishType", "2");
            course.put("circleIds", new JSONArray());
            course.put("createTime", System.currentTimeMillis());
            c.server.data.insert("school_courses", "courseId", course);
            course.put("courseId", course.getString("courseId"));
            return c.ok(course.getString("courseId"));
        });
        s.on(MS + "course/publishCourse", c -> {
            JSONObject course = myCourse(c, c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            if (!"0".equals(course.getString("status"))) return c.fail("课程已发布");
            long now = System.currentTimeMillis();
            if (course.getIntValue("liveType") == 1) {
                if (course.getLongValue("beginTime") <= now) return c.fail("开课时间早于当前时间，请改期后发布");
                course.put("status", "1");
            } else {
                // a recorded course is over once it is out: what was recorded is its content
                course.put("beginTime", now);
                course.put("status", "9");
                sendQueue(c, course, true);
            }
            if (c.params.getJSONArray("circleIds") != null && !c.params.getJSONArray("circleIds").isEmpty()) {
                course.put("circleIds", c.params.getJSONArray("circleIds"));
                course.put("publishType", "1");
            }
            course.put("publishTime", now);
            return c.ok(course.getString("courseId"));
        });
        s.on(MS + "course/editStartTime", c -> {
            JSONObject course = myCourse(c, c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            long begin = c.params.getLongValue("beginTime");
            if (begin <= System.currentTimeMillis()) return c.fail("开课时间早于当前时间");
            course.put("beginTime", begin);
            return c.ok();
        });
        s.on(MS + "course/edit", c -> {
            JSONObject course = myCourse(c, c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            if (blank(c.param("theme"))) return c.fail("请输入课程名称");
            if ("8".equals(course.getString("status"))) return c.fail("课程已下架");
            course.put("theme", c.param("theme"));
            course.put("introduce", c.param("introduce"));
            if (c.param("coverImgUrl") != null) course.put("coverImgUrl", c.param("coverImgUrl"));
            if (c.params.containsKey("beginTime") && c.params.getLongValue("beginTime") > 0) {
                course.put("beginTime", c.params.getLongValue("beginTime"));
            }
            if (c.params.getJSONArray("lables") != null) course.put("lables", c.params.getJSONArray("lables"));
            if (c.params.containsKey("liveType") && "0".equals(course.getString("status"))) {
                course.put("liveType", c.intParam("liveType", 0));
            }
            JSONArray circles = c.params.getJSONArray("circleIds");
            if (circles != null) {
                course.put("circleIds", circles);
                course.put("publishType", circles.isEmpty() ? "2" : "1");
            }
            course.put("updateTime", String.valueOf(System.currentTimeMillis()));
            return c.ok("保存成功");
        });
        s.on(MS + "course/detail/*/*", c -> {
            JSONObject course = courseOf(c, c.arg(0), c.arg(1));
            if (course == null) return c.fail("课程不存在");
            return c.ok(view(c, course));
        });
        s.on(MS + "course/courseInfoOfUser/*/*", c -> {
            JSONObject course = courseOf(c, c.arg(0), c.arg(1));
            return course == null ? c.fail("课程不存在") : c.ok(view(c, course));
        });
        s.on(MS + "course/entryform/*/*", c -> {
            JSONObject course = courseOf(c, c.arg(0), c.arg(1));
            if (course == null) return c.fail("课程不存在");
            String me = String.valueOf(c.myId());
            if (!"1".equals(course.getString("status")) && !"9".equals(course.getString("status"))) {
                return c.fail("课程未开放报名");
            }
            if (me.equals(course.getString("ownerId")) || isAssistant(c, course.getString("classId"), me)) {
                return c.fail("讲者无需报名");
            }
            if (entry(c, course.getString("courseId"), me) == null) {
                JSONObject e = new JSONObject(true);
                e.put("courseId", course.getString("courseId"));
                e.put("userId", me);
                e.put("createTime", System.currentTimeMillis());
                c.server.data.insert("school_entries", "id", e);
            }
            return c.ok(true);
        });
        s.on(MS + "course/shareCourse/*", c -> {
            JSONObject course = courseOf(c, c.arg(0), c.arg(0));
            if (course == null) return c.fail("课程不存在");
            JSONObject d = new JSONObject(true);
            d.put("shareUrl", shareUrl(c, course.getString("courseId")));
            return c.ok(d);
        });
        s.on(MS + "course/createQrcode", c -> {
            JSONObject course = courseOf(c, c.param("courseId"), c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            return c.ok("http://" + c.header("Host") + "/micro-school/qrcode/" + course.getString("courseId"));
        });
        s.on(MS + "qrcode/*", c -> {
            // the course's share address as a QR code picture
            com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter().encode(
                    shareUrl(c, c.arg(0)), com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, bits.get(x, y) ? 0 : 0xffffff);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return new Call.Bytes(out.toByteArray(), "image/png");
        });
        s.on(MS + "course/discard/*", c -> {
            JSONObject course = myCourse(c, c.arg(0));
            if (course == null) return c.fail("课程不存在");
            if ("8".equals(course.getString("status"))) return c.fail("课程已下架");
            if ("0".equals(course.getString("status"))) {
                // a draft nobody saw is simply gone
                c.server.data.delete("school_courses", r -> r == course);
                c.server.data.delete("school_premsgs", r -> course.getString("courseId").equals(r.getString("courseId")));
            } else {
                course.put("status", "8");
            }
            return c.ok();
        });
        s.on(MS + "course/applyRequest", c -> {
            JSONObject course = myCourse(c, c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            if (blank(c.param("content"))) return c.fail("请填写申诉理由");
            String type = c.param("applyType");
            if (c.server.data.first("school_appeals", r -> r.getString("courseId").equals(course.getString("courseId"))
                    && r.getString("applyType").equals(type) && r.getIntValue("applyStatus") <= 1) != null) {
                return c.fail("申诉处理中，请耐心等待");
            }
            JSONObject a = new JSONObject(true);
            a.put("courseId", course.getString("courseId"));
            a.put("classId", course.getString("classId"));
            a.put("applyType", type);
            a.put("content", c.param("content"));
            a.put("applyStatus", 0);
            a.put("createTime", System.currentTimeMillis());
            c.server.data.insert("school_appeals", "id", a);
            return c.ok();
        });
        s.on(MS + "course/shieldContent/*/*", c -> {
            JSONObject course = courseOf(c, c.arg(0), c.arg(1));
            if (course == null) return c.fail("课程不存在");
            return c.ok(course.getString("shieldReason") == null ? "课程内容违反平台规范" : course.getString("shieldReason"));
        });
        s.on(MS + "course/getCourseware", c -> {
            // asked by the detail before publishing and by every classroom seat
            JSONObject course = courseOf(c, c.param("courseId"), null);
            if (course == null) return c.fail("课程不存在");
            // a course bound to a contract needs its opening and closing videos before it goes out
            if (blank(course.getString("contractId"))) return c.ok(true);
            int videos = 0;
            for (JSONObject m : c.server.data.find("school_premsgs", r -> course.getString("courseId").equals(r.getString("courseId")))) {
                if (msgType(m) == 4) videos++;
            }
            return c.ok(videos >= c.intParam("videoNum", 2));
        });

        // lists and searches
        s.on(MS + "course/count", c -> {
            long now = System.currentTimeMillis();
            List<JSONObject> open = visible(c, c.param("circleId"), c.params.getJSONArray("deptId"));
            JSONObject d = new JSONObject(true);
            List<JSONObject> ahead = new ArrayList<>();
            List<JSONObject> back = new ArrayList<>();
            for (JSONObject r : open) (isAhead(r, now) ? ahead : back).add(r);
            d.put("forecastCount", ahead.size());
            d.put("lookBackCount", back.size());
            d.put("forecastLabel", labelCounts(ahead));
            d.put("lookBackLabel", labelCounts(back));
            return c.ok(d);
        });
        s.on(MS + "course/homeList", c -> listPage(c, byType(c, visible(c, null, c.params.getJSONArray("deptId")))));
        s.on(MS + "course/list", c -> listPage(c, byType(c, visible(c, c.param("circleId"), null))));
        s.on(MS + "course/homeSearch", c -> listPage(c, search(c, visible(c, null, c.params.getJSONArray("deptId")))));
        s.on(MS + "course/search", c -> listPage(c, search(c, visible(c, c.param("circleId"), null))));
        s.on(MS + "mycourse/courseList/*/*", c -> {
            String me = String.valueOf(c.myId());
            List<JSONObject> mine = c.server.data.find("school_courses", r -> !"0".equals(r.getString("status"))
                    && !"8".equals(r.getString("status")) && (entry(c, r.getString("courseId"), me) != null
                    || me.equals(r.getString("ownerId")) || isAssistant(c, r.getString("classId"), me)));
            mine.sort(Comparator.comparingLong(r -> -r.getLongValue("beginTime")));
            int index = Integer.parseInt(c.arg(0));
            int size = Math.max(1, Integer.parseInt(c.arg(1)));
            return page(c, mine, index, size);
        });
        s.on(MS + "mycourse/calendar/*/*", c -> {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            long from = day.parse(c.arg(0)).getTime();
            long to = day.parse(c.arg(1)).getTime() + DAY;
            String me = String.valueOf(c.myId());
            JSONArray out = new JSONArray();
            for (long t = from; t < to; t += DAY) {
                final long start = t;
                List<String> hosted = new ArrayList<>();
                List<String> signed = new ArrayList<>();
                for (JSONObject r : scheduled(c)) {
                    long b = r.getLongValue("beginTime");
                    if (b < start || b >= start + DAY) continue;
                    if (me.equals(r.getString("ownerId")) || isAssistant(c, r.getString("classId"), me)) hosted.add(r.getString("courseId"));
                    else if (entry(c, r.getString("courseId"), me) != null) signed.add(r.getString("courseId"));
                }
                if (hosted.isEmpty() && signed.isEmpty()) continue;
                JSONObject d = new JSONObject(true);
                d.put("courseDate", day.format(start));
                d.put("calendarFlag", (hosted.isEmpty() ? 0 : 1) + (signed.isEmpty() ? 0 : 2));
                d.put("presideCourseIds", hosted);
                d.put("signupCourseIds", signed);
                out.add(d);
            }
            return c.ok(out);
        });
        s.on(MS + "mycourse/queryCourse", c -> {
            JSONArray out = new JSONArray();
            if (c.array != null) {
                for (Object id : c.array) {
                    JSONObject r = c.server.data.byField("school_courses", "courseId", id);
                    if (r != null) out.add(view(c, r));
                }
            }
            return c.ok(out);
        });
        s.on(MS + "mycourse/signupCourseList", c -> {
            String me = String.valueOf(c.myId());
            long now = System.currentTimeMillis();
            JSONObject d = new JSONObject(true);
            JSONArray learning = new JSONArray(), signup = new JSONArray(), already = new JSONArray();
            for (JSONObject r : scheduled(c)) {
                if (entry(c, r.getString("courseId"), me) == null) continue;
                (ended(r) ? already : r.getLongValue("beginTime") <= now ? learning : signup).add(view(c, r));
            }
            d.put("learningList", learning);
            d.put("signupList", signup);
            d.put("alreadyList", already);
            d.put("currentTime", now);
            return c.ok(d);
        });
        s.on(MS + "mycourse/presideCourseList", c -> {
            String me = String.valueOf(c.myId());
            long now = System.currentTimeMillis();
            JSONObject d = new JSONObject(true);
            JSONArray learning = new JSONArray(), noStart = new JSONArray(), end = new JSONArray();
            for (JSONObject r : scheduled(c)) {
                if (!me.equals(r.getString("ownerId")) && !isAssistant(c, r.getString("classId"), me)) continue;
                (ended(r) ? end : r.getLongValue("beginTime") <= now ? learning : noStart).add(view(c, r));
            }
            d.put("learningList", learning);
            d.put("noStartList", noStart);
            d.put("endList", end);
            d.put("currentTime", now);
            return c.ok(d);
        });

        // the classroom
        s.on(MS + "learn/start", c -> {
            JSONObject course = courseOf(c, c.param("courseId"), c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            String me = String.valueOf(c.myId());
            if (role(c, course, me) == 2 && entry(c, course.getString("courseId"), me) == null) return c.fail("请先报名");
            if ("8".equals(course.getString("status"))) return c.fail("课程已下架");
            JSONObject learn = new JSONObject(true);
            learn.put("courseId", course.getString("courseId"));
            learn.put("userId", me);
            learn.put("start", System.currentTimeMillis());
            c.server.data.insert("school_learns", "learnRecordId", learn);
            JSONObject d = new JSONObject(true);
            d.put("courseId", course.getString("courseId"));
            d.put("classId", course.getString("classId"));
            d.put("ownerId", course.getString("ownerId"));
            d.put("learnRecordId", learn.getString("learnRecordId"));
            d.put("theme", course.getString("theme"));
            d.put("form", course.getIntValue("form"));
            d.put("status", course.getIntValue("status"));
            d.put("beginTime", course.getLongValue("beginTime"));
            d.put("coursewareList", coursewares(course));
            return c.ok(d);
        });
        s.on(MS + "learn/end", c -> {
            JSONObject learn = c.server.data.byField("school_learns", "learnRecordId", c.param("learnRecordId"));
            if (learn == null || !learn.getString("userId").equals(String.valueOf(c.myId()))) return c.fail("记录不存在");
            learn.put("end", System.currentTimeMillis());
            return c.ok();
        });
        s.on(MS + "course/finish/*/*", c -> {
            JSONObject course = courseOf(c, c.arg(0), c.arg(1));
            if (course == null) return c.fail("课程不存在");
            if (role(c, course, String.valueOf(c.myId())) == 2) return c.fail("只有讲者可以结束课程");
            if (!"1".equals(course.getString("status"))) return c.fail("课程未在进行中");
            sendQueue(c, course, true);
            course.put("status", "9");
            course.put("endTime", System.currentTimeMillis());
            tell(c, course, "micro_course_status", "status", 9);
            return c.ok();
        });
        s.on(MS + "learn/polling", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            sendQueue(c, course, false);
            JSONObject d = new JSONObject(true);
            d.put("commentCount", c.server.data.find("school_comments", r -> r.getString("courseId").equals(course.getString("courseId"))).size());
            d.put("onlineCount", c.server.data.find("school_learns", r -> r.getString("courseId").equals(course.getString("courseId"))
                    && r.get("end") == null).stream().map(r -> r.getString("userId")).distinct().count());
            d.put("ts", System.currentTimeMillis());
            return c.ok(d);
        });
        s.on(MS + "learn/addPreMsg", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            int role = role(c, course, String.valueOf(c.myId()));
            if (role == 2) return c.fail("只有讲者可以发言");
            if (ended(course)) return c.fail("课程已结束");
            JSONObject content = c.params.getJSONObject("content");
            if (content == null) return c.fail("消息内容为空");
            if (content.getIntValue("msgType") == 0 && blank(content.getString("text"))) return c.fail("消息内容为空");
            JSONObject m = new JSONObject(true);
            m.put("courseId", course.getString("courseId"));
            m.put("coursewareId", c.param("coursewareId"));
            m.put("sendUserId", String.valueOf(c.myId()));
            m.put("role", role);
            m.put("content", content);
            m.put("createTime", System.currentTimeMillis());
            m.put("sort", c.server.data.id());
            m.put("sendStatus", 0);
            c.server.data.insert("school_premsgs", "id", m);
            sendQueue(c, course, false);
            return c.ok();
        });
        s.on(MS + "learn/preMsgList", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            sendQueue(c, course, false);
            return c.ok(queue(c, course.getString("courseId")));
        });
        s.on(MS + "learn/delPreMsg", c -> {
            JSONObject m = c.server.data.byField("school_premsgs", "id", c.param("id"));
            if (m == null) return c.fail("消息已发出");
            JSONObject course = c.server.data.byField("school_courses", "courseId", m.getString("courseId"));
            if (course == null || role(c, course, String.valueOf(c.myId())) == 2) return c.fail("无权操作");
            c.server.data.delete("school_premsgs", r -> r == m);
            return c.ok();
        });
        s.on(MS + "learn/startUpdatePreMsg/*", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.arg(0));
            if (course == null || role(c, course, String.valueOf(c.myId())) == 2) return c.fail("无权操作");
            course.put("queuePaused", true);
            return c.ok();
        });
        s.on(MS + "learn/updatePreMsg", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null || role(c, course, String.valueOf(c.myId())) == 2) return c.fail("无权操作");
            JSONArray ids = c.params.getJSONArray("preMsgIds");
            if ("update".equals(c.param("updateFlag")) && ids != null) {
                for (int i = 0; i < ids.size(); i++) {
                    JSONObject m = c.server.data.byField("school_premsgs", "id", ids.get(i));
                    if (m != null) m.put("sort", i);
                }
            }
            course.remove("queuePaused");
            sendQueue(c, course, false);
            return c.ok();
        });
        s.on(MS + "learn/msgList", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            sendQueue(c, course, false);
            return c.ok(after(c, c.server.data.find("school_msgs", r -> r.getString("courseId").equals(course.getString("courseId")))));
        });
        s.on(MS + "learn/commentList", c -> {
            String courseId = c.param("courseId");
            return c.ok(after(c, c.server.data.find("school_comments", r -> r.getString("courseId").equals(courseId))));
        });
        s.on(MS + "learn/sendComment", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            JSONObject content = c.params.getJSONObject("content");
            if (content == null || blank(content.getString("text"))) return c.fail("请输入评论内容");
            JSONObject m = message(c, course, content);
            c.server.data.insert("school_comments", "id", m);
            tell(c, course, "micro_new_comment", "amount", c.server.data.find("school_comments", r -> r.getString("courseId").equals(course.getString("courseId"))).size());
            return c.ok(m.getString("id"));
        });
        s.on(MS + "learn/reply", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            if (role(c, course, String.valueOf(c.myId())) == 2) return c.fail("只有讲者可以回复");
            JSONObject source = c.server.data.byField("school_comments", "id", c.param("sourceId"));
            if (source == null) return c.fail("评论不存在");
            if (c.params.getJSONObject("voice") == null && blank(c.param("text"))) return c.fail("请输入评论内容");
            JSONObject content = new JSONObject(true);
            JSONObject reply = new JSONObject(true);
            JSONObject author = Users.byId(c.server, source.getString("sendUserId"));
            reply.put("sourceContent", source.getJSONObject("content").getString("text"));
            reply.put("sourceUserName", author == null ? null : author.getString("name"));
            reply.put("text", c.param("text"));
            content.put("msgType", c.params.getJSONObject("voice") == null ? 5 : 6);
            content.put("replyMsg", reply);
            content.put("text", c.param("text"));
            content.put("voice", c.params.getJSONObject("voice"));
            JSONObject m = message(c, course, content);
            m.put("sourceId", source.getString("id"));
            c.server.data.insert("school_msgs", "id", m);
            source.put("hasReply", true);
            tell(c, course, "micro_new_livemsg", null, null);
            JSONObject d = new JSONObject(true);
            d.put("msgId", m.getString("id"));
            d.put("sendTime", m.getLongValue("sendTime"));
            return c.ok(d);
        });
        s.on(MS + "learn/praise", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            JSONObject p = new JSONObject(true);
            p.put("courseId", course.getString("courseId"));
            p.put("userId", String.valueOf(c.myId()));
            p.put("time", System.currentTimeMillis());
            c.server.data.insert("school_praises", "id", p);
            tell(c, course, "micro_new_parise", "amount", c.server.data.find("school_praises", r -> r.getString("courseId").equals(course.getString("courseId"))).size());
            return c.ok();
        });
        s.on(MS + "learn/getPraiseAmount", c -> c.ok(result(c.server.data.find("school_praises",
                r -> r.getString("courseId").equals(c.param("courseId"))).size())));
        s.on(MS + "learn/reward", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null) return c.fail("课程不存在");
            int amount = c.intParam("amount", 0);
            if (amount <= 0) return c.fail("请输入打赏金额");
            if (course.getString("ownerId").equals(String.valueOf(c.myId()))) return c.fail("不能打赏自己的课程");
            JSONObject r = new JSONObject(true);
            r.put("courseId", course.getString("courseId"));
            r.put("userId", String.valueOf(c.myId()));
            r.put("amount", amount);
            r.put("type", c.intParam("type", 2));
            r.put("time", System.currentTimeMillis());
            c.server.data.insert("school_rewards", "id", r);
            tell(c, course, "micro_new_reward", "amount", c.server.data.find("school_rewards", x -> x.getString("courseId").equals(course.getString("courseId")))
                    .stream().mapToInt(x -> x.getIntValue("amount")).sum());
            return c.ok();
        });
        s.on(MS + "learn/getRewardAmount", c -> {
            int sum = 0;
            for (JSONObject r : c.server.data.find("school_rewards", r -> r.getString("courseId").equals(c.param("courseId")))) {
                sum += r.getIntValue("amount");
            }
            return c.ok(result(sum));
        });
        s.on(MS + "learn/getLearnLogs", c -> {
            String courseId = c.param("courseId");
            long ts = Long.parseLong(c.param("ts") == null ? "0" : c.param("ts"));
            List<JSONObject> logs = new ArrayList<>();
            for (JSONObject r : c.server.data.find("school_rewards", r -> r.getString("courseId").equals(courseId))) {
                JSONObject u = Users.byId(c.server, r.getString("userId"));
                JSONObject n = new JSONObject(true);
                n.put("action", 1);
                n.put("parseUserName", u == null ? "" : u.getString("name"));
                n.put("rewardAmount", r.getString("amount"));
                n.put("rewardUnit", "学币");
                n.put("desc", n.getString("parseUserName") + " 打赏了 " + r.getString("amount") + " 学币");
                n.put("time", r.getLongValue("time"));
                logs.add(n);
            }
            logs.removeIf(n -> ts > 0 && n.getLongValue("time") >= ts);
            logs.sort(Comparator.comparingLong(n -> -n.getLongValue("time")));
            return c.ok(logs.subList(0, Math.min(logs.size(), c.intParam("count", 20))));
        });

        // courseware
        s.on(MS + "learn/reloadCoursewares", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            return course == null ? c.fail("课程不存在") : c.ok(coursewares(course));
        });
        s.on(MS + "course/addCourseWare", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null || role(c, course, String.valueOf(c.myId())) == 2) return c.fail("无权操作");
            if (ended(course)) return c.fail("课程已结束");
            JSONArray old = coursewares(course);
            JSONArray list = new JSONArray();
            for (Object o : c.params.getJSONArray("coursewareList") == null ? new JSONArray() : c.params.getJSONArray("coursewareList")) {
                JSONObject w = (JSONObject) JSON.toJSON(o);
                JSONObject kept = null;
                for (Object k : old) if (((JSONObject) k).getString("url").equals(w.getString("url"))) kept = (JSONObject) k;
                JSONObject ware = new JSONObject(true);
                ware.put("id", kept != null ? kept.getString("id") : String.valueOf(c.server.data.id()));
                ware.put("name", w.getString("name"));
                ware.put("url", w.getString("url"));
                ware.put("type", w.getIntValue("type"));
                list.add(ware);
            }
            course.put("coursewareList", list);
            tell(c, course, "micro_update_courseware", null, null);
            return c.ok(String.valueOf(list.size()));
        });
        s.on(MS + "course/addCourseFile", c -> {
            JSONObject course = c.server.data.byField("school_courses", "courseId", c.param("courseId"));
            if (course == null || role(c, course, String.valueOf(c.myId())) == 2) return c.fail("无权操作");
            if (blank(c.param("url"))) return c.fail("文件地址为空");
            JSONObject f = new JSONObject(true);
            f.put("courseId", course.getString("courseId"));
            f.put("name", c.param("name"));
            f.put("url", c.param("url"));
            c.server.data.insert("school_files", "id", f);
            return c.ok(f.getString("id"));
        });
        s.on(MS + "course/disposeFile/*", c -> {
            JSONObject f = c.server.data.byField("school_files", "id", c.arg(0));
            if (f == null) return c.fail("文件不存在");
            if (!f.getBooleanValue("done")) {
                // the document becomes one page of the course's slides (no renderer here)
                JSONObject course = c.server.data.byField("school_courses", "courseId", f.getString("courseId"));
                JSONObject ware = new JSONObject(true);
                ware.put("id", String.valueOf(c.server.data.id()));
                ware.put("name", f.getString("name"));
                ware.put("url", f.getString("url"));
                ware.put("type", 1);
                JSONArray list = coursewares(course);
                list.add(ware);
                course.put("coursewareList", list);
                f.put("done", true);
                tell(c, course, "micro_update_courseware", null, null);
            }
            return c.ok(true);
        });
        s.on(MS + "course/getPreMsgCoursewares/*", c -> {
            List<String> ids = new ArrayList<>();
            for (JSONObject m : c.server.data.find("school_premsgs", r -> r.getString("courseId").equals(c.arg(0)))) {
                if (m.getString("coursewareId") != null && !ids.contains(m.getString("coursewareId"))) ids.add(m.getString("coursewareId"));
            }
            return c.ok(ids);
        });

        // surveys and rewards of the activity service (the surveys of a course are a catalogue: seed)
        s.on("activity/activity/surveyV2/*", c -> {
            JSONArray surveys = c.server.seed("school").getJSONArray("surveys");
            JSONArray out = new JSONArray();
            if (surveys != null && c.server.data.byField("school_courses", "courseId", c.arg(0)) != null) {
                for (Object o : surveys) {
                    JSONObject a = ((JSONObject) o).clone();
                    a.put("activityId", a.getString("activityId") + "-" + c.arg(0));
                    out.add(a);
                }
            }
            return c.ok(out);
        });
        s.on("activity/invitation/surveyAnswered", c -> {
            String me = String.valueOf(c.myId());
            if (c.params.getJSONArray("answers") == null || c.params.getJSONArray("answers").isEmpty()) return c.fail("请作答");
            boolean first = c.server.data.first("school_surveys_answered", r -> r.getString("activityId").equals(c.param("activityId"))
                    && r.getString("userId").equals(me)) == null;
            JSONObject a = new JSONObject(true);
            a.put("activityId", c.param("activityId"));
            a.put("bizId", c.param("bizId"));
            a.put("userId", me);
            a.put("answers", c.params.getJSONArray("answers"));
            c.server.data.insert("school_surveys_answered", "id", a);
            return c.ok(String.valueOf(first));
        });
        s.on("activity/invitation/rewardAvailable", c -> {
            String me = String.valueOf(c.myId());
            String bizId = c.param("bizId");
            JSONArray surveys = c.server.seed("school").getJSONArray("surveys");
            JSONObject course = bizId == null ? null : c.server.data.byField("school_courses", "courseId", bizId);
            // the survey's reward is for the course's learners
            boolean open = course != null && role(c, course, me) == 2 && surveys != null && !surveys.isEmpty()
                    && c.server.data.first("school_surveys_answered",
                    r -> bizId != null && bizId.equals(r.getString("bizId")) && r.getString("userId").equals(me)) == null;
            JSONObject d = new JSONObject(true);
            d.put("reward", open ? 1 : 0);
            return c.ok(d);
        });
    }

    // ---- lecture halls and assistants

    /** The user's own hall, made on first use. */
    private static JSONObject myClass(Call c) {
        String me = String.valueOf(c.myId());
        synchronized (c.server.data.table("school_classes")) {
            JSONObject cls = c.server.data.byField("school_classes", "ownerId", me);
            if (cls == null) {
                cls = new JSONObject(true);
                cls.put("ownerId", me);
                cls.put("createTime", System.currentTimeMillis());
                c.server.data.insert("school_classes", "classId", cls);
                cls.put("classId", cls.getString("classId"));
            }
            return cls;
        }
    }

    /** The hall with this id if the user owns it, or null. */
    private static JSONObject ownClass(Call c, String classId) {
        JSONObject cls = classOf(c, classId);
        return cls != null && cls.getString("ownerId").equals(String.valueOf(c.myId())) ? cls : null;
    }

    private static JSONObject classOf(Call c, String classId) {
        return classId == null ? null : c.server.data.byField("school_classes", "classId", classId);
    }

    /**
     * The hall the user sees as "my lecture hall": the one of a teacher who invited them (while they have no course
     * of their own), or their own.
     */
    private static JSONObject classRoom(Call c) {
        String me = String.valueOf(c.myId());
        JSONObject own = c.server.data.byField("school_classes", "ownerId", me);
        JSONObject cls = own;
        if (own == null || c.server.data.byField("school_courses", "classId", own.getString("classId")) == null) {
            JSONObject inv = c.server.data.first("school_invites", r -> me.equals(r.getString("asstId"))
                    && ("0".equals(r.getString("status")) || "1".equals(r.getString("status"))));
            if (inv != null) cls = classOf(c, inv.getString("classId"));
        }
        if (cls == null) cls = myClass(c);
        final String classId = cls.getString("classId");
        JSONObject d = new JSONObject(true);
        d.put("classId", classId);
        d.put("createTime", cls.getLongValue("createTime"));
        d.put("currentTime", System.currentTimeMillis());
        d.put("owner", creator(c.server, Users.byId(c.server, cls.getString("ownerId"))));
        JSONArray assts = new JSONArray();
        for (JSONObject inv : c.server.data.find("school_invites", r -> classId.equals(r.getString("classId"))
                && ("0".equals(r.getString("status")) || "1".equals(r.getString("status"))))) {
            JSONObject u = Users.byId(c.server, inv.getString("asstId"));
            if (u != null) assts.add(creator(c.server, u));
        }
        d.put("asstList", assts);
        JSONArray courses = new JSONArray();
        int signUps = 0, studies = 0;
        List<JSONObject> rows = c.server.data.find("school_courses", r -> classId.equals(r.getString("classId")));
        rows.sort(Comparator.comparingLong(r -> -r.getLongValue("createTime")));
        for (JSONObject r : rows) {
            JSONObject v = view(c, r);
            signUps += v.getIntValue("signUpCount");
            studies += v.getIntValue("studyCount");
            courses.add(v);
        }
        d.put("courseVOList", courses);
        d.put("signUpCount", String.valueOf(signUps));
        d.put("studyCount", String.valueOf(studies));
        return d;
    }

    private static JSONObject invite(Call c, String classId, String asstId) {
        return c.server.data.first("school_invites", r -> r.getString("classId").equals(classId) && r.getString("asstId").equals(asstId));
    }

    private static boolean isAssistant(Call c, String classId, String userId) {
        JSONObject inv = invite(c, classId, userId);
        return inv != null && "1".equals(inv.getString("status"));
    }

    /** The owner moves an invitation on from the state `from` to `to`. */
    private static Object setInvite(Call c, JSONObject cls, String asstId, String from, String to) {
        if (cls == null) return c.fail("讲堂不存在");
        JSONObject inv = invite(c, cls.getString("classId"), asstId);
        if (inv == null || !from.equals(inv.getString("status"))) return c.fail("邀请状态已变化");
        inv.put("status", to);
        return c.ok();
    }

    /** The invited user accepts ("1") or refuses ("2") a waiting invitation; a user assists one hall at a time. */
    private static Object answerInvite(Call c, String to) {
        String me = String.valueOf(c.myId());
        JSONObject inv = c.server.data.byField("school_invites", "inviteId", c.arg(0));
        if (inv == null || !me.equals(inv.getString("asstId"))) return c.fail("邀请不存在");
        if (!"0".equals(inv.getString("status"))) return c.fail("邀请已处理");
        if ("1".equals(to) && c.server.data.first("school_invites", r -> me.equals(r.getString("asstId"))
                && "1".equals(r.getString("status"))) != null) {
            return c.fail("您已是其他讲堂的助理");
        }
        inv.put("status", to);
        return c.ok();
    }

    private static JSONArray assistants(Call c, String classId) {
        JSONArray out = new JSONArray();
        for (JSONObject inv : c.server.data.find("school_invites", r -> r.getString("classId").equals(classId))) {
            JSONObject u = Users.byId(c.server, inv.getString("asstId"));
            if (u != null) out.add(assistModel(c.server, u, inv.getString("status")));
        }
        return out;
    }

    private static JSONObject assistModel(AppServer s, JSONObject u, String status) {
        JSONObject a = creator(s, u);
        a.remove("deptId");
        a.remove("hospitalId");
        // the row reads each of these: empty when the user has none
        for (String k : new String[]{"deptName", "academicTitle", "hospitalName"}) if (a.get(k) == null) a.put(k, "");
        a.put("inviteStatus", status);
        return a;
    }

    /**
     * The app's WxtCreatorModel of a user: hospital, department and title from the user's doctor block, else from
     * the company the user is in (its name, the department's name and the title there), else the industry the user
     * chose at sign-up as the department.
     */
    static JSONObject creator(AppServer s, JSONObject u) {
        if (u == null) return null;
        JSONObject m = new JSONObject(true);
        m.put("userId", u.getString("userId"));
        m.put("userName", u.getString("name"));
        m.put("userHeadPic", u.getString("headPicFileName"));
        JSONObject d = u.getJSONObject("doctor");
        JSONObject job = d != null ? null : s.data.first("orgMembers", r -> u.getString("userId").equals(r.getString("userId"))
                && !"9".equals(r.getString("status")));
        if (d != null) {
            m.put("academicTitle", d.getString("title"));
            m.put("deptId", d.getString("deptId"));
            m.put("deptName", d.getString("departments"));
            m.put("hospitalId", d.getString("hospitalId"));
            m.put("hospitalName", d.getString("hospital"));
        } else if (job != null) {
            JSONObject org = s.data.byField("orgs", "id", job.getString("orgId"));
            JSONObject dept = job.getString("deptId") == null ? null : s.data.byField("departments", "id", job.getString("deptId"));
            m.put("academicTitle", job.getString("title"));
            m.put("deptId", job.getString("deptId"));
            m.put("deptName", dept == null ? (org == null ? "" : org.getString("name")) : dept.getString("name"));
            m.put("hospitalId", job.getString("orgId"));
            m.put("hospitalName", org == null ? null : org.getString("name"));
        } else {
            m.put("deptName", u.getString("industry") == null ? "" : u.getString("industry"));
        }
        return m;
    }

    // ---- courses

    /** The course named by either path segment (callers put classId and courseId in either order). */
    private static JSONObject courseOf(Call c, String a, String b) {
        JSONObject r = a == null ? null : c.server.data.byField("school_courses", "courseId", a);
        return r != null ? r : b == null ? null : c.server.data.byField("school_courses", "courseId", b);
    }

    /** A course the user teaches (owner or joined assistant), or null. */
    private static JSONObject myCourse(Call c, String courseId) {
        JSONObject r = courseId == null ? null : c.server.data.byField("school_courses", "courseId", courseId);
        return r != null && role(c, r, String.valueOf(c.myId())) < 2 ? r : null;
    }

    /** 0 teacher, 1 assistant, 2 student. */
    private static int role(Call c, JSONObject course, String userId) {
        if (userId.equals(course.getString("ownerId"))) return 0;
        return isAssistant(c, course.getString("classId"), userId) ? 1 : 2;
    }

    private static JSONObject entry(Call c, String courseId, String userId) {
        return c.server.data.first("school_entries", r -> r.getString("courseId").equals(courseId) && r.getString("userId").equals(userId));
    }

    private static boolean ended(JSONObject r) {
        return "9".equals(r.getString("status"));
    }

    private static boolean isAhead(JSONObject r, long now) {
        return "1".equals(r.getString("status")) && r.getLongValue("beginTime") > now;
    }

    /** The course as the app's WxtCourseItemModel, seen by the request's user. */
    private static JSONObject view(Call c, JSONObject r) {
        String me = String.valueOf(c.myId());
        String courseId = r.getString("courseId");
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"courseId", "classId", "theme", "form", "type", "liveType", "lables", "coverImgUrl",
                "introduce", "digest", "beginTime", "status", "publishType", "updateTime", "grade"}) {
            if (r.containsKey(k)) v.put(k, r.get(k));
        }
        v.put("currentTime", System.currentTimeMillis());
        v.put("owner", creator(c.server, Users.byId(c.server, r.getString("ownerId"))));
        v.put("creator", creator(c.server, Users.byId(c.server, r.getString("ownerId"))));
        int role = role(c, r, me);
        v.put("identity", String.valueOf(role));
        JSONObject e = entry(c, courseId, me);
        v.put("userStatus", e == null ? "0" : "1");
        v.put("signUpCount", String.valueOf(c.server.data.find("school_entries", x -> x.getString("courseId").equals(courseId)).size()));
        v.put("studyCount", String.valueOf(c.server.data.find("school_learns", x -> x.getString("courseId").equals(courseId)
                && !r.getString("ownerId").equals(x.getString("userId"))).stream().map(x -> x.getString("userId")).distinct().count()));
        v.put("praiseCount", c.server.data.find("school_praises", x -> x.getString("courseId").equals(courseId)).size());
        v.put("coursewareCount", coursewares(r).size());
        int voice = 0;
        List<JSONObject> all = c.server.data.find("school_premsgs", x -> x.getString("courseId").equals(courseId));
        all.addAll(c.server.data.find("school_msgs", x -> x.getString("courseId").equals(courseId)));
        for (JSONObject m : all) {
            if (msgType(m) == 1) voice += m.getJSONObject("content").getJSONObject("voice").getIntValue("seconds");
        }
        v.put("voiceLength", voice);
        JSONObject condition = c.server.seed("school").getJSONObject("conditionParam");
        v.put("conditionParam", condition == null ? null : condition.clone());
        v.put("canSignup", role == 2 && e == null && ("1".equals(r.getString("status")) || ended(r)) ? 1 : 0);
        v.put("canPublish", "0".equals(r.getString("status")) ? 1 : 0);
        v.put("assistantShare", "1");
        v.put("isprivate", "0");
        JSONArray range = new JSONArray();
        JSONObject schools = c.server.seed("school").getJSONObject("schools");
        for (Object id : r.getJSONArray("circleIds") == null ? new JSONArray() : r.getJSONArray("circleIds")) {
            JSONObject circle = schools == null ? null : schools.getJSONObject(String.valueOf(id));
            JSONObject m = new JSONObject(true);
            m.put("circleId", String.valueOf(id));
            m.put("circleName", circle == null ? String.valueOf(id) : circle.getString("circleName"));
            m.put("classId", r.getString("classId"));
            m.put("courseId", courseId);
            m.put("ownerId", r.getString("ownerId"));
            range.add(m);
        }
        v.put("courseRange", range);
        v.put("publishRangeDesc", range.isEmpty() ? "全员" : range.getJSONObject(0).getString("circleName")
                + (range.size() > 1 ? "等" + range.size() + "个" : ""));
        v.put("applyRecords", c.server.data.find("school_appeals", x -> x.getString("courseId").equals(courseId)));
        return v;
    }

    /** A course's share address: whole, on this server's own address as the request reached it. */
    private static String shareUrl(Call c, String courseId) {
        return "http://" + c.header("Host") + "/micro-school/web/course/" + courseId;
    }

    /** Published (or ended) courses open to the circle or the departments asked; a course with no range is open to all. */
    private static List<JSONObject> visible(Call c, String circleId, JSONArray deptIds) {
        return c.server.data.find("school_courses", r -> {
            if (!"1".equals(r.getString("status")) && !ended(r)) return false;
            JSONArray range = r.getJSONArray("circleIds");
            if (range == null || range.isEmpty()) return true;
            if (circleId != null && range.contains(circleId)) return true;
            if (deptIds != null) for (Object d : deptIds) if (range.contains(String.valueOf(d))) return true;
            return false;
        });
    }

    /** The courses of a schedule: the ones with a begin time that are out (published or ended). */
    private static List<JSONObject> scheduled(Call c) {
        List<JSONObject> rows = c.server.data.find("school_courses", r -> r.getLongValue("beginTime") > 0
                && ("1".equals(r.getString("status")) || ended(r)));
        rows.sort(Comparator.comparingLong(r -> r.getLongValue("beginTime")));
        return rows;
    }

    /**
     * The list "type": 1 today, 2 tomorrow, 4 ahead (not begun, soonest first), any other (the feed's 3) all of them,
     * latest first; a "lable" keeps the courses that carry it.
     */
    private static List<JSONObject> byType(Call c, List<JSONObject> rows) {
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long today = cal.getTimeInMillis();
        String type = c.param("type") == null ? "3" : c.param("type");
        String label = c.param("lable");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            long b = r.getLongValue("beginTime");
            boolean in;
            switch (type) {
                case "1": in = b >= today && b < today + DAY; break;
                case "2": in = b >= today + DAY && b < today + 2 * DAY; break;
                case "4": in = isAhead(r, now); break;
                default: in = true;
            }
            if (in && (label == null || (r.getJSONArray("lables") != null && r.getJSONArray("lables").contains(label)))) out.add(r);
        }
        out.sort(Comparator.comparingLong(r -> "4".equals(type) ? r.getLongValue("beginTime") : -r.getLongValue("beginTime")));
        return out;
    }

    /** searchType 1: theme, 2: teacher's name, 3: label; the key is matched as a part. */
    private static List<JSONObject> search(Call c, List<JSONObject> rows) {
        String key = c.param("searchKey");
        if (blank(key)) return new ArrayList<>();
        String type = c.param("searchType") == null ? "1" : c.param("searchType");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            JSONObject owner = Users.byId(c.server, r.getString("ownerId"));
            boolean hit;
            if ("2".equals(type)) hit = owner != null && contains(owner.getString("name"), key);
            else if ("3".equals(type)) hit = r.getJSONArray("lables") != null && r.getJSONArray("lables").stream().anyMatch(l -> contains(String.valueOf(l), key));
            else hit = contains(r.getString("theme"), key);
            if (hit) out.add(r);
        }
        out.sort(Comparator.comparingLong(r -> -r.getLongValue("beginTime")));
        return out;
    }

    private static JSONObject listPage(Call c, List<JSONObject> rows) {
        return page(c, rows, c.intParam("pageIndex", 0), Math.max(1, c.intParam("pageSize", 10)));
    }

    /** One page (index from 0) of the courses, as the app's WxtCourseHomeResponse.Data. */
    private static JSONObject page(Call c, List<JSONObject> rows, int index, int size) {
        int from = Math.min(rows.size(), Math.max(0, index) * size);
        JSONArray part = new JSONArray();
        for (JSONObject r : rows.subList(from, Math.min(rows.size(), from + size))) part.add(view(c, r));
        JSONObject d = new JSONObject(true);
        d.put("currentTime", System.currentTimeMillis());
        d.put("pageIndex", index);
        d.put("pageSize", size);
        d.put("total", rows.size());
        d.put("pageCount", (rows.size() + size - 1) / size);
        d.put("start", from);
        d.put("pageData", part);
        return c.ok(d);
    }

    private static JSONArray labelCounts(List<JSONObject> rows) {
        JSONArray out = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject r : rows) {
            for (Object l : r.getJSONArray("lables") == null ? new JSONArray() : r.getJSONArray("lables")) {
                if (seen.contains(String.valueOf(l))) continue;
                seen.add(String.valueOf(l));
                int n = 0;
                for (JSONObject x : rows) if (x.getJSONArray("lables") != null && x.getJSONArray("lables").contains(l)) n++;
                JSONObject o = new JSONObject(true);
                o.put("label", String.valueOf(l));
                o.put("courseCount", n);
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray coursewares(JSONObject course) {
        JSONArray list = course == null ? null : course.getJSONArray("coursewareList");
        return list == null ? new JSONArray() : list;
    }

    // ---- classroom messages

    /** The course's queued messages in queue order, as the app's PrerecordMessage. */
    private static List<JSONObject> queue(Call c, String courseId) {
        List<JSONObject> q = c.server.data.find("school_premsgs", r -> r.getString("courseId").equals(courseId));
        q.sort(Comparator.comparingInt(r -> r.getIntValue("sort")));
        return q;
    }

    /**
     * Sends the queue into the classroom while the course runs (published and begun, or, with `all`, as it ends or a
     * recorded course goes out), unless the teacher is reordering it.
     */
    private static void sendQueue(Call c, JSONObject course, boolean all) {
        boolean running = "1".equals(course.getString("status")) && course.getLongValue("beginTime") <= System.currentTimeMillis();
        if (!all && (!running || course.getBooleanValue("queuePaused"))) return;
        // the room's requests as it opens each send the queue: one at a time, so each message goes once
        int n = 0;
        synchronized (c.server.data.table("school_premsgs")) {
            for (JSONObject m : queue(c, course.getString("courseId"))) {
                c.server.data.delete("school_premsgs", r -> r == m);
                JSONObject sent = new JSONObject(true);
                sent.put("courseId", m.getString("courseId"));
                sent.put("coursewareId", m.getString("coursewareId"));
                sent.put("sendUserId", m.getString("sendUserId"));
                sent.put("role", m.getIntValue("role"));
                sent.put("content", m.getJSONObject("content"));
                sent.put("sendTime", System.currentTimeMillis());
                c.server.data.insert("school_msgs", "id", sent);
                sent.put("id", sent.getString("id"));
                n++;
            }
        }
        if (n > 0) tell(c, course, "micro_new_livemsg", null, null);
    }

    /**
     * Tells the course's users (its teacher, the hall's assistants, those signed up) over the IM's notify socket what
     * was stored, as the classroom reads it (WXTEvent: bizType, courseId, ts and the key given: amount or status).
     */
    private static void tell(Call c, JSONObject course, String bizType, String key, Object value) {
        JSONObject p = new JSONObject(true);
        p.put("bizType", bizType);
        p.put("courseId", course.getString("courseId"));
        p.put("ts", System.currentTimeMillis());
        if (key != null) p.put(key, value);
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        ids.add(course.getIntValue("ownerId"));
        for (JSONObject r : c.server.data.find("school_invites", r -> r.getString("classId").equals(course.getString("classId"))
                && "1".equals(r.getString("status")))) ids.add(r.getIntValue("asstId"));
        for (JSONObject r : c.server.data.find("school_entries", r -> r.getString("courseId").equals(course.getString("courseId")))) {
            ids.add(r.getIntValue("userId"));
        }
        ImSocket.notify(c.server, ids, p);
    }

    private static JSONObject message(Call c, JSONObject course, JSONObject content) {
        JSONObject m = new JSONObject(true);
        m.put("courseId", course.getString("courseId"));
        m.put("sendUserId", String.valueOf(c.myId()));
        m.put("role", role(c, course, String.valueOf(c.myId())));
        m.put("content", content);
        m.put("sendTime", System.currentTimeMillis());
        m.put("id", String.valueOf(c.server.data.id()));
        return m;
    }

    private static int msgType(JSONObject m) {
        JSONObject content = m.getJSONObject("content");
        return content == null ? -1 : content.getIntValue("msgType");
    }

    /**
     * The messages after msgId (type 0: newer, in sending order) or before it (type 1: older, newest first), count at
     * most, as the app's MessageListResponse.Data.
     */
    private static JSONObject after(Call c, List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong(r -> r.getLongValue("sendTime") * 100000 + r.getIntValue("id") % 100000));
        String msgId = c.param("msgId");
        int at = -1;
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getString("id").equals(msgId)) at = i;
        int count = Math.max(1, c.intParam("count", 20));
        List<JSONObject> part;
        boolean more;
        if ("1".equals(c.param("type")) && at >= 0) {
            List<JSONObject> older = new ArrayList<>(rows.subList(0, at));
            java.util.Collections.reverse(older);
            part = older.subList(0, Math.min(count, older.size()));
            more = older.size() > count;
        } else {
            List<JSONObject> newer = rows.subList(at + 1, rows.size());
            part = newer.subList(0, Math.min(count, newer.size()));
            more = newer.size() > count;
        }
        JSONObject d = new JSONObject(true);
        d.put("more", more);
        d.put("messageList", new JSONArray(new ArrayList<>(part)));
        return d;
    }

    private static JSONObject result(int n) {
        JSONObject d = new JSONObject(true);
        d.put("result", n);
        return d;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(String text, String part) {
        return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }
}
