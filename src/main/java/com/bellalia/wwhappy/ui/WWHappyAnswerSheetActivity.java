/*
 * Shows an answer sheet in one of two modes, chosen by whether the "userId" extra is empty.
 * Without it, launch() packs answer time, score and the question list (as Gson JSON) into extras,
 * and initParams decodes them. With it, getMyAnswer fetches the sheet for the "wwhappy_id"
 * activity and that user. Both modes end with setHeaderData, given the score and a "答题用时 Ns"
 * label, followed by setData on the same adapter.
 */
package com.bellalia.wwhappy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.wwhappy.R;
import com.bellalia.wwhappy.WWHappy;
import com.bellalia.wwhappy.adapter.HappyAnswerSheetAdapter;
import com.bellalia.wwhappy.data.HappyAnswerSheetResponse;
import com.bellalia.wwhappy.utils.HappyConstants;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 答卷：显示传入的答题结果，或按用户查询其答卷
 */
public class WWHappyAnswerSheetActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private RecyclerView rv;
    private HappyAnswerSheetAdapter mAdapter;

    public static final String ANSWER_TIME = "answer_time";
    public static final String ANSWER_LIST = "answer_list";
    /**
     * These three keys are shared by launch and initParams, which must agree on them.
     */
    public static final String SCORE = "score";

    private String mWWHappyId;
    private String userId;

    /**
     * launch never sets "userId", so a screen opened this way always takes the local-data path.
     */
    public static void launch(Context context, String answerTime, String score, List<HappyAnswerSheetResponse.DataEntity.MyAnswerQuestion> list) {
        Intent intent = new Intent(context, WWHappyAnswerSheetActivity.class);
        intent.putExtra(ANSWER_TIME, answerTime);
        // The list travels as a JSON string, so the Intent carries a plain String instead of
        // per-item parcelable entries.
        intent.putExtra(ANSWER_LIST, GsonUtil.getGson().toJson(list));
        intent.putExtra(SCORE, score);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wwh_activity_answer_sheet);

        findViewById(R.id.back_btn).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.top_title);
        // Default title for the local path; the fetch path replaces it with "答卷".
        tvTitle.setText("我的答卷");
        rv = (RecyclerView) findViewById(R.id.rv);
        mAdapter = new HappyAnswerSheetAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);

        // mWWHappyId is only used as the actId request parameter in getMyAnswer.
        mWWHappyId = getIntent().getStringExtra("wwhappy_id");
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {// 无 userId 时使用 intent 中传入的答卷数据
            initParams();
        } else {
            tvTitle.setText("答卷");
            getMyAnswer();
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        String score = intent.getStringExtra(SCORE);
        String time = intent.getStringExtra(ANSWER_TIME);
        String answerListStr = intent.getStringExtra(ANSWER_LIST);

        // The header is set before parsing, so it shows even when the list is missing or
        // malformed; a missing time prints as "null".
        mAdapter.setHeaderData(score, "答题用时 " + time + "s");
        if (!CheckUtils.isEmpty(answerListStr)) {
            // Any parse exception is caught and leaves the list unset, with only the header shown.
            try {
                Type t = new TypeToken<List<HappyAnswerSheetResponse.DataEntity.MyAnswerQuestion>>(){}.getType();
                List<HappyAnswerSheetResponse.DataEntity.MyAnswerQuestion> list = GsonUtil.getGson().fromJson(answerListStr, t);
                if (!CheckUtils.isEmpty(list)) {
                    // Copied into a new ArrayList before it is handed to the adapter.
                    ArrayList<HappyAnswerSheetResponse.DataEntity.MyAnswerQuestion> dataList = new ArrayList<>(list);
                    mAdapter.setData(dataList);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.back_btn) {
            finish();
        }
    }

    public void getMyAnswer() {
        // The dialog is shown before the request and dismissed first in the callback, whatever the
        // outcome.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().get()
                .put("actId", mWWHappyId)
                .put("userId", userId)
                .request(HappyConstants.getUrlHappyAnswerByUserId(), HappyAnswerSheetResponse.class
                        , new QuiclyHttpUtils.Callback<HappyAnswerSheetResponse>() {
                            @Override
                            public void call(boolean success, HappyAnswerSheetResponse result, String errMsg) {
                                ProgressDialogUtil.dismiss(mDialog);
                                // The success flag is not consulted: a null result gives a generic
                                // toast, null data shows the server's message, and only non-null
                                // data fills the sheet.
                                if (result == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(), "查询答卷失败");
                                    return;
                                } else if (result.data == null) {
                                    ToastUtil.showToast(WWHappy.getApplicationContext(), result.getResultMsg());
                                    return;
                                }

                                mAdapter.setHeaderData(result.data.score, "答题用时 " + result.data.time + "s");
                                mAdapter.setData(result.data.myAnswerQuestionVOList);
                            }
                        });
    }

}
