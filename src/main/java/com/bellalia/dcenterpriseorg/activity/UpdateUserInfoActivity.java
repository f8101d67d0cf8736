/*
 * Lets a user edit either a display name or a job title in one text field, picked by an int mode
 * extra read at startup. A text watcher strips disallowed characters and caps the input at 30
 * characters as the user types. Save builds an UpdateOrg body from the field, the entity extra and
 * the first company id, turns it into JSON with Gson and posts it to Constants.UPDATE_ORG, with
 * this activity as the listener. A result code of 1 starts a contact reload through GetContact
 * with the handler, and the handler's message 1100 closes the screen.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.StringUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.dto.params.UpdateOrg;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.MyCompany;
import com.bellalia.dcenterpriseorg.utils.GetContact;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改用户信息
 */
public class UpdateUserInfoActivity extends BaseActivity implements HttpManager.OnHttpListener{
    /**
     * Intent key for the mode int, which holds one of the four MODE_ constants. initDate falls
     * back to MODE_UPDATE_NAME when the key is absent.
     */
    public static final String INTENT_USERINFO_MODE = "mode";
    //更新名字
    public static final int MODE_UPDATE_NAME = 1;
    //更新职位
    public static final int MODE_UPDATE_JOB_TITLE = 2;
    //更新名字 管理员
    public static final int MODE_UPDATE_NAME_MANAGER = 3;
    //更新职位 管理员
    public static final int MODE_UPDATE_JOB_TITLE_MANAGER = 4;

    public static final String INTENT_USERINFO_NAME = "name";
    public static final String EXTRA_USERINFO_JOB_TITLE = "job_title";
    public static final String EXTRA_USERINFO_ID = "id";
    public static final String EXTRA_USERINFO_PART = "part";
    /**
     * Key for a serialized CompanyContactListEntity. Its userId and deptId feed the request body,
     * and MODE_UPDATE_JOB_TITLE_MANAGER reads entity.userId directly, so that mode needs this
     * extra.
     */
    public static final String EXTRA_USERINFO_ENTITY = "entity";

    private ClearEditText mEtUserName;
    private TextView mTvSave;

    /**
     * These fields are refreshed from the edit text on save. mStrJobTitle goes into every request,
     * so a name update sends the title from the intent in the title modes and an empty string in
     * the name modes.
     */
    private String mStrUserName = "";
    private String mStrJobTitle = "";
    private String mStrOrgId = "";

    CharSequence temp;// 监听前的文本
    public CompanyContactListEntity entity;
    private String userId;


    String url = "";
    private int mMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_username);
        initView();
        initDate();
    }

    @Override
    public void initView() {
        super.initView();
        mEtUserName = (ClearEditText)findViewById(R.id.etUserName);
        mEtUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input that is empty after trimming is left alone, so clearing the field never
                // triggers a rewrite.
                String name = s.toString().trim();
                boolean modified = false;
                if(TextUtils.isEmpty(name)){
                    return;
                }
                // remove illegal char
                String resultStr = clearLimitStr(DEFAULT_REGEX_LIMIT_CHINESE,name);
                // modified records whether filtering or truncation changed anything, and the
                // Editable is rewritten only then. For example, "Tom#1" filters to "Tom1", and a
                // 35-character entry is cut to its first 30.
                modified = !TextUtils.equals(name,resultStr);
                name = resultStr;
                if(name.length() > 30){
                    modified = true;
                    name = name.substring(0, 30);
                }
                if(modified){
                    // The watcher is detached during replace because replace fires
                    // afterTextChanged again, and the callback would otherwise re-enter on its own
                    // edit.
                    mEtUserName.removeTextChangedListener(this);
                    s.replace(0,s.length(),name.trim());
                    mEtUserName.addTextChangedListener(this);
                }
            }
        });


        mTvSave = (TextView)findViewById(R.id.tvSave);
        mTvSave.setOnClickListener(this);
    }

    private String DEFAULT_REGEX = "[^\u4E00-\u9FA5]"; // only keep chinses word
    public static String DEFAULT_REGEX_LIMIT_CHINESE = "^[a-zA-Z0-9_u4e00-u9fa5]+$";

    /**
     * clear limit str; the pattern argument is ignored
     */
    public static String clearLimitStr(String patternStr, String text) {
        // characters outside this set are removed
        String regex = "[^a-zA-Z0-9\\s\u4e00-\u9fa5_.]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        return m.replaceAll("").trim();
    }

    private void initDate() {
        // Each branch sets the title, hint and starting text. Both title modes also read the job
        // title and part extras. Every mode except MODE_UPDATE_JOB_TITLE_MANAGER takes userId from
        // the logged-in UserInfo.
        mMode = getIntent().getIntExtra(INTENT_USERINFO_MODE,MODE_UPDATE_NAME);
        entity = (CompanyContactListEntity) getIntent().getSerializableExtra(EXTRA_USERINFO_ENTITY);
        String name = getIntent().getStringExtra(INTENT_USERINFO_NAME);
        if(MODE_UPDATE_NAME == mMode){//修改姓名
            setTitle("修改姓名");
            // This local shadows the mStrUserName field, so the starting name comes from the
            // "username" shared preference rather than from the name extra used by the manager
            // mode.
            final String mStrUserName = SharedPreferenceUtil.getString(this, "username","");
            userId = UserInfo.getInstance(this).getId();
            mEtUserName.setHint("输入姓名(必填)");
            mEtUserName.setText(mStrUserName);
        }else if(MODE_UPDATE_JOB_TITLE == mMode){//修改职位
            setTitle("我的职位");
            userId = UserInfo.getInstance(this).getId();
            mStrJobTitle = getIntent().getStringExtra(EXTRA_USERINFO_JOB_TITLE);
            mStrOrgId = getIntent().getStringExtra(EXTRA_USERINFO_PART);
            mEtUserName.setHint("输入职位名称(选填)");
            mEtUserName.setText(mStrJobTitle);
        }else if(MODE_UPDATE_NAME_MANAGER == mMode){//修改姓名
            setTitle("修改姓名");
            mEtUserName.setHint("输入姓名(必填)");
            mEtUserName.setText(name);
            userId = UserInfo.getInstance(this).getId();
        }else if(MODE_UPDATE_JOB_TITLE_MANAGER == mMode){//修改职位
            setTitle("修改职位");
            userId = entity.userId;
            mStrJobTitle = getIntent().getStringExtra(EXTRA_USERINFO_JOB_TITLE);
            mStrOrgId = getIntent().getStringExtra(EXTRA_USERINFO_PART);
            mEtUserName.setHint("输入职位名称(选填)");
            mEtUserName.setText(mStrJobTitle);
        }
        url = Constants.UPDATE_ORG;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both name modes share updateName and both title modes share updateJobTitle. A mode
        // outside the four constants makes save do nothing.
        if (v.getId() == R.id.tvSave) {
            if(MODE_UPDATE_NAME == mMode){//修改姓名
                updateName(userId);
            }else if(MODE_UPDATE_JOB_TITLE == mMode){//修改职位
                updateJobTitle(userId);
            }else if(MODE_UPDATE_NAME_MANAGER == mMode){//管理员修改姓名
                updateName(userId);
            }else if(MODE_UPDATE_JOB_TITLE_MANAGER == mMode){//管理员修改职位
                updateJobTitle(userId);
            }

        }
    }


    private void updateName(String userId){
        // Checks run in order: empty, then StringUtils.isNoral, then the 30-character limit. The
        // progress dialog appears only after all three pass, so a rejected name never leaves a
        // dialog open.
        mStrUserName = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(mStrUserName)) {
            ToastUtil.showToast(this, "请输入姓名");
            return;
        }else if (!StringUtils.isNoral(mStrUserName)) {
            ToastUtil.showToast(this, "姓名只允许包含汉字、英文字母、数字、下划线和点号");
            return;
        }
        if(mStrUserName.length() > 30){
            ToastUtil.showToast(this,"姓名不能超过30个字");
            return;
        }
        showDilog();
        UpdateOrg updateOrg = getParamsJson();
        updateOrg.nickName = mStrUserName;

        String jsonStr = GsonUtil.getGson().toJson(updateOrg);
        HttpManager httpManager = new HttpManager();
        httpManager.post(this, url, Result.class,
                new HashMap<String, String>(), this, false, 1, jsonStr);
    }

    private void updateJobTitle(String userId){
        // An empty title is allowed and is sent as an empty string, which clears the job title.
        mStrJobTitle = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(mStrJobTitle)) {
            mStrJobTitle="";
        }
        showDilog();
        // When a local contact record exists for userId, its id replaces the value taken from the
        // part extra.
        CompanyContactListEntity uprs = new CompanyContactDao().queryByUserid(userId);
        if (uprs!=null)mStrOrgId=uprs.id;
        UpdateOrg updateOrg = getParamsJson();
        updateOrg.title = mStrJobTitle;
        String jsonStr = GsonUtil.getGson().toJson(updateOrg);
        HttpManager httpManager = new HttpManager();
        httpManager.post(this, url, Result.class,
                new HashMap<String, String>(), this, false, 1, jsonStr);
    }

    /**
     * Builds the body shared by both save paths: the company id from OrgDataUtils, a fixed
     * userType, the current mStrJobTitle, and deptId and userId from the entity extra. userId
     * falls back to an empty string when no entity was passed.
     */
    public UpdateOrg getParamsJson(){
        UpdateOrg updateOrg = new UpdateOrg();
        updateOrg.orgId = OrgDataUtils.getFirstCompanyId(mThis);
        updateOrg.userType = "17";
        updateOrg.title = mStrJobTitle;
        if (entity != null) updateOrg.deptId = entity.deptId;
        updateOrg.userId = entity!=null?entity.userId:"";
        return updateOrg;
    }


    @Override
    public void onSuccess(Result result) {
        if (result != null) {
            if (result.getResultCode() == 1) {
                MyCompany.CircleOrg first = OrgDataUtils.getFirstCompany(DCEnterpriseOrgLike.app.getApplicationContext());
                if (first!=null) {
                    // When a first company exists, the contact list is refetched through
                    // GetContact with the handler. Without one, 1100 is sent directly so the
                    // screen still closes.
                    GetContact.getInstance().getPeople(handler, first.id);
                } else {
                    handler.sendEmptyMessage(1100);
                }
            } else {
                dismissDialog();
                ToastUtil.showToast(this, result.resultMsg);
            }
        }
    }

    /**
     * Reacts only to what 1100: it hides the dialog, shows the success toast and finishes the
     * activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1100){
                dismissDialog();
                ToastUtil.showToast(UpdateUserInfoActivity.this,"修改成功");
                finish();
            }
        }
    };

    @Override
    public void onSuccess(ArrayList array) {

    }

    @Override
    public void onFailure(Exception e, String msg, int errorType) {
        // A failure only hides the dialog, keeping the screen and the typed text for another try.
        dismissDialog();
    }
}
