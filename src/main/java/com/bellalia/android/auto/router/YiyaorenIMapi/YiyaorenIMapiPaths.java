/*
 * Holds route path strings for the yiyaorenim screens and services. The class is final and
 * package-private, so only code in this same package can read these compile-time constants, and
 * every value starts with the shared first segment /yiyaorenim/.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi;

final class YiyaorenIMapiPaths {


    public final static String MessageFragment = "/yiyaorenim/fragment_message";
    /**
     * The last segment repeats the IImServices interface name exactly, unlike the snake_case
     * paths.
     */
    public final static String IImServices = "/yiyaorenim/IImServices";

    public final static String YyrImSettingActivity = "/yiyaorenim/yyr_imsetting_activity";
    public final static String YyrTransmitGroupActivity = "/yiyaorenim/YyrTransmitGroupActivity";
    /**
     * Unlike the flat paths, this path and the next nest a dotted segment and a fragment folder
     * under the same first segment.
     */
    public final static String CircleFragment = "/yiyaorenim/com.bellalia.mumcircle/fragment/CircleFragment";
    public final static String CircleMainFragment = "/yiyaorenim/com.bellalia.mumcircle/fragment/CircleMainFragment";
    public final static String YyrImGroupSettingActivity = "/yiyaorenim/yyr_im_group_setting_activity";
    public final static String IMMessageActivity = "/yiyaorenim/IMMessageActivity";
    public final static String IMGruopCreateActivity = "/yiyaorenim/IMGruopCreateActivity";
    public final static String CircleMainActivity = "/yiyaorenim/CircleMainActivity";
    public final static String CompanyMeetingRoomsDetailsActivity = "/yiyaorenim/CompanyMeetingRoomsDetailsActivity";
    public final static String ManagerMeetingRoomListActivity = "/yiyaorenim/ManagerMeetingRoomListActivity";
}
