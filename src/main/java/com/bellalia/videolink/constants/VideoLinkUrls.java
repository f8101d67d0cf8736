/*
 * Builds absolute endpoint URLs on each call from two base sources. The first five methods append
 * their paths to PollingURLs.IM_BASE_URL by plain concatenation, and the rest go through
 * VChatUrls.makeUrl.
 */
package com.bellalia.videolink.constants;

import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.imsdk.net.PollingURLs;

public class VideoLinkUrls {

    /**
     * 查询预约会议列表
     */
    public static String queryAppointmentList() {
        return PollingURLs.IM_BASE_URL + "meeting/videocomm/queryAppointmentList";
    }

    public static String getMyRooms() {
        // Ends in a slash so a path segment can be appended to the returned string;
        // activeMeetingNumber and quickStartMeeting do the same.
        return PollingURLs.IM_BASE_URL + "meeting/number/getMeetingNumberList/";
    }

    public static String meetingCreate() {
        return PollingURLs.IM_BASE_URL + "meeting/v3/info/create";
    }

    public static String activeMeetingNumber() {
        return PollingURLs.IM_BASE_URL + "meeting/number/activationNumber/";
    }

    public static String updateMeetingName() {
        return PollingURLs.IM_BASE_URL + "meeting/number/updateMeetingName";
    }

    public static String joinMeetingV3() {
        return VChatUrls.makeUrl("meeting/v4/info/joinMeeting");
    }

    /**
     * Same path as UrlConstants.GET_HOME_CONFIG; checkHomeConfig in Constants sends its Volley
     * request here.
     */
    public static String getHomeConfig() {
        return VChatUrls.makeUrl("meeting/videocomm/app/getHomeConfig");
    }

    public static String quickStartMeeting() {
        return VChatUrls.makeUrl("meeting/videocomm/getStartingMeeting/");
    }

    public static String checkThirdQr(){
        return VChatUrls.makeUrl("esy-account-manage/meeting/account/checkQrParam");
    }
}
