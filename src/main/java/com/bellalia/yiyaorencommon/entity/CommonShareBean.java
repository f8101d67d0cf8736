/*
 * Mutable bean that gathers what a share action needs: the Context, a title, collect and guest
 * flags, a column count, the data id, a list of action names, and the WeChat path, title, content,
 * image and link. It is built with a Context and filled in through setters. Until they are set,
 * the strings and the list stay null, the flags false and the column count 0.
 */
package com.bellalia.yiyaorencommon.entity;

import android.content.Context;

import java.util.ArrayList;

/**
 * 分享时bean
 */

public class CommonShareBean {

    private Context context;                    //上下文

    private String title;                       //标题

    private boolean collectState;               //收藏状态

    private int columNum;                       //支持有多少列

    private String dataId;                      //数据的id

    private boolean guestState;                  //是否是游客状态

    private ArrayList<String> actionList;         //数据的操作栏

    private String weixinPath;//分享到微信的小程序的路径
    private String weixinTitle;//分享到微信的小程序的标题
    private String weixinContent;//内容
    private String weixinImageUrl; //分享的图片链接
    private String weixinUrl;//分享到微信的链接



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColumNum() {
        return columNum;
    }

    /**
     * No range check is made, so any int, including 0 or a negative value, is stored.
     */
    public void setColumNum(int columNum) {
        this.columNum = columNum;
    }

    /**
     * Lists every field for logging, including the Context and the action list through their own
     * toString; null fields print as null.
     */
    @Override
    public String toString() {
        return "CommonShareBean{" +
                "context=" + context +
                ", title='" + title + '\'' +
                ", collectState=" + collectState +
                ", columNum=" + columNum +
                ", dataId='" + dataId + '\'' +
                ", guestState=" + guestState +
                ", actionList=" + actionList +
                ", weixinPath='" + weixinPath + '\'' +
                ", weixinTitle='" + weixinTitle + '\'' +
                ", weixinContent='" + weixinContent + '\'' +
                ", weixinImageUrl='" + weixinImageUrl + '\'' +
                ", weixinUrl='" + weixinUrl + '\'' +
                '}';
    }

    public boolean isCollectState() {
        return collectState;
    }

    public void setCollectState(boolean collectState) {
        this.collectState = collectState;
    }

    /**
     * False unless set through setGuestState.
     */
    public boolean isGuestState() {
        return guestState;
    }

    public void setGuestState(boolean guestState) {
        this.guestState = guestState;
    }


    /**
     * This is the only constructor, so a Context must be supplied up front; it can still be
     * replaced later through setContext.
     */
    public CommonShareBean(Context context) {
        this.context = context;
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
     * Returns the stored list itself, so changes the caller makes to it are seen by this bean.
     */
    public ArrayList<String> getActionList() {
        return actionList;
    }

    /**
     * Keeps the caller's list by reference; a null list is accepted and later printed as null.
     */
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
