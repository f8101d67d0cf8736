/*
 * Process-wide static registry of cloud disk accounts and of observers of their space usage. Disk
 * infos are indexed twice, once by id and once grouped by numeric type, and addDiskInfo keeps both
 * indexes in step. The per-type getters return the first disk registered for that type.
 * refreshDiskSpace asks the server for one account and pushes its used and total space to the
 * observers registered under that account id. The maps are plain HashMap and SparseArrayCompat
 * instances with no synchronization around them.
 */
package com.bellalia.mobileclouddisk.clouddisk.manager;

import androidx.annotation.IntDef;
import androidx.collection.SparseArrayCompat;

import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;
import com.bellalia.mobileclouddisk.clouddisk.listener.OnDiskDataChangeObserver;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudDiskManager {

    /**
     * Observers keyed by account id; a list is created on the first addObserver for an id and
     * stays in the map even after it is emptied.
     */
    private static Map<String, List<OnDiskDataChangeObserver>> map = new HashMap<>();

    /**
     * Registered disks by id; it holds the same disks as diskType, each added once.
     */
    private static Map<String, BusinessDiskInfo> diskMap = new HashMap<>();
    /**
     * Disks grouped by their type constant, kept in the order they were added.
     */
    private static SparseArrayCompat<List<BusinessDiskInfo>> diskType = new SparseArrayCompat<>();

    public static void addDiskInfo(BusinessDiskInfo diskInfo){
        // A disk whose id is already present is ignored entirely, so a later call with fresher
        // data for the same id changes neither index.
        if (diskMap.get(diskInfo.getId()) == null){
            diskMap.put(diskInfo.getId(),diskInfo);

            List<BusinessDiskInfo> list = diskType.get(diskInfo.getType());
            if (list == null){
                list = new ArrayList<>();
                diskType.put(diskInfo.getType(),list);
            }
            list.add(diskInfo);

        }
    }

    public static BusinessDiskInfo getDiskInfo(String id){
        return diskMap.get(id);
    }

    /**
     * Returns the live shared list for the type, so changes the caller makes alter the registry;
     * an unknown type gets a fresh empty list that is not stored.
     */
    public static List<BusinessDiskInfo> getDiskInfos(@CloudTypeAccountType int type){
       List<BusinessDiskInfo> list = diskType.get(type);
       if (list == null){
           return new ArrayList<>();
       }else {
           return list;
       }
    }

    /**
     * Duplicates are allowed: adding the same observer twice makes it notified twice per refresh.
     */
    public static void addObserver(String accountId, OnDiskDataChangeObserver observer){
        List<OnDiskDataChangeObserver> list = map.get(accountId);
        if (list == null){
            list = new ArrayList<>();
            map.put(accountId,list);
        }
        list.add(observer);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so one call undoes one add; an unknown
     * account id is ignored.
     */
    public static void removeObserver(String accountId, OnDiskDataChangeObserver observer){
        List<OnDiskDataChangeObserver> list = map.get(accountId);
        if (list != null){
            list.remove(observer);
        }
    }

    /**
     * Nothing is reported on failure; observers are told only when the response's resultCode is 1.
     */
    public static void refreshDiskSpace(final String accountId) {
        final String url = "/clouddisk-application/account/queryAccountById/" + accountId;
        DcNet.with(Util.getContext()).doAsynRequest(new RequestBean.Builder().setUrl(url).setMethod("GET"), new SimpleResponseCallback<BusinessDiskInfo>() {
            @Override
            public void onSuccessful(String body, ResponseBean<BusinessDiskInfo> diskResponseData) {
                if(diskResponseData.resultCode == 1) {
                    List<OnDiskDataChangeObserver> list = map.get(accountId);
                    if (list != null){
                        for (OnDiskDataChangeObserver observer : list) {
                            // Each observer gets the used space first and the total second,
                            // matching the parameter order of spaceSizeChange.
                            observer.spaceSizeChange(diskResponseData.data.getUseSpaceSize(),diskResponseData.data.getSpaceSize());
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg, String body, ResponseBean<BusinessDiskInfo> diskResponseData) {
            }
        });

    }

    /**
     * Returns the first department disk registered, or null when none has been added.
     */
    public static BusinessDiskInfo getDepartmentDisk(){
        List<BusinessDiskInfo> departmentDiskInfo = getDiskInfos(DEPARTMENT);
        if (departmentDiskInfo != null && !departmentDiskInfo.isEmpty()){
            return departmentDiskInfo.get(0);
        }else {
            return null;
        }
    }

    /**
     * Same lookup for type PERSONAL: the first registered disk or null.
     */
    public static BusinessDiskInfo getPersonalDisk(){
        List<BusinessDiskInfo> departmentDiskInfo = getDiskInfos(PERSONAL);
        if (departmentDiskInfo != null && !departmentDiskInfo.isEmpty()){
            return departmentDiskInfo.get(0);
        }else {
            return null;
        }
    }

    /**
     * Same lookup for type COMPANY: the first registered disk or null.
     */
    public static BusinessDiskInfo getCompanyDisk(){
        List<BusinessDiskInfo> departmentDiskInfo = getDiskInfos(COMPANY);
        if (departmentDiskInfo != null && !departmentDiskInfo.isEmpty()){
            return departmentDiskInfo.get(0);
        }else {
            return null;
        }
    }

    /**
     * Same lookup for type PART: the first registered disk or null.
     */
    public static BusinessDiskInfo getPartDisk(){
        List<BusinessDiskInfo> departmentDiskInfo = getDiskInfos(PART);
        if (departmentDiskInfo != null && !departmentDiskInfo.isEmpty()){
            return departmentDiskInfo.get(0);
        }else {
            return null;
        }
    }

    /**
     * Same lookup for type INDIVIDUAL: the first registered disk or null.
     */
    public static BusinessDiskInfo getIndividualDisk(){
        List<BusinessDiskInfo> departmentDiskInfo = getDiskInfos(INDIVIDUAL);
        if (departmentDiskInfo != null && !departmentDiskInfo.isEmpty()){
            return departmentDiskInfo.get(0);
        }else {
            return null;
        }
    }

    /**
     * Source-only annotation that lets lint restrict getDiskInfos arguments to the six type
     * constants below; nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEPARTMENT, PERSONAL,ALLIANCE,COMPANY,PART,INDIVIDUAL})
    public @interface CloudTypeAccountType {
    }

    /**
     * getDiskInfos looks these values up among the keys that addDiskInfo takes from getType(), so
     * a disk is found only if its type equals one of them.
     */
    public static final int DEPARTMENT = 1;//部门
    public static final int PERSONAL = 2;//个人
    public static final int ALLIANCE = 3;//集团
    public static final int COMPANY = 4;//公司
    public static final int PART = 5;//公共部分
    public static final int INDIVIDUAL = 6;//个人部分



}
