/*
 * Builds the teacher-side panel, which shows online, up-vote and reward counts as formatted text.
 * The course role comes from the arguments, and for an assistant the reward section is hidden. The
 * hosting screen pushes counts in through the setters, which need the views found in
 * onViewCreated.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.UpVoteClickAnimateView;

public class TeacherRightFragment extends Fragment {

    private static final String COURSE_ROLE = "course_role";
    private TextView tvOnlineCount;
    private TextView tvUpVoteCount;
    private TextView tvRewardCount;
    private UpVoteClickAnimateView upVoteClickAnimateView;

    public static TeacherRightFragment newInstance(CourseRole courseRole) {

        Bundle args = new Bundle();
        // CourseRole is stored as a Serializable and cast back when the view is created.
        args.putSerializable(COURSE_ROLE,courseRole);
        TeacherRightFragment fragment = new TeacherRightFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_right_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvOnlineCount = view.findViewById(R.id.tv_online_count);
        tvUpVoteCount = view.findViewById(R.id.tv_up_vote_count);
        tvRewardCount = view.findViewById(R.id.tv_reward_count);
        upVoteClickAnimateView = view.findViewById(R.id.iv_up_vote_count);

        Bundle bundle = getArguments();
        if (bundle != null) {
            CourseRole courseRole = (CourseRole) bundle.getSerializable(COURSE_ROLE);
            // Only the ASSISTANT role hides the reward section. Other roles, or missing arguments,
            // leave it visible.
            if (courseRole == CourseRole.ASSISTANT) {
                view.findViewById(R.id.reward_container).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like every setter here, this needs onViewCreated to have run first; before that the text
     * views are null and the call throws NullPointerException.
     */
    public void setOnlineCount(int count) {
        tvOnlineCount.setText(StringFormatUtils.formatCount(count));
    }

    public void setRewardCount(int count) {
        tvRewardCount.setText(StringFormatUtils.formatCount(count));
    }

    public void setUpVoteCount(int count) {
        tvUpVoteCount.setText(StringFormatUtils.formatCount(count));
    }

    /**
     * Updates the count as setUpVoteCount does and also plays the click animation, so a new vote
     * is shown as well as counted.
     */
    public void setUpVoteCountWithAnimation(int count) {
        tvUpVoteCount.setText(StringFormatUtils.formatCount(count));
        upVoteClickAnimateView.startAnimation();
    }
}
