/*
 * Edits the user's display name, prefilled from the "name" extra that SetUserInfoActivity passes.
 * The title bar's next action is labeled only while the trimmed text is non-empty. onNext checks
 * the name and POSTs it. On success it shows a toast, posts RefreshUserNameEvent so the info
 * screen updates, saves the name to the stored user and finishes.
 */
package com.bellalia.videolink.activity.me;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.entity.event.RefreshUserNameEvent;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

public class SetUserNameActivity extends BaseTitleActivity {


    EditText etName;
    ImageView ivClear;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_set_user_name);
    }

    @Override
    public void initView() {
        setBaseTitleColor(Color.WHITE);
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.user_name);

        etName = findViewById(R.id.et_name);
        ivClear = findViewById(R.id.iv_claer);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces, such as "  ", clears the next label. The clear icon
                // uses the untrimmed length, so it stays visible for "  ".
                setNextStr(s.toString().trim().length() == 0 ? "" : Utils.getString(R.string.sure));
                ivClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ivClear.setOnClickListener(v -> etName.setText(""));

        String name = getIntent().getStringExtra("name");
        // setText fires the watcher, so the label and clear icon match the prefilled name. The
        // whole text is then selected so typing replaces it.
        etName.setText(name);
        etName.setSelection(0, etName.length());
    }

    @Override
    protected void onNext() {
        super.onNext();
        // The trimmed name is both sent and stored. An empty result shows a toast and sends no
        // request, even though the label is already hidden for that case.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(mThis, getString(R.string.cannot_be_empty));
        } else {
            // The callback is built with mThis, and onComplete dismisses the dialog whether the
            // request succeeds or fails.
            OkHttpUtils.post(mThis, "/health/user/updateUserInfo").params("name", name).execute(new LoadingCommonCallBack<Object>(mThis) {
                @Override
                public void onSuccess(Object result, int resultCode, String resultMsg) {
                    ToastUtil.showToast(mThis, R.string.edit_successfully);
                    EventBus.getDefault().post(new RefreshUserNameEvent(name));
                    LoginResult.UserBean user = DcUserDB.getUser(LoginResult.UserBean.class);
                    user.setName(name);
                    UserComment.updateCommonUser(user, DcUserDB.getToken());
                    finish();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    dismissDialog();
                }
            });
        }
    }

}
