/*
 * Holds the analytics event keys passed to UmengUtils.UmengEvent when IM screens are opened.
 */
package com.bellalia.yiyaorenim.im;

public class CommonImUMData {
    public static String UM_IM_READMESSAGE_GROUP = "2300_im_readMessage_group"; //各行业自行处理群类型的未读数
    public static String UM_IM_NUM_GROUP = "2300_im_mumGroup"; //群proxy
    public static String UM_IM_READMESSAGE = "2300_im_readMessage"; // 好友未读数
    public static String UM_IM_MEET_ASSISTANT = "2300_im_meetingAssistant"; // 会聊助手
    public static String UM_IM_NOTICE = "2300_im_notice"; // 通知


}
