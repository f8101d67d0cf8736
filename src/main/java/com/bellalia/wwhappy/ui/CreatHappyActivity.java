/*
 * Screen for creating or editing an activity: the user enters a title, a signing duration and an
 * answering duration, picks a score list on SelectScoreActivity, then confirms. onCreate picks the
 * mode from the happyData extra. If that extra is present, it takes the company and group ids from
 * it and loads the saved values from the server to fill the fields. The confirm handler validates
 * input, copies it into mCreatHappyBean and posts it as JSON to the update or create URL. On
 * success the screen returns RESULT_OK with updateState or createState set to true and finishes.
 */
package com.bellalia.wwhappy.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.data.CreatHappyBean;
import com.bellalia.wwhappy.data.Editdetailbean;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.bellalia.wwhappy.utils.OnLimitClickHelper;
import com.bellalia.wwhappy.utils.OnLimitClickListener;
import com.google.gson.Gson;

/**
 * 发布微.快乐
 */

public class CreatHappyActivity extends BellaLiaBaseActivity {

    private TextView happyCreatSure;
    private ImageView backBtn;
    private EditText happyName;
    private EditText happyTime;

    private EditText happyAnswerTime;
    private TextView happyAnswerList;
    private TextView selectList;

    /**
     * Bean sent to the server: the one from the intent in edit mode, keeping its id and other
     * fields, or a new instance when creating.
     */
    CreatHappyBean mCreatHappyBean;

    /**
     * Shown only while a create or update request runs; every callback of those requests dismisses
     * it.
     */
    private ProgressDialog mDialog;

    private boolean editType;//true  编辑模式   false 创建模式

    private String userCompanyId;//公司ID

    private String groupID;//群组ID

    /**
     * Read from the intent with a default of 1 and copied into the bean as application on confirm.
     */
    private int appType;

    /**
     * Id of the chosen score list, filled either by the edit details load or by the selection
     * result; confirm refuses to proceed while it is empty.
     */
    private String scoreListId;

    /**
     * Name of the selected score list, used only as the text of happyAnswerList.
     */
    private String scoreListName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_happy);
        // These intent values hold only in create mode; in edit mode the company and group ids are
        // overwritten from the bean.
        userCompanyId = getIntent().getStringExtra("userCompanyId");
        groupID = getIntent().getStringExtra("groupID");
        appType = getIntent().getIntExtra("appType", 1);


        mDialog = new BellaliaProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);

        // Views are bound before the edit load starts, so the fields that geteditdata fills
        // already exist when its callback runs.
        initView();

        mCreatHappyBean = (CreatHappyBean) getIntent().getParcelableExtra("happyData");
        if (mCreatHappyBean == null) {
            mCreatHappyBean = new CreatHappyBean();
            editType = false;
        } else {
            //编辑模式 需网络获取数据
            editType = true;
            userCompanyId = mCreatHappyBean.getCompanyId();
            groupID = mCreatHappyBean.getGroupId();
            // Only the id is sent; the fields are filled asynchronously once the response arrives.
            geteditdata(mCreatHappyBean.getId());
        }
    }

    /**
     * Loads an activity's saved settings by appending the given id to the edit detail URL. On
     * resultCode 1 it parses data with Gson and fills the title, both durations and the score list
     * name and id. Any other code shows the server message, and a request failure shows the
     * failure message.
     */
    private void geteditdata(String  mCreatHappyBean) {
        String urleditdetail = HappyConstants.getUrleditdetail();
        RequestBean.Builder builder = new RequestBean.Builder().setMethod("GET")
                .setUrl(urleditdetail+mCreatHappyBean);
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String message, ResponseBean<String> responseBean) {
                if(responseBean.resultCode==1){
                 String dataJson=responseBean.data;

                    Gson gson = new Gson();

                    Editdetailbean data = gson.fromJson(dataJson,Editdetailbean.class);

                    happyName.setText(data.getName());
                    // answerAsTime goes to the answering-duration field and answerAtTime to the
                    // signing-duration field, the same pairing the confirm handler writes back;
                    // the empty-string prefix turns the numbers into text.
                    happyAnswerTime.setText("" +data.getAnswerAsTime());
                    happyTime.setText(""+data.getAnswerAtTime());
                    happyAnswerList.setText(data.getAnswerName());
                    // Stored so confirm passes the score list check without a new selection.
                    scoreListId = data.getAnswerId();
                }else {
                    ToastUtil.show(CreatHappyActivity.this, message);
                }
            }

            @Override
            public void onFailure(int failCode, String msg, String body, ResponseBean<String> responseBean) {
                ToastUtil.show(CreatHappyActivity.this, msg);
            }
        });
    }

    /**
     * Binds all views and their listeners; the confirm button's listener is wrapped in
     * OnLimitClickHelper.
     */
    private void initView() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        happyName = (EditText) findViewById(R.id.happy_name);
        happyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns once the text reaches 15 characters; this watcher does not block
                // further input.
                if (s.toString().length() >= 15) {
                    ToastUtil.show(CreatHappyActivity.this, "字符不能超过15个");
                }
            }
        });
        happyTime = (EditText) findViewById(R.id.happy_time);
        happyAnswerTime = (EditText) findViewById(R.id.happy_answer_time);
        happyAnswerList = (TextView) findViewById(R.id.happy_answer_list);
        selectList = (TextView) findViewById(R.id.select_list);
        selectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens the score list picker with request code 1, passing the company id; the
                // choice comes back in onActivityResult.
                Intent intent = new Intent(CreatHappyActivity.this, SelectScoreActivity.class);
                intent.putExtra("userCompanyId", userCompanyId);

                startActivityForResult(intent, 1);

            }
        });
        happyCreatSure = (TextView) findViewById(R.id.happy_creat_sure);
        happyCreatSure.setOnClickListener(new OnLimitClickHelper(new OnLimitClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with a toast, so only one
                // problem is reported per tap.
                if (TextUtils.isEmpty(happyName.getText().toString().trim())) {
                    ToastUtil.show(CreatHappyActivity.this, "请输入标题");
                    return;
                }
                // The text must parse to an int of at least 1; for example "0" gives 0 < 1 and
                // shows the prompt.
                if (TextUtils.isEmpty(happyTime.getText()) || Integer.parseInt(happyTime.getText().toString())<1) {//报名时长
                    ToastUtil.show(CreatHappyActivity.this, "请输入报名时长");
                    return;
                }
                if (TextUtils.isEmpty(happyAnswerTime.getText()) || Integer.parseInt(happyAnswerTime.getText().toString())<1) {//答题时长
                    ToastUtil.show(CreatHappyActivity.this, "请输入答题时长");
                    return;
                }
                if (TextUtils.isEmpty(scoreListId)) {
                    ToastUtil.show(CreatHappyActivity.this, "请选择得分表");
                    return;
                }
                // Values are copied into the bean only after every check passes, so a failed check
                // leaves the bean as it was.
                mCreatHappyBean.setName(happyName.getText().toString());
                mCreatHappyBean.setAnswerAsTime(Integer.parseInt(happyAnswerTime.getText().toString()));
                mCreatHappyBean.setAnswerAtTime(Integer.parseInt(happyTime.getText().toString()));
                mCreatHappyBean.setAnswerId(scoreListId);
                mCreatHappyBean.setCompanyId(userCompanyId);
                mCreatHappyBean.setApplication(appType);
                mCreatHappyBean.setGroupId(groupID);


                // Both branches send the same filled bean; only the URL and the success extra
                // differ.
                if (editType) {
                    updateHappyData(mCreatHappyBean);
                } else {
                    CreatHappyData(mCreatHappyBean);
                }
            }
        }));
    }

    /**
     * Posts the bean, serialised with fastjson, to the update URL while the progress dialog shows.
     * On resultCode 1 it returns RESULT_OK with updateState true and closes the screen. Otherwise
     * it toasts the message and stays open so the user can try again.
     */
    private void updateHappyData(CreatHappyBean mCreatHappyBean) {
        mDialog.show();
        String urlUpdateHappy = HappyConstants.getUrlUpdateHappy();
        RequestBean.Builder builder = new RequestBean.Builder().setMethod("POST")
                .setUrl(urlUpdateHappy)
                .putParamJson(JSON.toJSONString(mCreatHappyBean));
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String message, ResponseBean<String> responseBean) {
                // Dismissed first in both callbacks, so the dialog closes whatever the outcome.
                mDialog.dismiss();
                if (responseBean.resultCode == 1) {
                    ToastUtil.show(CreatHappyActivity.this, "编辑成功");
                    Intent intent = new Intent();
                    intent.putExtra("updateState", true);
                    CreatHappyActivity.this.setResult(RESULT_OK, intent);
                    CreatHappyActivity.this.finish();
                } else {
                    ToastUtil.show(CreatHappyActivity.this, message);
                }
            }

            @Override
            public void onFailure(int failCode, String msg, String body, ResponseBean<String> responseBean) {
                mDialog.dismiss();
                ToastUtil.show(CreatHappyActivity.this, msg);
            }
        });
    }

    /**
     * 创建微.快乐
     *
     * @param mCreatHappyBean
     */
    private void CreatHappyData(CreatHappyBean mCreatHappyBean) {
        // Same flow as updateHappyData but against the create URL, returning createState true on
        // success.
        mDialog.show();
        String urlCreateHappy = HappyConstants.getUrlCreateHappy();
        RequestBean.Builder builder = new RequestBean.Builder().setMethod("POST")
                .setUrl(urlCreateHappy)
                .putParamJson(JSON.toJSONString(mCreatHappyBean));
        DcNet.with(this).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String message, ResponseBean<String> responseBean) {
                mDialog.dismiss();
                if (responseBean.resultCode == 1) {
                    ToastUtil.show(CreatHappyActivity.this, "创建成功");
                    Intent intent = new Intent();
                    intent.putExtra("createState", true);
                    CreatHappyActivity.this.setResult(RESULT_OK, intent);
                    CreatHappyActivity.this.finish();
                } else {
                    ToastUtil.show(CreatHappyActivity.this, message);
                }
            }

            @Override
            public void onFailure(int failCode, String msg, String body, ResponseBean<String> responseBean) {
                mDialog.dismiss();
                ToastUtil.show(CreatHappyActivity.this, msg);
            }
        });
    }

    /**
     * Takes scoreId and scoreName from any result that carries extras, without checking the
     * request or result code. A result with no data or extras leaves the current selection
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        scoreListId = data.getExtras().getString("scoreId");
        scoreListName = data.getExtras().getString("scoreName");
        // Shows the chosen name; scoreListId, set above, is what confirm actually sends.
        happyAnswerList.setText(scoreListName);

    }
}
