/*
 * Holds the settings and content for one share sheet. That includes the Context the dialog casts
 * to an Activity, the action labels and layout hints, and the title, text, image and link that the
 * share actions read. Callers fill it before building CommonShareBottomDialog. The dialog's
 * share-info request later writes the weixin fields, and the collect logo if it is unset, back
 * into this same instance, so it is mutable state shared for the dialog's lifetime.
 */
package com.bellalia.commonshare.bean;

import android.content.Context;

import java.util.ArrayList;

public class CommonShareData {
    /**
     * Must be an Activity, and a FragmentActivity for the report sheet, because the dialog casts
     * it in init and in reportDialog.
     */
    private Context context;
    private String title;
    private boolean collectState;
    /**
     * Logo sent with a favorite. If it is still null when the share-info response arrives, it
     * takes that response's cover URL.
     */
    private String collectLogoUrl;
    /**
     * Column count for the sheet. A value of 0 keeps the sheet's own default, because init only
     * calls setColumns when this is non-zero.
     */
    private int columNum;
    private int shareType;
    private String dataId;
    private String dataType;
    /**
     * When true, the dialog fetches share info from the guest path
     * "yy-post/guest/action/share/..." instead of POST_SHARE.
     */
    private boolean guestState;
    /**
     * Labels of the actions to show, in display order. A null or empty list makes the dialog fall
     * back to its ten-item default list.
     */
    private ArrayList<String> actionList;
    /**
     * When non-empty, the 微信 action uses setWXMiniProgramPlatform with this path instead of
     * setWechatPlatform.
     */
    private String weixinPath;
    private String weixinTitle;//标题
    private String weixinContent;//内容
    private String weixinImageUrl;//图片
    private String weixinUrl;//链接
    /**
     * Read only by the 新浪微博 share call. The two-argument dialog constructor overwrites it with a
     * fixed name.
     */
    private String appName;//应用名称

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public CommonShareData(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCollectLogoUrl() {
        return collectLogoUrl;
    }

    public void setCollectLogoUrl(String collectLogoUrl) {
        this.collectLogoUrl = collectLogoUrl;
    }


    /**
     * Includes the Context, so the Context's own toString appears in the output; appName is not
     * part of it.
     */
    @Override
    public String toString() {
        return "CommonShareData{" +
                "context=" + context +
                ", title='" + title + '\'' +
                ", collectState=" + collectState +
                ", collectLogoUrl='" + collectLogoUrl + '\'' +
                ", columNum=" + columNum +
                ", shareType=" + shareType +
                ", dataId='" + dataId + '\'' +
                ", dataType='" + dataType + '\'' +
                ", guestState=" + guestState +
                ", actionList=" + actionList +
                ", weixinPath='" + weixinPath + '\'' +
                ", weixinTitle='" + weixinTitle + '\'' +
                ", weixinContent='" + weixinContent + '\'' +
                ", weixinImageUrl='" + weixinImageUrl + '\'' +
                ", weixinUrl='" + weixinUrl + '\'' +
                '}';
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getColumNum() {
        return columNum;
    }

    public void setColumNum(int columNum) {
        this.columNum = columNum;
    }

    public boolean isCollectState() {
        return collectState;
    }

    public void setCollectState(boolean collectState) {
        this.collectState = collectState;
    }

    public boolean isGuestState() {
        return guestState;
    }

    public void setGuestState(boolean guestState) {
        this.guestState = guestState;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * Returns the stored list itself, not a copy, so any change the caller makes shows up the next
     * time init runs.
     */
    public ArrayList<String> getActionList() {
        return actionList;
    }

    public void setActionList(ArrayList<String> actionList) {
        this.actionList = actionList;
    }

    public String getWeixinPath() {
        return weixinPath;
    }

    public void setWeixinPath(String weixinPath) {
        this.weixinPath = weixinPath;
    }

    public String getWeixinTitle() {
        return weixinTitle;
    }

    public void setWeixinTitle(String weixinTitle) {
        this.weixinTitle = weixinTitle;
    }

    public String getWeixinContent() {
        return weixinContent;
    }

    public void setWeixinContent(String weixinContent) {
        this.weixinContent = weixinContent;
    }

    public String getWeixinImageUrl() {
        return weixinImageUrl;
    }

    public void setWeixinImageUrl(String weixinImageUrl) {
        this.weixinImageUrl = weixinImageUrl;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }

    public void setWeixinUrl(String weixinUrl) {
        this.weixinUrl = weixinUrl;
    }
}
