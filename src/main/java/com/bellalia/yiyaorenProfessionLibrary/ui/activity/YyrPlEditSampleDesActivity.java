/*
 * Edits a team's description and saves it. The team arrives as the pageInfo extra, and its
 * description pre-fills the editor. A counter shows the current length against 500 and is
 * refreshed on each text change. The save click sends the text with the team id through
 * TeamNetUtils.updateTeamInfo.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.request.UpdateTeamInfo;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;

public class YyrPlEditSampleDesActivity extends PlBaseActivity {
    TextView yyr_pl_tv_textnum;
    EditText request_edit;
    public static final String UserTag = "userTag";
    UserInfoResponse userInfoResponse;
    TeamHomePageResponse teamHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_editsampledes);
        setTitle(R.string.yyr_pl_sampledes);
        setRightText(R.string.save);
        // Stays empty when there is no pageInfo extra or no description, so the editor starts
        // blank and the counter reads 0/500.
        String result = "";
        if (getIntent().getSerializableExtra("pageInfo") != null) {
            teamHome = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
            result = teamHome.description == null ? "" : teamHome.description;
        }
        yyr_pl_tv_textnum = (TextView) findViewById(R.id.yyr_pl_tv_textnum);
        request_edit = (EditText) findViewById(R.id.request_edit);
        if (!TextUtils.isEmpty(result)) {
            // For example, a 42-character description shows 42/500.
            yyr_pl_tv_textnum.setText(result.length() + "/500");
        } else {
            yyr_pl_tv_textnum.setText("0/" + "500");
        }
        request_edit.setText(result);
        // Puts the cursor after the pre-filled text.
        request_edit.setSelection(result.length());
        request_edit.setMaxEms(500);
        request_edit.addTextChangedListener(new TextWatcher() {
            // Recomputes the counter from the whole current text after each edit. An emptied field
            // shows 0/500.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    yyr_pl_tv_textnum.setText(s.toString().length() + "/500");
                } else {
                    yyr_pl_tv_textnum.setText("0/" + "500");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The description is read before the teamHome check, but nothing is sent without a team,
        // because the request needs its id.
        if (v.getId() == R.id.top_left_txt) {
            UpdateTeamInfo updateTeamInfo = new UpdateTeamInfo();
            if (request_edit.getText() != null) {
                updateTeamInfo.description = request_edit.getText().toString();
            } else {
                updateTeamInfo.description = "";
            }
            if (teamHome == null) {
                return;
            }
            updateTeamInfo.teamId = teamHome.id;

            TeamNetUtils.updateTeamInfo(updateTeamInfo, this);
        }
    }
}
