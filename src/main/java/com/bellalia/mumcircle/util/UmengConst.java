/*
 * String ids for analytics events, one per tracked screen or button. The Chinese comment beside
 * each names the screen and control.
 */
package com.bellalia.mumcircle.util;

public class UmengConst {
    /*---------------------统计行为id-----------------------------------------------------------*/
    public static final String SELF_PAGE="01300_home";//我的页面
    /**
     * The four address-book ids share the prefix 32100 and differ only in their suffix.
     */
    public static final String ADDRESS_BOOK_ORANIZATION="32100_address_book_organization";//通讯录界面 组织机构
    public static final String ADDRESS_BOOK_HARDWARE="32100_address_book_hardware";//通讯录界面 硬件设备
    public static final String ADDRESS_BOOK_BUSMEETINGROOM="32100_address_book_busMeetingRoom";//通讯录界面 视频诊室
    public static final String ADDRESS_BOOK_FREQUENTLY="32100_address_book_frequently";//通讯录界面 常用联系人
    public static final String ADDRESS_BOOK_SEARCH="0200_address_book_search";//添加好友 搜索按钮
    public static final String IM_NEW="2300_im_new";//会话界面 添加新会话按钮
}
