/*
 * Part of the app's server stand-in (see AppServer), with SmallPaths: promotionsdk's promotions (the seed's, each
 * view, red packet and reward kept per user) and surveylibrary's questionnaires (the seed's, listed, searched,
 * shown and answered question by question; answer sheets stored and shown back).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SmallSurveyPaths {
    private static final String VIEWS = "promotionViews", PACKETS = "redPackets", REWARDS = "promotionRewards",
            SHEETS = "surveyAnswerSheets", RECORDS = "surveyRecords";

    static void register(AppServer s) {
        // ---------------------------------------------------------- promotionsdk
        s.on("online-marketing/mobil/promotion/findPromotionList", c -> {
            c.me();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : list(s, "promotions")) {
                if (p.getIntValue("status") == 1) rows.add(summary(p));
            }
            return pageData(c, rows);
        });
        s.on("online-marketing/mobil/promotion/getPromotionDetail/*", c -> {
            int me = c.myId();
            JSONObject p = byId(s, "promotions", "promotionId", c.arg(0));
            if (p == null) return c.fail("推广活动不存在");
            String id = p.getString("promotionId");
            synchronized (s.data.table(VIEWS)) {
                s.data.delete(VIEWS, r -> id.equals(r.getString("promotionId")) && r.getIntValue("userId") == me);
                JSONObject view = new JSONObject(true);
                view.put("promotionId", id);
                view.put("userId", me);
                view.put("time", System.currentTimeMillis());
                s.data.table(VIEWS).add(view);
            }
            JSONObject d = JSON.parseObject(p.toJSONString());
            JSONObject answers = new JSONObject(true);
            for (JSONObject r : s.data.find(RECORDS, r -> id.equals(r.getString("promotionId")) && r.getIntValue("userId") == me)) {
                answers.put(r.getString("surveyId"), r.getString("answerId"));
            }
            d.put("userAnswerMap", answers);
            d.getJSONObject("template").put("backgroundPicUrl", "http://" + c.header("Host") + "/online-marketing/promotion/background/" + id + ".png");
            for (Object o : d.getJSONArray("promotionItemList")) { // a red packet: 0 until this user took it, then its amount
                JSONObject item = (JSONObject) o;
                String packet = item.getString("redPackageId");
                if (packet == null) continue;
                JSONObject taken = s.data.first(PACKETS, r -> packet.equals(r.getString("redPaperId")) && r.getIntValue("userId") == me);
                item.put("amount", taken == null ? 0 : taken.getIntValue("amount"));
            }
            return c.ok(d);
        });
        // a promotion's background: a plain placeholder, one solid colour
        s.on("online-marketing/promotion/background/*", c -> {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(360, 640, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(0xFFF3E0));
            g.fillRect(0, 0, 360, 640);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return new Call.Bytes(out.toByteArray(), "image/png");
        });
        // the promotions I viewed, the last first, searched by title
        s.on("online-marketing/mobil/promotion/queryViewedPromotionDetail", c -> {
            int me = c.myId();
            String title = c.param("title");
            List<JSONObject> views = s.data.find(VIEWS, r -> r.getIntValue("userId") == me);
            views.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : views) {
                JSONObject p = byId(s, "promotions", "promotionId", v.getString("promotionId"));
                if (p == null || (title != null && !p.getString("title").contains(title))) continue;
                rows.add(summary(p));
            }
            return pageData(c, rows);
        });
        s.on("online-marketing/promotion/moudle/getPagePromotion", c -> {
            c.me();
            String title = c.param("title"), company = c.param("companyId"), status = c.param("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : list(s, "promotions")) {
                if (title != null && !p.getString("title").contains(title)) continue;
                if (company != null && p.getString("companyId") != null && !company.equals(p.getString("companyId"))) continue;
                if (status != null && !status.isEmpty() && !"0".equals(status) && !status.equals(p.getString("status"))) continue; // 0: any
                JSONObject row = summary(p);
                row.put("index", rows.size());
                rows.add(row);
            }
            return pageData(c, rows, 1); // this screen counts its pages from 1
        });
        // a red packet of a promotion's item: its amount, once for each user
        s.on("online-marketing/redPackage/appReceiveRedEnvelope", c -> {
            int me = c.myId();
            String packet = c.param("redPaperId");
            JSONObject item = null;
            for (JSONObject p : list(s, "promotions")) {
                for (Object o : p.getJSONArray("promotionItemList")) {
                    if (packet != null && packet.equals(((JSONObject) o).getString("redPackageId"))) item = (JSONObject) o;
                }
            }
            if (item == null) return c.fail("红包不存在");
            synchronized (s.data.table(PACKETS)) {
                if (s.data.first(PACKETS, r -> packet.equals(r.getString("redPaperId")) && r.getIntValue("userId") == me) != null) {
                    return c.fail("您已领取过该红包");
                }
                JSONObject row = new JSONObject(true);
                row.put("redPaperId", packet);
                row.put("userId", me);
                row.put("amount", item.getIntValue("amount"));
                s.data.table(PACKETS).add(row);
            }
            return c.ok(item.getIntValue("amount"));
        });
        // an activity's reward for watching: the seed's amount the first time, nothing after
        s.on("activity/mobile/activity/reviceReward", c -> {
            int me = c.myId();
            String activity = c.param("activityId");
            JSONObject point = new JSONObject(true);
            synchronized (s.data.table(REWARDS)) {
                boolean taken = s.data.first(REWARDS, r -> String.valueOf(activity).equals(r.getString("activityId")) && r.getIntValue("userId") == me) != null;
                JSONObject a = byId(s, "rewards", "activityId", activity);
                point.put("rewardAmount", taken || a == null ? 0 : a.getIntValue("rewardAmount"));
                if (!taken && a != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("activityId", activity);
                    row.put("userId", me);
                    s.data.table(REWARDS).add(row);
                }
            }
            return c.ok(point);
        });
        s.on("online-marketing/survey/saveSurveyRecordList", c -> {
            int me = c.myId();
            JSONArray records = c.params.getJSONArray("surveyRecords");
            if (records == null || records.isEmpty()) return c.fail("没有问卷记录");
            for (Object o : records) {
                JSONObject row = JSON.parseObject(((JSONObject) o).toJSONString());
                row.put("userId", me);
                s.data.table(RECORDS).add(row);
            }
            return c.ok("");
        });

        // ---------------------------------------------------------- surveylibrary
        s.on("micro-components/bizTagRes/query", c -> {
            c.me();
            String kw = c.param("kw");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject q : list(s, "questionnaires")) {
                if (kw != null && !q.getString("title").contains(kw)) continue;
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"id", "title", "createTime", "appNameTitle", "displayTagList"}) row.put(k, q.get(k));
                rows.add(row);
            }
            return pageData(c, rows);
        });
        s.on("survey/surveys/latest/*", c -> {
            JSONObject q = byId(s, "questionnaires", "id", c.arg(0).substring(1));
            if (q == null) return c.fail("问卷不存在");
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"id", "title", "createTime", "appNameTitle", "displayTagList"}) d.put(k, q.get(k));
            JSONArray list = new JSONArray();
            for (Object o : q.getJSONArray("questions")) {
                JSONObject question = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                JSONObject head = new JSONObject(true);
                for (String k : new String[]{"seq", "name", "type"}) head.put(k, question.get(k));
                row.put("question", head);
                row.put("options", question.get("options"));
                list.add(row);
            }
            d.put("questionList", list);
            return c.ok(d);
        });
        // the questions of the asked surveys one after another; seq "0" is the first, seq n the n-th
        AppServer.Handler question = c -> {
            c.me();
            List<JSONObject[]> all = asked(s, c.params.getJSONArray("surveyInfos"));
            if (all.isEmpty()) return c.fail("问卷不存在");
            int n = Math.max(0, c.intParam("seq", 0) - 1);
            JSONObject d = new JSONObject(true);
            d.put("totalCount", String.valueOf(all.size()));
            if (n >= all.size()) {
                d.put("ifFinished", 1);
                return c.ok(d);
            }
            JSONObject survey = all.get(n)[0], q = all.get(n)[1];
            JSONObject head = new JSONObject(true);
            for (String k : new String[]{"seq", "name", "type"}) head.put(k, q.get(k));
            d.put("question", head);
            d.put("options", q.get("options"));
            d.put("surveyId", survey.getString("id"));
            d.put("surveyTitle", survey.getString("title"));
            d.put("addition", "1".equals(all.get(n)[2].getString("type")));
            d.put("ifFinished", 0);
            return c.ok(d);
        };
        s.on("survey/m/additional/getFirstQuestion", question);
        s.on("survey/m/additional/returnNextQuestion", question);
        // one answer sheet a survey; a question with no option chosen and no text is refused
        s.on("survey/m/additional/saveAnswer", c -> {
            int me = c.myId();
            JSONArray params = c.params.getJSONArray("paramList");
            if (params == null || params.isEmpty()) return c.fail("没有答案");
            JSONArray out = new JSONArray();
            for (Object o : params) {
                JSONObject p = (JSONObject) o;
                JSONObject survey = byId(s, "questionnaires", "id", p.getString("surveyId"));
                if (survey == null) return c.fail("问卷不存在");
                for (Object a : p.getJSONArray("answerList")) {
                    JSONObject answer = (JSONObject) a;
                    JSONArray chosen = answer.getJSONArray("optionSeqs");
                    if ((chosen == null || chosen.isEmpty()) && (answer.getString("text") == null || answer.getString("text").trim().isEmpty())) {
                        return c.fail("请回答第" + answer.getString("seq") + "题");
                    }
                }
                JSONObject sheet = new JSONObject(true);
                sheet.put("surveyId", survey.getString("id"));
                sheet.put("userId", me);
                sheet.put("businessId", c.param("businessId"));
                sheet.put("answerList", p.getJSONArray("answerList"));
                sheet.put("createTime", System.currentTimeMillis());
                s.data.insert(SHEETS, "id", sheet);
                sheet.put("id", sheet.getString("id"));
                JSONObject vo = new JSONObject(true);
                vo.put("answerId", sheet.getString("id"));
                vo.put("surveyId", survey.getString("id"));
                out.add(vo);
            }
            return c.ok(out);
        });
        // the answer sheets (ids "a,b"): each question with all its options, and the options chosen
        s.on("faq/survey/getRecordListDetail", c -> records(s, c, c.param("ids")));
        // one answer sheet (a plan's feedback) the same way
        s.on("faq/survey/getRecordDetail", c -> records(s, c, c.param("id")));
    }

    private static Object records(AppServer s, Call c, String ids) {
        int me = c.myId();
        if (ids == null) return c.fail("没有答卷");
        JSONArray rows = new JSONArray();
        long created = 0;
        for (String id : ids.split(",")) {
            JSONObject sheet = s.data.first(SHEETS, r -> id.equals(r.getString("id")) && r.getIntValue("userId") == me);
            JSONObject survey = sheet == null ? null : byId(s, "questionnaires", "id", sheet.getString("surveyId"));
            if (survey == null) continue;
            created = Math.max(created, sheet.getLongValue("createTime"));
            for (Object o : survey.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                JSONObject answer = null;
                for (Object a : sheet.getJSONArray("answerList")) {
                    if (q.getString("seq").equals(((JSONObject) a).getString("seq"))) answer = (JSONObject) a;
                }
                JSONObject row = new JSONObject(true);
                JSONObject head = new JSONObject(true);
                for (String k : new String[]{"seq", "name", "type", "options"}) head.put(k, q.get(k));
                row.put("question", head);
                JSONArray options = new JSONArray(); // the options chosen, or the text written
                JSONArray chosen = answer == null ? null : answer.getJSONArray("optionSeqs");
                for (Object op : q.getJSONArray("options")) {
                    if (chosen != null && chosen.contains(((JSONObject) op).getString("seq"))) options.add(op);
                }
                if (answer != null && answer.getString("text") != null) {
                    JSONObject text = new JSONObject(true);
                    text.put("name", answer.getString("text"));
                    options.add(text);
                }
                row.put("options", options);
                rows.add(row);
            }
        }
        if (rows.isEmpty()) return c.fail("没有答卷");
        JSONObject d = new JSONObject(true);
        d.put("id", ids);
        d.put("createTime", created);
        d.put("submitTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(created)));
        d.put("answerList", rows);
        return c.ok(d);
    }

    private static List<JSONObject> list(AppServer s, String name) {
        JSONArray all = s.seed("small").getJSONArray(name);
        List<JSONObject> out = new ArrayList<>();
        if (all != null) for (int i = 0; i < all.size(); i++) out.add(all.getJSONObject(i));
        return out;
    }

    private static JSONObject byId(AppServer s, String name, String field, String id) {
        for (JSONObject row : list(s, name)) {
            if (id != null && id.equals(row.getString(field))) return row;
        }
        return null;
    }

    private static JSONObject summary(JSONObject p) {
        JSONObject row = new JSONObject(true);
        for (String k : new String[]{"promotionId", "title", "status", "promotionType"}) row.put(k, p.get(k));
        return row;
    }

    /** A page in data (pageData and the counts); pageIndex counts from 0. */
    private static JSONObject pageData(Call c, List<JSONObject> rows) {
        return pageData(c, rows, 0);
    }

    private static JSONObject pageData(Call c, List<JSONObject> rows, int first) {
        c.params.put("pageIndex", c.intParam("pageIndex", first) + 1 - first);
        JSONObject o = c.page(rows);
        JSONObject page = o.getJSONObject("page");
        o.put("data", page);
        return o;
    }

    /** [survey, question, info] of the surveys asked for ({id, type, number}; type "1" the first number questions). */
    private static List<JSONObject[]> asked(AppServer s, JSONArray infos) {
        List<JSONObject[]> out = new ArrayList<>();
        if (infos == null) return out;
        for (Object o : infos) {
            JSONObject info = (JSONObject) o;
            JSONObject survey = byId(s, "questionnaires", "id", info.getString("id"));
            if (survey == null) continue;
            JSONArray questions = survey.getJSONArray("questions");
            int n = "1".equals(info.getString("type")) ? Math.min(questions.size(), info.getIntValue("number")) : questions.size();
            for (int i = 0; i < n; i++) out.add(new JSONObject[]{survey, questions.getJSONObject(i), info});
        }
        return out;
    }
}
