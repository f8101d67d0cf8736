/*
 * A full-screen chat text editor that takes draft text and JSON-encoded @-mention spans from the
 * launching Intent and rebuilds the mention spans on an emoticon keyboard's edit field. When
 * mentions are allowed, typing an @ character opens a member picker, and the picked member is
 * inserted at the cursor as an AtMsgSpan. A TextWatcher keeps the spans consistent: editing inside
 * a mention drops its span, backspacing a mention's last character removes the whole mention, and
 * every span's startIndex is refreshed. The back key or the full-screen button posts
 * UpdateBottomEditText with the text and spans; the send button posts SendBottomEditText and
 * closes.
 */
package com.bellalia.imsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.consts.Constants;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.SendBottomEditText;
import com.bellalia.imsdk.entity.event.UpdateBottomEditText;
import com.bellalia.imsdk.keyboard.CustomEmoticonsKeyBoard;
import com.bellalia.imsdk.keyboard.data.EmoticonEntity;
import com.bellalia.imsdk.keyboard.interfaces.EmoticonClickListener;
import com.bellalia.imsdk.keyboard.utils.QqUtils;
import com.bellalia.imsdk.keyboard.widget.EmoticonsEditText;
import com.bellalia.imsdk.keyboard.widget.FuncLayout;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.imsdk.views.ChatBottomView2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FullScreenEditActivity extends ImBaseActivity implements FuncLayout.OnFuncKeyBoardListener , View.OnClickListener{
    EmoticonsEditText emojiEdt;
    /**
     * Matches the member-picker result in onActivityResult.
     */
    private static final int REQUEST_CODE_AT_PEOPLE = 15;
    CustomEmoticonsKeyBoard ekBar;
    private String mGroupId;
    /**
     * When false, the TextWatcher neither strips mention spans nor opens the member picker.
     */
    private boolean canAt;//是否可以@

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_fullscreen_custom);
        // ekBar must be assigned before initEmoticonsKeyBoardBar, which reads its edit field.
        ekBar = (CustomEmoticonsKeyBoard) findViewById(R.id.ek_bar);
        initEmoticonsKeyBoardBar();
        String content = getIntent().getStringExtra("content");
        mGroupId = getIntent().getStringExtra("groupId");
        canAt = getIntent().getBooleanExtra("canAt", false);
        emojiEdt = ekBar.getEtChat();
        emojiEdt.setText(content);
        // Each span in the JSON list carries its originText and its startIndex within the restored
        // content.
        final List<ChatBottomView2.AtMsgSpan> atMsgSpanList = JsonMananger.jsonToList(getIntent().getStringExtra("span"), ChatBottomView2.AtMsgSpan.class);
        if (atMsgSpanList != null && atMsgSpanList.size() > 0) {
            ChatBottomView2.AtMsgSpan[] atMsgSpans = new ChatBottomView2.AtMsgSpan[atMsgSpanList.size()];
            atMsgSpanList.toArray(atMsgSpans);
            //遍历AtMsgSpan,将内容转变成上一个页面的样式
            for (int i =0;i<atMsgSpans.length;i++) {
                ChatBottomView2.AtMsgSpan atMsgSpan = atMsgSpans[i];
                SpannableString ss = new SpannableString(atMsgSpan.originText);
                ss.setSpan(atMsgSpan,
                        0,
                        atMsgSpan.originText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Replaces the range of the same length at startIndex with a spanned copy of
                // originText. For example, content "hi @Ann " with startIndex 3 and originText
                // "@Ann " (length 5) has range 3..8 replaced.
                emojiEdt.getText().replace(atMsgSpan.startIndex, atMsgSpan.startIndex + atMsgSpan.originText.length(), ss);
            }
        }
        //设置焦点
        emojiEdt.setFocusableInTouchMode(true);
        emojiEdt.requestFocus();
        // The caret is placed at the end of the restored text.
        emojiEdt.setSelection(emojiEdt.getText().length());
        ekBar.getIvFullScreen().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                updateBottomEditText();
            }
        });
        // The watcher is added only after the text and spans are restored, so restoring them can
        // neither open the picker nor strip spans.
        emojiEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!canAt){
                    return;
                }
                Editable editableText = emojiEdt.getEditableText();
                // A zero-width query returns the mention spans that touch position start.
                ChatBottomView2.AtMsgSpan[] spans = editableText.getSpans(start, start, ChatBottomView2.AtMsgSpan.class);
                if (spans.length > 0) {
                    for (ChatBottomView2.AtMsgSpan span : spans) {
                        int spanStart = editableText.getSpanStart(span);
                        int spanEnd = editableText.getSpanEnd(span);
                        // A span is kept when the edit begins exactly at its end, or when the edit
                        // is a pure insertion at its start; any other edit touching it removes the
                        // span.
                        if ((spanStart != start || count != 0) && spanEnd != start) {
                            // A single-character deletion of a mention's last character marks the
                            // rest for removal. For example, "@Ann " at 3..8 with a backspace at 7
                            // gives start 7, count 1 and after 0; spanEnd 8 equals 8, so the range
                            // 3..7 is deleted afterwards.
                            if (spanEnd == start + 1 && after == 0) {
                                deleteStart = spanStart;
                                deleteEnd = spanEnd - 1;
                            }
                            emojiEdt.getEditableText().removeSpan(span);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only one newly typed @ character triggers the picker; pasted or multi-character
                // insertions do not.
                if (canAt && before == 0 && count == 1 && ImUtils.isAtChar(s.charAt(start))) {
                    goAtSomeone();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(deleteStart>=0){
                    int delStart = deleteStart;
                    // deleteStart is reset before replace because replace re-enters this watcher,
                    // and a still-pending range would be deleted again.
                    deleteStart = -1;
                    s.replace(delStart, deleteEnd,"");
                }
                int size = s.toString().length();
                ChatBottomView2.AtMsgSpan[] spans = s.getSpans(0, size, ChatBottomView2.AtMsgSpan.class);
                for (ChatBottomView2.AtMsgSpan span : spans) {
                    // Keeps each span's startIndex in step with its current offset so the spans
                    // posted through events carry correct positions.
                    span.startIndex = s.getSpanStart(span);
                }
            }
        });
        ekBar.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty or only whitespace is not sent.
                if(!TextUtils.isEmpty(emojiEdt.getText().toString().trim())){
                    Editable editableText = emojiEdt.getEditableText();
                    int length = emojiEdt.getText().length();
                    ChatBottomView2.AtMsgSpan[] spans = editableText.getSpans(0, length, ChatBottomView2.AtMsgSpan.class);
                    ChatMessageV2.AtMsgParam msgParam = new ChatMessageV2.AtMsgParam();
                    msgParam.notify_to = new ArrayList<>();
                    for (ChatBottomView2.AtMsgSpan span : spans) {
                        // notify_type is set to 1 once any span exists; the first span with isAll
                        // sets notify_to_all and stops collecting user ids.
                        msgParam.notify_type = 1;
                        if (span.isAll) {
                            msgParam.notify_to_all = true;
                            break;
                        } else {
                            msgParam.notify_to.add(span.userId);
                        }
                    }
                    // The raw text and the live spans are posted; the field is cleared before the
                    // screen closes.
                    EventBus.getDefault().post(new SendBottomEditText(emojiEdt.getText().toString(), spans));
                    emojiEdt.setText("");
                    finish();
                }
            }
        });
        ekBar.showSoftKeyBoard();
    }

    private void initEmoticonsKeyBoardBar(){
        QqUtils.initEmoticonsEditText(ekBar.getEtChat());
        ekBar.setAdapter(QqUtils.getCommonAdapter(this, emoticonClickListener));
        ekBar.addOnFuncKeyBoardListener(this);
    }

    private void OnSendBtnClick(String msg){
        ToastUtil.show(this,msg);
        
    }
    /**
     * Big-image emoticons arrive here with their icon URI; an empty or null path does nothing, and
     * otherwise the path is shown with an "[img]" prefix.
     */
    private void OnSendImage(String path){
        if(!TextUtils.isEmpty(path)){
             OnSendBtnClick("[img]"+ path);   
        }
    }

    /**
     * The keyboard's delete button goes to QqUtils.delClick, big-image emoticons go to
     * OnSendImage, and other emoticons insert their content text. Null entities and empty content
     * are ignored.
     */
    EmoticonClickListener emoticonClickListener= new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                QqUtils.delClick(ekBar.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    String path = null;
                    if (o instanceof EmoticonEntity) {
                        path = ((EmoticonEntity) o).getIconUri();
                    }
                    OnSendImage(path);
                } else {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int index = ekBar.getEtChat().getSelectionStart();
                    Editable editable = ekBar.getEtChat().getText();
                    // Inserts at the selection start without replacing any selected text.
                    editable.insert(index, content);
                }
            }

        }

    };

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posts the current text and spans before the default back handling runs.
            updateBottomEditText();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击完成事件
     *
     */
    private void updateBottomEditText() {
        //传递值
        String content = emojiEdt.getEditableText().toString();
        // Spans are read from the whole text, and their startIndex values have been refreshed by
        // afterTextChanged.
        ChatBottomView2.AtMsgSpan[] spans = emojiEdt.getEditableText().getSpans(0, content.length(), ChatBottomView2.AtMsgSpan.class);
        EventBus.getDefault().post(new UpdateBottomEditText(content, spans));
        // Closes through onBackPressed so the slide-out exit animation is used.
        onBackPressed();
    }

    /**
     * -1 means no mention deletion is pending. This value and deleteEnd are shared between
     * beforeTextChanged and afterTextChanged.
     */
    private int deleteStart  = -1;
    private int deleteEnd;
    public void addAtPeople(GroupInfo2Bean.Data.UserInfo userInfo, boolean removeFirst) {
        int selectStart = emojiEdt.getSelectionStart();
        int location = selectStart;
        if (removeFirst) {
            if (selectStart <= 0) {
                return;
            }
            if (!ImUtils.isAtChar(emojiEdt.getText().charAt(selectStart - 1))) {
                return;
            } else {
                //去掉第一个@
                location = selectStart - 1;
            }
        }
        String atPeople;
        // The id "all" uses the localized everyone label instead of a member name.
        boolean isAll = "all".equals(userInfo.id);
        if (isAll) {
            atPeople = getString(R.string.im_at_all_the_people);
        } else {
            atPeople = "@" + userInfo.name + " ";
        }
        SpannableString ss = new SpannableString(atPeople);
        // The span records location as its startIndex.
        ss.setSpan(new ChatBottomView2.AtMsgSpan(isAll, userInfo.id, atPeople, location),
                0,
                atPeople.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The inserted text is longer than one character, so the TextWatcher does not reopen the
        // picker.
        emojiEdt.getText().replace(location, selectStart, ss);
        emojiEdt.setFocusableInTouchMode(true);
        emojiEdt.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_AT_PEOPLE && resultCode == RESULT_OK) {
            // The picker returns the chosen member as a Serializable "userInfo" extra.
            GroupInfo2Bean.Data.UserInfo userInfo = (GroupInfo2Bean.Data.UserInfo) data.getSerializableExtra("userInfo");
            addAtPeople(userInfo, true);
        }
    }

    public void goAtSomeone() {
        // The group id is passed so the picker can list this group's members.
        startActivityForResult(new Intent(this, AtChatMemberActivity.class).putExtra("intent_extra_group_id", mGroupId),
                REQUEST_CODE_AT_PEOPLE);
        ekBar.setSoftKeyBoard(0);
    }
    @Override
    public void OnFuncPop(int height) {


    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit uses the slide-out-bottom animation and no enter animation.
        overridePendingTransition(0, R.anim.activity_out_bottom);
    }

}
