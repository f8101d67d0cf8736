/*
 * Part of the app's server stand-in (see AppServer): the request paths of the small modules (wwhappy, promotionsdk, surveylibrary).
 * wwhappy: quizzes made by a manager from a score sheet of the seed, begun, signed up to, answered and scored here,
 * ranked by score. promotionsdk: the seed's promotions, who viewed which, red packets and rewards taken once, survey
 * records. surveylibrary: the seed's questionnaires listed, searched and shown; answers to their questions stored.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SmallPaths {
    private static final String ACTS = "happyActs", SIGNUPS = "happySignUps", ANSWERS = "happyAnswers",
            SHEET_ANSWERS = "scoreSheetAnswers";

    static void register(AppServer s) {
        registerHappy(s);
        SmallSurveyPaths.register(s);
    }

    // ------------------------------------------------------------------ wwhappy

    private static void registerHappy(AppServer s) {
        // score sheets (the seed's question banks), searched by title; pageIndex counts from 0
        s.on("score-sheet/score-sheets/page", c -> {
            String kw = c.param("kw", "keyword");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject sheet : sheets(s)) {
                if (kw != null && !sheet.getString("title").contains(kw)) continue;
                JSONObject row = new JSONObject(true);
                row.put("unionId", sheet.get("unionId"));
                row.put("title", sheet.get("title"));
                rows.add(row);
            }
            c.params.put("pageIndex", c.intParam("pageIndex", 0) + 1);
            return c.page(rows);
        });
        s.on("score-sheet/score-sheets/latest/*", c -> {
            JSONObject sheet = sheet(s, c.arg(0).substring(1));
            return sheet == null ? c.fail("评分单不存在") : c.ok(sheet);
        });
        // a filled score sheet (ScoreSheetActivity's answers, sent on by its host), scored here; its result read back
        s.on("eread/score/submit", c -> {
            int me = c.myId();
            JSONObject sheet = sheet(s, c.param("scoreSheetId"));
            if (sheet == null) return c.fail("评分单不存在");
            JSONArray given = c.params.getJSONArray("answers");
            if (given == null || given.isEmpty()) return c.fail("请选择答案");
            JSONObject row = new JSONObject(true);
            row.put("userId", me);
            row.put("scoreSheetId", sheet.getString("unionId"));
            row.put("activityId", c.param("activityId"));
            row.put("dailyId", c.param("dailyId"));
            row.put("spentTime", c.intParam("spentTime", 0));
            row.put("answers", given);
            s.data.table(SHEET_ANSWERS).add(row);
            return c.ok(sheetResult(sheet, row));
        });
        s.on("eread/score/result/*", c -> sheetResult(s, c, "scoreSheetId", c.arg(0)));
        s.on("excellent-class/class/exam/getExamInfo/*/*", c -> sheetResult(s, c, "scoreSheetId", c.arg(1)));
        s.on("faq/business/ad/survey/user/score/result/*", c -> sheetResult(s, c, "scoreSheetId", c.arg(0)));
        s.on("esy-activity/activity/user/scoreSheet/answerDetail", c -> {
            Object r = sheetResult(s, c, "activityId", c.param("activityId"));
            if (!(r instanceof JSONObject) || ((JSONObject) r).get("data") == null) return r;
            JSONObject d = ((JSONObject) r).getJSONObject("data");
            JSONObject one = new JSONObject(true);
            one.put("answers", d.remove("answers"));
            JSONArray sheets = new JSONArray();
            sheets.add(one);
            d.put("scoreSheets", sheets);
            return r;
        });
        // auth2/v2/user/getSimpleUser (the ranking's names) is answered by SchoolPaths

        s.on("activity-wwh/manager/wjy/create", c -> {
            c.me();
            JSONObject act = new JSONObject(true);
            act.putAll(c.params);
            act.remove("id");
            if (c.param("name") == null) return c.fail("请填写活动名称");
            JSONObject sheet = sheet(s, c.param("answerId"));
            if (sheet == null) return c.fail("请选择评分单");
            act.put("answerName", sheet.get("title"));
            act.put("managerId", c.myId());
            act.put("beginTime", 0L);
            act.put("disparkTime", 0L);
            act.put("createTime", System.currentTimeMillis());
            s.data.insert(ACTS, "id", act);
            act.put("id", act.getString("id"));
            return c.ok(act.getString("id"));
        });
        s.on("activity-wwh/manager/wjy/update", c -> {
            JSONObject act = managed(c, c.param("id"));
            if (act == null) return c.fail("活动不存在");
            for (String k : new String[]{"name", "answerAtTime", "answerAsTime", "answerId"}) {
                if (c.params.containsKey(k)) act.put(k, c.params.get(k));
            }
            JSONObject sheet = sheet(s, act.getString("answerId"));
            if (sheet != null) act.put("answerName", sheet.get("title"));
            return c.ok(act.getString("id"));
        });
        s.on("activity-wwh/manager/get/*", c -> {
            JSONObject act = s.data.byField(ACTS, "id", c.arg(0));
            return act == null ? c.fail("活动不存在") : c.ok(act);
        });
        s.on("activity-wwh/manager/delete", c -> {
            JSONObject act = managed(c, c.param("id"));
            if (act == null) return c.fail("活动不存在");
            String id = act.getString("id");
            s.data.delete(ACTS, r -> id.equals(r.getString("id")));
            s.data.delete(SIGNUPS, r -> id.equals(r.getString("actId")));
            s.data.delete(ANSWERS, r -> id.equals(r.getString("actId")));
            return c.ok();
        });
        s.on("activity-wwh/dispark", c -> {
            JSONObject act = managed(c, c.param("actId"));
            if (act == null) return c.fail("活动不存在");
            act.put("disparkTime", System.currentTimeMillis());
            return c.ok();
        });
        s.on("activity-wwh/begin", c -> {
            JSONObject act = managed(c, c.param("actId"));
            if (act == null) return c.fail("活动不存在");
            if (act.getLongValue("beginTime") != 0) return c.fail("活动已开始");
            act.put("beginTime", System.currentTimeMillis());
            return c.ok();
        });
        // the quiz list: "0" those one can still join, "1" those ended; wjy: of one group of a company
        AppServer.Handler list = c -> {
            c.me();
            long now = System.currentTimeMillis();
            boolean ended = "1".equals(c.param("searchStatus"));
            String company = c.param("companyId"), group = c.param("groupId");
            JSONArray rows = new JSONArray();
            for (JSONObject act : s.data.find(ACTS, r -> true)) {
                if (company != null && !company.equals(act.getString("companyId"))) continue;
                if (group != null && !group.equals(act.getString("groupId"))) continue;
                if (ended != "3".equals(status(act, now))) continue;
                rows.add(item(s, act, now));
            }
            return c.ok(rows);
        };
        s.on("activity-wwh/wjy/actList", list);
        s.on("activity-wwh/actList", list);
        s.on("activity-wwh/actManageList", c -> {
            int me = c.myId();
            long now = System.currentTimeMillis();
            JSONArray rows = new JSONArray();
            for (JSONObject act : s.data.find(ACTS, r -> r.getIntValue("managerId") == me)) rows.add(item(s, act, now));
            return c.ok(rows);
        });
        s.on("activity-wwh/detail", c -> {
            int me = c.myId();
            JSONObject act = s.data.byField(ACTS, "id", c.param("actId"));
            if (act == null) return c.fail("活动不存在");
            long now = System.currentTimeMillis();
            String status = status(act, now);
            String id = act.getString("id");
            boolean signed = signUp(s, id, me) != null;
            JSONObject answer = answer(s, id, me);
            JSONObject d = new JSONObject(true);
            d.put("id", id);
            d.put("name", act.get("name"));
            d.put("status", status);
            d.put("currentTime", now);
            d.put("beginTimeForSignup", act.getLongValue("beginTime"));
            d.put("beginTimeForAnswer", answerStart(act));
            d.put("answerAtTime", act.getLongValue("answerAtTime"));
            d.put("answerAsTime", act.getLongValue("answerAsTime") * 60);
            d.put("disparkTime", act.getLongValue("disparkTime"));
            d.put("hasSignUp", signed ? "1" : "0");
            d.put("hasSubmit", answer == null ? 0 : 1);
            d.put("ifCommand", act.getString("command") == null || act.getString("command").isEmpty() ? "0" : "1");
            d.put("ifManager", act.getIntValue("managerId") == me ? 1 : 0);
            d.put("signUpCount", String.valueOf(s.data.find(SIGNUPS, r -> id.equals(r.getString("actId"))).size()));
            d.put("submitPaperCount", s.data.find(ANSWERS, r -> id.equals(r.getString("actId"))).size());
            d.put("totalIntegral", String.valueOf(total(sheet(s, act.getString("answerId")))));
            d.put("slogan", act.get("slogan"));
            d.put("answerName", act.get("answerName"));
            if ("2".equals(status) && signed) d.put("questions", questions(s, act));
            if ("3".equals(status)) d.put("result", result(s, id, me));
            return c.ok(d);
        });
        // the welcome screen's share picture: the invite activity's link for the user, as a QR code (the circle part's qr/*)
        s.on("health/activity/invite/qrcode/qrcode", c -> {
            if (c.param("inviteActivityId") == null) return c.fail("活动不存在");
            JSONObject row = new JSONObject(true);
            row.put("text", ShellPaths.base(c) + "/health/activity/invite/" + c.param("inviteActivityId") + "?type=" + c.param("type")
                    + "&typeId=" + c.me().getString("userId") + "&registerActivityId=" + c.param("registerActivityId"));
            s.data.insert("qrImages", "id", row);
            JSONObject d = new JSONObject(true);
            d.put("qrCodeImageUrl", ShellPaths.base(c) + "/qr/" + row.getString("id") + ".png");
            return c.ok(d);
        });
        s.on("activity-wwh/signUp", c -> signUp(s, c, false));
        s.on("activity-wwh/verifyCommand", c -> signUp(s, c, true));
        s.on("activity-wwh/getSignUpCount", c -> {
            String id = c.param("actId");
            JSONObject d = new JSONObject(true);
            d.put("result", String.valueOf(s.data.find(SIGNUPS, r -> id.equals(r.getString("actId"))).size()));
            return c.ok(d);
        });
        // answers are scored here against the score sheet; the score the app sends is not taken
        s.on("activity-wwh/submit", c -> {
            int me = c.myId();
            JSONObject act = s.data.byField(ACTS, "id", c.param("id"));
            if (act == null) return c.fail("活动不存在");
            String id = act.getString("id");
            long now = System.currentTimeMillis();
            if (!"2".equals(status(act, now))) return c.fail("不在答题时间内");
            if (signUp(s, id, me) == null) return c.fail("未报名");
            if (answer(s, id, me) != null) return c.fail("已提交过答卷");
            JSONArray given = c.params.getJSONArray("answers");
            JSONObject row = new JSONObject(true);
            row.put("actId", id);
            row.put("userId", me);
            row.put("answers", given == null ? new JSONArray() : given);
            row.put("score", score(sheet(s, act.getString("answerId")), row.getJSONArray("answers")));
            row.put("time", (now - answerStart(act)) / 1000);
            row.put("submitTime", now);
            s.data.table(ANSWERS).add(row);
            JSONObject d = new JSONObject(true);
            d.put("result", row.getIntValue("score"));
            return c.ok(d);
        });
        s.on("activity-wwh/getActResult", c -> {
            int me = c.myId();
            JSONObject act = s.data.byField(ACTS, "id", c.param("actId"));
            if (act == null) return c.fail("活动不存在");
            if (!"3".equals(status(act, System.currentTimeMillis()))) return c.fail("答题尚未结束");
            return c.ok(result(s, act.getString("id"), me));
        });
        s.on("activity-wwh/myAnswerCourse", c -> answerSheet(s, c, c.myId()));
        s.on("activity-wwh/userAnswerCourse", c -> {
            c.me();
            return answerSheet(s, c, c.intParam("userId", 0));
        });
        s.on("activity-wwh/rankingList", c -> {
            int me = c.myId();
            JSONObject act = s.data.byField(ACTS, "id", c.param("actId"));
            if (act == null) return c.fail("活动不存在");
            List<JSONObject> ranked = ranked(s, act.getString("id"));
            int size = Math.max(1, c.intParam("pageSize", 10));
            int from = Math.min(ranked.size(), c.intParam("pageNumber", 0) * size);
            JSONArray rows = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < ranked.size(); i++) {
                JSONObject rank = rank(s, ranked.get(i), i + 1);
                if (i >= from && i < from + size) rows.add(rank);
                if (ranked.get(i).getIntValue("userId") == me) mine = rank(s, ranked.get(i), i + 1); // a copy: fastjson writes a repeated object as a $ref
            }
            JSONObject d = new JSONObject(true);
            d.put("activityId", act.getString("id"));
            d.put("slogan", act.get("slogan"));
            d.put("totalIntegral", String.valueOf(total(sheet(s, act.getString("answerId")))));
            d.put("rankingList", rows);
            if ("true".equals(c.param("isGetMyRanking"))) d.put("myRank", mine);
            return c.ok(d);
        });
    }

    static List<JSONObject> sheets(AppServer s) {
        JSONArray all = s.seed("small").getJSONArray("scoreSheets");
        List<JSONObject> out = new ArrayList<>();
        if (all != null) for (int i = 0; i < all.size(); i++) out.add(all.getJSONObject(i));
        return out;
    }

    static JSONObject sheet(AppServer s, String unionId) {
        for (JSONObject sheet : sheets(s)) {
            if (unionId != null && (unionId.equals(sheet.getString("unionId")) || unionId.equals(sheet.getString("id")))) return sheet;
        }
        return null;
    }

    private static int total(JSONObject sheet) {
        int sum = 0;
        if (sheet != null) for (Object q : sheet.getJSONArray("questions")) sum += ((JSONObject) q).getIntValue("score");
        return sum;
    }

    /** The sheet's questions without their right answers. */
    private static JSONArray questions(AppServer s, JSONObject act) {
        JSONArray out = new JSONArray();
        JSONObject sheet = sheet(s, act.getString("answerId"));
        if (sheet == null) return out;
        for (Object q : sheet.getJSONArray("questions")) {
            JSONObject copy = JSON.parseObject(((JSONObject) q).toJSONString());
            for (Object o : copy.getJSONArray("options")) ((JSONObject) o).remove("ifRight");
            out.add(copy);
        }
        return out;
    }

    /** The option's letter: seq 1 is A. */
    private static String letter(int seq) {
        return seq < 1 ? "" : String.valueOf((char) ('A' + seq - 1));
    }

    private static JSONObject option(JSONObject question, String seq) {
        for (Object o : question.getJSONArray("options")) {
            if (((JSONObject) o).getString("seq").equals(seq)) return (JSONObject) o;
        }
        return null;
    }

    private static String given(JSONArray answers, int questionSeq) {
        String chosen = null;
        for (Object a : answers) {
            JSONObject answer = (JSONObject) a;
            if (answer.getIntValue("seq") == questionSeq) chosen = answer.getString("answer");
        }
        return chosen;
    }

    private static int score(JSONObject sheet, JSONArray answers) {
        int score = 0;
        for (Object q : sheet.getJSONArray("questions")) {
            JSONObject question = (JSONObject) q;
            JSONObject chosen = option(question, String.valueOf(given(answers, question.getIntValue("seq"))));
            if (chosen != null && chosen.getIntValue("ifRight") == 1) score += question.getIntValue("score");
        }
        return score;
    }

    /** The user's last filled sheet whose field is the value, marked against the score sheet. */
    private static Object sheetResult(AppServer s, Call c, String field, String value) {
        int me = c.myId();
        JSONObject last = null;
        for (JSONObject r : s.data.find(SHEET_ANSWERS, r -> r.getIntValue("userId") == me && String.valueOf(value).equals(r.getString(field)))) last = r;
        if (last == null) return c.fail("未提交答卷");
        return c.ok(sheetResult(sheet(s, last.getString("scoreSheetId")), last));
    }

    /** Each question with its options, the option chosen and its score; the right ones counted. */
    private static JSONObject sheetResult(JSONObject sheet, JSONObject filled) {
        JSONArray answers = new JSONArray();
        int right = 0, point = 0;
        for (Object q : sheet.getJSONArray("questions")) {
            JSONObject question = (JSONObject) q;
            JSONObject mine = option(question, String.valueOf(given(filled.getJSONArray("answers"), question.getIntValue("seq"))));
            boolean ok = mine != null && mine.getIntValue("ifRight") == 1;
            JSONObject row = new JSONObject(true);
            row.put("seq", question.get("seq"));
            row.put("name", question.get("name"));
            row.put("options", question.get("options"));
            row.put("myOption", mine == null ? null : JSON.parseObject(mine.toJSONString())); // a copy: a repeated object is written as a $ref
            row.put("score", question.getIntValue("score"));
            row.put("isRight", ok ? 1 : 0);
            answers.add(row);
            if (ok) {
                right++;
                point += question.getIntValue("score");
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("point", point);
        d.put("rightCount", right);
        d.put("unitPoint", sheet.getIntValue("unitPoint"));
        d.put("spentTime", filled.getIntValue("spentTime"));
        d.put("answers", answers);
        return d;
    }

    private static long answerStart(JSONObject act) {
        long begin = act.getLongValue("beginTime");
        return begin == 0 ? 0 : begin + act.getLongValue("answerAtTime") * 60000L;
    }

    /** "0" not begun, "1" signing up, "2" answering, "3" ended: from the time the manager began it. */
    static String status(JSONObject act, long now) {
        if (act.getLongValue("beginTime") == 0) return "0";
        long answer = answerStart(act);
        if (now < answer) return "1";
        return now < answer + act.getLongValue("answerAsTime") * 60000L ? "2" : "3";
    }

    private static JSONObject item(AppServer s, JSONObject act, long now) {
        String id = act.getString("id");
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("name", act.get("name"));
        row.put("status", status(act, now));
        row.put("count", String.valueOf(s.data.find(SIGNUPS, r -> id.equals(r.getString("actId"))).size()));
        row.put("beginTime", act.getLongValue("beginTime"));
        row.put("disparkTime", act.getLongValue("disparkTime"));
        row.put("totalIntegral", String.valueOf(total(sheet(s, act.getString("answerId")))));
        JSONObject manager = Users.byId(s, act.get("managerId"));
        if (manager != null) {
            JSONObject user = new JSONObject(true);
            user.put("name", manager.get("name"));
            user.put("headPic", manager.get("headPicFileName"));
            row.put("user", user);
        }
        return row;
    }

    private static JSONObject managed(Call c, String id) {
        int me = c.myId();
        JSONObject act = c.server.data.byField(ACTS, "id", id);
        return act != null && act.getIntValue("managerId") == me ? act : null;
    }

    private static JSONObject signUp(AppServer s, String actId, int userId) {
        return s.data.first(SIGNUPS, r -> actId.equals(r.getString("actId")) && r.getIntValue("userId") == userId);
    }

    private static JSONObject answer(AppServer s, String actId, int userId) {
        return s.data.first(ANSWERS, r -> actId.equals(r.getString("actId")) && r.getIntValue("userId") == userId);
    }

    private static Object signUp(AppServer s, Call c, boolean byCommand) {
        int me = c.myId();
        JSONObject act = s.data.byField(ACTS, "id", c.param("actId"));
        if (act == null) return c.fail("活动不存在");
        String id = act.getString("id");
        if (!"1".equals(status(act, System.currentTimeMillis()))) return c.fail("不在报名时间内");
        String command = act.getString("command");
        if (byCommand && command != null && !command.equals(c.param("command"))) return c.fail("口令错误");
        synchronized (s.data.table(SIGNUPS)) {
            if (signUp(s, id, me) == null) {
                JSONObject row = new JSONObject(true);
                row.put("actId", id);
                row.put("userId", me);
                row.put("time", System.currentTimeMillis());
                s.data.table(SIGNUPS).add(row);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("result", String.valueOf(s.data.find(SIGNUPS, r -> id.equals(r.getString("actId"))).size()));
        d.put("questions", new JSONArray());
        return c.ok(d);
    }

    /** The submitted sheets of the quiz, best first (higher score, then the earlier one). */
    private static List<JSONObject> ranked(AppServer s, String actId) {
        List<JSONObject> rows = s.data.find(ANSWERS, r -> actId.equals(r.getString("actId")));
        rows.sort(Comparator.comparingInt((JSONObject r) -> -r.getIntValue("score")).thenComparingLong(r -> r.getLongValue("submitTime")));
        return rows;
    }

    private static JSONObject rank(AppServer s, JSONObject answer, int seq) {
        JSONObject u = Users.byId(s, answer.get("userId"));
        JSONObject rank = new JSONObject(true);
        rank.put("seq", String.valueOf(seq));
        rank.put("userId", answer.getString("userId"));
        rank.put("name", u == null ? null : u.get("name"));
        rank.put("headPic", u == null ? null : u.get("headPicFileName"));
        rank.put("score", answer.getIntValue("score"));
        rank.put("amount", "0");
        return rank;
    }

    private static JSONObject result(AppServer s, String actId, int userId) {
        List<JSONObject> ranked = ranked(s, actId);
        JSONObject r = new JSONObject(true);
        r.put("score", 0);
        r.put("seq", 0);
        r.put("amount", 0);
        r.put("winnerCount", 0);
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getIntValue("userId") == userId) {
                r.put("score", ranked.get(i).getIntValue("score"));
                r.put("seq", i + 1);
            }
        }
        return r;
    }

    private static Object answerSheet(AppServer s, Call c, int userId) {
        JSONObject act = s.data.byField(ACTS, "id", c.param("actId"));
        if (act == null) return c.fail("活动不存在");
        JSONObject answer = answer(s, act.getString("id"), userId);
        if (answer == null) return c.fail("未提交答卷");
        JSONObject sheet = sheet(s, act.getString("answerId"));
        JSONArray list = new JSONArray();
        for (Object q : sheet.getJSONArray("questions")) {
            JSONObject question = (JSONObject) q;
            JSONObject mine = option(question, String.valueOf(given(answer.getJSONArray("answers"), question.getIntValue("seq"))));
            StringBuilder right = new StringBuilder();
            for (Object o : question.getJSONArray("options")) {
                if (((JSONObject) o).getIntValue("ifRight") == 1) right.append(letter(((JSONObject) o).getIntValue("seq")));
            }
            JSONObject row = new JSONObject(true);
            row.put("question", question.get("name"));
            row.put("score", question.getIntValue("score"));
            row.put("myAnswer", mine == null ? "" : letter(mine.getIntValue("seq")));
            row.put("rightAnswer", right.toString());
            list.add(row);
        }
        JSONObject d = new JSONObject(true);
        d.put("time", answer.getString("time"));
        d.put("score", answer.getString("score"));
        d.put("myAnswerQuestionVOList", list);
        return c.ok(d);
    }
}
