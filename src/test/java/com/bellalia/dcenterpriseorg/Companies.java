package com.bellalia.dcenterpriseorg;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.AppServer;

/** Test helper: a company made on the server stand-in by the request of the app's "create organisation" screen. */
public final class Companies {
    private Companies() {
    }

    /** The user creates the company; returns its id. */
    public static String create(AppServer app, JSONObject leader, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("bellalia.envi.0")
                + "/sxt-facade/company/locate/apply").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("access-token", leader.getString("accessToken"));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("name=" + URLEncoder.encode(name, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("\"resultCode\":1"));
        }
        return app.data.byField("orgs", "name", name).getString("id");
    }
}
