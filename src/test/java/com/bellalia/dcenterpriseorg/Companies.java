package com.bellalia.dcenterpriseorg;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bellalia.videolink.activity.MainActivity;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.AppServer;

/**
 * Test helper: a company made on the server stand-in by the request of the app's "create organisation" screen, and
 * the app started again with its user signed in; requests of a user's, doctor friends made by the friend paths.
 */
public final class Companies {
    private Companies() {
    }

    /** The user creates the company; returns its id. */
    public static String create(AppServer app, JSONObject leader, String name) throws Exception {
        post(leader, "sxt-facade/company/locate/apply", "name=" + URLEncoder.encode(name, "UTF-8"));
        return app.data.byField("orgs", "name", name).getString("id");
    }

    /** A request of the user's (a form, as the app sends it) to the server stand-in, answered as done. */
    public static void post(JSONObject user, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bellalia.envi.0") + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("access-token", user.getString("accessToken"));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("\"resultCode\":1"));
        }
    }

    /**
     * The seed's doctors of these phones become the user's doctor friends as the app makes them: the user asks
     * (friend apply, friendType 3), each doctor agrees.
     */
    public static void doctorFriends(AppServer app, JSONObject user, String... phones) throws Exception {
        post(user, "health/m/circle/doctor/search", "keyWord=");
        for (String phone : phones) {
            JSONObject doctor = app.data.byField("users", "telephone", phone);
            post(user, "health/user/friend/apply", "friendType=3&verifyMsg=hi&friendId=" + doctor.getString("userId"));
            JSONObject apply = app.data.first("shellApplies", a -> doctor.getString("userId").equals(a.getString("toId")));
            post(doctor, "health/user/deal/friendApply", "status=2&id=" + apply.getString("id"));
        }
    }

    /** The main screen comes up for the signed-in user (at the start, after a sign-in): its companies cached, their members synced. */
    public static MainActivity appStarts() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
