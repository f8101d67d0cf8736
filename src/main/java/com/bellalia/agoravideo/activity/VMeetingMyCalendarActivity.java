/*
 * Shows the user's booked meetings in a plain text list, sorted by start time, and joins a meeting
 * when its row is tapped. onCreate builds the list and sends one GET to the appointment list
 * endpoint. On success, the callback refills the meetings field and the adapter's strings in the
 * same order, so a row's position is also that meeting's index.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.videolink.constants.VideoLinkUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The user's booked meetings in time order ("date time  name"); a tap joins the meeting. */
public class VMeetingMyCalendarActivity extends ImBaseActivity {
    private final List<VMeetingInfoVO> meetings = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_my_calendar);
        ListView lv = findViewById(R.id.lv_my_calendar);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lv.setAdapter(adapter);
        // The empty view shows until the reply fills the list, and stays when the reply is empty
        // or parses to null.
        lv.setEmptyView(findViewById(R.id.tv_my_calendar_empty));
        // The position can index meetings directly because onSuccess adds one row per meeting, in
        // the meetings' sorted order.
        lv.setOnItemClickListener((parent, view, position, id) -> VMeetingUtils.joinRoomV3(meetings.get(position).id, mThis));
        fetch();
    }

    private void fetch() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String json) {
                // The reply can arrive after the screen has closed, and then the list is not
                // touched.
                if (isFinishing()) {
                    return;
                }
                List<VMeetingInfoVO> list = JSON.parseArray(json, VMeetingInfoVO.class);
                meetings.clear();
                // A null parse result leaves the meetings list empty instead of failing on addAll.
                if (list != null) {
                    meetings.addAll(list);
                }
                // beginTime is epoch milliseconds, since it is passed to new Date below, so the
                // earliest start comes first; for example, 1000 sorts before 2000.
                Collections.sort(meetings, (a, b) -> Long.compare(a.beginTime, b.beginTime));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                adapter.clear();
                for (VMeetingInfoVO m : meetings) {
                    // Each row is the start time as yyyy-MM-dd HH:mm, then two spaces, then the
                    // meeting name.
                    adapter.add(format.format(new Date(m.beginTime)) + "  " + m.name);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        };
        VolleyUtil.getQueue(ImSdk.getInstance().context)
                .add(new DCommonRequestV2(Request.Method.GET, VideoLinkUrls.queryAppointmentList(), listener));
    }
}
