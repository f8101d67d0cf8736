/*
 * Part of the app's server stand-in (see AppServer): users, codes, login and tokens.
 * A user is a row of the table "users": userId, id, name, telephone, emailAddress, headPicFileName, industry,
 * password, guest, accessToken (the token its last login issued). A code sent by SMS or e-mail is a row of "codes":
 * target (number or address), code, smsId; it is printed, as the real server would send it, and it stays the same
 * for its target until a login, bind or password change uses it.
 * WeChat and one-key (flash) login are sign-in services that are not rebuilt here: they are refused.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

public final class Users {
    /** The name the app gives a user that has not set one (it then asks for a name and an industry). */
    public static final String UNNAMED = "未命名";
    static final String WRONG_CODE = "验证码错误";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(AppServer s) {
        Uploads.register(s);
        // codes
        s.on("health/sms/common/sendSMSCode", c -> c.ok(sendCode(s, c.param("phone", "telephone"), "SMS")));
        s.on("health/user/nologin/sendSMSCodeV2", c -> c.ok(sendCode(s, c.param("phone", "telephone"), "SMS")));
        s.on("health/user/nologin/preResetPasswordV2", c -> c.ok(sendCode(s, c.param("phone", "telephone"), "SMS")));
        s.on("health/sms/common/nologin/sendEmailCode", c -> c.ok(sendCode(s, c.param("emailAddress"), "E-mail")));
        s.on("health/sms/common/nologin/verify/verifyRandomCode", c ->
                codeOk(s, c.param("telephone", "phone", "emailAddress"), c.param("verifyCode", "ranCode"), false)
                        ? c.ok() : c.fail(WRONG_CODE));
        s.on("health/user/verifyCode", c ->
                codeOk(s, c.param("phone", "telephone", "emailAddress"), c.param("ranCode", "verifyCode"), false)
                        ? c.ok() : c.fail(WRONG_CODE));
        // a free number: true, with the word that the password reset shows (it sends codes to registered numbers only)
        s.on("health/user/sms/verify/telephone", c -> {
            YiyaorenPaths.seedDoctorSignsIn(s, c.param("telephone")); // a seed doctor is registered
            return s.data.byField("users", "telephone", c.param("telephone")) == null
                    ? Call.envelope(1, "该手机号码未注册", true) : c.fail("该手机号码已注册");
        });
        s.on("health/user/sms/verify/emailAddress", c -> s.data.byField("users", "emailAddress", c.param("emailAddress")) == null
                ? c.ok(true) : c.fail("该邮箱已注册"));

        // login
        s.on("health/user/nologin/sxtLoginByCaptcha", c -> {
            String phone = phone(c);
            if (!codeOk(s, phone, c.param("verifyCode"), true)) return c.fail(WRONG_CODE);
            YiyaorenPaths.seedDoctorSignsIn(s, phone);
            return c.ok(loginResult(signUp(s, phone, UNNAMED)));
        });
        s.on("health/user/nologin/sxtLoginByEmailAddress", c -> {
            String email = c.param("emailAddress");
            if (!codeOk(s, email, c.param("verifyCode"), true)) return c.fail(WRONG_CODE);
            JSONObject u = s.data.byField("users", "emailAddress", email);
            if (u == null) {
                u = newUser(s, null, UNNAMED);
                u.put("emailAddress", email);
            }
            return c.ok(loginResult(issueToken(u)));
        });
        s.on("health/user/login", c -> passwordLogin(c, s.data.byField("users", "telephone", phone(c))));
        s.on("health/user/nologin/loginByEmailAddressPwd", c ->
                passwordLogin(c, s.data.byField("users", "emailAddress", c.param("emailAddress"))));
        s.on("health/user/register", c -> {
            String phone = phone(c);
            if (s.data.byField("users", "telephone", phone) != null) return c.fail("该手机号码已注册");
            if (!codeOk(s, phone, c.param("verifyCode", "ranCode"), true)) return c.fail(WRONG_CODE);
            JSONObject u = signUp(s, phone, c.param("name") == null ? UNNAMED : c.param("name"));
            if (c.param("password") != null) u.put("password", c.param("password"));
            return c.ok(loginResult(u));
        });
        s.on("auth2/v2/guest/login/auto", c -> {
            String device = c.param("deviceId");
            if (device == null || !md5("YOUR_GUEST_LOGIN_SALT" + device).equalsIgnoreCase(c.param("cipherDeviceId"))) {
                return c.fail("游客登录失败");
            }
            JSONObject u = s.data.first("users", r -> r.getBooleanValue("guest") && device.equals(r.getString("deviceId")));
            if (u == null) {
                u = newUser(s, null, "游客");
                u.put("guest", true);
                u.put("deviceId", device);
            }
            issueToken(u);
            JSONObject d = new JSONObject(true);
            d.put("token", u.getString("accessToken"));
            d.put("userId", u.getString("userId"));
            return c.ok(d);
        });
        s.on("auth2/v2/validateToken", c -> c.ok(loginResult(c.me())));
        s.on("health/user/login/auto", c -> c.ok(loginResult(c.me())));

        // passwords, phone and e-mail of the logged-in user
        s.on("health/user/setPassword", c -> setPassword(c, s.data.byField("users", "telephone", c.param("phone", "telephone"))));
        s.on("health/user/setPasswordEmailCode", c -> setPassword(c, s.data.byField("users", "emailAddress", c.param("emailAddress"))));
        s.on("health/user/updateTelePhone", c -> bind(c, "telephone", c.param("telephone", "phone")));
        s.on("health/user/bindPhoneToEmail", c -> bind(c, "telephone", c.param("phone", "telephone")));
        s.on("health/user/updateEmailAddress", c -> bind(c, "emailAddress", c.param("emailAddress")));
        s.on("health/user/bindEmailToPhone", c -> bind(c, "emailAddress", c.param("emailAddress")));
        s.on("health/user/userWrittenOff", c -> {
            int id = c.myId();
            s.data.delete("users", r -> r.getIntValue("userId") == id);
            return c.ok();
        });

        // user info
        s.on("health/user/updateUserInfo", c -> {
            JSONObject u = c.me();
            for (String f : new String[]{"name", "headPicFileName", "industry", "sex", "age", "nikeName"}) {
                if (c.param(f) != null) u.put(f, c.param(f));
            }
            return c.ok(loginResult(u));
        });
        // getUserById and getUserByTel (with the friend flags) are answered by ShellPaths
        s.on("base-org/user/query/userId/*", c -> {
            JSONObject u = byId(s, c.arg(0));
            if (u == null) return c.fail("用户不存在");
            JSONObject v = view(u);
            // the companies it is in (EnterprisePaths keeps the memberships; "9" = left)
            v.put("orgInfo", s.data.find("orgMembers", r -> u.getString("userId").equals(r.getString("userId"))
                    && !"9".equals(r.getString("status"))));
            return c.ok(v);
        });

        // catalogues (seed "shell")
        s.on("health/base/getAllIndustry", c -> c.ok(s.seed("shell").getJSONArray("industries")));
        s.on("health/base/getNationalAreaCode", c -> c.ok(s.seed("shell").getJSONObject("areaCodes")));

        // sign-in services that are not rebuilt
        for (String p : new String[]{"health/user/nologin/getWeChatStatus", "health/user/nologin/loginByFlash",
                "health/user/nologin/loginByFlashWeChat", "health/user/nologin/v2/loginByWeChat",
                "health/user/nologin/loginByWeChat"}) {
            s.on(p, c -> c.fail("此服务器不提供微信和一键登录"));
        }
    }

    /** The number a login request names, with its area code in front when it is not +86 ("852-91234567"). */
    private static String phone(Call c) {
        String phone = c.param("telephone", "phone");
        String area = c.param("areaCode");
        return area == null || area.equals("86") || phone == null || phone.contains("-") ? phone : area + "-" + phone;
    }

    /** Makes the code of the target (or keeps its unused one), prints it as sent; answers {smsId, smsid}. */
    public static JSONObject sendCode(AppServer s, String target, String how) {
        if (target == null || target.isEmpty()) throw new IllegalArgumentException("no number or address");
        JSONObject row;
        synchronized (s.data.table("codes")) {
            row = s.data.byField("codes", "target", target);
            if (row == null) {
                row = new JSONObject(true);
                row.put("target", target);
                row.put("code", String.format("%04d", RANDOM.nextInt(10000)));
                row.put("smsId", UUID.randomUUID().toString().replace("-", ""));
                s.data.table("codes").add(row);
            }
        }
        System.out.println(how + " code for " + target + ": " + row.getString("code"));
        JSONObject d = new JSONObject(true);
        d.put("smsId", row.getString("smsId"));
        d.put("smsid", row.getString("smsId"));
        return d;
    }

    /** The code last sent to the target, or null (what the target's owner reads on the phone or in the mail). */
    public static String codeOf(AppServer s, String target) {
        JSONObject row = s.data.byField("codes", "target", target);
        return row == null ? null : row.getString("code");
    }

    /** Whether the code is the one sent to the target; use = it is spent (the next request makes a new one). */
    public static boolean codeOk(AppServer s, String target, String code, boolean use) {
        JSONObject row = target == null ? null : s.data.byField("codes", "target", target);
        if (row == null || code == null || !code.equals(row.getString("code"))) return false;
        if (use) s.data.delete("codes", r -> r == row);
        return true;
    }

    private static Object passwordLogin(Call c, JSONObject u) {
        String password = c.param("password");
        if (u == null || password == null || !password.equals(u.getString("password"))) return c.fail("账号或密码错误");
        return c.ok(loginResult(issueToken(u)));
    }

    private static Object setPassword(Call c, JSONObject u) {
        String target = u == null ? null : c.param("emailAddress") != null ? u.getString("emailAddress") : u.getString("telephone");
        if (u == null || !codeOk(c.server, target, c.param("ranCode", "verifyCode"), true)) return c.fail(WRONG_CODE);
        u.put("password", c.param("password"));
        return c.ok();
    }

    /** Gives the logged-in user the number or address (field), when the code sent there is right and it is free. */
    private static Object bind(Call c, String field, String value) {
        JSONObject me = c.me();
        JSONObject other = c.server.data.byField("users", field, value);
        if (other != null && other != me) return c.fail("telephone".equals(field) ? "该手机号码已注册" : "该邮箱已注册");
        if (!codeOk(c.server, value, c.param("verifyCode", "ranCode"), true)) return c.fail(WRONG_CODE);
        me.put(field, value);
        return c.ok();
    }

    /** The answer of a login as LoginResult (and yiyaoren's LoginResponse: access_token, expires_in, login) reads it. */
    public static JSONObject loginResult(JSONObject u) {
        JSONObject r = new JSONObject(true);
        r.put("accessToken", u.getString("accessToken"));
        r.put("access_token", u.getString("accessToken"));
        r.put("expires_in", 7 * 24 * 3600);
        r.put("login", new JSONObject(java.util.Collections.singletonMap("loginTime", System.currentTimeMillis())));
        r.put("name", u.getString("name"));
        r.put("hasPassword", u.getString("password") != null);
        r.put("userId", u.getIntValue("userId"));
        JSONObject user = new JSONObject(true);
        user.putAll(u);
        user.remove("password");
        r.put("user", user);
        return r;
    }

    /** The user as others see it (no password, no token), with its doctor block. */
    public static JSONObject view(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.putAll(u);
        v.remove("password");
        v.remove("accessToken");
        // the app reads every user's doctor block (hospital, departments, title): a user who is no doctor has an empty one
        if (v.get("doctor") == null) v.put("doctor", new JSONObject(true));
        return v;
    }

    private static JSONObject newUser(AppServer s, String telephone, String name) {
        JSONObject u = new JSONObject(true);
        int id = s.data.id();
        u.put("userId", id);
        u.put("id", id);
        u.put("name", name);
        u.put("telephone", telephone);
        u.put("userType", 17);
        s.data.table("users").add(u);
        return u;
    }

    private static JSONObject issueToken(JSONObject u) {
        u.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        return u;
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** Finds the user of the phone number, or makes it under the name; issues it a new token; returns it. */
    public static JSONObject signUp(AppServer s, String telephone, String name) {
        synchronized (s.data.table("users")) {
            JSONObject u = s.data.byField("users", "telephone", telephone);
            if (u == null) u = newUser(s, telephone, name);
            return issueToken(u);
        }
    }

    /** The user that the token was issued to, or null. */
    public static JSONObject byToken(AppServer s, String token) {
        return token == null || token.isEmpty() ? null : s.data.byField("users", "accessToken", token);
    }

    /** The user with this userId, or null. */
    public static JSONObject byId(AppServer s, Object userId) {
        return userId == null ? null : s.data.byField("users", "userId", userId);
    }
}
