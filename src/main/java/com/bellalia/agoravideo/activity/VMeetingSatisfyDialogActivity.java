/*
 * Runs a post-meeting satisfaction survey in a bottom dialog and finishes the activity when that
 * dialog is dismissed. Thumbs-up submits a positive rating at once. Thumbs-down opens a form with
 * video and screen-share tag lists, which are loaded from the server, plus a free-text field, and
 * the commit button is enabled only when a tag is chosen or text is entered. commitResult POSTs
 * the rating and finishes. If nothing was committed, onDestroy submits one anyway. Each step also
 * logs a behavior record with an evaluateType code, and the optional autoClose closes the screen
 * after five seconds unless a thumb is tapped.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.SatisfyTagResult;
import com.bellalia.agoravideo.entity.SatisfyTagResult.SatisfyTag;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.imsdk.activities.ImBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

public class VMeetingSatisfyDialogActivity extends ImBaseActivity  implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Dialog mSatisfyDialog;
    private TagView vVideoTag;
    private TagView vShareTag;
    private String meetingId;
    private String sid;

    private ViewHolder mHolder;
    private EditText etExtra;
    /**
     * Message code for the delayed auto-close posted to mHandler.
     */
    private final int MSG_AUTO_END = 10001;

    /**
     * Keyed by tag id, so tapping a chosen tag again removes it; the values are sent as tagList.
     */
    private HashMap<String, SatisfyTag> chosenTags = new HashMap<>();
    /**
     * Set only by the thumbs-down button; it makes commitResult send the negative payload.
     */
    private boolean isBad = false;
    /**
     * Set just before an explicit submission; onDestroy checks it to avoid a second submission,
     * and commitResult uses it to choose replyEvaluate 2 over 0.
     */
    private boolean hasCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Orientation is locked to portrait on every release except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Defaults to an empty string so the payload and the log records never carry a null
        // meeting id; sid may still be null.
        meetingId = getIntent().getStringExtra("meetingId");
        if(meetingId==null){
            meetingId="";
        }
        sid = getIntent().getStringExtra("sid");

        // The dialog is pinned to the bottom of the window at full width with a wrapped height.
        Dialog dialog = new Dialog(mThis, R.style.DimDialogSlide);
        dialog.setContentView(R.layout.vmeeting_dialog_satisify);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());
        // Every dismissal ends the activity, so closing the dialog leads to onDestroy, which
        // submits any pending result.
        dialog.setOnDismissListener(dialog1 -> {
            finish();
        });
        // Back and outside touches cannot dismiss it; only the close button, a submission or the
        // auto-close timer ends the survey.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        mSatisfyDialog = dialog;

        mHolder = ViewHolder.get(mThis, dialog.findViewById(R.id.root));
        vVideoTag = mSatisfyDialog.findViewById(R.id.v_video_tags);
        vShareTag = mSatisfyDialog.findViewById(R.id.v_share_tags);
        etExtra = (EditText) mHolder.getView(R.id.et_extra);
        etExtra.addTextChangedListener(new TextWatcher() {
            int oldSize;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Re-checks the button only when the text moves between empty and non-empty. Typing
            // "a" into an empty field finds oldSize 0 and enables it; typing "b" next skips the
            // check; deleting down to length 0 checks again and disables it when no tag is chosen.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 || oldSize ==0 ) {
                    checkCommitEnable();
                }
                oldSize = s.length();
            }
        });
        // Thumbs-down cancels the auto-close, logs code 4, hides the positive controls and shows
        // the problem form with the video category marked active.
        dialog.findViewById(R.id.iv_down).setOnClickListener(v -> {
            mHandler.removeMessages(MSG_AUTO_END);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            behaveRecordCommon(4, null);

            isBad = true;
            dialog.findViewById(R.id.iv_down).setActivated(true);
            mHolder.setImageResource(R.id.iv_down, R.drawable.vmeeting_satify_down_blue);
            mHolder.setVisible(R.id.layout_text, false);
            mHolder.setVisible(R.id.iv_up, false);
            mHolder.setVisible(R.id.iv_divider, false);

            mHolder.setVisible(R.id.layout_problem_type, true);
            mHolder.setVisible(R.id.layout_tag_area, true);
            mHolder.setVisible(R.id.tv_desc, false);
            mHolder.setVisible(R.id.btn_commit, true);

            mHolder.setVisible(R.id.et_extra, true);

            mHolder.setActivated(R.id.tv_type_video, true);
        });

        mHolder.setOnClickListener(R.id.tv_type_video, v -> {
            mHolder.setActivated(R.id.tv_type_video, true);
            mHolder.setActivated(R.id.tv_type_share, false);
            vVideoTag.setVisibility(View.VISIBLE);
            vShareTag.setVisibility(View.GONE);
        });

        mHolder.setOnClickListener(R.id.tv_type_share, v -> {
            mHolder.setActivated(R.id.tv_type_video, false);
            mHolder.setActivated(R.id.tv_type_share, true);
            vVideoTag.setVisibility(View.GONE);
            vShareTag.setVisibility(View.VISIBLE);
        });

        // One listener serves both tag views and toggles selection through the view's activated
        // state, storing a SatisfyTag built from the tag's id and text.
        OnTagClickListener onTagClickListener = (position, tag, view) -> {
            if (chosenTags.containsKey(tag.tagId)) {
                view.setActivated(false);
                chosenTags.remove(tag.tagId);
            } else {
                view.setActivated(true);
                chosenTags.put(tag.tagId, new SatisfyTag(tag.tagId, tag.text));
            }
            checkCommitEnable();
        };
        vVideoTag.setOnTagClickListener(onTagClickListener);
        vShareTag.setOnTagClickListener(onTagClickListener);

        // hasCommit is set before the call so that onDestroy does not resubmit; isBad is true on
        // this path, so the payload is the negative one.
        mHolder.setOnClickListener(R.id.btn_commit, v -> {
            ToastUtil.showToast(mThis, "评价已提交");
            hasCommit = true;
            commitResult();
        });

        // Thumbs-up cancels the auto-close and logs code 5; hasCommit makes commitResult send
        // replyEvaluate 2.
        mHolder.setOnClickListener(R.id.iv_up, v -> {
            mHandler.removeMessages(MSG_AUTO_END);

            behaveRecordCommon(5, null);

            v.setActivated(true);
            ToastUtil.showToast(mThis, "感谢您的评价");
            hasCommit = true;
            commitResult();
        });

        // The auto-close fires after 5000 ms, and the resulting finish makes onDestroy submit
        // replyEvaluate 0.
        if (getIntent().getBooleanExtra("autoClose", false)) {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_END, 5000);
        }
        fetchTagList();

        behaveRecordCommon(1, null);
    }

    private void checkCommitEnable() {
        // Enabled when at least one tag is chosen or the extra text is non-empty.
        if (chosenTags.size() == 0 && etExtra.length() == 0) {
            mHolder.getView(R.id.btn_commit).setEnabled(false);
        } else {
            mHolder.getView(R.id.btn_commit).setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without a submission logs code 3 and still submits: replyEvaluate 0, or the
        // negative payload with whatever was entered if thumbs-down had been tapped.
        if (!hasCommit) {

            behaveRecordCommon(3, null);

            commitResult();
        }

        // Drops a pending auto-close so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);

        if (mSatisfyDialog != null && mSatisfyDialog.isShowing()) {
            // The dismiss listener is cleared first so dismissing here does not call finish again.
            mSatisfyDialog.setOnDismissListener(null);
            mSatisfyDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Ignores messages once the activity is finishing; on auto-close it logs code 2 and finishes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == MSG_AUTO_END) {

                behaveRecordCommon(2, null);

                finish();
            }
        }
    };

    /**
     * Starts the activity from the application context. That context is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void openUi(Context context, String meetingId, boolean autoClose, String sid) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, VMeetingSatisfyDialogActivity.class);
        if (!(appContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("autoClose", autoClose);
        intent.putExtra("sid", sid);
        appContext.startActivity(intent);
    }

    /**
     * The selector background gives chosen tags their look through the activated state; tagId
     * carries the server id that chosenTags is keyed by.
     */
    private Tag makeTag(SatisfyTag data) {
        Tag tag = new Tag(data.tagName);
        tag.tagId = data.id;
        tag.background = getResources().getDrawable(R.drawable.selector_vmeeting_satisfy_tag);
        tag.tagTextColorRes = R.color.satisfy_tag_color;
        tag.tagTextSize = 12;
        return tag;
    }

    /**
     * GETs both tag lists. A null list leaves its view without tags, and errors are ignored, so
     * the form can appear with no tags.
     */
    public void fetchTagList() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                SatisfyTagResult data = JSON.parseObject(result, SatisfyTagResult.class);
                if (data.audioVideoTagList != null) {
                    List<Tag> tags = new ArrayList<>();
                    for (SatisfyTag satisfyTag : data.audioVideoTagList) {
                        tags.add(makeTag(satisfyTag));
                    }
                    vVideoTag.addTags(tags);
                }
                if (data.shareScreenTagList != null) {
                    List<Tag> tags = new ArrayList<>();
                    for (SatisfyTag satisfyTag : data.shareScreenTagList) {
                        tags.add(makeTag(satisfyTag));
                    }
                    vShareTag.addTags(tags);
                }
            }

            @Override
            public void onError(String err) {
            }
        };
        String url = VChatUrls.makeUrl("meeting/satisfaction/meeting/getEvaluateTagList");
        // method 0: GET
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, url, listener);
        VolleyUtil.getQueue(mThis).add(request);
    }

    /**
     * POSTs the rating as a JSON body. replyEvaluate is 1 for negative (with content and tagList),
     * 2 for thumbs-up and 0 when nothing was chosen. The response is ignored. The request is
     * queued before the activity finishes, and finish is skipped if the activity is already
     * finishing.
     */
    public void commitResult() {
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String err) {

            }
        };
        String url = VChatUrls.makeUrl("meeting/satisfaction/meeting/addEvaluateInfo");
        HashMap<String, Object> data = new HashMap<>();
        data.put("meetingId", meetingId);
        if (isBad) {
            data.put("replyEvaluate", 1);
            data.put("content", etExtra.getText().toString());
            data.put("tagList", chosenTags.values());

            // Logs code 6 together with the submitted text.
            behaveRecordCommon(6, etExtra.getText().toString());
        } else {
            if (hasCommit) {
                data.put("replyEvaluate", 2);
            } else {
                data.put("replyEvaluate", 0);
            }
        }
        // method 1: POST
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, url, listener);
        request.setJsonObject(data);
        VolleyUtil.getQueue(mThis).add(request);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 行为记录埋点
     * @param evaluateType 评价操作类型
     * @param comment 点击确认后，评价框的内容
     */
    private void behaveRecordCommon(int evaluateType, String comment) {
        // Every record uses module "meeting", meetingId as the item id and event "evaluate". The
        // event parameters are a JSON string of sid, evaluateType and comment. Codes used here: 1
        // shown, 2 auto-closed, 3 left without submitting, 4 thumbs-down, 5 thumbs-up, 6 negative
        // submission.
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        JSONObject jsonObject = new JSONObject();

        behaviorInfo.setModuleName("meeting");
        behaviorInfo.setModuleItemID(meetingId);
        behaviorInfo.setEventType("evaluate");

        behaviorInfo.setTimestamp(System.currentTimeMillis());
        behaviorInfo.setBuryingPointType(1);

        jsonObject.put("sid", sid);
        jsonObject.put("evaluateType", evaluateType);
        jsonObject.put("info", comment);

        behaviorInfo.setEventParam(jsonObject.toString());

        BehaviorRecord.addRecord(behaviorInfo);
    }
}
