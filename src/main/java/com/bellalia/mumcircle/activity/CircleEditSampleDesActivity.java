/*
 * Edits a circle's short description. The circle comes in as the "DETAILCIRCLE" extra, and the
 * field is prefilled with its description next to an "n/500" character counter. A text watcher
 * updates that counter on every edit. Saving from the title bar sends an update that keeps the
 * circle's logo and name and replaces only the description. Nothing is validated first, so an
 * empty field is sent as an empty description. The activity finishes when the update callback
 * runs.
 */
package com.bellalia.mumcircle.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.CreateTeamRequest;
import com.bellalia.mumcircle.util.CircleInfoUtils;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;

/**
 * 编辑圈子简介
 */
public class CircleEditSampleDesActivity extends MumBaseActivity {
    public static final String UserTag = "userTag";
    EditText request_edit;
    CircleEntity entity;
    TextView yyr_pl_tv_textnum;//显示字数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_editsampledes);
        setTitle("圈子简介");
        setRightText("保存");
        entity = (CircleEntity) getIntent().getSerializableExtra("DETAILCIRCLE");
        String myDes = entity.description;
        yyr_pl_tv_textnum = (TextView) findViewById(R.id.yyr_pl_tv_textnum);
        request_edit = (EditText) findViewById(R.id.request_edit);

        // A null or empty description shows "0/500". A 12-character description shows "12/500".
        if(!TextUtils.isEmpty(myDes)) {
            yyr_pl_tv_textnum.setText(myDes.length() + "/500");
        }else{
            yyr_pl_tv_textnum.setText("0/500");
        }
        request_edit.setText(myDes);
        // A null description leaves the cursor at 0; otherwise the cursor goes to the end of the
        // text.
        request_edit.setSelection(myDes == null ? 0 : myDes.length());
        request_edit.setMaxEms(500);
        request_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length of the whole text, so typing "hello" into
                // an empty field shows "5/500".
                if(s!= null && !TextUtils.isEmpty(s.toString())){
                    yyr_pl_tv_textnum.setText(s.toString().length()+"/500");
                }else{
                    yyr_pl_tv_textnum.setText("0/500");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tv_title_save) {
                changeDes();
        }
    }

    public void changeDes(){
        CreateTeamRequest request = new CreateTeamRequest();
        request.logo = entity.logo;
        // Starting from "" means a null Editable is sent as an empty description rather than null.
        String des = "";
        if(request_edit.getText()!=null){
            des = request_edit.getText().toString();
        }
        // The name is carried over unchanged, so only the description differs from the current
        // circle.
        request.name = entity.name;
        request.description = des;
        CircleInfoUtils.upDateCircleInfo(mThis, entity.id, request, new CircleInfoUtils.InResponseData() {
            @Override
            public void getResponse(Object object) {
                finish();
            }
        });
    }

}
