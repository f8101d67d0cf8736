/*
 * Request body listing member ids to check as one company.
 */
package com.bellalia.yiyaorenim.im.request;

import java.util.ArrayList;

//判断是否是同一个公司的人
public class CheckIsOneCompany {
    public ArrayList<String> groupMember;
}
