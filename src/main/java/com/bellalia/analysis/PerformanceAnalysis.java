/*
 * Builds one JSON performance or error event from device, app, user and network details plus the
 * caller's fields. The event is wrapped in a BehaviorInfo under the module name "appPoperty" and
 * handed to BehaviorRecord. Nothing is recorded unless the privacy policy has been agreed.
 * Optional strings are added only when non-empty and numbers only when positive, so a missing key
 * means the value was not supplied. A dsType of "crash" also triggers an immediate upload check.
 */
package com.bellalia.analysis;

import android.os.Build;
import android.text.TextUtils;

import com.bellalia.analysis.utils.AnalysisUtil;
import com.bellalia.common.AppManager;
import com.bellalia.common.utils.AbsCommonUtils;
import com.bellalia.common.utils.DeviceInfoUtil;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.dclog.utils.NetWorkUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.router.simpleImpl.DApplicationLike;

import org.json.JSONObject;

/**
 * Static entry point only; all context comes from DApplicationLike.app, so that must be set before
 * record is called.
 */
public class PerformanceAnalysis {

    /**
     * @param dsType      定义类型，为crash时立即上传
     * @param type        类型
     * @param page        页面
     * @param errorpoint  错误点
     * @param describe    描述
     * @param reason      原因
     * @param callstack   callstack
     * @param consumetime 耗时
     * @param upload      上传文件字节大小
     * @param download    下载文件字节大小
     */
    public static void record(String dsType, String type, String page,
                              String errorpoint, String describe, String reason,
                              String callstack, long consumetime, long upload, long download) {
        //当用户不同意隐私政策时，不允许采集用户相关信息
        if (!AbsCommonUtils.isAgreePrivacyPolicy(DApplicationLike.app)){
            return;
        }
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setModuleName("appPoperty");//模块名称
        JSONObject json = new JSONObject();
        // An exception stops filling at that field, but the event is still recorded with the keys
        // put so far.
        try {
            String appName = AnalysisUtil.getPackageName(DApplicationLike.app);
            json.put("userid", DcUserDB.getUserId());//用户ID
            json.put("ip", NetWorkUtils.INSTANCE.getIp(DApplicationLike.app));//IP
            json.put("appname", appName);//包名
            json.put("appversion", DeviceInfoUtil.getVersionName(DApplicationLike.app));//APP版本
            json.put("manufacturer", Build.MANUFACTURER);//生产商
            json.put("os", "Android");//系统
            json.put("qsyRom", AnalysisUtil.getQsyRomVersion());//固件版本
            json.put("qsyLauncher", AnalysisUtil.getQsyLaucherVersion(DApplicationLike.app));//launcher版本
            json.put("osversion", Build.VERSION.RELEASE);//系统版本
            json.put("model", Build.MODEL);//手机型号
            json.put("serial", DeviceInfoUtil.getDeviceId(DApplicationLike.app));//设备ID
            json.put("carrier", AnalysisUtil.getOperatorName(DApplicationLike.app));//运营商
            json.put("networktype", NetWorkUtils.INSTANCE.getNetWorkType());//网络类型
            // The time is in milliseconds since the epoch.
            json.put("createtime", System.currentTimeMillis());//创建时间
            json.put("dstype", dsType);//定义类型
            if (!TextUtils.isEmpty(type)) {
                json.put("type", type);//类型
            }
            // An empty page falls back to the current activity's class name. If there is no
            // activity, the caller's value is kept, and a null value makes JSONObject.put leave
            // the key out.
            page = TextUtils.isEmpty(page) && AppManager.getAppManager().currentActivity() != null ?
                    AppManager.getAppManager().currentActivity().getClass().getName() : page;
            json.put("page", page);//页面
            if (!TextUtils.isEmpty(errorpoint)) {
                json.put("errorpoint", errorpoint);//错误点
            }
            if (!TextUtils.isEmpty(describe)) {
                json.put("describe", describe);//描述
            }
            if (!TextUtils.isEmpty(reason)) {
                json.put("reason", reason);//原因
            }
            if (!TextUtils.isEmpty(callstack)) {
                json.put("callstack", callstack);//原始的callstack
            }
            // Zero or negative values are treated as absent; for example, a consumetime of 0 is
            // not written.
            if (consumetime > 0) {
                json.put("consumetime", consumetime);//耗时
            }
            if (upload > 0) {
                json.put("upload", upload);//上传字节大小
            }
            if (download > 0) {
                json.put("download", download);//下载字节大小
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        behaviorInfo.setEventParam(json.toString());//事件参数

        BehaviorRecord.addEventRecord(behaviorInfo);
        //手动上传数据
        if ("crash".equals(dsType)) {
            // Only "crash" triggers an upload check here; any other dsType is just added to the
            // record.
            BehaviorRecord.checkUpload(System.currentTimeMillis(), false, null);
        }
    }
}
