/*
 * Lists the user's meeting rooms in two sections and opens the matching detail screen for a tapped
 * room. initDate, run in every onResume, fetches the user's default meeting number and then the
 * full room list. It places the room with that number under a cloud room heading and all other
 * rooms under a smart device heading, and uses entries flagged isNode as the headings. Tapping a
 * room for which isTimeRoom is true fetches pool detail and arrears time before opening
 * PersonalAccountActivity; any other room opens CubeRoomActivity directly. The screen listens on
 * the default EventBus from initView to onDestroy and clears a room's device number when an unbind
 * event names that room.
 */
package com.bellalia.videolink.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.RoomsAdapterV2;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.entity.DurationPoolInfo;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.videolink.entity.event.UnbindQeNoEvent;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.yiyaoren.videomeeting.adapter.RecyclerSpace;
import com.bellalia.yiyaorencommon.entity.CircleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomsActivity extends BaseTitleActivity {
    RecyclerView rvRooms;

    RoomsAdapterV2 adapter = new RoomsAdapterV2();
    private Boolean isAdmin;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_rooms);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setTitleStr(R.string.my_meeting);
        // Registered here and unregistered in onDestroy, so unbind events reach the screen for as
        // long as it exists.
        EventBus.getDefault().register(this);
        rvRooms = findViewById(R.id.rv_rooms);
        rvRooms.setLayoutManager(new LinearLayoutManager(mThis));
        rvRooms.addItemDecoration(new RecyclerSpace(1, Utils.getColor(R.color.color_f5f5f5)).setPaddingStart(Utils.dipToPx(20)));
        rvRooms.setAdapter(adapter);
        adapter.setEmptyView(findViewById(com.bellalia.appalatform.R.id.tv_empty));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so renames and unbinds made on the detail screens show up in
        // the list.
        initDate();
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnItemClickListener((holder, position, v) -> {
            if (v.isTimeRoom()) {
                 // Two nested requests; the detail screen opens only from the inner onSuccess, so
                 // no screen opens unless both requests succeed.
                 OkHttpUtils.get(mThis,
                        String.format("duration-account/account/duration/getDetail/%s/%s/%s",
                                "1", "1", DcUserDB.getUserId())).execute(new CommonCallBack<DurationPoolInfo>() {
                    @Override
                    public void onSuccess(DurationPoolInfo durationPoolInfo, int retCode, String resultMsg) {
                        OkHttpUtils.get(mThis, String.format("duration-account/account/duration/arrearsTime/%s", v.meetingNumber)).params("accountId", v.meetingNumber).execute(new CommonCallBack<Integer>() {
                            @Override
                            public void onSuccess(Integer o, int retCode, String resultMsg) {
                                Intent intent = new Intent(mThis, PersonalAccountActivity.class);
                                intent.putExtra("roomInfo", v);
                                intent.putExtra("durationPoolInfo", durationPoolInfo);
                                // PersonalAccountActivity reads this extra with a default of 0.
                                intent.putExtra("arrearsTime", o.intValue());
                                startActivity(intent);
                            }
                        });
                    }
                });


            } else {
                //cube
                Intent intent = new Intent(mThis, CubeRoomActivity.class);
                intent.putExtra("roomInfo", v);
                startActivity(intent);
            }
        });
    }


    private void isAdmin() {
        OkHttpUtils.get(mThis, "base-org/org/query/userId/" + UserInfoUtils.getUserId()).execute(new CommonCallBack<ArrayList<CircleEntity>>() {
            @Override
            public void onSuccess(ArrayList<CircleEntity> circleEntities, int retCode, String resultMsg) {
                if (circleEntities.isEmpty()) {
                    return;
                }
                OrgDataUtils.isCompanyAdmin(circleEntities.get(0).id, (isAdminRole, company) -> {
                    isAdmin = isAdminRole;
                    adapter.setAdmin(isAdmin);
                });
            }
        });


    }


    public void initDate() {

        OkHttpUtils.get(mThis, String.format("meeting/number/getUserMeetingNumber/%s", DcUserDB.getUserId())).execute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {
            @Override
            public void onSuccess(HashMap<String, String> map, int retCode, String resultMsg) {
                // With no map, nothing is updated and the current list stays on screen.
                if (map == null) {
                    return;
                }
                // If the map has no meetingNumber, equals never matches null, so every room goes
                // to the smart device section.
                String defaultMeetingNumber = map.get("meetingNumber");
                OkHttpUtils.get(mThis, String.format("meeting/number/v2/getMeetingNumberList/%s/all", DcUserDB.getUserId())).execute(new LoadingCommonCallBack<List<MeetingRoomInfoV2>>(mThis) {
                    @Override
                    public void onSuccess(List<MeetingRoomInfoV2> data, int retCode, String resultMsg) {
                        ArrayList<MeetingRoomInfoV2> timeLst = new ArrayList<>();
                        ArrayList<MeetingRoomInfoV2> cubeLst = new ArrayList<>();

                        for (MeetingRoomInfoV2 info : data) {
                            // For example, with default number A and rooms A, B and C, the list
                            // becomes cloud heading, A, smart device heading, B, C.
                            if (info.meetingNumber.equals(defaultMeetingNumber)) {
                                timeLst.add(info);
                                continue;
                            }
                            cubeLst.add(info);
                        }
                        ArrayList<MeetingRoomInfoV2> lst = new ArrayList<>();
                        // A heading is added only when its section has rooms, so no heading
                        // appears without rooms under it.
                        if (!timeLst.isEmpty()) {
                            MeetingRoomInfoV2 nodeInfo = new MeetingRoomInfoV2();
                            nodeInfo.isNode = true;
                            nodeInfo.name = getString(R.string.vcs_cloud_room);
                            lst.add(nodeInfo);
                        }
                        lst.addAll(timeLst);

                        if (!cubeLst.isEmpty()) {
                            MeetingRoomInfoV2 nodeInfo = new MeetingRoomInfoV2();
                            nodeInfo.isNode = true;
                            nodeInfo.name = getString(R.string.vcs_smart_device_room);
                            lst.add(nodeInfo);
                        }
                        lst.addAll(cubeLst);

                        adapter.setData(lst);

                    }
                });


            }
        });


    }


    @Override
    protected void onNext() {
        super.onNext();
        Constants.getHomeConfig(homeConfigInfo -> {
            // Opens the configured order page with the user id and token added as query
            // parameters.
            LightWebActivity.openActivity(mThis, homeConfigInfo.getMyOrderPage() + "?userId="+DcUserDB.getUserId()+"&token="+ DcUserDB.getToken());
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnbindQeNoEvent event) {
        // The headings built in initDate set no meetingNumber, so the null check skips them; the
        // search stops at the first matching room.
        ArrayList<MeetingRoomInfoV2> datas = adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            MeetingRoomInfoV2 info = datas.get(i);
            if (info.meetingNumber != null && info.meetingNumber.equals(event.getRoomInfo().meetingNumber)) {
                // Clears the room's device number and redraws only that row.
                info.eqNo = null;
                adapter.update(i);
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
