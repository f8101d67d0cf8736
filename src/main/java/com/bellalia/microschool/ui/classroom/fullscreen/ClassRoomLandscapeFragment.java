/*
 * Shows a classroom in a full-screen landscape dialog with a pager of courseware pages, an explain
 * message list, a discuss list, an input area, and reward and up-vote buttons. newInstance stores
 * a Bundle, and onViewCreated runs initParams before it binds any view, because the adapters,
 * visibility rules and button states read the fields that initParams fills. The public notify, set
 * and on methods take playback, list, online-count and up-vote updates, and the fragment calls
 * back into ClassRoomActivity for playback, media, reward and up-votes. NoEventHandler runs an
 * idle countdown: touches pause it, releases and clicks restart it, and when it expires the title
 * bar and input slide away. Discuss messages are fetched from and sent through the course model,
 * and a progress dialog stays up while each send runs.
 */
package com.bellalia.microschool.ui.classroom.fullscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.microschool.R;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseWareListAdapter;
import com.bellalia.microschool.utils.SPUtils;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.DividerDecoration;
import com.bellalia.microschool.view.InterceptLinearLayout;
import com.bellalia.microschool.view.InterceptRecyclerView;
import com.bellalia.microschool.view.UpVoteAnimationView;
import com.bellalia.microschool.view.UpVoteCountView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Its own onClick handles back, up-vote, the two list switches, reward and resending unsent text,
 * and restarts the idle countdown first on every click.
 */
public class ClassRoomLandscapeFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = ClassRoomLandscapeFragment.class.getSimpleName();

    /**
     * Set to true when the hide animation starts and to false when the show animation starts. Each
     * animate method checks it on entry, so it does nothing when the bar is already in that state.
     */
    private boolean titleHide = false;

    /**
     * Bundle keys read by initParams. The two list keys hold JSON strings that are parsed into
     * lists, and the other keys hold strings, ints or a boolean.
     */
    public static final String COURSE_WARE_LIST = "course_ware_list";
    public static final String COURSE_WARE_CURRENT_POSITION = "course_ware_current_position";
    public static final String EXPLAIN_LIST = "explain_list";
    public static final String COURSE_ID = "course_id";
    public static final String LIVE_TYPE = "live_type";
    public static final String COURSE_TITLE = "course_title";
    public static final String COURSE_MEDIA_PLAY_INDEX = "course_media_play_index";
    public static final String ONLINE_COUNT = "online_count";
    public static final String COURSE_START_STATUS = "course_start_status";
    /**
     * A missing value reads as -1, which setNewUpVote treats as "no base yet".
     */
    public static final String BASE_UPVOTE_COUNT = "base_up_vote_count";

    private InterceptRecyclerView landDanmuList;
    private InterceptRecyclerView landExplainList;
    private ViewPager courseWarePager;
    private ImageView danmuSwitch;
    private ImageView explainSwitch;
    private TextView tvOnlineCount;

    private List<CourseWare> courseWareList;
    private CourseWareListAdapter courseWareListAdapter;

    private List<WXTMessage> wxtMessages;
    private LandExplainAdapter landExplainAdapter;

    /**
     * Index of the explain message that is playing. It is handed to LandExplainAdapter at
     * construction and defaults to -1 when the Bundle lacks it.
     */
    private int currentVoicePlayPosition;

    /**
     * Defaults to 1 when absent and is formatted with StringFormatUtils.formatCount for display.
     */
    private int onlineCount;

    private LandDiscussAdapter landDiscussAdapter;

    /**
     * When this is 0, the input container is kept INVISIBLE here and again after each show
     * animation. Any other value shows it.
     */
    private int liveType;

    private LinearLayout llSilentModeContainer;

    /**
     * A new popup is built on every showInputPopupWindow call. sendDiscuss clears its editor only
     * while it is showing.
     */
    private PopupWindow editPopupWindow;

    /**
     * Initial pager page. It is applied only when it lies inside courseWareList.
     */
    private int currentCourseWareIndex;

    /**
     * Courseware id of the page that an explain message last moved the pager to. setCourseWareList
     * uses it to land on the same page after the list is replaced.
     */
    private String currentCourseWareId;

    /**
     * Holds text that was left in the popup when it closed. The send button resends this text, and
     * a successful send clears it.
     */
    private TextView tvNotSend;

    private String courseId;

    private String courseTitle;

    private RelativeLayout titleContainer;

    /**
     * Created lazily on first use and reused after that.
     */
    private BellaliaProgressDialog bellaliaProgressDialog;

    private ImageView ivReward;
    private ImageView ivUpVote;

    private UpVoteAnimationView voteAnimationView;
    private UpVoteCountView upVoteCountView;
    /**
     * Decides at view creation whether reward and up-vote are enabled. onCourseStart enables them
     * later.
     */
    private boolean hasStart;
    /**
     * -1 means no base count is known yet.
     */
    private int baseUpVoteCount;
    /**
     * Shown in place of the pager when there is no courseware. Tapping it either shows the title
     * bar or restarts the countdown.
     */
    private ImageView ivEmpty;

    /**
     * The Bundle should use the key constants above. It is read in onViewCreated, not at
     * construction.
     */
    public static ClassRoomLandscapeFragment newInstance(Bundle bundle) {
        ClassRoomLandscapeFragment classRoomLandscapeFragment = new ClassRoomLandscapeFragment();
        classRoomLandscapeFragment.setArguments(bundle);
        return classRoomLandscapeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before onViewCreated, because the listeners bound there and onDetach all use
        // this handler.
        noEventHandler = new NoEventHandler(this);
        return inflater.inflate(R.layout.fragment_class_room_full_screen, container, false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any Throwable from super.show is printed and swallowed, so a failed show leaves the
        // fragment unshown without crashing the caller.
        try {
            super.show(manager, tag);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the ones initParams calls during onViewCreated, goes through
        // dismissAllowingStateLoss, so it does not throw after state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends back presses on the dialog to the activity.
        configBack();
        // Must run before any view is bound, since the pager, adapters, title, online count and
        // button states read the fields it fills.
        initParams();

        llSilentModeContainer = (LinearLayout) view.findViewById(R.id.edit_silent_mode_container);
        ivEmpty = (ImageView) view.findViewById(R.id.landscape_iv_empty);
        ivReward = (ImageView) view.findViewById(R.id.landscape_iv_reward);
        ivReward.setOnClickListener(this);
        view.findViewById(R.id.landscape_tv_send).setOnClickListener(this);

        courseWarePager = (ViewPager) view.findViewById(R.id.landscape_course_ware_list);
        courseWareListAdapter = new CourseWareListAdapter();
        courseWareListAdapter.isPhotoView(true);
        // Tapping a courseware page brings the hidden title bar and input back.
        courseWareListAdapter.setOnItemClickListener(new CourseWareListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                animateShowTitleAndEdit();
            }
        });
        courseWarePager.setAdapter(courseWareListAdapter);
        // The list may be null here when the Bundle had none or it failed to parse, and the empty
        // image is shown instead.
        courseWareListAdapter.setCourseWareList(courseWareList);

        if (courseWareList == null || courseWareList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            courseWarePager.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            courseWarePager.setVisibility(View.VISIBLE);
        }

        ivEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the bar is already visible, the empty image tap just clears pending hides
                // and sends message 0, which restarts the 3000 ms countdown.
                if (titleHide) {
                    animateShowTitleAndEdit();
                } else {
                    noEventHandler.removeCallbacksAndMessages(null);
                    noEventHandler.sendEmptyMessage(0);
                }
            }
        });

        // With 3 pages, index 2 passes (3 - 1 >= 2) and index 3 does not, so the pager stays on
        // page 0.
        if (courseWareList != null && courseWareList.size() - 1 >= currentCourseWareIndex) {
            courseWarePager.setCurrentItem(currentCourseWareIndex, false);
        }

        landExplainList = (InterceptRecyclerView) view.findViewById(R.id.landscape_explain_list);
        landExplainList.setLayoutManager(new LinearLayoutManager(getActivity()));
        landExplainList.addItemDecoration(new DividerDecoration(getContext(), 0, CommonUtils.dip2px(getContext(), 10)));
        // The adapter receives the playing index so it can mark that row from the start.
        landExplainAdapter = new LandExplainAdapter(getActivity(), currentVoicePlayPosition);
        landExplainList.setAdapter(landExplainAdapter);
        landExplainAdapter.setOnItemClickListener(new LandExplainAdapter.OnItemClickListener() {
            @Override
            public void onPlayClick(int position) {
                // Playback is forwarded only when the host is a ClassRoomActivity. Otherwise the
                // tap does nothing.
                if (getActivity() instanceof ClassRoomActivity) {
                    ((ClassRoomActivity) getActivity()).onLandItemPlayClick(position);
                }
            }

            @Override
            public void onMediaClick(WXTMessage wxtMessage) {
                if (wxtMessage != null) {
                    // A confirmation dialog comes first. The first button hands the message to
                    // landCallCheckMedia and closes the dialog, and the second button only closes
                    // it.
                    final MessageDialog messageDialog = new MessageDialog(getActivity(), null, "继续", "取消", "查看多媒体资源将会退出横屏模式，是否继续？", false);
                    messageDialog.setBtn1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() instanceof ClassRoomActivity) {
                                ((ClassRoomActivity) getActivity()).landCallCheckMedia(wxtMessage);
                            }
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.setBtn1TextColor(Color.parseColor("#0b92ff"));
                    messageDialog.setBtn2ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.setCancelable(true);
                    messageDialog.show();
                }
            }

            @Override
            public void onItemOtherClick(WXTMessage wxtMessage) {
                if (wxtMessage != null) {
                    // Moves the pager, without animation, to the first courseware whose id equals
                    // the message's courseware id, and remembers that id. The loop stops at the
                    // first match even when the adapter has too few pages to show it.
                    String coursewareId = wxtMessage.getCoursewareId();
                    if (!TextUtils.isEmpty(coursewareId) && courseWareList != null && courseWareList.size() > 0) {
                        for (int i = 0; i < courseWareList.size(); i++) {
                            if (coursewareId.equals(courseWareList.get(i).getId())) {
                                if (courseWareListAdapter.getCount() - 1 >= i) {
                                    courseWarePager.setCurrentItem(i, false);
                                    currentCourseWareId = coursewareId;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
        // wxtMessages is null here only when initParams has already asked for a dismiss.
        landExplainAdapter.setWxtMessages(wxtMessages);

        landDanmuList = (InterceptRecyclerView) view.findViewById(R.id.landscape_danmu_list);
        landDanmuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        landDanmuList.addItemDecoration(new DividerDecoration(getContext(), 0, CommonUtils.dip2px(getContext(), 10)));
        // Starts empty and is filled asynchronously by queryLocalDiscuss.
        landDiscussAdapter = new LandDiscussAdapter();
        landDanmuList.setAdapter(landDiscussAdapter);

        tvNotSend = (TextView) view.findViewById(R.id.wxt_landscape_input_not_send);

        ivUpVote = (ImageView) view.findViewById(R.id.landscape_iv_up_vote);
        ivUpVote.setOnClickListener(this);
        voteAnimationView = (UpVoteAnimationView) view.findViewById(R.id.landscape_up_vote_animation);
        upVoteCountView = (UpVoteCountView) view.findViewById(R.id.landscape_up_vote_count);
        // Without a base count the animation view keeps its own default until setNewUpVote or
        // setBaseUpVote provides one.
        if (baseUpVoteCount != -1) {
            voteAnimationView.setBaseUpVoteCount(baseUpVoteCount);
        }

        llSilentModeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPopupWindow();
            }
        });

        view.findViewById(R.id.landscape_iv_back).setOnClickListener(this);

        // The fetch result arrives later and goes through updateDiscussData, which scrolls to the
        // newest entry on first load.
        queryLocalDiscuss();

        TextView tvTitle = (TextView) view.findViewById(R.id.landscape_tv_title);
        tvTitle.setText(courseTitle);

        explainSwitch = (ImageView) view.findViewById(R.id.explain_list_switch);
        explainSwitch.setOnClickListener(this);

        danmuSwitch = (ImageView) view.findViewById(R.id.landscape_danmu_switch);
        danmuSwitch.setOnClickListener(this);

        titleContainer = (RelativeLayout) view.findViewById(R.id.landscape_title_container);

        tvOnlineCount = (TextView) view.findViewById(R.id.landscape_tv_online_count);
        tvOnlineCount.setText(StringFormatUtils.formatCount(onlineCount));

        // This mirrors onCourseStart. Disabled buttons ignore clicks, so onClick never sees reward
        // or up-vote before the course starts.
        if (hasStart) {
            ivReward.setImageResource(R.drawable.icon_reward_enable);
            ivUpVote.setImageResource(R.drawable.icon_good_enable);
            ivReward.setEnabled(true);
            ivUpVote.setEnabled(true);
        } else {
            ivReward.setImageResource(R.drawable.icon_reward_disable);
            ivUpVote.setImageResource(R.drawable.icon_good_disable);
            ivReward.setEnabled(false);
            ivUpVote.setEnabled(false);
        }

        if (liveType == 0) {
            llSilentModeContainer.setVisibility(View.INVISIBLE);
        } else {
            llSilentModeContainer.setVisibility(View.VISIBLE);
        }

        // The listeners are bound before the first hide is scheduled. The first hide skips the
        // 3000 ms countdown and starts after the 1000 ms delay inside animateHideTitleAndInput.
        initNoEventListener(view);
        animateHideTitleAndInput();

        // Runs last, so the saved preferences override the default visibility of the two lists.
        resumeUserConfig();
    }

    /**
     * The two switches use opposite meanings for selected: for the danmu switch selected means
     * hidden, and for the explain switch selected means shown. For example, a saved danmu value of
     * true gives an unselected switch and a visible list.
     */
    private void resumeUserConfig() {
        boolean showDanmu = SPUtils.getUserDanmuSetting(getContext());
        if (showDanmu) {
            danmuSwitch.setSelected(false);
            landDanmuList.setVisibility(View.VISIBLE);
        } else {
            danmuSwitch.setSelected(true);
            landDanmuList.setVisibility(View.INVISIBLE);
        }

        boolean showExplain = SPUtils.getUserExplainConfig(getContext());
        if (showExplain) {
            explainSwitch.setSelected(true);
            landExplainList.setVisibility(View.VISIBLE);
        } else {
            explainSwitch.setSelected(false);
            landExplainList.setVisibility(View.GONE);
        }
    }

    /**
     * Each touch source follows one rule: press-down clears every pending hide, and release sends
     * message 0 to restart the 3000 ms countdown. The root view joins only when the layout
     * inflated it as an InterceptLinearLayout.
     */
    private void initNoEventListener(View view) {
        if (view instanceof InterceptLinearLayout) {
            ((InterceptLinearLayout) view).setInterceptListener(new InterceptLinearLayout.InterceptListener() {
                @Override
                public void onDown() {
                    noEventHandler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onUp() {
                    noEventHandler.sendEmptyMessage(0);
                }
            });
        }

        courseWarePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The countdown restarts when a swipe settles and stays paused while dragging or
                // settling.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    noEventHandler.sendEmptyMessage(0);
                } else {
                    noEventHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        // Scrolling the explain or danmu list pauses the countdown in the same way as touching the
        // root.
        landExplainList.setInterceptListener(new InterceptRecyclerView.InterceptListener() {
            @Override
            public void onDown() {
                noEventHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onUp() {
                noEventHandler.sendEmptyMessage(0);
            }
        });

        landDanmuList.setInterceptListener(new InterceptRecyclerView.InterceptListener() {
            @Override
            public void onDown() {
                noEventHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onUp() {
                noEventHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * After a 1000 ms delay, slides the title bar up by its own height over 600 ms. fillAfter
     * keeps it off-screen when the animation ends. titleHide is checked when this is called but
     * set only when the animation starts, so it stays false during the delay.
     */
    private void animateHideTitleAndInput() {
        if (titleHide) {
            return;
        }

        titleContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only Y moves, from 0 to -1 times the view's own height.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(600);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        titleHide = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The input container is hidden at the end of every hide, whatever the
                        // liveType.
                        llSilentModeContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                titleContainer.startAnimation(translateAnimation);
            }
        } , 1000);

    }

    /**
     * Reverses the hide, sliding from -1 times the height back to 0 over 600 ms. It is posted
     * rather than delayed, so the bar starts returning on the next frame.
     */
    private void animateShowTitleAndEdit() {
        if (!titleHide) {
            return;
        }

        titleContainer.post(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(600);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        titleHide = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Applies the same liveType rule as onViewCreated, so a liveType of 0
                        // never shows the input.
                        if (liveType == 0) {
                            llSilentModeContainer.setVisibility(View.INVISIBLE);
                        } else {
                            llSilentModeContainer.setVisibility(View.VISIBLE);
                        }
                        // Sending message 0 restarts the countdown, so the bar hides again after
                        // 3000 ms with no input plus the 1000 ms hide delay.
                        noEventHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                titleContainer.startAnimation(translateAnimation);
            }
        });

    }

    /**
     * Fetches the discuss list for courseId. Only a successful response with non-null data reaches
     * updateDiscussData, so on failure the current list stays.
     */
    private void queryLocalDiscuss() {
        ModelFactory.createCourseModel().fetchDiscussList(courseId, new QuiclyHttpUtils.Callback<DiscussResponse>() {
            @Override
            public void call(boolean isSuccess, DiscussResponse returnContent, String errMsg) {
                if (isSuccess && returnContent != null && returnContent.getData() != null) {
                    List<Discuss> discussList = returnContent.getData();
                    updateDiscussData(discussList);
                }
            }
        });
    }

    private void updateDiscussData(List<Discuss> realDiscussList) {
        // Sorts in place by send time, oldest first. It returns the sign of the long difference
        // rather than casting it to int, so for send times 1000 and 4000 the diff of -3000 gives
        // -1 and the earlier message comes first.
        Collections.sort(realDiscussList, new Comparator<Discuss>() {
            @Override
            public int compare(Discuss o1, Discuss o2) {
                long diff = o1.getSendTime() - o2.getSendTime();
                if (diff < 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        LinearLayoutManager layoutManager = (LinearLayoutManager) landDanmuList.getLayoutManager();
        int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // isBottom must be read before setDiscussList replaces the data, because afterwards the
        // count already includes new entries. An empty list (lastItem -1, count - 1 also -1)
        // counts as bottom, so the first load opens on the newest discuss.
        boolean isBottom = lastItem == landDiscussAdapter.getItemCount() - 1;

        if (landDiscussAdapter != null) {
            landDiscussAdapter.setDiscussList(realDiscussList);
            if (isBottom) {
                // The scroll is posted so that it runs after the adapter change has been laid out
                // and the new last index exists.
                landDanmuList.post(new Runnable() {
                    @Override
                    public void run() {
                        landDanmuList.scrollToPosition(landDiscussAdapter.getItemCount() - 1);
                    }
                });
            }
        }
    }

    /**
     * Reads the Bundle into fields. Parse errors are printed and leave that list null. A missing
     * explain list or an empty course id asks for a dismiss, but the remaining keys are still
     * read. A null Bundle leaves every field at its default.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String courseWareListString = bundle.getString(COURSE_WARE_LIST);
        if (!TextUtils.isEmpty(courseWareListString)) {
            try {
                courseWareList = JsonMananger.jsonToList(courseWareListString, CourseWare.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing keys fall back here to page 0, play index -1, online count 1, not started, and
        // base up-vote -1.
        currentCourseWareIndex = bundle.getInt(COURSE_WARE_CURRENT_POSITION, 0);
        String explainString = bundle.getString(EXPLAIN_LIST);
        if (!TextUtils.isEmpty(explainString)) {
            try {
                wxtMessages = JsonMananger.jsonToList(explainString, WXTMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The explain list has to parse to a non-null list, or the dialog closes.
        if (wxtMessages == null) {
            dismiss();
        }

        courseId = bundle.getString(COURSE_ID);
        liveType = bundle.getInt(LIVE_TYPE, 0);
        if (TextUtils.isEmpty(courseId)) {
            dismiss();
        }
        courseTitle = bundle.getString(COURSE_TITLE);
        currentVoicePlayPosition = bundle.getInt(COURSE_MEDIA_PLAY_INDEX, -1);
        onlineCount = bundle.getInt(ONLINE_COUNT, 1);
        hasStart = bundle.getBoolean(COURSE_START_STATUS, false);
        baseUpVoteCount = bundle.getInt(BASE_UPVOTE_COUNT, -1);
    }

    /**
     * Only ACTION_UP is consumed and forwarded, so onBackPressed runs once per back press rather
     * than for both key events.
     */
    private void configBack() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    getActivity().onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Opens a 45dp full-width input popup at the bottom. The countdown is paused while it is open,
     * and when it closes, non-empty text is copied into tvNotSend and the countdown restarts.
     */
    private void showInputPopupWindow() {
        noEventHandler.removeCallbacksAndMessages(null);
        View popupWindow = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_wxt_landscape_input, null);
        editPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getContext(), 45));
        // Giving the popup a background drawable lets it close on outside touches on older
        // platform levels.
        editPopupWindow.setBackgroundDrawable(new ColorDrawable());
        editPopupWindow.setFocusable(true);
        editPopupWindow.setTouchable(true);
        editPopupWindow.setOutsideTouchable(true);
        // The popup needs the keyboard and resizes with it, so the editor sits above the soft
        // keyboard.
        editPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        editPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final EditText editText = (EditText) popupWindow.findViewById(R.id.edit_mode_editor);
        final View tvSend = popupWindow.findViewById(R.id.land_popup_send);
        // Sends the raw editor text when it is not empty. Text that is only whitespace never gets
        // here, because the watcher below keeps the button disabled.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = editText.getEditableText();
                if (editable != null) {
                    String content = editable.toString();
                    if (!TextUtils.isEmpty(content)) {
                        sendDiscuss(content);
                    }
                }
            }
        });
        // Posted so that focus is requested after the popup's window is attached, and only then is
        // the keyboard asked to show.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.performClick();
                forceShowInputMethod(editText);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, "   " trims to length 0 and disables send, while " a " enables it.
                if (editable.toString().trim().length() == 0) {
                    tvSend.setEnabled(false);
                } else {
                    tvSend.setEnabled(true);
                }
            }
        });

        // Disabled at first, since the new editor starts empty and the watcher runs only on
        // changes.
        tvSend.setEnabled(false);
        editPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Editable editable = editText.getEditableText();
                if (editable != null) {
                    String content = editable.toString();
                    // Empty text does not overwrite tvNotSend, so earlier unsent text stays there.
                    if (!TextUtils.isEmpty(content)) {
                        tvNotSend.setText(content);
                    }
                }
                noEventHandler.sendEmptyMessage(0);
            }
        });
        editPopupWindow.showAtLocation(llSilentModeContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the text to the course for courseId. The progress dialog is shown before the request
     * and hidden in the callback whatever the outcome. A failure shows a toast only when the
     * response carries result code "1".
     */
    private void sendDiscuss(final String discuss) {
        showProgress();
        ModelFactory.createCourseModel().sendDiscuss(discuss, courseId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse returnContent, String errMsg) {
                hideProgress();
                // The popup's input is cleared only while the popup is still open. The unsent
                // text in tvNotSend is cleared either way, so it is not sent again.
                if (isSuccess) {
                    if (editPopupWindow != null && editPopupWindow.isShowing()) {
                        EditText editText = (EditText) editPopupWindow.getContentView().findViewById(R.id.edit_mode_editor);
                        if (editText != null) {
                            editText.setText("");
                        }
                    }
                    if (tvNotSend != null) {
                        tvNotSend.setText("");
                    }
                } else {
                    if (returnContent != null && "1".equals(returnContent.getResultCode())) {
                        ToastUtil.showToast(getActivity(), returnContent.getResultMsg());
                    }
                }
            }
        });
    }

    /**
     * Creates one non-cancelable dialog on first use, and shows it only when it is not already
     * showing, so back-to-back sends keep a single dialog.
     */
    public void showProgress() {
        if (bellaliaProgressDialog == null) {
            bellaliaProgressDialog = new BellaliaProgressDialog(getContext());
            bellaliaProgressDialog.setCancelable(false);
        }
        if (bellaliaProgressDialog != null && !bellaliaProgressDialog.isShowing()) {
            bellaliaProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (bellaliaProgressDialog != null && bellaliaProgressDialog.isShowing()) {
            bellaliaProgressDialog.dismiss();
        }
    }

    /**
     * Asks the input method to show for the given view, with no flags. It does nothing when the
     * service is unavailable.
     */
    private void forceShowInputMethod(View editView) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editView, 0);
        }
    }

    /**
     * Dismissing goes through the popup's dismiss listener, so unsent text moves to tvNotSend and
     * the countdown restarts.
     */
    public void tryHidePopupEdit() {
        if (editPopupWindow != null && editPopupWindow.isShowing()) {
            editPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every click handled here restarts the countdown before the action runs.
        noEventHandler.sendEmptyMessage(0);

        if (id == R.id.landscape_iv_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.landscape_iv_up_vote) {
            // The up-vote plays locally at once and is then reported to the activity. Nothing is
            // reported when the host is not a ClassRoomActivity.
            voteAnimationView.addOneUpVote();
            upVoteCountView.setUpVotePerform();
            notifyActivityUpVote();
        } else if (id == R.id.landscape_danmu_switch) {
            // Selected means hidden here, so the saved "show" setting is the negation. Hidden is
            // INVISIBLE: still laid out, so updateDiscussData reads the barrage's real last row.
            danmuSwitch.setSelected(!danmuSwitch.isSelected());
            landDanmuList.setVisibility(danmuSwitch.isSelected() ? View.INVISIBLE : View.VISIBLE);
            SPUtils.saveUserDanmuSetting(getContext(), !danmuSwitch.isSelected());
        } else if (id == R.id.explain_list_switch) {
            // The explain switch is saved as it is, since selected means shown for this switch.
            explainSwitch.setSelected(!explainSwitch.isSelected());
            landExplainList.setVisibility(explainSwitch.isSelected() ? View.VISIBLE : View.GONE);
            SPUtils.saveUserExplainConfig(getContext(), explainSwitch.isSelected());
        } else if (id == R.id.landscape_iv_reward) { //打赏
            if (getActivity() instanceof ClassRoomActivity) {
                ((ClassRoomActivity) getActivity()).onRewardClick();
            }
        } else if (id == R.id.landscape_tv_send) {
            // Resends the text kept in tvNotSend. A successful send clears it, and a failed one
            // leaves it for another try.
            if (tvNotSend != null) {
                CharSequence contentText = tvNotSend.getText();
                if (!TextUtils.isEmpty(contentText)) {
                    sendDiscuss(contentText.toString());
                }
            }
        }
    }

    private void notifyActivityUpVote() {
        ClassRoomActivity activity = verifyActivity();
        if (activity != null) {
            activity.sendOneUpVote();
        }
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity, so callers only
     * need a null check.
     */
    private ClassRoomActivity verifyActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof ClassRoomActivity)) {
            return null;
        }
        return (ClassRoomActivity) activity;
    }

    /**
     * Fetches the whole list again rather than appending. updateDiscussData keeps the view pinned
     * to the bottom if it was already there.
     */
    public void onNewDiscussArrive() {
        queryLocalDiscuss();
    }

    /**
     * Scrolls the explain list to the playing index, and marks playback in the adapter only when
     * the explain list is shown. It then moves the pager to the courseware that the message names,
     * using the same first-match scan as onItemOtherClick.
     */
    public void notifyLandPlayStart(int index) {

        landExplainList.scrollToPosition(index);


        if (explainSwitch.isSelected()) {
            if (landExplainAdapter != null) {
                landExplainAdapter.setPlayStart(index);
            }
        }

        // Guards against an index outside the list. With 3 messages, index 2 is used and index 3
        // skips the pager sync.
        if (wxtMessages != null && wxtMessages.size() > index) {
            WXTMessage wxtMessage = wxtMessages.get(index);
            String coursewareId = wxtMessage.getCoursewareId();
            if (!TextUtils.isEmpty(coursewareId) && courseWareList != null && courseWareList.size() > 0) {
                for (int i = 0; i < courseWareList.size(); i++) {
                    if (coursewareId.equals(courseWareList.get(i).getId())) {
                        if (courseWareListAdapter.getCount() - 1 >= i) {
                            courseWarePager.setCurrentItem(i, false);
                            currentCourseWareId = coursewareId;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Like the start mark, the end mark applies only while the explain list is shown.
     */
    public void notifyLandPlayEnd(int index) {
        if (explainSwitch.isSelected()) {
            if (landExplainAdapter != null) {
                landExplainAdapter.setPlayEnd(index);
            }
        }
    }

    /**
     * Ignored before the views exist, when tvOnlineCount is still null.
     */
    public void setOnlineCount(int count) {
        if (tvOnlineCount != null) {
            tvOnlineCount.setText(StringFormatUtils.formatCount(count));
        }
    }

    /**
     * Appends the new messages to the adapter's list rather than replacing it.
     */
    public void notifyMessageListChange(List<WXTMessage> newMessages) {
        if (landExplainAdapter != null) {
            landExplainAdapter.addWXTMessages(newMessages);
        }
    }

    /**
     * A null or empty list is ignored and the old list is kept. A new list replaces the adapter
     * data, returns to the page whose id matches currentCourseWareId, and reloads that page's
     * image. The empty-image and pager visibility is then recomputed from the field.
     */
    public void setCourseWareList(List<CourseWare> courseWareList) {
        if (courseWareList != null && courseWareList.size() != 0) {
            this.courseWareList = courseWareList;
            courseWareListAdapter.setCourseWareList(courseWareList);
            for (int i = 0; i < courseWareList.size(); i++) {
                CourseWare courseWare = courseWareList.get(i);
                if (courseWare != null) {
                    String id = courseWare.getId();
                    if (!CheckUtils.isEmpty(id) && id.equals(currentCourseWareId)) {
                        courseWarePager.setCurrentItem(i, false);
                        // The page view may be reused after the data changes, so its image is
                        // loaded again for the new URL.
                        refreshPageImageView(courseWarePager.getCurrentItem());
                    }
                }
            }
        }
        if (this.courseWareList == null || this.courseWareList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            courseWarePager.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            courseWarePager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the page view by the tag from StringFormatUtils.generateViewPagerTag. It loads an
     * image only when that view is a FrameLayout whose first child is an ImageView, and Glide is
     * bound to this fragment's lifecycle.
     */
    private void refreshPageImageView(int position) {
        Object findViewWithTag = courseWarePager.findViewWithTag(StringFormatUtils.generateViewPagerTag(position));
        if (findViewWithTag instanceof FrameLayout) {
            View realView = ((FrameLayout) findViewWithTag).getChildAt(0);
            if (realView instanceof ImageView) {
                ImageView imageView = (ImageView) realView;
                if (courseWareList != null) {
                    CourseWare courseWare = courseWareList.get(position);
                    if (courseWare != null) {
                        Glide.with(this).load(courseWare.getUrl()).into(imageView);
                    }
                }
            }
        }
    }

    /**
     * Applies the same enabled icons and state that onViewCreated uses when hasStart is true.
     */
    public void onCourseStart() {
        ivReward.setImageResource(R.drawable.icon_reward_enable);
        ivUpVote.setImageResource(R.drawable.icon_good_enable);
        ivReward.setEnabled(true);
        ivUpVote.setEnabled(true);
    }

    /**
     * The first count received while no base is known becomes the base. Later counts go to
     * setLatestCount, so the view tracks changes from that base.
     */
    public void setNewUpVote(int count) {
        if (baseUpVoteCount == -1) {
            baseUpVoteCount = count;
            setBaseUpVote(baseUpVoteCount);
        } else {
            voteAnimationView.setLatestCount(count);
        }
    }

    /**
     * Overwrites the base even when one is already set, and updates the view.
     */
    public void setBaseUpVote(int atStart) {
        this.baseUpVoteCount = atStart;
        voteAnimationView.setBaseUpVoteCount(atStart);
    }

    // Any message restarts the countdown after which the title bar and input are hidden
    private static class NoEventHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a discarded fragment alive.
         */
        private WeakReference<ClassRoomLandscapeFragment> fragmentWeakReference;

        public NoEventHandler(ClassRoomLandscapeFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentWeakReference == null) {
                return;
            }
            ClassRoomLandscapeFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            // The message's what value is not read, so any message restarts the countdown.
            fragment.resetHideTimer();
        }
    }

    /**
     * Clears every queued message and runnable, then posts a hide after 3000 ms. Counting the 1000
     * ms delay inside animateHideTitleAndInput, the bar starts to slide about 4000 ms after the
     * last reset.
     */
    private void resetHideTimer() {
        noEventHandler.removeCallbacksAndMessages(null);
        noEventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateHideTitleAndInput();
            }
        }, 3000);
    }

    /**
     * Created in onCreateView and used by every listener and by onDetach.
     */
    private NoEventHandler noEventHandler;

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops pending hide runnables from running after the fragment is detached.
        noEventHandler.removeCallbacksAndMessages(null);
    }
}
