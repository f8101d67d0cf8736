/*
 * Lets the user choose departments from a list loaded from the server. onCreate collects the ids
 * chosen before from the classId extra, wires the OK button and starts fetch. fetch fills depts
 * and the list, then checks each department whose id was chosen before. OK returns the checked
 * rows, in list order, as maps with isDepartment, id and name. depts and the list rows share
 * indexes, and both the check restore and the OK handler rely on that.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.DeptInMeeting;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ImBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Picks whole departments to invite (of the company with INTENT_FOR_COMPANY, else of the
 * hospitals). The ones chosen before come in under "classId"; the choice goes back under
 * Intent.EXTRA_RETURN_RESULT as maps {isDepartment: "true", id, name}.
 */
public class VMeetingChooseDoctorDepartmentActivity extends ImBaseActivity {
    /**
     * Only fetch fills this; index i is list row i.
     */
    private final List<DeptInMeeting> depts = new ArrayList<>();
    /**
     * Ids from the earlier choice, used to pre-check rows once the list arrives.
     */
    private final HashSet<String> chosenIds = new HashSet<>();
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vchat_member_activity);
        // Unchecked cast: the extra is read as a list of maps with an "id" key. A missing extra
        // leaves nothing pre-checked.
        ArrayList<HashMap<String, String>> chosen = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("classId");
        if (chosen != null) {
            for (HashMap<String, String> map : chosen) {
                chosenIds.add(map.get("id"));
            }
        }
        lv = findViewById(R.id.lv_vchat_member);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_vchat_member_ok).setOnClickListener(v -> {
            ArrayList<HashMap<String, String>> result = new ArrayList<>();
            // If OK is pressed before the list loads, depts is empty and an empty list is
            // returned.
            for (int i = 0; i < depts.size(); i++) {
                if (lv.isItemChecked(i)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("isDepartment", "true");
                    map.put("id", depts.get(i).deptId);
                    map.put("name", depts.get(i).deptName);
                    result.add(map);
                }
            }
            // The result is RESULT_OK even with nothing checked, so the caller gets an empty list
            // rather than a cancel.
            setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, result));
            finish();
        });
        // A missing flag reads as false, which loads the hospital list.
        fetch(getIntent().getBooleanExtra(VMeetingDepartmentTypeSelectActivity.INTENT_FOR_COMPANY, false));
    }

    private void fetch(boolean forCompany) {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String json) {
                // A reply that arrives while the screen is finishing is dropped, leaving the list
                // untouched.
                if (isFinishing()) {
                    return;
                }
                // A null parse result leaves depts and the list empty.
                List<DeptInMeeting> list = JSON.parseArray(json, DeptInMeeting.class);
                depts.clear();
                List<String> names = new ArrayList<>();
                if (list != null) {
                    depts.addAll(list);
                    for (DeptInMeeting d : list) {
                        names.add(d.deptName);
                    }
                }
                // Checks are set by position in the current adapter, so the adapter is set first.
                lv.setAdapter(new ArrayAdapter<>(mThis, android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < depts.size(); i++) {
                    // An earlier id that is not in the new list cannot be checked, so it is
                    // dropped from the returned choice.
                    lv.setItemChecked(i, chosenIds.contains(depts.get(i).deptId));
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        };
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(new DCommonRequestV2(Request.Method.GET,
                VChatUrls.meetingDepartmentList() + (forCompany ? "company" : "hospital"), listener));
    }
}
