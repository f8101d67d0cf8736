package com.bellalia.yiyaoren.videomeeting.ui;

import com.bellalia.mumcircle.activity.CompanyMeetingRoomListActivity;

/**
 * A company's meeting rooms (extra companyId), opened by class name from the circle's company
 * card; the circle module's room list does the work.
 */
public class CompanyMeetingRoomsActivity extends CompanyMeetingRoomListActivity {
}
