/*
 * Shows a read-only introduction to a circle with a join button. It reads the CircleEntity extra
 * "DETAILCIRCLE", requests the same circle-info endpoint as the detail screen and fills the logo,
 * leader name, member count, description and name from the reply. A successful join request opens
 * CircleMainDetailActivity with the entity from the intent.
 */
package com.bellalia.mumcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dcenterpriseorg.views.HorizonLView;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.util.CircleInfoUtils;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorencommon.activity.MumBaseActivity;
import com.bellalia.yiyaorenim.R;

public class CircleSimpleIntroductionActivity extends MumBaseActivity {

    ImageView iv_circle;
    TextView tv_namecirclemaster,tv_circle_num_content;
    HorizonLView hv_text;
    TextView tv_des_content;
    TextView tv_name_circle;
    /**
     * Holds the intent's entity; the fetched result is only displayed and never stored, so the
     * join request and the next screen use this original object.
     */
    CircleEntity entity;
    TextView tv_addtocircle;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.circle_simpleindtoductionactivity);
        entity = (CircleEntity) getIntent().getSerializableExtra("DETAILCIRCLE");
        initViews();
        getCircleDetail(entity);
    }

    void initViews(){
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        tv_namecirclemaster = (TextView) findViewById(R.id.tv_namecirclemaster);
        tv_circle_num_content = (TextView) findViewById(R.id.tv_circle_num_content);
        hv_text = (HorizonLView) findViewById(R.id.hv_text);
        tv_des_content = (TextView) findViewById(R.id.tv_des_content);
        tv_name_circle = (TextView) findViewById(R.id.tv_name_circle);
        tv_addtocircle = (TextView) findViewById(R.id.tv_addtocircle);
        // This activity is the listener; its onClick override handles the join tap.
        findViewById(R.id.tv_addtocircle).setOnClickListener(this);
    }

    /**
     * The parameter shadows the field but both refer to the same launch entity. The token is sent
     * under both key spellings, and the dialog is dismissed whether the request succeeds or fails.
     */
    public void getCircleDetail(CircleEntity entity){
        //wjy-facade/circle/info/orgId/{orgId}
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        RequestBean.Builder request_bean = RequestBean.builder()
                .setMethod("GET").setParams(builder)
                .setUrl("wjy-facade/circle/info/orgId/"+entity.id);

        DcNet.with(this)
                .doAsynRequest(request_bean, new NormalResponseCallback<CircleEntity>() {
                    @Override
                    public void onSuccessful(String message, CircleEntity result) {
                        ImageUtils.loadNoholder(iv_circle,result.logo,mThis);
                        tv_namecirclemaster.setText(result.leaderName);
                        // Appending "" turns the count into a String, so setText shows the number
                        // instead of treating an int as a string resource id.
                        tv_circle_num_content.setText(result.memberCount+"");
                        tv_des_content.setText(result.description);
                        tv_name_circle.setText(result.name);
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(int errCode, String failMsg, String desc, ResponseBean<CircleEntity> response) {
                        dismissDialog();
                    }
                });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_addtocircle) {
            // 申请加入圈子
            showDilog();
            // Only a CircleEntity reply counts as success. Any other reply just closes the dialog
            // and leaves this screen open.
            CircleInfoUtils.applyAddToCircle(this, entity.id, new CircleInfoUtils.InResponseData() {
                @Override
                public void getResponse(Object response) {
                    dismissDialog();
                    if (response != null && response instanceof CircleEntity) {
                        Intent intent = new Intent(mThis,CircleMainDetailActivity.class);
                        // Passes the launch entity, not the reply object; the detail screen then
                        // requests fresh data itself.
                        intent.putExtra("DETAILCIRCLE", entity);
                        startActivity(intent);
                    }
                }

            });
        }
    }
}
