/*
 * Shows a course's discussion list in a bottom dialog and hosts the input used to post a new
 * discussion or to reply to one. The first list arrives as JSON in the arguments and is parsed
 * once in initParams, and its ids seed discussKeySet so that later fetches skip items already
 * shown. User actions go to DiscussPresenter, whose results come back through the
 * DiscussContract.View methods. A successful post fetches from the newest id, onNewDiscussArrive
 * queries from the newest send time, and both paths end in onLatestLoad, which prepends unseen
 * items. Every input panel sits in input_container under one tag, so at most one shows at a time.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpDialogFragment;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.ui.classroom.fragment.TextFragment;
import com.bellalia.microschool.ui.classroom.fragment.VoiceReplyFragment;
import com.bellalia.microschool.view.SmoothLinearLayoutManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class DiscussFragment extends BaseMvpDialogFragment<DiscussPresenter> implements View.OnClickListener, DiscussContract.View {

    /**
     * Argument keys, written by newInstance and read back by initParams.
     */
    private static final String COURSE_ID = "course_id";
    private static final String DISCUSS_LIST = "discuss_list";
    private static final String USER_ROLE = "user_role";
    private static final String CAN_SEND_DISCUSS = "can_send_discuss";
    /**
     * Shared tag for whichever child panel fills input_container; because every replace uses it,
     * clearReply and onSendDiscussSuccess can find the current panel without knowing its type.
     */
    private static final String TAG_CHILD_REPLY = "tag_child_text";
    private CourseRole role;
    private String courseId;
    private FrameLayout untouchableDiscussRoot;
    private boolean canSendDiscuss;
    /**
     * Code here treats index 0 as the newest entry: onLatestLoad prepends new items, and
     * onSendDiscussSuccess and onNewDiscussArrive read index 0 as the starting point for the next
     * fetch.
     */
    private List<Discuss> discusses;
    /**
     * Ids of every discussion already held in discusses; onLatestLoad checks it to drop items it
     * has already added.
     */
    private HashSet<String> discussKeySet = new HashSet<>();
    private TextView tvCount;
    private RecyclerView discussList;
    private DiscussAdapter discussAdapter;

    public static DiscussFragment newInstance(List<Discuss> discusses, CourseRole role, String courseId, boolean canSendDiscuss) {
        // The list travels as a JSON string and initParams parses it back; if parsing fails, it
        // ends up as an empty list once role and courseId are present.
        String discussJson = GsonUtil.getGson().toJson(discusses);
        Bundle bundle = new Bundle();
        bundle.putString(DISCUSS_LIST, discussJson);
        bundle.putSerializable(USER_ROLE, role);
        bundle.putString(COURSE_ID, courseId);
        bundle.putBoolean(CAN_SEND_DISCUSS, canSendDiscuss);
        DiscussFragment fragment = new DiscussFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected DiscussPresenter createPresenter() {
        return new DiscussPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_normal);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Context context = getContext();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Height is the screen height minus dip2px(120); for example, on a 1920px-tall
                // screen where that gives 360px, the dialog is 1560px tall, anchored at the
                // bottom, with the top strip left uncovered.
                params.height = context.getResources().getDisplayMetrics().heightPixels - DisplayUtil.dip2px(context, 120);
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tapping outside cancels the dialog, unless setBottomCancelable(false) has turned
        // cancelling off.
        getDialog().setCanceledOnTouchOutside(true);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_discuss, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because the lines below read discusses, role and canSendDiscuss.
        initParams();
        untouchableDiscussRoot = view.findViewById(R.id.untouchable_discuss_root);
        view.findViewById(R.id.close).setOnClickListener(this);
        tvCount = view.findViewById(R.id.count);
        tvCount.setText(getString(R.string.discuss_count, discusses.size()));
        discussList = view.findViewById(R.id.discuss_list);
        discussList.setLayoutManager(new SmoothLinearLayoutManager(getContext()));
        discussAdapter = new DiscussAdapter(role, canSendDiscuss);

        // A reply tap always opens the text panel first; the user can switch to voice from there.
        discussAdapter.setOnReplyClickListener(new DiscussAdapter.OnReplyClickListener() {
            @Override
            public void OnReply(Discuss discuss) {
                switchReplyType(false, discuss);
            }
        });
        discussList.setAdapter(discussAdapter);
        // The adapter gets a new list rather than discusses itself, so onLatestLoad updates the
        // two separately.
        List<Discuss> discussList = new ArrayList<>();
        discussList.addAll(discusses);
        discussAdapter.setDiscussList(discussList);
        // Only a student in a course still open to posting gets the panel for new discussions.
        if (canSendDiscuss && role == CourseRole.STUDENT) {
            setInput();
        }
    }

    /**
     * Puts a reply panel for the given discussion into input_container, either voice or text; each
     * panel calls back into this method to switch to the other and sends through the presenter
     * with the discussion's id.
     */
    private void switchReplyType(boolean voice, final Discuss discuss) {
        if (discuss == null) {
            return;
        }
        // If the discussion has no user, the hint stays empty.
        String hint = "";
        MicroSchoolUser user = discuss.getMicroSchoolUser();
        if (user != null) {
            hint = getString(R.string.reply_to, user.getName());
        }

        if (voice) {
            // Closes the keyboard before the voice panel replaces the text panel.
            hideSoftInputMethod();
            VoiceReplyFragment fragment = VoiceReplyFragment.newInstance(hint);
            fragment.setOnVoiceReplyListener(new VoiceReplyFragment.OnVoiceReplyListener() {
                @Override
                public void onSwitchClick() {
                    switchReplyType(false, discuss);
                }

                @Override
                public void sendVoiceReply(String filePath, int sec) {
                    getPresenter().sendVoiceReply(discuss.getId(), courseId, role, filePath, sec);
                }
            });
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.input_container, fragment, TAG_CHILD_REPLY);
            transaction.commit();
        } else {
            TextFragment textFragment = TextFragment.newInstance(role, true, hint, true, false);
            textFragment.setOnSendListener(new TextFragment.OnSendListener() {
                @Override
                public void onSend(String content) {
                    getPresenter().sendTextReply(discuss.getId(), courseId, role, content);
                }

                @Override
                public void onSwitchVoiceClick() {
                    switchReplyType(true, discuss);
                }
            });
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.input_container, textFragment, TAG_CHILD_REPLY);
            transaction.commit();
            // The keyboard is toggled only when it is not already accepting text (see
            // forceOpenSoftKeyboard).
            forceOpenSoftKeyboard(getContext());
        }
    }

    /**
     * Places the panel for new discussions under the same tag as the reply panels, so opening a
     * reply replaces it and clearReply removes it.
     */
    private void setInput() {
        TextFragment fragment = TextFragment.newInstance(role, false, "输入评论", false, false);
        fragment.setOnSendListener(new TextFragment.OnSendListener() {
            @Override
            public void onSend(String content) {
                getPresenter().sendDiscuss(content, courseId);
            }

            @Override
            public void onSwitchVoiceClick() {

            }
        });
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.input_container, fragment, TAG_CHILD_REPLY);
        transaction.commit();
    }

    private void initParams() {
        Bundle bundle = getArguments();
        role = (CourseRole) bundle.getSerializable(USER_ROLE);
        courseId = bundle.getString(COURSE_ID);
        String discussStr = bundle.getString(DISCUSS_LIST);
        // A malformed string is only logged; discusses then stays null and is replaced by an empty
        // list below.
        try {
            discusses = GsonUtil.getGson().fromJson(discussStr, new TypeToken<List<Discuss>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a role or a course id, no request can be made, so the dialog closes.
        if (role == null || courseId == null) {
            dismiss();
            return;
        }
        if (discusses == null) {
            discusses = new ArrayList<>();
        }
        for (Discuss discuss : discusses) {
            discussKeySet.add(discuss.getId());
        }
        canSendDiscuss = bundle.getBoolean(CAN_SEND_DISCUSS, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            hideSoftInputMethod();
            dismiss();
        }
    }

    @Override
    public void onSendDiscussSuccess() {
        // The tagged child may be a text panel or a voice panel; only a text panel has input to
        // clear.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_CHILD_REPLY);
        if (fragment instanceof TextFragment) {
            ((TextFragment) fragment).clearInput();
        }
        // The newest known id, or null when the list is empty, tells the presenter where the fetch
        // should start.
        String lastDiscussId = null;
        if (discusses != null && discusses.size() > 0) {
            Discuss discuss = discusses.get(0);
            if (discuss != null) {
                lastDiscussId = discuss.getId();
            }
        }
        getPresenter().fetchLatestDiscuss(lastDiscussId, courseId);
    }

    @Override
    public void onTextReplySent(String discussId) {
        hideSoftInputMethod();
        // Afterwards input_container is empty; the panel from setInput is not put back.
        clearReply();
        if (discussAdapter != null) {
            discussAdapter.updateDiscussReply(discussId);
        }
    }

    /**
     * Removes whichever panel holds the shared tag, and does nothing if there is none.
     */
    private void clearReply() {
        FragmentManager manager = getChildFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG_CHILD_REPLY);
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onVoiceSend(String discussId) {
        // Same as onTextReplySent, but without hiding the keyboard, which switchReplyType already
        // closed when the voice panel opened.
        clearReply();
        if (discussAdapter != null) {
            discussAdapter.updateDiscussReply(discussId);
        }
    }

    @Override
    public void onLatestLoad(List<Discuss> latestDiscuss) {
        if (latestDiscuss == null) {
            return;
        }

        // Sorts newest first by send time: the comparator returns 1 when o2 is newer, so send
        // times 100, 300, 200 become 300, 200, 100.
        Collections.sort(latestDiscuss, new Comparator<Discuss>() {
            @Override
            public int compare(Discuss o1, Discuss o2) {
                if (o1 == null || o2 == null) {
                    return -1;
                }
                long diff = o2.getSendTime() - o1.getSendTime();
                return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
            }
        });
        List<Discuss> filter = new ArrayList<>();
        // Each id not yet in discussKeySet is kept and recorded, so an item already shown, or
        // repeated within this fetch, is added only once.
        for (Discuss discuss : latestDiscuss) {
            String id = discuss.getId();
            if (!discussKeySet.contains(id)) {
                filter.add(discuss);
                discussKeySet.add(id);
            }
        }

        // Prepending keeps the newest item at index 0; for example, 10 shown plus 2 new makes the
        // count read 12.
        discusses.addAll(0, filter);
        tvCount.setText(getString(R.string.discuss_count, discusses.size()));
        discussAdapter.addDiscuss(filter);
        // Scrolls to the top, where the new items were inserted.
        discussList.smoothScrollToPosition(0);
    }

    /**
     * 强制打开键盘
     */
    public void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The isAcceptingText check matters because toggleSoftInput would close a keyboard that is
        // already open.
        if (imm != null && !imm.isAcceptingText())
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCourseEnd() {
        // Called by the presenter after result code "1"; this turns off the flag, the adapter's
        // send state and the input panel together.
        canSendDiscuss = false;
        discussAdapter.setCanSendDiscuss(false);
        clearReply();
    }

    @Override
    public void onReplyVoiceSuccess(String msgId, long sendTime, String discussId, int msgType, String path, String url) {
        if (discussId == null) {
            return;
        }
        Discuss discuss = null;
        // Scans the whole list without stopping, so the last matching entry wins; if no entry
        // matches, nothing reaches the activity.
        for (Discuss temp : discusses) {
            if (discussId.equals(temp.getId())) {
                discuss = temp;
            }
        }
        if (discuss != null && getActivity() instanceof ClassRoomActivity) {
            ((ClassRoomActivity) getActivity()).onVoiceReplySuccess(msgId, sendTime, discuss, msgType, path, url);
        }
    }

    /**
     * The argument is not read. Only the newest local send time, or -1 when the list is empty,
     * goes to queryLocalLatestDiscuss, whose result also ends in onLatestLoad.
     */
    public void onNewDiscussArrive(List<Discuss> discusses) {
        long lastDiscussTime = -1L;
        if (this.discusses != null && this.discusses.size() > 0) {
            Discuss discuss = this.discusses.get(0);
            if (discuss != null) {
                lastDiscussTime = discuss.getSendTime();
            }
        }
        getPresenter().queryLocalLatestDiscuss(courseId, lastDiscussTime);
    }

    /**
     * When state is false, the dialog cannot be cancelled, the root gets a translucent black
     * foreground, and taps on it go to onClick, which acts only on the close id.
     */
    public void setBottomCancelable(boolean state) {
        if (state) {
            setCancelable(true);
            untouchableDiscussRoot.setOnClickListener(null);
            untouchableDiscussRoot.setForeground(new ColorDrawable(0));
        } else {
            setCancelable(false);
            untouchableDiscussRoot.setOnClickListener(this);
            untouchableDiscussRoot.setForeground(new ColorDrawable(Color.parseColor("#99000000")));
        }
    }
}
