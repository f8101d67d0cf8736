/*
 * Part of the app's server stand-in (see AppServer): the upload storage that stands in for Qiniu. The token paths
 * issue an upload token (kept in the table "upTokens") and the domain that the app puts before a file's key; the
 * Qiniu stand-in (stubs/com/qiniu/android/storage/UploadManager) posts the file to qiniu/upload with that token; the
 * file is kept in memory (table "files") and served back at files/<key>.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

final class Uploads {
    static void register(AppServer s) {
        // the common token (the app's own files: avatars, chat files) stores each user's files under its id
        s.on("file/qiniu/uploadToken", c -> token(c, "default", c.me().getString("userId") + "/"));
        s.on("file/qiniu/nologin/uploadToken/*", c -> token(c, c.arg(0), ""));
        s.on("qiniu/upload", c -> {
            String auth = c.header("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("^UpToken ", "");
            JSONObject grant = s.data.byField("upTokens", "upToken", token);
            if (grant == null) return error(c, 401, "bad token");
            String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(c.raw));
            // a file sent with no key is kept under its hash
            String key = grant.getString("keyPrefix") + (c.param("key") == null || c.param("key").isEmpty() ? hash : c.param("key"));
            JSONObject file = new JSONObject(true);
            file.put("key", key);
            file.put("bucket", grant.getString("bucket"));
            file.put("type", c.header("Content-Type") == null ? "application/octet-stream" : c.header("Content-Type"));
            file.put("size", c.raw.length);
            file.put("hash", hash);
            file.put("bytes", c.raw);
            synchronized (s.data.table("files")) {
                s.data.delete("files", r -> key.equals(r.getString("key")));
                s.data.table("files").add(file);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("hash", file.getString("hash"));
            answer.put("key", key);
            return answer;
        });
        s.on("files/**", c -> {
            JSONObject file = s.data.byField("files", "key", c.arg(0));
            if (file == null) return error(c, 404, "no such file");
            return new Call.Bytes((byte[]) file.get("bytes"), file.getString("type"));
        });
    }

    /**
     * A new upload token for the bucket (its files are stored under keyPrefix + the key sent, and the answer names
     * that key), and the domain of this server's files (as the request reached it).
     */
    private static Object token(Call c, String bucket, String keyPrefix) {
        JSONObject grant = new JSONObject(true);
        grant.put("upToken", UUID.randomUUID().toString().replace("-", ""));
        grant.put("bucket", bucket);
        grant.put("keyPrefix", keyPrefix);
        c.server.data.table("upTokens").add(grant);
        JSONObject d = new JSONObject(true);
        d.put("upToken", grant.getString("upToken"));
        d.put("domain", "http://" + c.header("Host") + "/files/");
        return c.ok(d);
    }

    private static Object error(Call c, int status, String error) {
        c.status = status;
        JSONObject e = new JSONObject();
        e.put("error", error);
        return e;
    }
}
