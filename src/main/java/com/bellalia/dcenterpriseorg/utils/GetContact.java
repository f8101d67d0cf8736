/*
 * Synchronizes an organization's contact list from the server into the local database, and also
 * refreshes the user's friend lists. getPeople sends an incremental query keyed by a per-user,
 * per-organization timestamp kept in shared preferences. On success, a background thread runs
 * saveContacts, which, when the response is newer, downloads a zip or text bulk file whose
 * line-delimited JSON records are parsed and fed back through saveContacts; it also merges any
 * inline updatedList. The fields mSaveId, mHandler, companyContactDao and mDownTask are set by
 * getPeople and the first saveContacts pass and read by the nested passes, so getPeople must run
 * first. Progress is reported through InitDataResult (2 at start, 3 on failure or completion),
 * handler messages, a RefreshData EventBus post and the static changeContact set.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bellalia.common.AppConfig;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.dccommonlib.Utils.InitDataResult;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.db.ContactFriendDao;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactQiNiu;
import com.bellalia.dcenterpriseorg.entity.ContactFriendResponse;
import com.bellalia.dcenterpriseorg.entity.ContactResponse;
import com.bellalia.dcenterpriseorg.entity.RefreshData;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;

public class GetContact {

    public static final int DATALENGTH = 3;
    private static final String TAG = "GetAllDoctor";
    private Handler mHandler;
    /**
     * Message what value sent to the handler given to getPeople once a sync pass has been written
     * to the database.
     */
    public static final int REFRESH_CONTACTS_HANDLER = 0x44c;
    public static final String DRUG_PRESENTER_TYPE = "1001";
    public static final int DRUG_PRESENTER_TYPE_IN_DB = 1;
    public static final int DRUG_PRESENTER_TYPE_NOT_IN_DB = 2;

    /**
     * Shared instance, created on the first getInstance call; because the constructor is public,
     * separately built instances keep their own sync state.
     */
    public static GetContact doctors;
    Activity activity;
    CompanyContactDao companyContactDao;
    DoctorDao docotorContactDao;
    ContactFriendDao friendDao;
    //本次同步中有变动的联系人
    public static Set<CompanyContactListEntity> changeContact = new HashSet<>();

    /**
     * Download directory for zip bulk files, set by downLoadZip to <external storage>/contact/zip.
     */
    private File mZipDir;
    private File txtDir;
    /**
     * Root under which each zip is unpacked into a subdirectory named after the task's
     * dataEndTime.
     */
    private File mExtraDir;
    private String mUserId;
    /**
     * Preferences key for the last synced produceTime: mUserId + "_time" + organization id, e.g.
     * ending in _time7 for id 7; saveContacts reads it, so getPeople must set it first.
     */
    private String mSaveId;


    /**
     * Orders Longs ascending by their difference; any pair that is not two Longs compares as
     * equal. getPeople clears it at the start of each sync.
     */
    private TreeSet<Long> timelist = new TreeSet<Long>(new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof Long && rhs instanceof Long) {
                Long l = (Long) lhs;
                Long r = (Long) rhs;
                return (int) (l - r);
            }
            return 0;
        }
    }
    );
    public int size = -1;

    public static GetContact getInstance() {
        if (doctors == null) {
            doctors = new GetContact();
        }
        return doctors;
    }


    public GetContact() {
    }

    /**
     * Variant with no activity, so a successful response never sets an activity result or pops the
     * activity stack.
     */
    public void getPeople(Handler handler, String drugId) {
        getPeople(null, handler, false, drugId);
    }

    /**
     * URLs of bulk files queued in the current sync; saveContacts removes one entry per pass and,
     * when the list empties, signals completion and resets it to null.
     */
    private List<String> mDownTask;

    /**
     * Starts an incremental contact sync for organization drugId; returns early without a request
     * when no user is logged in or drugId is empty.
     */
    public void getPeople(final Activity activity, final Handler handler, final boolean type, final String drugId) {
        InitDataResult.setInitContactList(2);
        timelist.clear();
        size = 0;
        mHandler = handler;

        if (TextUtils.isEmpty(UserInfoUtils.getUserId())) {
            return;
        }

        companyContactDao = new CompanyContactDao();

        RequestParams.Builder requestParam = RequestParams.builder();

        if(UserInfoUtils.getUserTypeInt() != UserInfoUtils.UserType.WEIJIEYAO.getType()) {
            requestParam.putParam("userType", UserInfoUtils.getUserType());
        }

        final String teamID = UserInfoUtils.teamId();

        // Appending the environment suffix keeps the timestamps of different server environments
        // apart for the same user.
        mUserId = UserInfoUtils.getUserId() + AppConfig.getEnvi(DCEnterpriseOrgLike.app,AppConfig.proEnvi);

        int version = SharedPreferenceUtil.getInt(DCEnterpriseOrgLike.app,"version_dcenterpriseorg", 3);

        // A stored version below 3 zeroes this organization's timestamp once, forcing a full
        // download; the default of 3 means installs without the key skip the reset.
        if (version < 3) {

            SharedPreferenceUtil.putInt(DCEnterpriseOrgLike.app,"version_dcenterpriseorg", 3);
            mSaveId = mUserId +"_time" + drugId;
            SharedPreferenceUtil.putLong(ContextUtils.getApplication(), mSaveId, 0);

        }

        mSaveId = mUserId +"_time" + drugId;
        long updatetime = SharedPreferenceUtil.getLong(ContextUtils.getApplication(), mSaveId, 0);

        // With no organization there is nothing to query, so only the timestamp under the
        // _time-prefixed key is zeroed.
        if(TextUtils.isEmpty(drugId)) {
            SharedPreferenceUtil.putLong(ContextUtils.getApplication(), mSaveId, 0);
            return;
        }

        requestParam.putParam("drugCompanyId", drugId);
        requestParam.putParam("isshowErrToastForActivity_costomerErrHttpManager", "isshowErrToastForActivity_costomerErrHttpManager");

        //如果数据库没有数据，updatetime重新赋值
        List<CompanyContactListEntity> li = companyContactDao.queryAllCompany(drugId);
        // An empty local table means any stored timestamp is stale, so both the preference and the
        // request fall back to 0, asking the server for everything.
        if (li == null || li.size() == 0) {
            SharedPreferenceUtil.putLong(ContextUtils.getApplication(), mSaveId, 0);
            requestParam.putParam("updateTime", 0);

        } else {
            requestParam.putParam("updateTime", updatetime);
        }

        InitDataResult.setInitContactList(2);
        String url = "base-org/org/contacts/query" + "/orgId/" + drugId;

        System.err.println("-------------Thread.currentThread1--------------" + Thread.currentThread());
        RequestBean.Builder requestBuilder = RequestBean
                .builder()
                .setParams(requestParam)
                .setMethod("GET")
                .setUrl(url);

        // The response arrives asynchronously; onFailure only marks the init state as 3, leaving
        // the stored timestamp untouched.
        DcNet.with(ContextUtils.getApplication())
                .doAsynRequest(requestBuilder, new NormalResponseCallback<ContactResponse>() {
                    @Override
                    public void onFailure(int errCode, String friendlyMsg, String originalMsg, ResponseBean<ContactResponse> responseBean) {
                        InitDataResult.setInitContactList(3);
                    }

                    @Override
                    public void onSuccessful(String originalJson, final ContactResponse datas) {
                        System.err.println("-------------Thread.currentThread2--------------" + Thread.currentThread());
                        // When called with an activity and type true, the caller gets result code
                        // 200 and is popped via MActivityManager before the data is stored.
                        if (activity != null && type) {
                            Intent intent = new Intent();
                            activity.setResult(200, intent);
                            MActivityManager.getInstance().popTos(activity);
                        }

                        try {
                            // saveContacts may download files and then block in startExtra's
                            // polling loop, so it runs on a new thread and the callback returns
                            // immediately.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveContacts(datas, drugId, handler);
                                }
                            }).start();
                        } catch (Exception e) {
                            System.err.println(e.toString());
                        }


                    }
                });


    }

    /**
     * Applies one response: downloads a newer bulk file if a URL is given, merges updatedList into
     * changeContact and the database, then counts down mDownTask. Nested calls come from
     * redContact for each parsed file.
     */
    private void saveContacts(ContactResponse datas, String drugId, Handler handler) {
        Logger.d("zxyyehj", "begin---add---" + TimeUtils.getTime());
        if (datas != null && (!TextUtils.isEmpty(datas.url) || datas.updatedList != null)) {
            ArrayList<CompanyContactListEntity> add = new ArrayList<>();

            Logger.d("zxyyehj", "begin---add-1111--" + TimeUtils.getTime() + "==" + add.size());
            // A response counts as new only if its produceTime exceeds the stored one. Example:
            // stored 1000, produceTime 1500 stores 1500 and downloads; produceTime 1000 skips the
            // file but still applies updatedList.
            boolean isnew = true;
            if (datas != null) {
                long saveTime = SharedPreferenceUtil.getLong(ContextUtils.getApplication(), mSaveId, 0);
                if (saveTime < datas.produceTime) {
                    SharedPreferenceUtil.putLong(ContextUtils.getApplication(), mSaveId, datas.produceTime);
                } else {
                    isnew = false;
                }
            }

            //数据比本地新且返回了URL时，下载批量数据文件
            if (isnew && !TextUtils.isEmpty(datas.url)) {

                if (mDownTask == null) {
                    mDownTask = new ArrayList<>();
                }
                CompanyContactQiNiu entity = new CompanyContactQiNiu();
                entity.url = datas.url;

                String url = entity.url;

                mDownTask.add(url);
                Logger.d("zxyyehj", "begin---add-fffff--" + url);
                String orgId = datas.orgId;
                if (TextUtils.isEmpty(orgId)) {
                    orgId = drugId;
                }

                // The URL suffix picks the path: .zip files are unpacked before parsing, anything
                // else is parsed as plain text. Either call returns only after startExtra's loop
                // exits.
                if (url.endsWith(".zip")) {
                    downLoadZip(entity, orgId);
                } else {
                    downLoadTxt(entity, orgId);
                }
            }

            if (datas.updatedList != null) {
                add.addAll(datas.updatedList);
            }

            Logger.d("zxyyehj", "begin---add-4444--" + TimeUtils.getTime() + "==" + add.size());

            if (add.size() > 0) {
                // HashSet.add keeps an existing equal element, so removing first makes the latest
                // instance of a contact the one kept.
                for (CompanyContactListEntity t : add) {
                    if (changeContact.contains(t)) {
                        changeContact.remove(t);
                    }
                    changeContact.add(t);
                }
            }

            String orgId = datas.orgId;
            if (TextUtils.isEmpty(orgId)) {
                orgId = drugId;
            }

            // The organization id from the response takes precedence; drugId is used only when the
            // response has none.
            companyContactDao.addAndUpdataCompanyContactLis(add, orgId);

            //如果是下载拉取的批量数据
            if (mDownTask != null && mDownTask.size() > 0) {
                mDownTask.remove(0);
                LogUtil.d("281: zxy GetAllDoctor: run: " +  mDownTask.size());
                if (mDownTask.size() == 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(REFRESH_CONTACTS_HANDLER);
                    }
                    InitDataResult.setInitContactList(3);
                    mDownTask = null;
                }
            }

            // With no bulk download pending, the sync is done. When the countdown above has just
            // emptied the list, this block runs too, so the handler is messaged again along with
            // the RefreshData post.
            if (mDownTask == null) {
                if (handler != null) {
                    handler.sendEmptyMessage(REFRESH_CONTACTS_HANDLER);
                }
                EventBus.getDefault().post(new RefreshData());
                InitDataResult.setInitContactList(3);
            }
        }


    }

    /**
     * Downloads a plain-text bulk file into <external storage>/contact/txt and parses it on this
     * thread through startExtra.
     */
    private void downLoadTxt(CompanyContactQiNiu task,final String drugId) {

        LogUtil.d("181: zxy GetAllDoctor: run: txt");

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/contact";

        txtDir = new File(path, "txt");

        List<CompanyContactQiNiu> list = new ArrayList<CompanyContactQiNiu>();
        list.add(task);

        InnerDownListener downListener = new InnerDownListener(task);
        downListener.addTask(list);
        // The shared Downloader is pointed at the txt directory before queueing, so the file lands
        // there.
        Downloader.getInstance().init(txtDir.getAbsolutePath());

        for (CompanyContactQiNiu li : list) {
            Downloader.getInstance().addDownload(li.url,downListener);
        }

        // Blocks the calling thread, processing completed downloads until the listener's exit
        // condition holds.
        downListener.startExtra(drugId);
    }

    /**
     * Downloads a zip bulk file into <external storage>/contact/zip and has startExtra unpack it
     * under <external storage>/contact/unzip.
     */
    private void downLoadZip(CompanyContactQiNiu task, final String drugId) {
        LogUtil.d("181: zxy GetAllDoctor: run: zip");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/contact";
        mZipDir = new File(path, "zip");
        mExtraDir = new File(path, "unzip");


        List<CompanyContactQiNiu> list = new ArrayList<CompanyContactQiNiu>();
        list.add(task);

        InnerDownListener downListener = new InnerDownListener(task);
        downListener.addTask(list);
        Downloader.getInstance().init(mZipDir.getAbsolutePath());

        for (CompanyContactQiNiu li : list) {
            Downloader.getInstance().addDownload(li.url,downListener);
        }

        downListener.startExtra(drugId);
    }

    /**
     * Bridges Downloader callbacks and the polling thread: callbacks move tasks from taskList
     * (pending, keyed by URL) into success, or drop them after retries, and startExtra consumes
     * success.
     */
    public class InnerDownListener implements DownloadListener {
        private CompanyContactQiNiu resullt;
        private boolean hasFail = false;
        private HashMap<String, CompanyContactQiNiu> taskList = new HashMap<String, CompanyContactQiNiu>();
        private LinkedList<CompanyContactQiNiu> success = new LinkedList<CompanyContactQiNiu>();
        /**
         * Remaining retries per URL, absent until the first failure.
         */
        private Map<String, Integer> retryTimes = new HashMap<String, Integer>();
        /**
         * Count of empty polls since startExtra began; it is never reset between tasks.
         */
        int number = 0;

        public InnerDownListener(CompanyContactQiNiu resullt) {
            this.resullt = resullt;
        }

        public void addTask(List<CompanyContactQiNiu> list) {
            if (list == null) {
                return;
            }
            for(CompanyContactQiNiu response : list) {
                taskList.put(response.url,response);
            }
        }

        /**
         * Polls every 200 ms for finished downloads and parses each one, zip or text, for
         * organization id; any exception ends the loop and marks the init state 3.
         */
        public void startExtra(final String id) {
            try {
                number = 0;
                while (true) {

                    CompanyContactQiNiu task = null;
                    boolean idle;
                    // Reads both collections under the same lock that the synchronized callbacks
                    // hold, so a task cannot be seen as neither pending nor finished mid-move.
                    synchronized (this) {
                        idle = taskList.isEmpty() && success.isEmpty();
                        if (!success.isEmpty()) {
                            task = success.remove(0);
                        }
                    }

                    // Exit needs both no pending or unprocessed task and at least 10000 empty
                    // polls, i.e. about 10000 × 200 ms = 2000 seconds of idle sleeping in total.
                    if (idle && number >= 10000) {

                        break;

                    } else if (task == null){

                        number++;
                        SystemClock.sleep(200);
                        continue;

                    }

                    Log.d("zxy :", "472 : InnerDownListener : startExtra : " + task.filePath);

                    try {
                        //读取
                        if (task.filePath.endsWith(".zip")) {
                            //解压
                            InputStream is = new FileInputStream(new File(task.filePath));
                            // Each zip is unpacked into its own mExtraDir/<dataEndTime> directory,
                            // which extraFile clears first.
                            extraFile(is, mExtraDir.getAbsolutePath()+File.separator + task.dataEndTime,id);

                        } else {
                            // Non-zip files are read directly as line-delimited JSON.
                            redContact(new File(task.filePath),id);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    Logger.d("GetAllDoctor", "startExtra hasFail =" + hasFail + "---" + resullt);
                    if (hasFail) {
                    }
                }
            } catch (Exception e) {
                InitDataResult.setInitContactList(3);
            }
        }

        @Override
        public void onStarted(String url, View view) {

        }

        @Override
        public synchronized void onFailed(String url, FailReason reason, View view) {

            Integer retryCount = retryTimes.get(url);
            if (retryCount == null) {
                retryCount = Integer.valueOf(2);
            }

            Integer nextCount = Integer.valueOf(retryCount.intValue() - 1);
            if (retryCount.intValue() > 0) {
                Downloader.getInstance().addDownload(url, this);
            } else {
                hasFail = true;
                taskList.remove(url);
            }
            retryTimes.put(url, nextCount);
        }

        @Override
        public synchronized void onComplete(String url, String filePath, View view) {
            CompanyContactQiNiu task = taskList.remove(url);
            task.filePath = filePath;
            success.add(task);
        }

        @Override
        public void onCancelled(String url, View view) {
            // A cancelled download goes through the same retry budget as a failure.
            onFailed(url,null,view);
        }
    }


    /**
     * Unpacks a zip stream into path and parses each extracted file at once via redContact; both
     * input and zip streams are closed in finally, and the result is true on every path.
     */
    private boolean extraFile(InputStream in,String path,String companyId){

        File file = new File(path);
        // Deleting the directory first removes files left by an earlier extraction for the same
        // dataEndTime.
        clearDir(file);

        if(!file.exists()){
            file.mkdirs();
        }

        ZipInputStream zin = new ZipInputStream(in);

        Logger.d(TAG, "extraFile extraPath = " + path);

        ZipEntry zip = null;

        try {
            while ((zip = zin.getNextEntry()) != null) {

                String name = zip.getName();

                if (zip.isDirectory()) {
                    //创建文件夹
                    File dir = new File(path + File.separator + name);
                    dir.mkdirs();
                } else {

                    File entity = new File(path + File.separator + name);

                    //跳过解压后会落到目标目录之外的条目
                    if (!entity.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if(!entity.getParentFile().exists()){
                        entity.getParentFile().mkdirs();
                    }


                    //写入文件
                    if (entity.exists()) {
                        entity.delete();
                    }
                    entity.createNewFile();

                    // Copies the entry's bytes in 1 KB chunks until the zip stream reports the end
                    // of this entry (-1).
                    FileOutputStream fileOutputStream = new FileOutputStream(entity);
                    try {
                        byte[] bt = new byte[1024];
                        int ej = 0;
                        while ((ej = zin.read(bt)) != -1) {
                            //写文件
                            fileOutputStream.write(bt, 0, ej);
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                    //读取
                    redContact(entity,companyId);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                zin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    /**
     * Parses a file of one JSON contact per line, stamps each with the current user id, and stores
     * the result by passing it to saveContacts as an inline update, which also counts down
     * mDownTask.
     */
    private void redContact(File file,String companyId) {
        try {
            InputStream in = new FileInputStream(file);

            byte[] buffer;
            try {
                // The array is sized by available(), and a single read fills it.
                int length = in.available();
                //创建byte数组
                buffer = new byte[length];
                //将文件中的数据读到byte数组中
                in.read(buffer);
            } finally {
                in.close();
            }

            String result = EncodingUtils.getString(buffer, "UTF-8");
            // Splits on \n only; lines that fail to parse are caught and skipped below.
            String[] lines = result.split("\n");

            Gson gs = new Gson();

            CompanyContactListEntity entity;

            String userId = UserInfoUtils.getUserId();

            ArrayList<CompanyContactListEntity> list = new ArrayList<>();

            Logger.d("zxyyehj", "begin---add-1111--" + TimeUtils.getTime() + "==" + list.size());

            for (int i = 0; i < lines.length; i++) {
                entity = new CompanyContactListEntity();
                try {
                     entity = gs.fromJson(lines[i], CompanyContactListEntity.class);
                    entity.userloginid = userId;

                    // Records with an empty status are dropped before storing.
                    if(!TextUtils.isEmpty(entity.status)){
                        list.add(entity);
                    }

                } catch (Exception e) {

                }
            }

            ContactResponse datas = new ContactResponse();
            datas.updatedList = list;
            datas.orgId = companyId;
            // Uses mHandler, the handler saved by the last getPeople call, since the download path
            // does not pass one down.
            saveContacts(datas, companyId, mHandler);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursively deletes file and, for a directory, everything beneath it; a missing path is left
     * as is.
     */
    private void clearDir(File file)
    {
        if (!file.exists())
        {
            return;
        }
        if(file.isDirectory())
        {
            File childs[] = file.listFiles();
            // listFiles returns null when the directory cannot be listed; the directory itself is
            // then deleted directly.
            if(childs == null)
            {
                file.delete();
                return;
            }

            for(File f : childs)
            {
                if(f.isFile())
                {
                    f.delete();
                }
                else if (f.isDirectory())
                {
                    clearDir(f);
                }
            }
            file.delete();
        }
        else
        {
            file.delete();
        }
    }

    /**
     * Fetches the user's friend lists and stores doctor friends through DoctorDao and other
     * friends under the current team id through ContactFriendDao; the context argument is unused.
     */
    public void getFriends(final Context text) {

        docotorContactDao = new DoctorDao(DCEnterpriseOrgLike.app);
        friendDao = new ContactFriendDao();

        RequestParams.Builder requestParam = RequestParams.builder();
        requestParam.putParam("userType", UserInfoUtils.getUserType());

        String url = "base-org/org/contacts/query/friends";

        RequestBean.Builder requestBuilder = RequestBean
                .builder()
                .setParams(requestParam)
                .setMethod("GET")
                .setUrl(url);

        DcNet.with(ContextUtils.getApplication())
                .doAsynRequest(requestBuilder, new NormalResponseCallback<ContactFriendResponse>() {
                    @Override
                    public void onFailure(int errCode, String friendlyMsg, String originalMsg, ResponseBean<ContactFriendResponse> responseBean) {
                        InitDataResult.setInitContactList(3);
                    }

                    @Override
                    public void onSuccessful(String originalJson, ContactFriendResponse datas) {
                        System.err.println("-------------Thread.currentThread2--------------" + Thread.currentThread());
                        try {
                            final String teamId = UserInfoUtils.teamId();
                            // Exceptions while storing are swallowed, so a partial write leaves no
                            // trace beyond the database state.
                            if (datas != null) {
                                docotorContactDao.addAndUpdataDoctLis(datas.doctorFriendsList);
                                friendDao.addAndUpdataCompanyContactLis(datas.friendsList, teamId);
                            }

                        } catch (Exception e) {

                        }

                    }
                });


    }
}
