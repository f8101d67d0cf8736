/*
 * Lets the user set a personal alias for a group. The group id, name, current alias and avatar URL
 * are read from the intent extras, then the name, alias and a circular avatar are shown. "Fill in"
 * copies the group name into the editor and puts the cursor at its end. "Complete" trims the text
 * and sends it to the server; on success it posts GroupUpdateRemarkEvent with the alias and
 * closes, and on error it shows the message and stays open.
 */
package com.bellalia.imsdk.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.event.GroupUpdateRemarkEvent;
import com.bellalia.imsdk.net.SessionGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人群昵称
 */

public class PersonalGroupNameActivity extends ImBaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_group_avatar;// 群头像
    private ClearEditText tv_personal_group_name;// 群别名
    private TextView tv_group_name; // 群名称
    private TextView tv_fill_in;// 填入群名称
    private TextView tv_complete;// 完成按钮

    private String groupName;
    private String remarkName;
    private String groupAvatarUrl;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_set_personal_group_name);
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_group_avatar = (ImageView) findViewById(R.id.iv_group_avatar);
        tv_personal_group_name = (ClearEditText) findViewById(R.id.tv_personal_group_name);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_fill_in = (TextView) findViewById(R.id.tv_fill_in);
        tv_fill_in.setOnClickListener(this);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("gid");
        groupName = getIntent().getStringExtra("groupName");
        remarkName = getIntent().getStringExtra("remark");
        groupAvatarUrl = getIntent().getStringExtra("groupAvatar");

        // Uses Java string concatenation, so a missing groupName extra shows as the text "null"
        // after the prefix.
        tv_group_name.setText( getString(R.string.im_res_group_name2) + groupName);
        tv_personal_group_name.setText(remarkName);

        GlideUtils.loadCircle(this,groupAvatarUrl,iv_group_avatar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_fill_in) {
            tv_personal_group_name.setText(groupName);
            // Puts the cursor right after the last character of the copied name.
            tv_personal_group_name.setSelection(groupName.length());
        } else if (id == R.id.tv_complete) {
            // The trimmed text is sent as it is, even when it is empty.
            remarkName = tv_personal_group_name.getText().toString().trim();
            setPersonalGroupName();
        }
    }

    /**
     * 设置个人群别名
     */
    private void setPersonalGroupName() {
        SessionGroup sessionGroup = new SessionGroup(this);
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The event is posted before the activity closes, so subscribers receive the new
                // alias.
                EventBus.getDefault().post(new GroupUpdateRemarkEvent(remarkName));
                PersonalGroupNameActivity.this.finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        };
        sessionGroup.setPersonalGroupName(groupId, remarkName, resultListener);
    }
}
