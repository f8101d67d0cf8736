package com.bellalia.android.auto.router.YiyaorenIMapi;

/**
 * Route paths for this module. Every path starts with /yiyaorenim/, and ARouter takes the first
 * segment as the route group, so a new path must keep that prefix to join the same group.
 */
final class YiyaorenIMapiPaths {


    public String MessageFragment = "/yiyaorenim/fragment_message";
    public String IImServices = "/yiyaorenim/IImServices";

    public String YyrImSettingActivity = "/yiyaorenim/yyr_imsetting_activity";
    public String YyrTransmitGroupActivity = "/yiyaorenim/YyrTransmitGroupActivity";
    public String CircleFragment = "/yiyaorenim/com.bellalia.mumcircle/fragment/CircleFragment";
    public String CircleMainFragment = "/yiyaorenim/com.bellalia.mumcircle/fragment/CircleMainFragment";
    public String YyrImGroupSettingActivity = "/yiyaorenim/yyr_im_group_setting_activity";
    public String IMMessageActivity = "/yiyaorenim/IMMessageActivity";
    public String IMGruopCreateActivity = "/yiyaorenim/IMGruopCreateActivity";
    public String CircleMainActivity = "/yiyaorenim/CircleMainActivity";
    public String CompanyMeetingRoomsDetailsActivity = "/yiyaorenim/CompanyMeetingRoomsDetailsActivity";
    public String ManagerMeetingRoomListActivity = "/yiyaorenim/ManagerMeetingRoomListActivity";
}
