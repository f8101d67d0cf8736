/*
 * onCreate reads the company id, attaches the number grid and fetches the first batch. pageIndex
 * is shared between the change button and the fetch callback, which wraps it back to the start.
 * save checks the name and that numbers are listed, then posts the room as JSON. Only when that
 * request succeeds does the screen announce the refresh event on EventBus and close.
 */
package com.bellalia.mumcircle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventRefreshCompanyRoomList;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.mumcircle.adapter.CreateRoomNumAdapter;
import com.bellalia.mumcircle.app.Const;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.yiyaorenim.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Adds a meeting room to a company (extra "companyId"): a name and one of six unallocated room
 * numbers, a new batch on "change"; saving refreshes the room lists and closes the screen.
 */
public class CreateCompanyMeetingRoomsActivity extends BellaLiaBaseActivity {
    /**
     * The adapter holds the listed numbers and the checked position that save reads the room
     * number from.
     */
    private final CreateRoomNumAdapter adapter = new CreateRoomNumAdapter();
    private String companyId;
    private EditText etName;
    /**
     * One-based batch number written into the unallocated-number query.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company_meeting_rooms);
        companyId = getIntent().getStringExtra("companyId");

        etName = findViewById(R.id.et_name);
        RecyclerView rvNum = findViewById(R.id.rv_num);
        // Shows the room numbers in two columns.
        rvNum.setLayoutManager(new GridLayoutManager(this, 2));
        rvNum.setAdapter(adapter);

        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_change).setOnClickListener(v -> {
            // Advances before fetching, so each tap asks for the next batch. Running past the end
            // is handled in the callback.
            pageIndex++;
            getNumbers();
        });
        findViewById(R.id.tv_commit).setOnClickListener(v -> save());
        // The first fetch uses batch 1.
        getNumbers();
    }

    private void getNumbers() {
        // pageIndex is formatted into the query path, so it picks the batch the server returns.
        OkHttpUtils.get(mThis, String.format(Const.QUERY_UNALLOCATED_NUMBER, pageIndex))
                .execute(new CommonCallBack<List<String>>() {
                    @Override
                    public void onSuccess(List<String> numbers, int resultCode, String resultMsg) {
                        // Past the last batch, start again from the first one.
                        if ((numbers == null || numbers.isEmpty()) && pageIndex > 1) {
                            // For example, if batch 3 comes back empty, pageIndex resets to 1 and
                            // batch 1 is fetched again. An empty batch 1 fails the pageIndex > 1
                            // test, so it cannot loop.
                            pageIndex = 1;
                            getNumbers();
                            return;
                        }
                        // Also reached with an empty or null first batch. save then stops with the
                        // choose-number toast while the adapter has no items.
                        adapter.setData(numbers);
                    }
                });
    }

    private void save() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(mThis, getString(R.string.yyr_company_room_name_hint));
            return;
        }
        // This only checks that some number is listed. The number sent is whichever item sits at
        // the adapter's check position.
        if (adapter.getItemCount() == 0) {
            ToastUtil.show(mThis, getString(R.string.yyr_choose_room_number));
            return;
        }
        // Sent as a JSON body through upJson rather than as form parameters.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyId", companyId);
        map.put("roomName", name);
        map.put("roomNumber", adapter.getItem(adapter.getCheckPosition()));
        OkHttpUtils.post(mThis, "esy-equipment-manage/room/save")
                .upJson(map)
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object result, int resultCode, String resultMsg) {
                        ToastUtil.show(mThis, getString(R.string.yyr_created_successfully));
                        // Posted before finish so the subscribed room-list screens reload and show
                        // the new room.
                        EventBus.getDefault().post(new EventRefreshCompanyRoomList());
                        finish();
                    }
                });
    }
}
