/*
 * Lets the user pick a group type for a list of user ids and then creates an IM group. onCreate
 * reads the userIds, groupId and companyInfo extras and shows the name of the first company. A
 * save click passes through a fast-click guard and then calls createIM. Type 1 creates the group
 * through SessionUtils with the first company entry, opens the chat and finishes in onOpen. Type 0
 * creates it through ImServices with the user type, opens the chat and finishes at once; on
 * failure it shows a toast.
 */
package com.bellalia.yiyaorenim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImCallBack;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.entity.MyCompany;
import com.bellalia.dcenterpriseorg.utils.ButtonClick;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.im.SessionUtils;
import com.bellalia.yiyaorenim.im.response.CheckCanCreateGroupType;
import com.bellalia.yiyaorenim.im.response.ImCreateSuccess;
import com.bellalia.yiyaorenim.impl.ImServices;

import java.util.ArrayList;

public class IMGruopCreateActivity extends MumBaseActivity {
    TextView tv_company_name;
    public String groupId;
    RelativeLayout rl_common, rv_save_group;
    ArrayList<String> userIds;
    /**
     * Only element 0 is used. If the list is null or empty, creating a type-1 group does nothing.
     */
    ArrayList<CheckCanCreateGroupType> companyInfo;
    ImageView iv_select_innner, iv_select_common;
    /**
     * 1 selects the inner group (the default) and 0 the common group. Only the click handlers
     * change it.
     */
    int selectType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgroupcrate);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        setTitle("群类型");
        rl_common = (RelativeLayout) findViewById(R.id.rl_common);
        // The row and its icon both select the type, so either one can be tapped.
        findViewById(R.id.rl_inner).setOnClickListener(this);
        rl_common.setOnClickListener(this);
        rv_save_group = (RelativeLayout) findViewById(R.id.rv_save_group);
        rv_save_group.setOnClickListener(this);
        // Unchecked cast: the extra must really be an ArrayList of String, or later use fails.
        userIds = (ArrayList<String>) getIntent().getSerializableExtra("userIds");
        groupId = getIntent().getStringExtra("groupId");
        iv_select_innner = (ImageView) findViewById(R.id.iv_select_innner);
        iv_select_innner.setOnClickListener(this);
        iv_select_common = (ImageView) findViewById(R.id.iv_select_common);
        iv_select_common.setOnClickListener(this);
        companyInfo = (ArrayList<CheckCanCreateGroupType>) getIntent().getSerializableExtra("companyInfo");

        // If there is no company, the label keeps whatever text the layout gives it.
        MyCompany.CircleOrg circleOrg = OrgDataUtils.getFirstCompany(this);
        if (circleOrg != null) {
            tv_company_name.setText(circleOrg.name);
        }
    }


    public synchronized void createIM() {
        if (selectType == 1) {
            // With no company info the click has no visible effect: no dialog and no message.
            if (companyInfo != null && companyInfo.size() > 0) {
                // The dialog is dismissed first thing in the callback, whatever the result.
                showDilog();
                SessionUtils.createGroup(mThis, userIds, companyInfo.get(0), new SessionUtils.IGetdataObject() {
                    @Override
                    public void getData(Object object) {
                        dismissDialog();
                        // Only an ImCreateSuccess result moves on. Any other object, or null, ends
                        // silently and leaves the screen open.
                        if (object != null && object instanceof ImCreateSuccess) {
                            ImCreateSuccess createSuccess = (ImCreateSuccess) object;

                            if (createSuccess != null) {
                                final String gid = createSuccess.gid;
                                // The activity closes only in onOpen, so it stays open until the
                                // chat screen reports it has opened.
                                ImServices.getInstance().openImActivity(true, gid, new ImCallBack.ImActivity() {
                                    @Override
                                    public void onOpen(Intent intent) {
                                        IMGruopCreateActivity.this.finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } else {
            // The common-group path shows no progress dialog and passes the user type taken from
            // UserInfoUtils.
            ImServices.getInstance().createGroup(userIds, UserInfoUtils.getUserType(), new ImCallBack.ImCreteGroup() {
                @Override
                public void onSuccess(String gid, String toGroupId) {
                    // No open callback is given here, so the finish on the next line does not wait
                    // for the chat screen.
                    ImServices.getInstance().openImActivity(true, gid, null);
                    IMGruopCreateActivity.this.finish();
                }

                @Override
                public void onFail(String errorMessage) {
                    // On failure the screen stays open, so the user can try again.
                    ToastUtil.show(mThis, errorMessage);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.rv_save_group) {
            // createIM runs only when ButtonClick.isFastClick() returns true.
            if (ButtonClick.isFastClick()) {
                createIM();
            }
        } else if (viewId == R.id.rl_inner || viewId == R.id.iv_select_innner) {
            selectType = 1;
            // The icons are swapped so that only the chosen type shows the blue mark.
            iv_select_innner.setBackgroundResource(R.drawable.icon_select_blue);
            iv_select_common.setBackgroundResource(R.drawable.icon_noselect_gray);
        } else if (viewId == R.id.rl_common || viewId == R.id.iv_select_common) {
            selectType = 0;
            iv_select_common.setBackgroundResource(R.drawable.icon_select_blue);
            iv_select_innner.setBackgroundResource(R.drawable.icon_noselect_gray);
        }
    }
}
