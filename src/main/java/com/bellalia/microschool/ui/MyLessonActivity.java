/*
 * Shows a lecture hall: a header plus a list of courses loaded from the server, with a toolbar
 * that fades in and header views that animate as the list scrolls. onCreate styles the status bar,
 * builds the views and listeners, then requestMyCourse fills the shared mAdapterList and asks a
 * second request for the owner's title, department and hospital. Taps on courses, the assistant
 * entry or the create button open other screens for a result, and onActivityResult either reloads
 * the whole list or patches one course from returned JSON. classId and teacherId stay null until
 * the first successful load.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.MyLessonAdapter;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.WxtMyLessonResponse;
import com.bellalia.microschool.data.WxtUserInfoResponse;
import com.bellalia.microschool.ui.setting.WXTTeacherSettingActivity;
import com.bellalia.microschool.ui.shieldcourse.ShieldCourseActivity;
import com.bellalia.microschool.utils.CourseTimeStampUtil;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.DividerDecoration;

import java.util.ArrayList;

/**
 * 我的讲堂主页面。
 */
public class MyLessonActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * An OK result for this code reloads the whole course list; used by the new-lesson and
	 * assistant screens.
	 */
	private static final int REQUEST_CODE_REFRESH_LIST = 999;
	/**
	 * Result code for the course detail screen, whose result can reload the list or update a
	 * single item.
	 */
	private static final int REQUEST_CODE_DETAIL = 1000;

	private RecyclerView mRecyclerView;
	private MyLessonAdapter mLessonAdapter;

	/**
	 * Handed to the adapter in initView and refilled in place on every load, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<WxtCourseItemModel>();

	private View toolBar;
	private TextView mTitleText;
	private View createLessonLayout;

	/**
	 * True from the first drag-driven onScrolled until the next idle state, so the idle handler
	 * snaps only after a finger drag.
	 */
	private boolean mTouch;
	private float mDoctorDistance = 0;// 坐标动画移动距离
	private float mCounterDistance = 0;// 发讲座居左动画移动距离
	private float mTranslateDistance = 0;// 标题居左动画移动距离
	/**
	 * Start is the first item's top when a drag begins, end is its top when scrolling goes idle;
	 * their order tells the drag direction.
	 */
	private int mScrollDyEnd, mScrollDyStart;

	private String classId;
	private long cacheServerTime;
	/**
	 * teacherId is the owner's user id from the response; contractId comes from the launching
	 * intent extra "contract_id".
	 */
	private String teacherId, contractId; // 创建人的id. used by createLesson.
	/**
	 * Set to true only when the signed-in user is not the owner; it decides which invite screen an
	 * assistant tap opens.
	 */
	private boolean isSelfAssistant;

	/**
	 * Cached on every scrollToolBar call; the idle handler uses the last values to compute its
	 * snap distance.
	 */
	private int mHeadViewHeight = 0;

	private int mToolbarHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lesson);
		fitStatusBar();
		initView();
		setListener();

		requestMyCourse();
	}

	// 沉浸式
	private final void fitStatusBar() {
		// Below API 23 the default status bar is kept; otherwise content is laid out under a
		// transparent status bar and the statusLayout spacer is sized to its height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		View statusBarLayout = findViewById(R.id.statusLayout);
		statusBarLayout.setVisibility(View.VISIBLE);
		statusBarLayout.getLayoutParams().height = getStatusBarHeight();
		getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
	}

	@Override
	protected boolean isStatusBarCustomizeEnable() {
		return false;
	}

	private void initView() {
		toolBar = findViewById(R.id.toolBar);
		// The toolbar starts fully transparent and becomes opaque as the header scrolls away.
		setTitleLayoutAlpha(0);
		mTitleText = (TextView) findViewById(R.id.title);
		createLessonLayout = findViewById(R.id.createLessonLayout);
		mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new DividerDecoration(this, Color.parseColor("#cccccc"), 1));
		mLessonAdapter = new MyLessonAdapter(this, mAdapterList);
		mRecyclerView.setAdapter(mLessonAdapter);
		// Forwarded to the detail screen as "contract_id" and to the new-lesson screen as
		// "contractId".
		contractId = getIntent().getStringExtra("contract_id");
	}

	private void setListener() {
		animateRecycler();
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.createLessonBtn).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);

		mLessonAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Object item, View v, int pos) {
				// Items are either course models or a String holding an assistant id; any other
				// type is ignored.
				if (item == null) {
					return;
				}
				if (item instanceof WxtCourseItemModel) {
					WxtCourseItemModel model = (WxtCourseItemModel) item;
					Intent intent = new Intent();
					intent.setClass(MyLessonActivity.this, LessonDetailActivity.class);
					intent.putExtra("classId", classId);
					intent.putExtra("courseId", model.courseId);
					intent.putExtra("teacherId", teacherId);
					if (!CheckUtils.isEmpty(contractId)) {
						intent.putExtra("contract_id", contractId);
					}
					startActivityForResult(intent, REQUEST_CODE_DETAIL);
				} else if (item instanceof String) {
					String assistantId = item.toString();
					Intent intent = new Intent();
					intent.putExtra("classId", classId);
					// When viewing someone else's hall the id goes to the invite notification
					// screen; the owner opens the invite assistant screen without it.
					if (isSelfAssistant) {
						intent.putExtra("asstId", assistantId);
						intent.setClass(MyLessonActivity.this, InviteNotifyActivity.class);
					} else {
						intent.setClass(MyLessonActivity.this, InviteAssistantActivity.class);
					}
					startActivityForResult(intent, REQUEST_CODE_REFRESH_LIST);
				}
			}
		});
		mLessonAdapter.setOnShieldCourseClickListener(new MyLessonAdapter.OnShieldCourseClickListener() {
			@Override
			public void onShieldCourseClick(String id) {
				// Does nothing until a load has set classId.
				if (id == null || classId == null) {
					return;
				}
				ShieldCourseActivity.launch(MyLessonActivity.this, id, classId);
			}
		});
	}

	private void animateRecycler() {
		// mTranslateDistance, the doctor view height, is the snap threshold; mCounterDistance is
		// how far the counter layout animates.
		mDoctorDistance = getResources().getDimension(R.dimen.wxt_lesson_doctor_margin_top)
				+ getResources().getDimension(R.dimen.wxt_lesson_doctor_height) / 2f;
		mCounterDistance = getResources().getDimension(R.dimen.wxt_lesson_counter_margin_top);
		mTranslateDistance = getResources().getDimension(R.dimen.wxt_lesson_doctor_height);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						// Idle reached without a drag, such as after a fling or this handler's own
						// snap scroll, only stops; this keeps a snap from triggering another snap.
						if (!mTouch) {
							mRecyclerView.stopScroll();
							return;
						}
						mTouch = false;
						// A null first view means the header is off screen, so the toolbar is
						// shown opaque.
						View firstView = mRecyclerView.getLayoutManager().findViewByPosition(0);
						if (null == firstView) {
							setTitleLayoutAlpha(255);
							return;
						}

						int detla;
						mScrollDyEnd = firstView.getTop();
						// Past the threshold the list scrolls so the header's bottom meets the
						// toolbar, else it returns to the top. Example: header 600, toolbar 150,
						// top -300, threshold 100 gives detla 600-150-300 = 150, leaving the top
						// at -450.
						if (mScrollDyEnd < mScrollDyStart) {// 手指上滑
							if (-mScrollDyEnd > mTranslateDistance) {
								detla = mHeadViewHeight - mToolbarHeight + mScrollDyEnd;
								mRecyclerView.smoothScrollBy(0, detla);
							} else {
								mRecyclerView.smoothScrollToPosition(0);
								scrollToolBar(firstView);
							}
						} else {// 手指下滑
							if (-mScrollDyEnd > mTranslateDistance) {
								detla = mHeadViewHeight - mToolbarHeight + mScrollDyEnd;
								mRecyclerView.smoothScrollBy(0, detla);
							} else {
								mRecyclerView.smoothScrollToPosition(0);
								scrollToolBar(firstView);
							}
						}
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				View firstView = mRecyclerView.getLayoutManager().findViewByPosition(0);
				if (null == firstView) {
					setTitleLayoutAlpha(255);
					return;
				}
				// Only the first dragging frame records the start position.
				if (!mTouch && (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)) {// 手指触摸的滚动
					mTouch = true;
					mScrollDyStart = firstView.getTop();
				}
				scrollToolBar(firstView);
			}
		});
	}

	/**
	 * 动画变化工具条
	 */
	private void scrollToolBar(View firstView) {
		if (null == firstView) {
			setTitleLayoutAlpha(255);
			return;
		}

		// 第一项的top为负数，取反得到滚动距离
		mHeadViewHeight = firstView.getHeight();
		// dis is how far the header has scrolled, since its top goes negative.
		float dis = firstView.getTop() * -1f;
		mToolbarHeight = toolBar.getHeight();

		// Example with header 600 and toolbar 150: dis of 450 or more is opaque, 300 to 450 fades
		// as dis/600*255 (300 gives 127), below 300 is transparent.
		if (dis >= mHeadViewHeight - mToolbarHeight) {// 超过工具条是白色背景
			setTitleLayoutAlpha(255);
		} else if (dis >= mHeadViewHeight - mToolbarHeight * 2) {// 超过工具条下方，开始渐变到白色背景
			int curAlpha = (int) (dis / mHeadViewHeight * 255f);
			setTitleLayoutAlpha(curAlpha);
		} else {
			setTitleLayoutAlpha(0);
		}

		float teacherAlpha, assistantAlpha;
		// Cross-fades teacher into assistant: dis 150 of a 600 header gives assistant 0.25 and
		// teacher 0.75; past the header the teacher is hidden and the assistant fully shown.
		if (dis <= mHeadViewHeight) {// 头布局动画
			assistantAlpha = dis / mHeadViewHeight;
			teacherAlpha = 1f - assistantAlpha;
			mLessonAdapter.animateTeacher(teacherAlpha, teacherAlpha, dis);
			mLessonAdapter.animateAssistant(assistantAlpha, teacherAlpha, dis);
		} else {
			mLessonAdapter.animateTeacher(0f, 0f, dis);
			mLessonAdapter.animateAssistant(1f, 0f, dis);
		}
		// 发讲座按钮向左移
		if (dis <= mCounterDistance) {
			// The factor falls from 1 at the top to 0 once dis reaches mCounterDistance.
			mLessonAdapter.animateCounterLayout(1f - dis / mCounterDistance);
		} else {
			mLessonAdapter.animateCounterLayout(0);
		}
	}

	private void setTitleLayoutAlpha(int alpha) {
		// Clamped because callers pass computed values while Drawable.setAlpha takes 0 to 255.
		if (alpha > 255) {
			alpha = 255;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		Drawable drawable = toolBar.getBackground();
		if (drawable != null) {
			// mutate keeps the alpha change off other views sharing this drawable's state.
			drawable.mutate().setAlpha(alpha);
		}
	}

	private void requestMyCourse() {
		ProgressDialogUtil.show(mDialog);
		QuiclyHttpUtils.createMap().get()
				.request(WXTConstants.getUrlWxtMyClassRoom("1"), WxtMyLessonResponse.class,
						new QuiclyHttpUtils.Callback<WxtMyLessonResponse>() {
							@Override
							public void call(boolean success, final WxtMyLessonResponse response, String errMsg) {
								ProgressDialogUtil.dismiss(mDialog);
								// A null response is reported as a failure; a response without
								// data shows the server's own message.
								if (response == null) {
									ToastUtil.showToast(getApplication(), "请求失败!");
									return;
								}
								if (response.data == null) {
									ToastUtil.showToast(getApplication(), response.getResultMsg());
									return;
								}
								cacheServerTime = response.data.currentTime;
								// Courses are stamped with the server's current time before
								// display.
								CourseTimeStampUtil.addTimeStamp(response.data.courseVOList, response.data.currentTime);
								final WxtMyLessonResponse.Data data = response.data;
								classId = data.classId;
								mLessonAdapter.setHeadData(data);
								// Cleared even when the new list is empty so stale courses vanish;
								// owner details are fetched only when courses exist.
								mAdapterList.clear();
								if (data.courseVOList != null && data.courseVOList.size() > 0) {
									mAdapterList.addAll(data.courseVOList);
									requestUserInfo(data.owner);
								}
								mLessonAdapter.notifyDataSetChanged();
								if (data.owner == null) {
									return;
								}
								// Matching the owner's id means the user's own hall; otherwise the
								// user is treated as an assistant and the owner's name is shown.
								String id = JumpHelper.method.getUserId();
								teacherId = data.owner.userId;
								if (id.equals(teacherId)) {
									mTitleText.setText("我的讲堂");
								} else {
									isSelfAssistant = true;
									mTitleText.setText(data.owner.userName + "的讲堂");
								}
							}
						});
	}

	/** 获取创建人的职称、科室 */
	private void requestUserInfo(final WxtCreatorModel model) {
		// The fields are written onto data.owner, the object from the response given to
		// setHeadData, and the adapter is then redrawn; a failed request leaves them unset.
		if (model == null) {
			return;
		}
		QuiclyHttpUtils.createMap().get()
				.request(WXTConstants.getUrlWxtGetUserInfo(model.userId), WxtUserInfoResponse.class,
						new QuiclyHttpUtils.Callback<WxtUserInfoResponse>() {
							@Override
							public void call(boolean success, WxtUserInfoResponse response, String errMsg) {
								if (null != response && null != response.data) {
									model.academicTitle = response.data.academicTitle;
									model.deptName = response.data.deptName;
									model.hospitalName = response.data.hospitalName;
									mLessonAdapter.notifyDataSetChanged();
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			onBackPressed();
		} else if (id == R.id.createLessonBtn) {
			// Stops when the identity check returns false.
			if (!StartupBridge.getInstance().getWXTEntry().getUserIdentity(this, true)) {
				return;
			}
			Intent intent = new Intent(this, NewLessonActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("teacherId", teacherId);
			if (!CheckUtils.isEmpty(contractId)) {
				intent.putExtra("contractId", contractId);
			}
			startActivityForResult(intent, REQUEST_CODE_REFRESH_LIST);
		} else if (id == R.id.setting) {
			WXTTeacherSettingActivity.launch(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK are ignored for both request codes.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_REFRESH_LIST:
				requestMyCourse();
				break;
			case REQUEST_CODE_DETAIL:
				if (data == null) {
					return;
				}
				// Delete or publish reloads everything; otherwise the JSON in COURSE_DETAIL
				// updates one course in place.
				if (data.getBooleanExtra("delete_result", false)) {
					requestMyCourse();
				} else if (data.getBooleanExtra("publish_result", false)) {
					requestMyCourse();
				} else {
					String detailStr = data.getStringExtra("COURSE_DETAIL");
					if (!CheckUtils.isEmpty(detailStr)) {
						try {
							WxtCourseItemModel model = GsonUtil.fromJson(detailStr, WxtCourseItemModel.class);
							// Zero means no load has finished yet, so the parsed model keeps its
							// own cacheServerTime.
							if (null != model && 0 != cacheServerTime) {
								model.cacheServerTime = this.cacheServerTime;
							}
							if (null != mLessonAdapter) {
								mLessonAdapter.updateCourseDetail(model);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}
	}

}
