/*
 * Part of the app's server stand-in (see AppServer): users, codes, login and tokens.
 * A user is a row of the table "users": userId, id, name, telephone, emailAddress, headPicFileName, password,
 * accessToken (the token its last login issued).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public final class Users {
    static void register(AppServer s) {
    }

    /** Finds the user of the phone number, or makes it under the name; issues it a new token; returns it. */
    public static JSONObject signUp(AppServer s, String telephone, String name) {
        synchronized (s.data.table("users")) {
            JSONObject u = s.data.byField("users", "telephone", telephone);
            if (u == null) {
                u = new JSONObject(true);
                int id = s.data.id();
                u.put("userId", id);
                u.put("id", id);
                u.put("name", name);
                u.put("telephone", telephone);
                s.data.table("users").add(u);
            }
            u.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
            return u;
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
