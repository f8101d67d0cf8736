/*
 * Presents a full-screen, bottom-anchored dialog where the user picks a preset reward amount or
 * types one, then asks the presenter to send it for the course whose id came in through
 * newInstance. Both the grid adapter's listener and the text field's done action lead to the same
 * presenter call. The presenter reports back through onRewardSuccess, which hides the keyboard and
 * dismisses the dialog.
 */
package com.bellalia.microschool.ui.classroom.reward;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMvpDialogFragment;
import com.bellalia.microschool.view.GridDividerDecoration;

public class RewardDialogFragment extends BaseMvpDialogFragment<RewardPresenter> implements RewardContact.View {

    private static final String COURSE_ID = "course_id";
    private String courseId;

    /**
     * Passing the id through fragment arguments rather than a field lets it survive the fragment
     * being recreated; onViewCreated reads it back.
     */
    public static RewardDialogFragment newInstance(String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_ID, courseId);
        RewardDialogFragment fragment = new RewardDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_edit);
    }

    @Override
    protected RewardPresenter createPresenter() {
        return new RewardPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Set in onStart because the dialog and its window exist by then; both sizes fill
                // the screen and the content is anchored to the bottom.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_dialog_reward, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If no arguments were set, courseId stays null and that null is passed on with each
            // reward request.
            courseId = bundle.getString(COURSE_ID);
        }
        RecyclerView recyclerView = view.findViewById(R.id.reward_options);
        EditText etRewardNumber = view.findViewById(R.id.et_reward_number);
        // Three columns with six preset amounts lay out as two rows of three.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridDividerDecoration(1, Color.parseColor("#333333")));
        RewardAdapter rewardAdapter = new RewardAdapter();
        rewardAdapter.setOnRewardClick(new RewardAdapter.OnRewardClick() {
            @Override
            public void onReward(int number) {
                getPresenter().reward(number, courseId);
            }
        });
        recyclerView.setAdapter(rewardAdapter);
        // Each tap on a preset sends that amount straight away, with no confirmation step.
        rewardAdapter.setRewardOptions(new int[]{1, 5, 10, 20, 30, 50});
        etRewardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // A custom amount typed by the user is sent on the keyboard's done action
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = v.getText().toString();
                    try {
                        // Empty or non-numeric text, or a number outside int range, makes parseInt
                        // throw; the exception is only logged, so nothing is sent and the dialog
                        // stays open.
                        int number = Integer.parseInt(content.trim());
                        getPresenter().reward(number, courseId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The done action is reported as handled even when parsing fails, so the
                    // editor does not run its own default done handling.
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void onRewardSuccess() {
        // The keyboard is hidden using the window token of whichever view in the dialog has focus;
        // with no focused view this step is skipped and the dialog is still dismissed.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Dialog dialog = getDialog();
        if (manager != null && dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View currentFocus = window.getCurrentFocus();
                if (currentFocus != null) {
                    manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        dismiss();
    }
}
