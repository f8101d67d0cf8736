/*
 * Static holder of the contact-list init status; the field is public, so it can also be written
 * without the setter.
 */
package com.bellalia.dccommonlib.Utils;

public class InitDataResult {
    public static int getInitContactList() {
        return initContactList;
    }

    public static void setInitContactList(int initContactList) {
        InitDataResult.initContactList = initContactList;
    }

    public static int initContactList=1;//1成功，2失败
}
