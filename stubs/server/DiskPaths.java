/*
 * Part of the app's server stand-in (see AppServer): the request paths of the cloud disk (mobileclouddisk).
 * Tables: "diskAccounts" (a disk: the user's own, and one per company the user is a member of, see CirclePaths), "diskFiles"
 * (folders type 1 and files type 2, by accountId and parentId), "diskShares" (share codes and links, with the
 * users who received them), "diskRecent" (files a user opened or sent), "diskTasks" (saves from a share code),
 * "diskTranslations". The validity terms, file classes and space sizes come from the seed's "disk" block.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

final class DiskPaths {
    private static final String P = "clouddisk-application/";
    private static final Random RANDOM = new Random();
    /** Times that never repeat, so that "newest first" keeps the order of creation. */
    private static final AtomicLong CLOCK = new AtomicLong();

    static void register(AppServer s) {
        s.on(P + "resource/queryOrganization", c -> c.ok(organization(c)));
        s.on(P + "resource/getPersonalAccountInfo", c -> c.ok(withSpace(s, personal(s, c.me()))));
        s.on(P + "account/queryAccountById/*", c -> {
            JSONObject a = account(c, c.arg(0));
            return a == null ? c.fail("云盘不存在") : c.ok(withSpace(s, a));
        });
        s.on(P + "authority/queryAuthorityList/*", c -> {
            JSONObject a = account(c, c.arg(0));
            return a == null ? c.fail("无权访问该云盘") : c.ok(authority(c, a));
        });
        s.on(P + "resource/queryResourceList", c -> {
            JSONObject a = account(c, c.param("accountId"));
            return a == null ? c.fail("无权访问该云盘") : c.ok(children(s, a, c.param("parentId"), false));
        });
        s.on(P + "resource/queryFolderList", c -> {
            JSONObject a = account(c, c.param("accountId"));
            return a == null ? c.fail("无权访问该云盘") : c.ok(children(s, a, c.param("parentId"), true));
        });
        s.on(P + "resource/queryFolderListByAction", c -> {
            // the folders of the disk that the action saves into: the own disk, or the organisation's
            JSONObject from = account(c, c.param("accountId"));
            if (from == null) return c.fail("无权访问该云盘");
            JSONObject target = "shareToDept".equals(c.param("actionName")) ? orgAccount(c, from) : personal(s, c.me());
            if (target == null) return c.fail("没有可保存的云盘");
            String parent = owner(s, c.param("parentId")) == target ? c.param("parentId") : null;
            JSONObject o = new JSONObject(true);
            o.put("accountId", target.getString("id"));
            o.put("data", children(s, target, parent, true));
            return c.ok(o);
        });
        s.on(P + "resource/saveFolder", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            String name = c.param("name") == null ? "" : c.param("name").trim();
            if (name.isEmpty()) return c.fail("名称不能为空");
            String parent = parentOf(c.param("parentId"));
            if (s.data.first("diskFiles", f -> f.getString("accountId").equals(a.getString("id"))
                    && f.getString("parentId").equals(parent) && f.getIntValue("type") == 1 && name.equals(f.getString("name"))) != null) {
                return c.fail("该文件夹已存在");
            }
            return c.ok(newFile(s, c.me(), a.getString("id"), parent, name, 1));
        });
        s.on(P + "resource/saveFile", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            long size = c.params.getLongValue("size");
            withSpace(s, a);
            if (size > a.getLongValue("spaceSize") - a.getLongValue("useSpaceSize")) return c.fail("云盘空间不足");
            JSONObject f = newFile(s, c.me(), a.getString("id"), parentOf(c.param("parentId")), c.param("name"), 2);
            for (String k : new String[]{"url", "hash", "md5", "mimeType", "key"}) f.put(k, c.param(k));
            // a file just uploaded is served where the upload storage keeps it (Uploads: files/<key>)
            if ((f.getString("url") == null || f.getString("url").isEmpty()) && c.param("key") != null) {
                f.put("url", "http://" + c.header("Host") + "/files/" + c.param("key"));
            }
            f.put("size", size);
            f.put("fileSize", sizeText(size));
            f.put("sourceType", c.intParam("sourceType", 1));
            f.put("translate", s.seed("disk").getJSONObject("fileTypes").getJSONArray("1").contains(f.getString("suffix")));
            return c.ok(f);
        });
        s.on(P + "resource/queryFileByMd5/*", c -> {
            c.me();
            List<JSONObject> found = s.data.find("diskFiles", f -> c.arg(0).equals(f.getString("md5")));
            return c.ok(found.isEmpty() ? found : found.subList(0, 1));
        });
        s.on(P + "resource/updateResourceName", c -> {
            JSONObject f = mine(c, c.param("id"));
            if (f == null) return c.fail("文件不存在");
            String name = c.param("newName") == null ? "" : c.param("newName").trim();
            if (name.isEmpty()) return c.fail("名称不能为空");
            f.put("name", name);
            f.put("suffix", suffix(f));
            f.put("updateTime", System.currentTimeMillis());
            return c.ok(true);
        });
        s.on(P + "resource/deleteResource", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null || !authority(c, a).getBooleanValue("deleteFile")) return c.fail("没有删除权限");
            for (String id : ids(c.params.get("ids"))) {
                JSONObject f = owner(s, id) == a ? s.data.byField("diskFiles", "id", id) : null;
                if (f != null) removeTree(s, f);
            }
            return c.ok(true);
        });
        s.on(P + "resource/moveResource", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null || !authority(c, a).getBooleanValue("moveFile")) return c.fail("没有移动权限");
            String target = parentOf(c.param("folderId"));
            for (String id : ids(c.params.get("ids"))) {
                for (String up = target; !up.isEmpty(); up = parentOf(s.data.byField("diskFiles", "id", up).getString("parentId"))) {
                    if (up.equals(id)) return c.fail("不能移动到自身或其子文件夹中");
                }
            }
            for (String id : ids(c.params.get("ids"))) {
                JSONObject f = s.data.byField("diskFiles", "id", id);
                if (f != null && owner(s, id) == a) f.put("parentId", target);
            }
            return c.ok(true);
        });
        s.on(P + "resource/queryFileByCondition", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            return c.ok(byClass(s, c, a, c.intParam("fileType", 0), c.param("folderId"), null));
        });
        s.on(P + "resource/queryByFileType", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            return c.ok(byClass(s, c, a, c.intParam("fileType", 0), c.param("folderId"), c.param("fileNameKey")));
        });
        s.on("cloud-disk/resource/chooseResource4Talking", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            List<String> suffixes = Arrays.asList(String.valueOf(c.param("suffix")).toLowerCase(Locale.ROOT).split(","));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : children(s, a, c.param("folderId"), false)) {
                if (f.getIntValue("type") == 1 || suffixes.contains(f.getString("suffix"))) out.add(f);
            }
            return c.ok(out);
        });
        s.on(P + "resource/queryFilePageByCondition", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            return pageFrom0(c, byClass(s, c, a, c.intParam("fileType", 0), c.param("folderId"), c.param("fileNameKey")));
        });
        s.on(P + "resource/queryFilePageByName", c -> {
            // every disk of the user
            String key = c.param("fileName") == null ? "" : c.param("fileName").toLowerCase(Locale.ROOT);
            List<String> mine = new ArrayList<>();
            for (JSONObject a : accounts(c)) mine.add(a.getString("id"));
            List<JSONObject> found = s.data.find("diskFiles", f -> mine.contains(f.getString("accountId"))
                    && f.getString("name").toLowerCase(Locale.ROOT).contains(key));
            found.sort(NEWEST);
            return pageFrom0(c, found);
        });
        s.on(P + "resource/increaseFile", c -> {
            JSONObject target = account(c, c.param("accountId"));
            JSONObject f = readable(c, c.param("fileId"));
            if (target == null || f == null) return c.fail("文件不存在");
            return c.ok(copyTree(s, c.me(), f, target.getString("id"), parentOf(c.param("parentId"))));
        });
        s.on(P + "resource/increaseFile2", c -> {
            JSONObject target = account(c, c.param("targetAccountId"));
            if (target == null) return c.fail("无权访问该云盘");
            JSONObject last = null;
            for (String id : ids(c.params.get("resourceIds"))) {
                JSONObject f = readable(c, id);
                if (f != null) last = copyTree(s, c.me(), f, target.getString("id"), parentOf(c.param("targetParentId")));
            }
            return last == null ? c.fail("文件不存在") : c.ok(last);
        });
        s.on(P + "resource/batchShareFile", c -> {
            JSONObject goal = account(c, c.param("goalAccountId"));
            if (goal == null) return c.fail("没有可分享的部门云盘");
            for (String id : ids(c.params.get("fileIds"))) {
                JSONObject f = readable(c, id);
                if (f != null) copyTree(s, c.me(), f, goal.getString("id"), "");
            }
            return c.ok();
        });
        s.on(P + "resource/shareFile/*/*/*", c -> {
            JSONObject goal = account(c, c.arg(2));
            JSONObject f = readable(c, c.arg(1));
            if (goal == null || f == null) return c.fail("分享失败");
            copyTree(s, c.me(), f, goal.getString("id"), "");
            return c.ok();
        });
        s.on(P + "browse/saveBrowseHistory", c -> {
            recent(s, c.me(), c.param("resourceId"), 1, null);
            return c.ok();
        });
        s.on("cloud-disk/userSendRecord/addRecentFileList", c -> {
            for (String id : ids(c.param("fileIds"))) recent(s, c.me(), id, c.intParam("operateType", 1), c.param("receiveUserIds"));
            return c.ok();
        });
        s.on(P + "userSendRecord/queryRecentFileList", c -> {
            int me = c.myId();
            List<JSONObject> rows = s.data.find("diskRecent", r -> r.getIntValue("userId") == me);
            rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("sendTime")).reversed());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : rows) {
                JSONObject f = s.data.byField("diskFiles", "id", r.getString("fileId"));
                if (f == null) continue;
                JSONObject o = new JSONObject(true);
                o.putAll(r);
                for (String k : new String[]{"accountId", "name", "url", "fileSize", "size", "suffix"}) o.put(k, f.get(k));
                out.add(o);
            }
            return c.ok(out);
        });
        s.on(P + "userSendRecord/deleteRecentFileList", c -> {
            int me = c.myId();
            s.data.delete("diskRecent", r -> r.getIntValue("userId") == me);
            return c.ok(true);
        });
        s.on(P + "shareResource/validityList", c -> c.ok(s.seed("disk").getJSONArray("validity")));
        s.on(P + "shareResource/share", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            List<String> ids = ids(c.params.get("resourceIds"));
            if (ids.isEmpty()) return c.fail("请选择要分享的文件");
            JSONObject sh = new JSONObject(true);
            sh.put("accountId", a.getString("id"));
            sh.put("accountType", a.getIntValue("type"));
            sh.put("resourceIds", ids);
            sh.put("userId", String.valueOf(c.myId()));
            sh.put("kind", "code");
            sh.put("shareCode", code(s));
            sh.put("createTime", System.currentTimeMillis());
            sh.put("receivers", new JSONArray());
            term(s, sh, c.param("timeType"));
            s.data.insert("diskShares", "id", sh);
            sh.put("id", String.valueOf(sh.get("id")));
            return c.ok(shareView(s, c.me(), sh));
        });
        s.on(P + "shareResource/repeatShare", c -> {
            JSONObject sh = myShare(c, c.param("shareId"));
            if (sh == null) return c.fail("分享不存在");
            sh.put("shareCode", code(s));
            term(s, sh, c.param("timeType"));
            return c.ok(shareView(s, c.me(), sh));
        });
        s.on(P + "shareResource/queryShareList", c -> c.ok(shares(c, "code")));
        s.on(P + "linkShare/queryLinkShareList", c -> c.ok(shares(c, "link")));
        s.on(P + "shareResource/cancelShare", c -> cancel(c, c.param("shareId")));
        s.on(P + "linkShare/cancelLinkShareById", c -> cancel(c, c.param("id")));
        s.on(P + "shareResource/deleteShare", c -> delete(c, c.param("shareId")));
        s.on(P + "linkShare/deleteRecordById", c -> delete(c, c.param("id")));
        s.on(P + "shareResource/receiveShareRecord", c -> {
            JSONObject sh = myShare(c, c.param("shareId"));
            if (sh == null) return c.fail("分享不存在");
            List<JSONObject> out = new ArrayList<>();
            for (Object o : sh.getJSONArray("receivers")) {
                JSONObject r = (JSONObject) o;
                JSONObject u = Users.byId(s, r.get("userId"));
                JSONObject user = new JSONObject(true);
                user.put("name", u == null ? "" : u.getString("name"));
                user.put("headPicFileName", u == null ? "" : u.getString("headPicFileName"));
                JSONObject row = new JSONObject(true);
                row.put("createTime", r.getLongValue("createTime"));
                row.put("user", user);
                out.add(row);
            }
            return c.ok(out);
        });
        s.on(P + "linkShare/addLinkShare", c -> {
            JSONObject a = account(c, c.param("accountId"));
            if (a == null) return c.fail("无权访问该云盘");
            JSONObject sh = new JSONObject(true);
            sh.put("accountId", a.getString("id"));
            sh.put("accountType", a.getIntValue("type"));
            sh.put("resourceIds", ids(c.params.get("resourceIds")));
            sh.put("userId", String.valueOf(c.myId()));
            sh.put("kind", "link");
            sh.put("shareCode", code(s));
            sh.put("createTime", System.currentTimeMillis());
            sh.put("receivers", new JSONArray());
            term(s, sh, c.param("timeType"));
            s.data.insert("diskShares", "id", sh);
            sh.put("id", String.valueOf(sh.get("id")));
            JSONObject v = shareView(s, c.me(), sh);
            v.put("shareText", v.getString("shareText") + "，链接：http://" + c.header("Host") + "/" + P + "shareResource/queryShareByCode?shareCode=" + sh.getString("shareCode"));
            sh.put("shareText", v.getString("shareText"));
            return c.ok(v);
        });
        s.on(P + "shareResource/queryShareByCode", c -> {
            // what a share's code or link opens: its files as they are now
            JSONObject sh = live(s, c.param("shareCode"));
            return sh == null ? c.fail("提取码不存在或已失效") : c.ok(shareView(s, null, sh));
        });
        s.on(P + "shareResource/saveShareResourceByCode", c -> {
            // the shared files land in a new folder at the root of the chosen disk
            JSONObject target = account(c, c.param("targetAccountId"));
            JSONObject sh = live(s, c.param("shareCode"));
            if (target == null) return c.fail("无权访问该云盘");
            if (sh == null) return c.fail("提取码不存在或已失效");
            JSONObject sharer = Users.byId(s, sh.get("userId"));
            String name = (sharer == null ? "" : sharer.getString("name")) + "的分享" + sh.getString("shareCode");
            JSONObject folder = s.data.first("diskFiles", f -> f.getString("accountId").equals(target.getString("id"))
                    && f.getString("parentId").isEmpty() && f.getIntValue("type") == 1 && name.equals(f.getString("name")));
            if (folder == null) folder = newFile(s, c.me(), target.getString("id"), "", name, 1);
            receive(s, c.me(), sh, target.getString("id"), folder.getString("id"));
            return c.ok(folder);
        });
        s.on(P + "shareResource/saveShareResourceByCode2", c -> {
            JSONObject target = account(c, c.param("targetAccountId"));
            JSONObject sh = live(s, c.param("shareCode"));
            JSONObject task = new JSONObject(true);
            task.put("id", String.valueOf(s.data.id()));
            task.put("userId", c.myId());
            if (target == null || sh == null) {
                task.put("taskState", "10003");
                task.put("taskRemark", target == null ? "无权访问该云盘" : "提取码不存在或已失效");
            } else {
                receive(s, c.me(), sh, target.getString("id"), parentOf(c.param("targetParentId")));
                task.put("taskState", "10004");
                task.put("taskRemark", "保存成功");
            }
            s.data.table("diskTasks").add(task);
            return c.ok(task);
        });
        s.on(P + "task/findById/*", c -> {
            JSONObject t = s.data.byField("diskTasks", "id", c.arg(0));
            return t == null || t.getIntValue("userId") != c.myId() ? c.fail("任务不存在") : c.ok(t);
        });
        s.on(P + "translate/getSurplusTranslateCount", c -> c.ok(Math.max(0, s.seed("disk").getIntValue("translateCount")
                - s.data.find("diskTranslations", t -> t.getIntValue("userId") == c.myId()).size())));
        s.on(P + "translate/docTranslate", c -> {
            JSONObject f = readable(c, c.param("id"));
            if (f == null) return c.fail("文件不存在");
            int left = s.seed("disk").getIntValue("translateCount")
                    - s.data.find("diskTranslations", t -> t.getIntValue("userId") == c.myId()).size();
            if (left <= 0) return c.fail("翻译次数已用完");
            // no translation engine here: the request is kept as waiting (status 1001)
            JSONObject t = new JSONObject(true);
            t.put("userId", c.myId());
            t.put("resourceId", f.getString("id"));
            t.put("accountId", f.getString("accountId"));
            t.put("fileName", f.getString("name"));
            t.put("fileSize", f.getLongValue("size"));
            t.put("suffix", f.getString("suffix"));
            t.put("resourceVO", f);
            t.put("translateType", c.param("translateType"));
            t.put("status", 1001);
            t.put("createTime", System.currentTimeMillis());
            s.data.insert("diskTranslations", "id", t);
            t.put("id", String.valueOf(t.get("id")));
            return c.ok(true);
        });
        s.on(P + "translate/getDocTranslInfoList", c -> {
            int me = c.myId();
            String status = c.param("status");
            String acc = c.param("accountId");
            List<JSONObject> rows = s.data.find("diskTranslations", t -> t.getIntValue("userId") == me
                    && (status == null || status.equals(t.getString("status"))) && (acc == null || acc.equals(t.getString("accountId"))));
            rows.sort(NEWEST);
            return c.ok(rows);
        });
        s.on(P + "translate/batchDelRecordByIds", c -> {
            List<String> ids = ids(c.params.containsKey("ids") ? c.params.get("ids") : c.array);
            int me = c.myId();
            s.data.delete("diskTranslations", t -> t.getIntValue("userId") == me && ids.contains(t.getString("id")));
            return c.ok(true);
        });
    }

    private static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject f) -> f.getLongValue("updateTime")).reversed();

    /** The user's disks: the own one, and the disk of each organisation the user is a member of. */
    static List<JSONObject> accounts(Call c) {
        AppServer s = c.server;
        JSONObject me = c.me();
        List<JSONObject> out = new ArrayList<>();
        out.add(personal(s, me));
        for (JSONObject org : CirclePaths.companiesOf(s, me.getIntValue("userId"))) out.add(orgDisk(s, org));
        return out;
    }

    /** The disk of the id if the request's user may use it, else null. */
    private static JSONObject account(Call c, String id) {
        if (id == null) return null;
        for (JSONObject a : accounts(c)) if (a.getString("id").equals(id)) return a;
        return null;
    }

    private static JSONObject personal(AppServer s, JSONObject user) {
        synchronized (s.data.table("diskAccounts")) {
            JSONObject a = s.data.first("diskAccounts", r -> r.getIntValue("type") == 1 && r.getIntValue("userId") == user.getIntValue("userId"));
            if (a == null) {
                a = new JSONObject(true);
                a.put("id", "d" + s.data.id());
                a.put("type", 1);
                a.put("userId", user.getIntValue("userId"));
                a.put("departmentName", user.getString("name"));
                a.put("spaceSize", s.seed("disk").getLongValue("personalSpace"));
                s.data.table("diskAccounts").add(a);
            }
            return a;
        }
    }

    private static JSONObject orgDisk(AppServer s, JSONObject org) {
        synchronized (s.data.table("diskAccounts")) {
            String orgId = org.getString("id");
            JSONObject a = s.data.first("diskAccounts", r -> r.getIntValue("type") == 2 && orgId.equals(r.getString("organizationId")));
            if (a == null) {
                a = new JSONObject(true);
                a.put("id", "d" + s.data.id());
                a.put("type", 2);
                a.put("organizationId", orgId);
                a.put("spaceSize", s.seed("disk").getLongValue("orgSpace"));
                s.data.table("diskAccounts").add(a);
            }
            a.put("departmentName", org.getString("name"));
            return a;
        }
    }

    /** The organisation disk that "share to department" reaches from the disk: its own, or the user's first. */
    private static JSONObject orgAccount(Call c, JSONObject from) {
        if (from.getIntValue("type") == 2) return from;
        List<JSONObject> all = accounts(c);
        return all.size() > 1 ? all.get(1) : null;
    }

    private static JSONObject organization(Call c) {
        JSONObject o = new JSONObject(true);
        List<JSONObject> all = accounts(c);
        o.put("myCloudDisk", withSpace(c.server, all.get(0)));
        List<JSONObject> orgs = new ArrayList<>();
        for (JSONObject a : all.subList(1, all.size())) orgs.add(withSpace(c.server, a));
        o.put("deptCloudDisk", orgs);
        o.put("allianceCloudDisk", new JSONArray());
        return o;
    }

    private static JSONObject withSpace(AppServer s, JSONObject a) {
        long used = 0;
        for (JSONObject f : s.data.find("diskFiles", f -> a.getString("id").equals(f.getString("accountId")))) used += f.getLongValue("size");
        a.put("useSpaceSize", used);
        a.put("usedSize", sizeText(used));
        a.put("totalSpaceSize", sizeText(a.getLongValue("spaceSize")));
        return a;
    }

    private static JSONObject authority(Call c, JSONObject a) {
        boolean all = a.getIntValue("type") == 1 || CirclePaths.isCompanyAdmin(c.server, a.getString("organizationId"), c.myId());
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"queryFile", "downloadFile", "uploadFile", "uploadFolder", "shareResource", "queryShareResource",
                "queryShareByCode", "saveToPersonal", "cancelShareResource", "deleteShareResource", "shareToFriend", "translationFile"}) {
            o.put(k, true);
        }
        for (String k : new String[]{"moveFile", "renameFile", "deleteFile", "authority"}) o.put(k, all);
        o.put("shareToDept", accounts(c).size() > 1);
        o.put("cloudDiskType", String.valueOf(a.getIntValue("type")));
        return o;
    }

    private static String parentOf(String id) {
        return id == null ? "" : id;
    }

    /** The disk that holds the file or folder, or null. */
    private static JSONObject owner(AppServer s, String fileId) {
        JSONObject f = fileId == null ? null : s.data.byField("diskFiles", "id", fileId);
        return f == null ? null : s.data.byField("diskAccounts", "id", f.getString("accountId"));
    }

    /** The file if it is on one of the request user's disks. */
    private static JSONObject mine(Call c, String id) {
        JSONObject a = owner(c.server, id);
        return a == null || account(c, a.getString("id")) == null ? null : c.server.data.byField("diskFiles", "id", id);
    }

    /** The file if the user's disks hold it or a live share of it reached the user. */
    private static JSONObject readable(Call c, String id) {
        JSONObject f = mine(c, id);
        if (f != null) return f;
        String me = String.valueOf(c.myId());
        for (JSONObject sh : c.server.data.find("diskShares", x -> x.getJSONArray("resourceIds").contains(id))) {
            for (Object r : sh.getJSONArray("receivers")) {
                if (me.equals(((JSONObject) r).getString("userId"))) return c.server.data.byField("diskFiles", "id", id);
            }
        }
        return null;
    }

    private static List<JSONObject> children(AppServer s, JSONObject a, String parentId, boolean foldersOnly) {
        String parent = parentOf(parentId);
        List<JSONObject> rows = s.data.find("diskFiles", f -> f.getString("accountId").equals(a.getString("id"))
                && f.getString("parentId").equals(parent) && (!foldersOnly || f.getIntValue("type") == 1));
        rows.sort(Comparator.comparingInt((JSONObject f) -> f.getIntValue("type")).thenComparing(NEWEST));
        return rows;
    }

    /** The files of the disk (under the folder, when one is given) of the class (0 = all), whose names hold the key. */
    private static List<JSONObject> byClass(AppServer s, Call c, JSONObject a, int fileType, String folderId, String key) {
        List<String> under = new ArrayList<>();
        if (folderId != null && !folderId.isEmpty()) under.add(folderId);
        JSONObject classes = s.seed("disk").getJSONObject("fileTypes");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.data.find("diskFiles", f -> f.getString("accountId").equals(a.getString("id")))) {
            if (f.getIntValue("type") == 1) continue;
            if (!under.isEmpty() && !inside(s, f, under.get(0))) continue;
            if (key != null && !f.getString("name").toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) continue;
            int cls = 5;
            for (String k : classes.keySet()) if (classes.getJSONArray(k).contains(f.getString("suffix"))) cls = Integer.parseInt(k);
            if (fileType == 0 || fileType == cls) out.add(f);
        }
        out.sort(NEWEST);
        return out;
    }

    private static boolean inside(AppServer s, JSONObject f, String folderId) {
        for (String up = f.getString("parentId"); !up.isEmpty(); ) {
            if (up.equals(folderId)) return true;
            JSONObject p = s.data.byField("diskFiles", "id", up);
            up = p == null ? "" : p.getString("parentId");
        }
        return false;
    }

    /** One page of the rows, counted from page 0 as the search screen asks (pageIndex, pageSize): data.pageData. */
    private static JSONObject pageFrom0(Call c, List<JSONObject> rows) {
        int size = Math.max(1, c.intParam("pageSize", 20));
        int from = Math.min(rows.size(), Math.max(0, c.intParam("pageIndex", 0)) * size);
        JSONObject o = new JSONObject(true);
        o.put("pageData", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        o.put("totalCount", rows.size());
        return c.ok(o);
    }

    private static JSONObject newFile(AppServer s, JSONObject user, String accountId, String parentId, String name, int type) {
        JSONObject f = new JSONObject(true);
        long now = CLOCK.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
        f.put("id", "r" + s.data.id());
        f.put("accountId", accountId);
        f.put("parentId", parentId);
        f.put("name", name);
        f.put("type", type);
        f.put("suffix", type == 1 ? "" : suffix(f));
        f.put("size", 0L);
        f.put("userId", user.getIntValue("userId"));
        f.put("sharerName", user.getString("name"));
        f.put("createTime", now);
        f.put("updateTime", now);
        s.data.table("diskFiles").add(f);
        return f;
    }

    private static String suffix(JSONObject f) {
        String name = f.getString("name");
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return f.getIntValue("type") == 1 || dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static void removeTree(AppServer s, JSONObject f) {
        for (JSONObject child : s.data.find("diskFiles", x -> f.getString("id").equals(x.getString("parentId")))) removeTree(s, child);
        s.data.delete("diskFiles", x -> x == f);
    }

    /** Copies the file or folder (with what it holds) into the folder of the disk; returns the copy. */
    private static JSONObject copyTree(AppServer s, JSONObject user, JSONObject f, String accountId, String parentId) {
        JSONObject copy = newFile(s, user, accountId, parentId, f.getString("name"), f.getIntValue("type"));
        for (String k : new String[]{"url", "hash", "md5", "mimeType", "key", "size", "fileSize", "suffix", "translate"}) copy.put(k, f.get(k));
        copy.put("sourceType", 3);
        copy.put("sharerName", Users.byId(s, f.get("userId")) == null ? "" : Users.byId(s, f.get("userId")).getString("name"));
        for (JSONObject child : s.data.find("diskFiles", x -> f.getString("id").equals(x.getString("parentId")))) {
            copyTree(s, user, child, accountId, copy.getString("id"));
        }
        return copy;
    }

    private static List<String> ids(Object value) {
        List<String> out = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) out.add(String.valueOf(o));
        } else if (value != null) {
            for (String id : String.valueOf(value).split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    private static void recent(AppServer s, JSONObject user, String fileId, int operateType, String receivers) {
        JSONObject f = fileId == null ? null : s.data.byField("diskFiles", "id", fileId);
        if (f == null) return;
        int me = user.getIntValue("userId");
        List<JSONObject> rows = s.data.table("diskRecent");
        synchronized (rows) { // one row a file: two requests of one tap (browse, recent) come at once
            s.data.delete("diskRecent", r -> r.getIntValue("userId") == me && fileId.equals(r.getString("fileId")));
            JSONObject r = new JSONObject(true);
            r.put("userId", me);
            r.put("fileId", fileId);
            r.put("sendTime", CLOCK.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis())));
            r.put("sendUserId", String.valueOf(me));
            r.put("operateType", operateType);
            JSONObject to = receivers == null || receivers.isEmpty() ? null : Users.byId(s, receivers.split(",")[0]);
            r.put("sourceName", to == null ? "" : user.getString("name")); // a record names its source only when sent to someone
            r.put("targetName", to == null ? "" : to.getString("name"));
            rows.add(r);
        }
    }

    private static String code(AppServer s) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 4; i++) b.append(letters.charAt(RANDOM.nextInt(letters.length())));
            if (s.data.byField("diskShares", "shareCode", b) == null) return b.toString();
        }
    }

    /** Sets the share's validity from the seed's term (days 0 = no end) and enables it. */
    private static void term(AppServer s, JSONObject sh, String timeType) {
        int days = 0;
        for (Object o : s.seed("disk").getJSONArray("validity")) {
            if (((JSONObject) o).getString("timeType").equals(timeType)) days = ((JSONObject) o).getIntValue("days");
        }
        sh.put("timeType", timeType);
        sh.put("expireTime", days == 0 ? 0 : System.currentTimeMillis() + days * 86400000L);
        sh.put("enable", true);
        sh.put("updateTime", System.currentTimeMillis());
    }

    /** The live share of the code (enabled, not expired, its files still there), or null. */
    private static JSONObject live(AppServer s, String code) {
        JSONObject sh = code == null ? null : s.data.byField("diskShares", "shareCode", code.trim().toUpperCase(Locale.ROOT));
        if (sh == null || !sh.getBooleanValue("enable")) return null;
        if (sh.getLongValue("expireTime") != 0 && sh.getLongValue("expireTime") < System.currentTimeMillis()) return null;
        return shareView(s, null, sh).getBooleanValue("resourceDelete") ? null : sh;
    }

    private static void receive(AppServer s, JSONObject user, JSONObject sh, String accountId, String parentId) {
        for (String id : ids(sh.get("resourceIds"))) {
            JSONObject f = s.data.byField("diskFiles", "id", id);
            if (f != null) copyTree(s, user, f, accountId, parentId);
        }
        JSONObject r = new JSONObject(true);
        r.put("userId", String.valueOf(user.getIntValue("userId")));
        r.put("createTime", System.currentTimeMillis());
        sh.getJSONArray("receivers").add(r);
    }

    /** The share as the app reads it (FileShareInfo): its files as they are now, and the text to send. */
    private static JSONObject shareView(AppServer s, JSONObject user, JSONObject sh) {
        JSONObject o = new JSONObject(true);
        o.putAll(sh);
        o.remove("receivers");
        List<JSONObject> files = new ArrayList<>();
        for (String id : ids(sh.get("resourceIds"))) {
            JSONObject f = s.data.byField("diskFiles", "id", id);
            if (f != null) files.add(f);
        }
        o.put("resourceId", files.isEmpty() ? null : files.get(0).getString("id"));
        o.put("resourceList", files);
        o.put("resourceDelete", files.isEmpty());
        if (user != null && !files.isEmpty()) {
            String what = files.get(0).getString("name") + (files.size() > 1 ? "等" + files.size() + "个文件" : "");
            o.put("shareText", user.getString("name") + "分享了「" + what + "」，提取码：" + sh.getString("shareCode"));
            sh.put("shareText", o.getString("shareText"));
        }
        return o;
    }

    private static JSONObject myShare(Call c, String id) {
        JSONObject sh = id == null ? null : c.server.data.byField("diskShares", "id", id);
        return sh == null || !String.valueOf(c.myId()).equals(sh.getString("userId")) ? null : sh;
    }

    private static List<JSONObject> shares(Call c, String kind) {
        String me = String.valueOf(c.myId());
        String acc = c.param("accountId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject sh : c.server.data.find("diskShares", x -> kind.equals(x.getString("kind")) && me.equals(x.getString("userId"))
                && (acc == null || acc.equals(x.getString("accountId"))))) {
            JSONObject v = shareView(c.server, null, sh);
            if (sh.getLongValue("expireTime") != 0 && sh.getLongValue("expireTime") < System.currentTimeMillis()) v.put("enable", false);
            out.add(v);
        }
        out.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("createTime")).reversed());
        return out;
    }

    private static Object cancel(Call c, String id) {
        JSONObject sh = myShare(c, id);
        if (sh == null) return c.fail("分享不存在");
        sh.put("enable", false);
        return c.ok();
    }

    private static Object delete(Call c, String id) {
        JSONObject sh = myShare(c, id);
        if (sh == null) return c.fail("分享不存在");
        c.server.data.delete("diskShares", x -> x == sh);
        return c.ok();
    }

    static String sizeText(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.2fMB", size / 1048576.0);
        return String.format(Locale.ROOT, "%.2fGB", size / 1073741824.0);
    }
}
