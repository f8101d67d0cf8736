/*
 * Lets the user rename a circle. The circle comes in as the serializable extra "DETAILCIRCLE", and
 * its current name is prefilled in the edit field. When the title-bar save view is clicked, the
 * text is checked to be 2 to 30 characters long. It is then sent as an update request that also
 * carries the circle's existing logo and description, and the screen closes when the update
 * callback runs.
 */
package com.bellalia.mumcircle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.CreateTeamRequest;
import com.bellalia.mumcircle.util.CircleInfoUtils;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;

public class CircleChangeCircleNameActivity extends MumBaseActivity {
    Button add_send_btn2;
    CircleEntity entity;
    String myName;
    ClearEditText request_edit;  
    /**
     * Holds the checked text between onClick and changeName, so changeName must only run after
     * onClick has set it.
     */
    String des = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_seyhello_to_other);        
        add_send_btn2 = (Button) findViewById(R.id.add_send_btn2);
        entity = (CircleEntity) getIntent().getSerializableExtra("DETAILCIRCLE");
        setTitle("编辑圈子名称");
        // The extra must be present and its name non-null, since the name is used at once with no
        // null check.
        myName = entity.name;
        request_edit = (ClearEditText) findViewById(R.id.request_edit);
        request_edit.setText(myName);
        // Puts the cursor at the end of the prefilled name.
        request_edit.setSelection(myName.length());
        request_edit.setMaxEms(30);
        setRightText("保存");
        findViewById(R.id.yyr_pl_invitedes).setVisibility(View.GONE);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tv_title_save) {
                if (request_edit.getText() == null) return;

                // Adding "" turns the Editable into a String.
                des = request_edit.getText() + "";
                if(TextUtils.isEmpty(des)){
                    ToastUtil.showToast(this,getResources().getString(R.string.yyr_pl_input_name_str));
                    return;
                }
                // A one-character name such as "a" stops here. A 31-character name stops at the
                // next check, which shows the same length message.
                if(des.length()<2){
                    ToastUtil.showToast(this,getResources().getString(R.string.yyr_pl_team_length_validate));
                    return;
                }
                if(des.length()>30){
                    ToastUtil.showToast(this,getResources().getString(R.string.yyr_pl_team_length_validate));
                    return;
                }
                changeName();
        }
    }

    public void changeName(){
        CreateTeamRequest request = new CreateTeamRequest();
        // Logo and description are copied from the entity, so the update changes only the name.
        request.logo = entity.logo;
        request.name = des;
        request.description = entity.description;
        CircleInfoUtils.upDateCircleInfo(mThis, entity.id, request, new CircleInfoUtils.InResponseData() {
            @Override
            public void getResponse(Object object) {
                // The screen closes only when the update callback runs.
                finish();
            }
        });
    }

}
