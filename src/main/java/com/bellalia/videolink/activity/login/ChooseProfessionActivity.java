/*
 * Second step of profile setup: loads every industry into a two-column grid and lets the user pick
 * any number of them. Both the skip button and the OK button submit the nickname and avatar path
 * from the intent, together with the current selection. If there is an avatar it is uploaded
 * first, and the returned URL goes into the profile update. A successful update writes the new
 * name and avatar into the stored user and the IM SDK. The app then starts the main screen as a
 * fresh task.
 */
package com.bellalia.videolink.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.adapter.IndustryAdapter;
import com.bellalia.videolink.entity.IndustryInfo;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.ArrayList;

public class ChooseProfessionActivity extends BaseTitleActivity {

    private RecyclerView rvProfession;
    private TextView tvJumpOver;
    private TextView tvOk;
    private IndustryAdapter adapter;
    /**
     * Both values are read from intent extras in getData. headIconPath is a local file path, or
     * empty when no avatar was chosen.
     */
    private String nickname, headIconPath;
    /**
     * Latest selection reported by the adapter. It stays null until the first change.
     */
    private ArrayList<IndustryInfo> industryInfo;

    @Override
    public View getContentView() {
        return View.inflate(mThis, R.layout.activity_choose_profession, null);
    }

    @Override
    public void initView() {
        setBackStr(R.string.choose_profession);
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        rvProfession = findViewById(R.id.rv_profession);
        tvJumpOver = findViewById(R.id.tv_jump_over);
        tvOk = findViewById(R.id.tv_ok);
        GridLayoutManager layoutManager = new GridLayoutManager(mThis, 2);
        adapter = new IndustryAdapter();
        rvProfession.setLayoutManager(layoutManager);
        rvProfession.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions are the left column and get a 15dp right gap to separate the
                // columns. Every item gets 10dp below it. For example, position 4 is on the left
                // and position 5 is on the right.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.set(0, 0, Utils.dipToPx(15), Utils.dipToPx(10));
                } else {
                    outRect.set(0, 0, 0, Utils.dipToPx(10));
                }
            }
        });
        ((SimpleItemAnimator) rvProfession.getItemAnimator()).setSupportsChangeAnimations(false);
        rvProfession.setAdapter(adapter);
        getData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnIndustryChangeListener(industryInfo -> {
            // OK is enabled only while at least one industry is selected.
            tvOk.setEnabled(!industryInfo.isEmpty());
            this.industryInfo = industryInfo;
        });
        // Skip uses the same path as OK, so any selection already made is still sent.
        tvJumpOver.setOnClickListener(v -> setUserInfo());
        tvOk.setOnClickListener(v -> setUserInfo());
    }

    private void getData() {
        nickname = getIntent().getStringExtra("nickname");
        headIconPath = getIntent().getStringExtra("headIconPath");
        OkHttpUtils.get(mThis, "/health/base/getAllIndustry")
                .execute(new LoadingCommonCallBack<ArrayList<IndustryInfo>>(mThis) {
                    @Override
                    public void onSuccess(ArrayList<IndustryInfo> industryInfos, int flag, String msg) {
                        adapter.setData(industryInfos);
                    }
                });
    }

    private void setUserInfo() {
        // With no avatar the profile is updated straight away. Otherwise the upload runs first and
        // its URL is passed on.
        if (TextUtils.isEmpty(headIconPath)) {
            setUserInfo(null);
        } else {
            updateImg(headIconPath);
        }
    }

    private void updateImg(String path) {
        // The dialog stays up during the upload. Both upload callbacks dismiss it right after
        // starting the profile request.
        showDilog();
        UploadEngine7Niu.uploadFileCommon(path, new UploadEngine7Niu.UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(String url) {
                Log.i("TAG", url);
                setUserInfo(url);
                dismissDialog();
            }

            @Override
            public void onUploadFailure(String message) {
                // A failed upload still saves the profile, without a picture URL, and then goes to
                // the main screen.
                ToastUtil.showToast(mThis, R.string.avatar_upload_failed);
                setUserInfo(null);
                dismissDialog();
            }
        }, "avatar", progress -> {
        });
    }

    private void setUserInfo(String url) {
        OkHttpUtils utils = OkHttpUtils.post(mThis, "/health/user/updateUserInfo")
                .params("name", nickname);
        // headPicFileName is left out when the upload failed or no avatar was chosen.
        if (!TextUtils.isEmpty(url)) {
            utils.params("headPicFileName", url);
        }
        if (industryInfo != null && !industryInfo.isEmpty()) {
            // Names are joined with "、" and the final separator is cut off. For example, A and B
            // give "A、B、", which becomes "A、B".
            StringBuilder industry = new StringBuilder();
            for (IndustryInfo info : industryInfo) {
                industry.append(info.getName()).append("、");
            }
            utils.params("industry", industry.substring(0, industry.length() - 1));
        }
        utils.execute(new CommonCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult, int flag, String msg) {
                // Loads the stored user, applies the new avatar and the name the server returned,
                // and saves it back with the existing token.
                LoginResult.UserBean userBean = DcUserDB.getUser(LoginResult.UserBean.class);
                if (!TextUtils.isEmpty(url)) {
                    userBean.setHeadPicFileName(url);
                    ImSdk.getInstance().changeAvatar(url);
                }
                userBean.setName(loginResult.getName());
                UserComment.updateCommonUser(userBean, DcUserDB.getToken());
                // The IM SDK's user name is also set to the name the server returned.
                ImSdk.getInstance().userName = loginResult.getName();
                toMain();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private void toMain() {
        String roomNum = getIntent().getStringExtra("roomNum");
        Intent intent = new Intent(mThis, MainActivity.class);
        // MainActivity becomes the root of a new task, which clears the login screens behind it.
        // scheme_url and roomNum are passed through only when present, and firstTimeUser is always
        // true.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String scheme_url = getIntent().getStringExtra("scheme_url");
        if (!TextUtils.isEmpty(scheme_url)) {
            intent.putExtra("scheme_url", scheme_url);
        }
        if (!TextUtils.isEmpty(roomNum)) {
            intent.putExtra("roomNum", roomNum);
        }
        intent.putExtra("firstTimeUser", true);
        startActivity(intent);
        finish();
    }
}
