/*
 * Company variant of the circle detail screen. It sets isCompany before super.onCreate, so the
 * parent's initData adds the viewType 3 item and hides the join button. It also replaces getDetail
 * with a request to wjy-facade/company/info/{orgId} that puts a viewType 4 header at position 0.
 * Unlike the parent, its getDetail keeps the original entity, never touches the join button and
 * fetches no members.
 */
package com.bellalia.mumcircle.activity;

import android.os.Bundle;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.entity.CircleEntity;
import com.bellalia.mumcircle.entity.TopicItem;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;

public class CompanyDetailActivity extends CircleMainDetailActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        // Must come before super.onCreate, because the parent's onCreate runs initData, which
        // reads this flag.
        isCompany=true;
        super.onCreate(bundle);
    }

    @Override
    public void getDetail(){
        //wjy-facade/company/info/{orgId}
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        // The org id goes both into the query parameters and into the URL path.
        builder.putParam("orgId", entity.id);
        RequestBean.Builder request_bean = RequestBean.builder()
                .setMethod("GET").setParams(builder)
                .setUrl("wjy-facade/company/info/"+entity.id);

        DcNet.with(this)
                .doAsynRequest(request_bean, new NormalResponseCallback<CircleEntity>() {
                    @Override
                    public void onSuccessful(String message, CircleEntity result) {
                        TopicItem itemselfconsttopic = new TopicItem();
                        itemselfconsttopic.viewType=4;
                        // For company id "42" this gives "selfsetting_442". That differs from the
                        // parent's "selfconsttopic" ids, so the two header kinds never match each
                        // other.
                        itemselfconsttopic.id="selfsetting"+"_"+itemselfconsttopic.viewType+result.id;
                        itemselfconsttopic.circleEntity=result;
                        // Removing an equal earlier header keeps each refresh on resume from
                        // adding another copy at index 0.
                        if (listTopicItems.contains(itemselfconsttopic)) {
                            listTopicItems.remove(itemselfconsttopic);
                        }
                        listTopicItems.add(0,itemselfconsttopic);
                        adapter.notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(int errCode, String failMsg, String desc, ResponseBean<CircleEntity> response) {
                        dismissDialog();
                    }
                });
    }
}
