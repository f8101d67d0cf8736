/*
 * Collects the fields for a new lesson draft and posts them as JSON to the create-draft-course
 * URL. onCreate binds the views, reads the contract, class and teacher ids from the launching
 * Intent, and routes every click to onClick. The tags screen and the gallery return their results
 * through onActivityResult; a picked cover is compressed and uploaded, and the returned URL is
 * kept in coverImgUrl. The fields beginTime, lectureType, mLabels and coverImgUrl are filled in by
 * these dialogs and callbacks, and they are read only when the next button builds the
 * CreateCourseRequest.
 */
package com.bellalia.microschool.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.gallery.CustomGalleryActivity;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.net.CreateCourseRequest;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.WXTPickerTimeDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewLessonActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = NewLessonActivity.class.getSimpleName();

	private EditText nameEdit;
	private TextView mTimeText;
	private TextView tagText;
	private ImageButton mPptBtn;
	private ImageButton mChatBtn;
	private TextView mFreeText;
	private TextView mMoneyText;
	private TextView tvSetCover;
	private ImageView ivCover;
	private View lectureTypeContainer;
	private TextView tvLectureType;
	private View startTimeContainer;
	
	private WXTPickerTimeDialog dateDialog;
	private static final int REQUEST_CODE_TAGS = 999;
	private static final int REQUEST_CODE_NEW_LESSON = 998;
	private static final int REQUEST_CODE_PICK_CROP_PHOTO = 997;

	/**
	 * Stays null until the tags screen returns a result, and in that case no labels are added to
	 * the request.
	 */
	private ArrayList<String> mLabels; // 课程标签，选择完成后设置
	private String teacherId; // 老师id
	private String classId; // 班级id
	private String contractId;
	/**
	 * -1 means no time was picked; both -1 and 0 are treated as unset at submit time and during
	 * serialization.
	 */
	private long beginTime = -1; // 开始时间，从日期选择器设置
	/**
	 * 0 is a recorded lesson and 1 is a live one; setLectureType turns this value into the label
	 * text and shows or hides the start-time row.
	 */
	private int lectureType=0;
	/**
	 * Stays null until an upload succeeds, and is then sent unchanged in the request.
	 */
	private String coverImgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_lesson);
		// initView must run first, because initData and setListener use the view fields it
		// assigns.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		mTimeText = (TextView) findViewById(R.id.time_text);
		tagText = (TextView) findViewById(R.id.tagText);
		mPptBtn = (ImageButton) findViewById(R.id.pptBtn);
		mChatBtn = (ImageButton) findViewById(R.id.chatBtn);
		mFreeText = (TextView) findViewById(R.id.freeText);
		mMoneyText = (TextView) findViewById(R.id.moneyText);
		tvSetCover = (TextView) findViewById(R.id.tv_set_cover);
		ivCover = (ImageView) findViewById(R.id.iv_cover_preview);
		lectureTypeContainer = findViewById(R.id.lecture_type_layout);
		tvLectureType = (TextView) findViewById(R.id.lecture_type_text);
		startTimeContainer = findViewById(R.id.time_layout);
		// Called only after tvLectureType and startTimeContainer are bound, since it writes to
		// both.
		setLectureType();
		tvSetCover.setVisibility(View.VISIBLE);
		ivCover.setVisibility(View.GONE);
	}

	private void setLectureType(){
		tvLectureType.setText(lectureType==0? R.string.wxt_hint_lecture_type_record: R.string.wxt_hint_lecture_type_live);
		// Only live lessons show the start-time row; with the default lectureType of 0 the row
		// starts hidden.
		startTimeContainer.setVisibility(lectureType==0? View.GONE: View.VISIBLE);
	}
	
	private void initData() {
		Intent intent = getIntent();
		contractId = intent.getStringExtra("contractId");
		classId = intent.getStringExtra("classId");
		teacherId = intent.getStringExtra("teacherId");

		// These selection states are the defaults, and at submit they decide form 0 (PPT) and type
		// 0 (free).
		mPptBtn.setSelected(true);
		mChatBtn.setSelected(false);

		mFreeText.setSelected(true);
		mMoneyText.setSelected(false);
	}

	private void setListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		mTimeText.setOnClickListener(this);
		tagText.setOnClickListener(this);
		findViewById(R.id.pptLayout).setOnClickListener(this);
		findViewById(R.id.chatLayout).setOnClickListener(this);
		mFreeText.setOnClickListener(this);
		mMoneyText.setOnClickListener(this);
		findViewById(R.id.set_cover_container).setOnClickListener(this);
		lectureTypeContainer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			onBackPressed();

		} else if (id == R.id.time_text) {
			showDateDialog();

		}else if (id == R.id.tagText) {
			Intent intent = new Intent();
			// The class name of the tags screen comes from StartupBridge, and the current labels
			// are passed so it receives the existing selection.
			intent.setClassName(this, StartupBridge.getInstance().getWXTEntry().getJumpWXTTagsActivity());
			intent.putExtra("labels", mLabels);
			startActivityForResult(intent, REQUEST_CODE_TAGS);

		} else if (id == R.id.pptLayout) {
			mPptBtn.setSelected(true);
			mChatBtn.setSelected(false);

		} else if (id == R.id.chatLayout) {
			mPptBtn.setSelected(false);
			mChatBtn.setSelected(true);

		} else if (id == R.id.freeText) {
			mFreeText.setSelected(true);
			mMoneyText.setSelected(false);

		} else if (id == R.id.moneyText) {
			// Only a toast is shown here, and mFreeText stays selected, so the paid option cannot
			// be chosen from this screen.
			ToastUtil.showToast(this.getApplication(), "暂未开放收费课");

		} else if (id == R.id.nextBtn) {
			String theme = nameEdit.getText().toString();
			if (TextUtils.isEmpty(theme)) {
				ToastUtil.showToast(this.getApplication(), "请输入课程名称");
				return;
			}

			// Only a picked time is checked. For example, a start of 10:00 submitted at 10:05
			// fails because 10:00 is not after the current time.
			if (beginTime != 0 && beginTime != -1 && beginTime <= System.currentTimeMillis()) {
				ToastUtil.showToast(this.getApplication(), "时间不能小于当前时间");
				return;
			}

			CreateCourseRequest request = new CreateCourseRequest();
			// An unset time is not copied into the request, and the serializer below also strips
			// the sentinel values.
			if (beginTime != 0 && beginTime != -1) request.setBeginTime(beginTime);
			Log.i("CONTRACT", "----合同-contractId" + contractId);
			if (!TextUtils.isEmpty(contractId)) request.setContractId(contractId);

			request.setClassId(classId);// 班级id
			request.setForm(mPptBtn.isSelected() ? 0 : 1);// 0是ppt 1是聊天
			request.setTheme(theme);// 课程主题
			request.setType(mFreeText.isSelected() ? 0 : 1);// 0是免费 1是收费
			// The list is copied into an array of the same size; the labels field is left unset
			// when no tags were chosen.
			if (mLabels != null) request.setLabels(mLabels.toArray(new String[mLabels.size()])); // 标签名
			request.setCoverImgUrl(coverImgUrl); // 封面图
			request.setLiveType(lectureType);

            String urlCreateDraftCourse = WXTConstants.getUrlCreateDraftCourse();
            showDilog();
            // The custom serializer builds the default JSON tree and then removes beginTime when
            // it is 0 or -1, so no start time is sent for a lesson without one.
            Gson gson = new GsonBuilder().registerTypeAdapter(CreateCourseRequest.class,
                    new JsonSerializer<CreateCourseRequest>() {
                        @Override
                        public JsonElement serialize(CreateCourseRequest li, Type type,
                                                     JsonSerializationContext jsc) {
                            // A plain Gson without this adapter builds the tree; using the outer
                            // gson would call this serializer again and recurse.
                            JsonObject jsonObject = new GsonBuilder().create()
                                    .toJsonTree(li).getAsJsonObject();
                            long beginTime = jsonObject.get("beginTime").getAsLong();
                            if (beginTime == 0 || beginTime == -1) {// 未设置开始时间时不提交该字段
                                jsonObject.remove("beginTime");
                            }
                            return jsonObject;
                        }
                    }).create();
            String requestJson = gson.toJson(request);
            Log.i("CONTRACT", "----合同-" + requestJson);
            QuiclyHttpUtils.createMap().post() // 发送POST请求
					.setRequestJson(requestJson) // 请求参数JSON
					.request(urlCreateDraftCourse, BaseResponse.class,
                            new QuiclyHttpUtils.Callback<BaseResponse>() {
                                @Override
                                public void call(boolean success, BaseResponse respData, String msg) {
                                    // The progress dialog is dismissed first, so it closes on both
                                    // success and failure.
                                    dismissDialog();
                                    if (success) {
                                        setResult(Activity.RESULT_OK);
                                        // When the draft was created for a contract, a
                                        // confirmation toast is shown and the contract list screen
                                        // is opened by class name before this screen closes.
                                        if (!TextUtils.isEmpty(contractId)) {
                                            ToastUtil.showToast(NewLessonActivity.this, "关联成功");
                                            Intent intent = new Intent();
                                            intent.setClassName(NewLessonActivity.this, "com.bellalia.medicalcircle.contract.activitys.ContractListActivity");
                                            startActivity(intent);
                                            finish();
                                        }
                                        finish();
                                    } else {
                                        // On failure the message shown comes from the server
                                        // response.
                                        ToastUtil.showToast(NewLessonActivity.this, respData.getResultMsg());
                                    }
                                }
                            });

		}else if (id == R.id.set_cover_container) {
			// The selected image paths come back in onActivityResult under
			// REQUEST_CODE_PICK_CROP_PHOTO.
			CustomGalleryActivity.openUi(this, false, REQUEST_CODE_PICK_CROP_PHOTO);

		}else if (id == R.id.lecture_type_layout) {
			showSelectLectureTypeDialog();

		}
	}

	private void showSelectLectureTypeDialog() {
		// The current lecture type is preselected. Tapping a type stores it, refreshes the form
		// through setLectureType and closes the sheet. Back and outside taps are disabled, so the
		// sheet closes only through a choice or the cancel button.
		final BottomSheetDialog dialog = new BottomSheetDialog(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.wxt_dialog_select_lecture_type, null);
		View typeRecord = contentView.findViewById(R.id.tv_type_record);
		View typeLive = contentView.findViewById(R.id.tv_type_live);
		if(lectureType==0){
			typeRecord.setSelected(true);
		}else {
			typeLive.setSelected(true);
		}
		typeRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lectureType = 0;
				setLectureType();
				dialog.dismiss();
			}
		});
		typeLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lectureType = 1;
				setLectureType();
				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(contentView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showDateDialog() {
		// The picker is created once and reused. Its listener shows the time as yyyy-MM-dd HH:mm
		// and stores the milliseconds in beginTime for the submit check.
		if (dateDialog == null) {
			dateDialog = new WXTPickerTimeDialog(this);
			dateDialog.setOnDateTimeSetListener(new WXTPickerTimeDialog.OnDateTimeSetListener() {
				@Override
				public void OnDateTimeSet(Dialog dialog, long date) {
					String select_time2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
					mTimeText.setText(select_time2);
					beginTime = date;
				}
			});
		}
		// This guard keeps a second tap from showing a dialog that is already open.
		if (dateDialog.isShowing()) {
			return;
		}
		dateDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case REQUEST_CODE_TAGS:
				if (intent == null) return;
				// Labels are joined with ", "; for example, the list [a, b, c] displays as "a, b,
				// c". A null list returns before tagText changes.
				mLabels = intent.getStringArrayListExtra("wxtSelect");// 得到新Activity关闭后返回的数据
				if (mLabels == null) return;
				int length = mLabels.size();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < length; i++) {
					sb.append(mLabels.get(i));
					if (i < length - 1) sb.append(", ");
				}
				String tag = sb.toString();
				tagText.setText(tag);
				break;
			case REQUEST_CODE_PICK_CROP_PHOTO:
				if(intent!=null){
					String[] allPath = intent.getStringArrayExtra("allPath");

					if (allPath == null || allPath.length == 0){
						return;
					}

					// Only the first returned path is uploaded, even if more paths come back.
					String file = allPath[0];
					executeUploadCoverImage(new File(file));
				}
				break;
			// Passes an OK result up to the caller and closes this screen.
			case REQUEST_CODE_NEW_LESSON:
				setResult(Activity.RESULT_OK);
				finish();
				break;
		}
	}

	/**
	 * A missing file returns before any dialog is shown. The image is compressed before upload,
	 * and a compression failure shows the upload-failed toast and returns.
	 */
	private void executeUploadCoverImage(File file) {
		if (!file.exists()){
			return;
		}

		mDialog.show();

		File compressImage;
		try {
			compressImage = FileUtil.compressImageToFile2(file.getPath(),50);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showToast(getApplicationContext(),R.string.upload_lesson_theme_failed);
			return;
		}
		// On success the preview is updated, the URL is stored for the request and the dialog is
		// dismissed. On failure coverImgUrl keeps its previous value.
		UploadEngine7Niu.UploadObserver7Niu uploadObserver = new UploadEngine7Niu.UploadObserver7Niu() {
			@Override
			public void onUploadSuccess(String url) {
				onUploadComplete(url);
				coverImgUrl = url;
				mDialog.dismiss();
			}

			@Override
			public void onUploadFailure(String error) {
				mDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(),R.string.upload_lesson_theme_failed);
			}
		};
		// Upload progress is received but not shown.
		UploadEngine7Niu.UploadProgress7Niu uploadProgress7Niu = new UploadEngine7Niu.UploadProgress7Niu() {
			@Override
			public void onProgress(double percent) {

			}
		};
		// The compressed copy is uploaded, not the original file, with "microschool" as the third
		// argument.
		UploadEngine7Niu.uploadFileCommon(compressImage.getPath(),uploadObserver,"microschool",uploadProgress7Niu);
	}

	/**
	 * Swaps the "set cover" hint for the image preview and loads the uploaded URL. The same
	 * placeholder drawable is shown while loading and on error.
	 */
	private void onUploadComplete(String url) {
		tvSetCover.setVisibility(View.GONE);
		ivCover.setVisibility(View.VISIBLE);
		Glide.with(this).load(url)
                .placeholder(R.drawable.wxt_course_detail_loding_holder)
                .error(R.drawable.wxt_course_detail_loding_holder)
				.into(ivCover);
	}
}
