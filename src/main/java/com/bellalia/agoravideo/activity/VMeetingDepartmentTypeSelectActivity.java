/*
 * Shows how many departments, doctors and colleagues are chosen as meeting invitees, and lets the
 * user edit each group in a picker screen. onCreate splits the incoming invitee list into the
 * three groups. Each picker's result replaces one group in onActivityResult. Leaving by Back
 * merges the groups into one list returned as RESULT_OK. In company mode the "type" entry tells
 * doctors from colleagues and a colleague button is shown; otherwise every non-department entry
 * counts as a doctor.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.imsdk.activities.ImBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class VMeetingDepartmentTypeSelectActivity extends ImBaseActivity implements View.OnClickListener {

    /**
     * These request codes keep the three picker results apart in onActivityResult. The doctor and
     * colleague pickers are opened through the SDK listener with them.
     */
    private static final int REQ_CODE_DEPARTMENT = 1002;
    private static final int REQ_CODE_DOCTOR = 1001;
    private static final int REQ_CODE_COLLEAGUE = 1003;
    public static final String INTENT_FOR_COMPANY = "forCompany";
    public static final String INTENT_IS_GUEST = "isGuest";
    private ViewHolder mHolder;
    private boolean forCompany;
    private TextView tvDepartmentNum;
    private TextView tvDoctorNum;
    private ArrayList<HashMap<String, String>> mDoctorList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mColleagueList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mDepartmentList = new ArrayList<>();
    private TextView tvColleagueNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_department_type_select);
        mHolder = ViewHolder.get(mThis, findViewById(R.id.root_layout));
        forCompany = getIntent().getBooleanExtra(INTENT_FOR_COMPANY, false);
        // The invitee list arrives as serialized maps under the "classId" key. A missing list is
        // treated as empty.
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("classId");
        if (list == null) {
            list = new ArrayList<>();
        }
        for (HashMap<String, String> map : list) {
            // Entries with "isDepartment" equal to "true" go to departments whatever their type.
            // For example, in company mode an unflagged map with type "doctor" goes to doctors,
            // and one with any other type goes to colleagues.
            if ("true".equals(map.get("isDepartment"))) {
                mDepartmentList.add(map);
            } else {
                if (forCompany) {
                    if ("doctor".equals(map.get("type"))) {
                        mDoctorList.add(map);
                    } else {
                        mColleagueList.add(map);
                    }
                } else {
                    mDoctorList.add(map);
                }
            }

        }
        tvDoctorNum = (TextView) findViewById(R.id.tv_doctor);
        tvDepartmentNum = (TextView) findViewById(R.id.tv_department);
        tvColleagueNum = (TextView) findViewById(R.id.tv_colleague);
        refreshDepartmentNum();
        refreshDoctorNum();
        if (forCompany) {
            mHolder.setText(R.id.tv_invite_department, getString(R.string.vchat_invite_department));
            mHolder.setVisible(R.id.btn_go_colleague, true);
            // The colleague label is filled only in company mode, because otherwise the colleague
            // list stays empty.
            refreshColleagueNum();
        }
    }

    private void refreshDepartmentNum() {
        refreshUser(tvDepartmentNum, mDepartmentList, null);
    }

    private void refreshDoctorNum() {
        refreshUser(tvDoctorNum, mDoctorList, null);
    }

    private void refreshColleagueNum() {
        refreshUser(tvColleagueNum, mColleagueList, null);
    }

    /**
     * Builds a short label from the first entry's name and the count. A name over 8 characters is
     * cut to 8 followed by "...". With one entry only the name shows. With more, the etc text, the
     * size and the people text follow the name. For example, three entries whose first name has 10
     * characters give the first 8 characters, "...", the etc text, "3" and the people text. An
     * empty list sets defMsg, which every caller passes as null.
     */
    private void refreshUser(TextView textView, ArrayList<HashMap<String, String>> list, String defMsg) {
        if (list.size() == 0) {
            textView.setText(defMsg);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String name = list.get(0).get("name");
            if (!TextUtils.isEmpty(name)) {
                if (name.length() > 8) {
                    name = name.substring(0, 8) + "...";
                }
                stringBuilder.append(name);
            }
            if (list.size() > 1) {
                // Without a name the label is just the count and the people text.
                if (!TextUtils.isEmpty(name)) {
                    stringBuilder.append(getString(R.string.vmeeting_start_etc));
                }
                stringBuilder.append(list.size());
                stringBuilder.append(getString(R.string.vmeeting_start_etc_people));
            }
            textView.setText(stringBuilder.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CODE_DOCTOR) {
            ArrayList<HashMap<String, String>> list = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultUserList(data);
            // A null parse result keeps the previous selection. The label is refreshed either way.
            if (list != null) {
                mDoctorList = list;
            }
            refreshDoctorNum();
        } else if (requestCode == REQ_CODE_DEPARTMENT) {
            // Department results come back as a serialized list under EXTRA_RETURN_RESULT, unlike
            // the doctor and colleague results, which the SDK listener parses.
            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
            if (list != null) {
                mDepartmentList = list;
            }
            refreshDepartmentNum();
        } else if (requestCode == REQ_CODE_COLLEAGUE) {
            ArrayList<HashMap<String, String>> list = AgoraVideoSdk.getInstance().agoraVideoSdkListener.parseResultUserList(data);
            if (list != null) {
                mColleagueList = list;
            }
            refreshColleagueNum();
        }
    }


    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Merges doctors, colleagues and departments in that order and always returns RESULT_OK.
        // Leaving by Back, or by the left button that routes here, is how the selection is handed
        // back.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        list.addAll(mDoctorList);
        list.addAll(mColleagueList);
        list.addAll(mDepartmentList);
        setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, list));
        super.onBackPressed();
    }

    private SelGuestExtra makeSelExtra() {
        SelGuestExtra extra = new SelGuestExtra();
        // fromClass carries this class's name in the extra handed to goSelMeetingGuest.
        extra.fromClass = getClass().getName();
        return extra;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_department) { // 部门
            // The current departments go along under the same "classId" key this screen reads in
            // onCreate.
            Intent intent = new Intent(mThis, VMeetingChooseDoctorDepartmentActivity.class)
                    .putExtra(INTENT_FOR_COMPANY, forCompany)
                    .putExtra("classId", mDepartmentList);
            startActivityForResult(intent, REQ_CODE_DEPARTMENT);
        } else if (v.getId() == R.id.btn_go_doctor) { //医生
            if (forCompany) {
                // Company mode uses the company guest picker with true for doctors. The colleague
                // button calls the same picker with false.
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuestForCompany(mThis, REQ_CODE_DOCTOR, mDoctorList, 16, true);
            } else {
                AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuest(mThis, REQ_CODE_DOCTOR, mDoctorList, 16, makeSelExtra());
            }
        } else if (v.getId() == R.id.btn_go_colleague) { //同事
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.goSelMeetingGuestForCompany(mThis, REQ_CODE_COLLEAGUE, mColleagueList,16, false);
        }
    }

}
