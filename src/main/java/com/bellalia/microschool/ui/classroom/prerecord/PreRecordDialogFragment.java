/*
 * Shows a bottom dialog that lists pre-recorded messages, with delete, media preview and
 * drag-to-reorder. The list arrives as JSON in the fragment arguments and is parsed in initParams.
 * It is then handed to PrerecordAdapter, and its count is shown in the header and passed to
 * ClassRoomActivity on dismiss. Reordering is a round trip through PreRecordPresenter: the edit
 * button first asks the server to start sorting, and onSortGranted turns on dragging and edit
 * mode. A second press, or dismissing while editing, sends the adapter's order back, and
 * onSortSuccess leaves edit mode. DelayHandler hides the drag tip two seconds after edit mode
 * begins.
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpDialogFragment;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.ui.VideoPlayActivity;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.LinearDragToSortCallBack;
import com.bellalia.router.mutual.proxy.MutualPaths;
import com.google.gson.reflect.TypeToken;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreRecordDialogFragment extends BaseMvpDialogFragment<PreRecordPresenter> implements PreRecordContract.View {
    /**
     * Argument keys written by newInstance and read back in initParams.
     */
    private static final String PRE_RECORD_MESSAGE_LIST = "pre_record_message_list";
    private static final String COURSE_TYPE = "course_type";
    private static final String COURSE_ID = "course_id";
    private PrerecordAdapter prerecordAdapter;
    private int type;
    private String courseId;
    private TextView tvEdit;
    private TextView tvCount;
    /**
     * Number shown in the header. It is set from the parsed list, lowered by one per successful
     * delete and reset by updatePrerecordMessage.
     */
    private int count;
    /**
     * True from onSortGranted until onSortSuccess. It decides whether the edit button and
     * dismissal submit the order or request sorting.
     */
    private boolean inEditMode=false;
    private LinearDragToSortCallBack dragToSortCallBack;
    private DelayHandler delayHandler;
    private ImageView ivTips;
    private List<PrerecordMessage> prerecordMessages;

    /**
     * The list is stored as a JSON string in the arguments and parsed back in initParams, where an
     * empty course id closes the dialog.
     */
    public static PreRecordDialogFragment newInstance(List<PrerecordMessage> prerecordMessages, int type, String courseId) {
        Bundle args = new Bundle();
        args.putString(PRE_RECORD_MESSAGE_LIST, GsonUtil.toJson(prerecordMessages));
        args.putInt(COURSE_TYPE, type);
        args.putString(COURSE_ID, courseId);
        PreRecordDialogFragment fragment = new PreRecordDialogFragment();
        fragment.setArguments(args);
        return fragment;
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
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The dialog is full width, anchored at the bottom, and as tall as the screen
                // minus DisplayUtil.dip2px(context, 120f), which leaves a strip above it.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = context.getResources().getDisplayMetrics().heightPixels - DisplayUtil.dip2px(context, 120f);
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
            }
            // If the dialog closes while still in edit mode, the adapter's current order and
            // change flag are submitted first, so a pending reorder is still sent.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(inEditMode) {
                        getPresenter().updatePrerecordMessageOrder(prerecordAdapter.getPrerecordMessages(),prerecordAdapter.isHasChange(),courseId);
                    }
                    // dismiss() removes the fragment along with its dialog.
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground stops any video and voice that the list started playing.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        prerecordAdapter.stopVoice();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created before initView because setEditButton posts to it. The weak reference lets the
        // fragment be collected while a delayed message is still pending.
        delayHandler = new DelayHandler(new WeakReference<>(this));
        // Tapping outside closes the dialog, and that also runs the dismiss listener set in
        // onStart.
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.fragment_pre_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be parsed first, since initView reads type, count and prerecordMessages.
        initParams();
        initView(view);
    }

    private void initView(View view) {
        ivTips=view.findViewById(R.id.tips);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCount = view.findViewById(R.id.count);
        RecyclerView listView = view.findViewById(R.id.list);

        tvCount.setText(getPrerecordCountSpan());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        prerecordAdapter = new PrerecordAdapter(type);
        listView.setAdapter(prerecordAdapter);
        prerecordAdapter.setOnItemClickListener(new PrerecordAdapter.OnItemClickListener() {
            @Override
            public void onItemDelete(PrerecordMessage prerecordMessage) {
                getPresenter().deletePreRecordMessage(prerecordMessage);
            }

            @Override
            public void onItemClick(Object message) {
                if(message!=null) {
                    if (message instanceof VideoMessage) {
                        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("videoUrl", ((VideoMessage)message).getUrl());
                        startActivity(intent);
                    } else if (message instanceof String) {
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add((String)message);
                        MutualPaths.MULTI_IMAGEVIEWER_ACTIVITY.create()
                                .setPosition(0)
                                .setImageUrls(urls)
                                .start(getActivity());
                    }
                }
            }
        });
        prerecordAdapter.setPrerecordMessages(prerecordMessages);
        // Dragging stays off until the server grants sorting in onSortGranted. The adapter
        // receives the drag callbacks and moves the items.
        dragToSortCallBack = new LinearDragToSortCallBack();
        dragToSortCallBack.setCanDrag(false);
        dragToSortCallBack.setOnItemDragListener(prerecordAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(dragToSortCallBack);
        helper.attachToRecyclerView(listView);
        tvEdit = view.findViewById(R.id.edit);
        setEditButton();
        // Outside edit mode, a press asks the server for permission to sort. In edit mode, a press
        // submits the adapter's order and whether it changed.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inEditMode){
                    getPresenter().updatePrerecordMessageOrder(prerecordAdapter.getPrerecordMessages(),prerecordAdapter.isHasChange(),courseId);
                }else {
                    getPresenter().requestStartSort(courseId);
                }
            }
        });
    }

    public void setEditButton(){
        if(inEditMode){
            tvEdit.setText("完成");
            // Clearing pending messages before posting restarts the two-second timer, so
            // re-entering edit mode shows the tip for a full two seconds.
            delayHandler.removeCallbacksAndMessages(null);
            ivTips.setVisibility(View.VISIBLE);
            delayHandler.sendEmptyMessageDelayed(0, 2000);
        }else {
            tvEdit.setText("编辑");
            ivTips.setVisibility(View.GONE);
        }
    }

    private SpannableString getPrerecordCountSpan() {
        String text = getString(R.string.pre_record_count, count);
        // The grey span runs from the first "(" to the end of the text, so the formatted resource
        // needs a "(". For example, in a 10-character text with "(" at index 6, characters 6 to 9
        // are grey.
        int offset = text.indexOf("(");
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), offset, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initParams() {
        Bundle arguments = getArguments();
        String messageListString = arguments.getString(PRE_RECORD_MESSAGE_LIST);
        try{
            // Malformed JSON falls back to an empty list. A null result leaves count at 0.
            prerecordMessages = GsonUtil.fromJson(
                    messageListString, new TypeToken<List<PrerecordMessage>>(){}.getType());
        }catch (Exception e){
            prerecordMessages = new ArrayList<>();
        }
        if (prerecordMessages != null) {
            count = prerecordMessages.size();
        }
        type = arguments.getInt(COURSE_TYPE);
        courseId=arguments.getString(COURSE_ID);
        // The sort requests need courseId, so a missing or empty id closes the dialog.
        if(CheckUtils.isEmpty(courseId)){
            dismiss();
        }
    }


    @Override
    public void onDestroyView() {
        // The adapter exists only once initView has run.
        if (prerecordAdapter != null)
            prerecordAdapter.releaseMediaPlayer();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // The current count is passed to the host only when the host is a ClassRoomActivity.
        if (activity instanceof ClassRoomActivity) {
            ((ClassRoomActivity) activity).setPreRecordCount(count);
        }
    }

    @Override
    protected PreRecordPresenter createPresenter() {
        return new PreRecordPresenter();
    }

    @Override
    public void onDeleteSuccess(String id) {
        // The count is lowered by one here and the header redrawn; the adapter's list is not
        // recounted.
        prerecordAdapter.deleteItem(id);
        count--;
        tvCount.setText(getPrerecordCountSpan());
    }

    public void updatePrerecordMessage(List<PrerecordMessage> prerecordMessages){
        prerecordAdapter.setPrerecordMessages(prerecordMessages);
        // A null list shows a count of 0.
        count = (prerecordMessages == null ? 0 : prerecordMessages.size());
        tvCount.setText(getPrerecordCountSpan());
    }

    @Override
    public void onSortGranted() {
        // Edit mode starts only after the server grants sorting. The button label and tip change,
        // dragging is enabled and the adapter switches to edit mode.
        inEditMode=true;
        setEditButton();
        dragToSortCallBack.setCanDrag(true);
        prerecordAdapter.setInEditMode(inEditMode);
    }

    @Override
    public void onSortSuccess() {
        inEditMode=false;
        setEditButton();
        dragToSortCallBack.setCanDrag(false);
        // Clearing the change flag means the next edit session starts from an unchanged order.
        prerecordAdapter.setHasChange(false);
        prerecordAdapter.setInEditMode(inEditMode);
    }

    @Override
    public void onSortFail() {
    }

    // Hides the drag tip shortly after edit mode starts
    private static class DelayHandler extends Handler{
        /**
         * Held weakly so a pending message does not keep a closed fragment alive. If the fragment
         * has been collected, the message does nothing.
         */
        private WeakReference<PreRecordDialogFragment> reference;
        public DelayHandler(WeakReference<PreRecordDialogFragment> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference!=null){
                PreRecordDialogFragment fragment=reference.get();
                if(fragment!=null){
                    fragment.ivTips.setVisibility(View.GONE);
                }
            }
        }
    }
}
