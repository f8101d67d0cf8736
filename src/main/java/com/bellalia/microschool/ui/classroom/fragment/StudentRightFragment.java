/*
 * Builds the student's side panel: online count, reward button and up-vote animations. The course
 * arrives as JSON in the arguments and is parsed in onViewCreated. It then decides whether reward
 * and up-vote are enabled. Clicks are forwarded to the hosting ClassRoomActivity, while the
 * activity pushes counts back through the public setters. Those setters need the views, so they
 * only work once onViewCreated has run. Live up-vote updates are ignored until a base count has
 * been set.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bellalia.microschool.R;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.reward.RewardDialogFragment;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.UpVoteAnimationView;
import com.bellalia.microschool.view.UpVoteClickAnimateView;
import com.bellalia.microschool.view.UpVoteCountView;

public class StudentRightFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = StudentRightFragment.class.getSimpleName();
    private static final String LIVE_COURSE = "live_course";
    private static final String TAG_REWARD = "tag_reward";

    private TextView tvOnlineCount;
    private ImageView ivReward;
    private UpVoteAnimationView upVoteAnimationView;
    private UpVoteClickAnimateView upVoteClickAnimateView;
    private UpVoteCountView upVoteCountView;

    /**
     * Stays null when the arguments carry no course; setCourseStatus then leaves the controls in
     * their layout state.
     */
    private LiveCourse liveCourse;

    public static StudentRightFragment newInstance(LiveCourse liveCourse) {

        Bundle args = new Bundle();
        // The course is stored as a JSON string, so the Bundle needs no Parcelable or Serializable
        // form of LiveCourse.
        args.putString(LIVE_COURSE, GsonUtil.toJson(liveCourse));
        StudentRightFragment fragment = new StudentRightFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_right_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String course = bundle.getString(LIVE_COURSE);
            if (course != null) {
                liveCourse = GsonUtil.fromJson(course, LiveCourse.class);
            }
        }
        tvOnlineCount = view.findViewById(R.id.online_count);
        ivReward = view.findViewById(R.id.student_reward);
        upVoteAnimationView = view.findViewById(R.id.up_vote_animate_view);
        upVoteClickAnimateView = view.findViewById(R.id.animate_click_view);
        upVoteCountView = view.findViewById(R.id.up_vote_count_animate);

        upVoteClickAnimateView.setOnClickListener(this);
        // Must run after the views are looked up, because it enables and disables them.
        setCourseStatus();

        ivReward.setOnClickListener(this);

    }

    /**
     * Reward and up-vote are disabled only when status is 1 and the current time is still before
     * the begin time, both in epoch milliseconds. For example, status 1 with beginTime an hour
     * ahead disables them; once that time passes, or with any other status, they are enabled.
     */
    private void setCourseStatus() {
        if (liveCourse == null) {
            return;
        }
        if (liveCourse.getStatus() == 1 && System.currentTimeMillis() < liveCourse.getBeginTime()) {
            ivReward.setEnabled(false);
            upVoteClickAnimateView.setEnabled(false);
            upVoteClickAnimateView.resetDrawable(R.drawable.icon_good_disable);
        } else {
            ivReward.setEnabled(true);
            upVoteClickAnimateView.setEnabled(true);
            upVoteClickAnimateView.resetDrawable(R.drawable.icon_good_enable);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.student_reward) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ClassRoomActivity) {
                ((ClassRoomActivity) activity).reward();
            }
        } else if (id == R.id.animate_click_view) {
            // Plays the local feedback at once, adding one vote to the animation and the counter,
            // and only then tells the activity to send the vote.
            upVoteClickAnimateView.startAnimation();
            upVoteAnimationView.addOneUpVote();
            upVoteCountView.setUpVotePerform();

            FragmentActivity activity = getActivity();
            if (activity instanceof ClassRoomActivity) {
                ((ClassRoomActivity) activity).sendOneUpVote();
            }
        }
    }

    private void showRewardDialog() {

        if (liveCourse == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        RewardDialogFragment dialogFragment = RewardDialogFragment.newInstance(liveCourse.getCourseId());

        dialogFragment.show(fragmentManager, TAG_REWARD);

    }


    /**
     * Takes the raw count and shows it formatted through StringFormatUtils.
     */
    public void setOnlineCount(int count) {
        tvOnlineCount.setText(StringFormatUtils.formatCount(count));
    }

    /**
     * Set once setUpVoteCount has given the animation view its base; until then setLatestUpVote
     * ignores updates.
     */
    private boolean initBaseUpVote = false;

    /**
     * Sets the starting total that later updates are measured against, and opens the gate for
     * them.
     */
    public void setUpVoteCount(int count) {
        upVoteAnimationView.setBaseUpVoteCount(count);
        initBaseUpVote = true;
    }

    /**
     * Counts that arrive before a base is set are dropped rather than queued.
     */
    public void setLatestUpVote(int count) {

        if (!initBaseUpVote) return;
        upVoteAnimationView.setLatestCount(count);
    }

}
