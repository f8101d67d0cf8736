/*
 * Shows and edits the courseware or material images of one course as a two-column draggable grid,
 * opened for a result with a course id, a JSON copy of the list, an OpenAs mode and a role. New
 * items come from the camera, from PhotoSelectActivity, or from a cloud-disk PDF that the server
 * converts to images. A PDF conversion is polled every ten seconds through a Timer, whose messages
 * the main-thread Handler turns into status requests. After conversion, the list is refetched and
 * saved through the presenter. courseWareList, hasChange and mode are shared by the presenter
 * callbacks, so the activity result on back reports whether anything was saved.
 */
package com.bellalia.microschool.ui.courseware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.AppConfig;
import com.bellalia.common.http.BooleanResponse;
import com.bellalia.common.http.CommonResponse;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.network.NetworkStateManager;
import com.bellalia.common.utils.network.NetworkStateObserver;
import com.bellalia.common.utils.network.NetworkType;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.data.net.LiveCourseResponse;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.ui.classroom.fragment.ImageSelectDialog;
import com.bellalia.microschool.ui.phtotselect.PhotoSelectActivity;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.utils.GridDragToSortTouchCallBack;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.LoadConvertDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CourseWareActivity extends BaseMVPActivity<CourseWarePresenter> implements CourseWareContract.View, View.OnClickListener {

    /**
     * Fragment tag under which the image source dialog is shown.
     */
    private static final String TAG_SELECT = "tag_select";

    /**
     * Intent extra keys written by launch and read back in initParams.
     */
    private final static String COURSE_ID = "course_id";
    private final static String CAN_EDIT = "can_edit";
    private final static String COURSE_WARE_JSON = "course_ware_json";
    private final static String OPEN_AS = "open_as";
    private final static String USER_ROLE = "user_role";

    /**
     * Values of mode: the grid starts in MODE_READ and the edit button toggles to MODE_EDIT and
     * back.
     */
    private static final int MODE_EDIT = 0;
    private static final int MODE_READ = 1;
    //图片路径
    private static final int REQUEST_IMAGE_PATH = 1000;
    //系统相机路径
    private static final int REQUEST_SYSTEM_IMAGE = 1001;
    /**
     * Request code for the cloud-disk picker, whose result starts a PDF-to-image conversion.
     */
    private static final int REQUEST_CODE_CLOUD_DISK = 2000;

    private List<CourseWare> courseWareList;
    /**
     * Ids reported by the presenter as already bound, passed to the adapter. Null until
     * hasBindCourseWareFetch runs.
     */
    private List<String> bindedList;
    private CourseRole role;
    private int mode;//0是编辑，1是查看
    private String courseId;
    private OpenAs openAs;
    /**
     * Set once any change has been saved or received, so onBackPressed returns RESULT_OK even
     * after the adapter's own change flag is cleared.
     */
    private boolean hasChange = false;
    private boolean canEdit = true;
    private TextView tvEdit;
    private FrameLayout addContainer;
    private LinearLayout llEmptyCourseWare;
    private RecyclerView courseWareListView;
    private CourseWareAdapter courseWareAdapter;
    private GridDragToSortTouchCallBack dragCallback;
    private TextView tvTitle;
    private NetworkStateObserver mNetworkStateObserver;

    @Override
    public CourseWarePresenter createPresenter() {
        return new CourseWarePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is visible, for example while a PDF conversion runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_microschool_course_ware);
        initParams();
        initView();
        // Bound ids arrive asynchronously through hasBindCourseWareFetch or
        // hasBindCourseWareFetchFail, after the adapter already exists.
        getPresenter().fetchHasBindCourseWare(courseId);
        mNetworkStateObserver = new NetworkStateObserver() {
            @Override
            public void onNetworkConnect(NetworkType type) { }

            // On disconnect, a running conversion dialog is closed and a toast is shown. The toast
            // appears only if the dialog was showing.
            @Override
            public void onNetworkDisconnect() {
                if (convertDialog != null && convertDialog.isShowing()) {
                    convertDialog.dismiss();
                    convertDialog = null;
                    ToastUtils.showToast(CourseWareActivity.this, getString(com.bellalia.common.R.string.network_not_connected));
                }
            }
        };
        // Registered with a process-wide singleton, so onDestroy must unregister it or the manager
        // would keep this activity referenced.
        NetworkStateManager.INSTANCE.registerObserver(mNetworkStateObserver);
    }

    /**
     * Reads the launch extras. A missing course id, OpenAs or role finishes the activity. JSON
     * that fails to parse leaves courseWareList null, which the empty-state and edit-button checks
     * treat as an empty list. CAN_EDIT defaults to true when absent.
     */
    private void initParams() {
        courseId = getIntent().getStringExtra(COURSE_ID);
        if (TextUtils.isEmpty(courseId)) finish();
        String courseJson = getIntent().getStringExtra(COURSE_WARE_JSON);
        if (courseJson != null) {
            try {
                courseWareList = GsonUtil.fromJson(courseJson, new TypeToken<List<CourseWare>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openAs = (OpenAs) getIntent().getSerializableExtra(OPEN_AS);
        if (openAs == null) {
            finish();
            return;
        }
        role = (CourseRole) getIntent().getSerializableExtra(USER_ROLE);
        if (role == null) finish();
        canEdit = getIntent().getBooleanExtra(CAN_EDIT, true);
    }


    /**
     * Binds the header texts to OpenAs, so COURSEWARE shows courseware wording and the help link,
     * and MATERIAL hides the help view. It then builds the grid with dragging disabled until edit
     * mode is entered.
     */
    private void initView() {
        View useHelper = findViewById(R.id.course_ware_use_help);
        useHelper.setOnClickListener(this);
        ImageView ivBack = findViewById(R.id.course_ware_back);
        ivBack.setOnClickListener(this);
        TextView addButton = findViewById(R.id.course_ware_add);
        addButton.setOnClickListener(this);
        tvEdit = findViewById(R.id.course_ware_edit);
        addContainer = findViewById(R.id.course_ware_add_button_container);
        tvEdit.setOnClickListener(this);
        llEmptyCourseWare = findViewById(R.id.empty_course_ware_view);
        TextView emptyHint = findViewById(R.id.tv_empty_hint);
        emptyHint.setText(openAs == OpenAs.COURSEWARE ? "暂无课件，请点击添加新增课件" : "暂无素材，请点击添加新增素材");
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(openAs == OpenAs.COURSEWARE ? "课件" : "素材");
        TextView useHelperHint = findViewById(R.id.course_ware_use_help_hint);
        useHelperHint.setText(openAs == OpenAs.COURSEWARE ? "课件请在此页编辑调整" : "讲师点击素材可以发送图片，省去再次上传的时间");
        useHelper.setVisibility(openAs == OpenAs.COURSEWARE ? View.VISIBLE : View.INVISIBLE);
        mode = MODE_READ;
        setEditButton();
        //初始化data
        courseWareListView = findViewById(R.id.course_ware_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        courseWareListView.setLayoutManager(layoutManager);
        courseWareListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
                if (holder != null) {
                    int position = holder.getAdapterPosition();
                    // Even adapter positions are the left column and get a 2.5 dp gap on their
                    // right, while odd positions get it on their left. Both get a 10 dp gap below,
                    // which gives a 5 dp gutter between the columns.
                    if (position % 2 == 0) {
                        outRect.set(0, 0, DisplayUtil.dip2px(parent.getContext(), 2.5f), DisplayUtil.dip2px(parent.getContext(), 10f));
                    } else {
                        outRect.set(DisplayUtil.dip2px(parent.getContext(), 2.5f), 0, 0, DisplayUtil.dip2px(parent.getContext(), 10f));
                    }
                }
            }
        });
        courseWareListView.setHasFixedSize(true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Card width is half the screen minus 27.5 dp. For a 1080 px wide screen that is 540 px
        // minus the pixel value of 27.5 dp.
        float width = metrics.widthPixels / 2f - DisplayUtil.dip2px(this, 27.5f);
        courseWareAdapter = new CourseWareAdapter(width, bindedList);
        courseWareListView.setAdapter(courseWareAdapter);
        courseWareAdapter.setOnItemClickListener(new CourseWareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseWare ware) {
                // A tap returns an item only when a teacher picks material outside edit mode. The
                // item goes back as JSON under RESULT_SELECT_MATERIAL, and every other tap is
                // ignored here.
                if (openAs == OpenAs.MATERIAL &&
                        role == CourseRole.TEACHER &&
                        mode == MODE_READ) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_SELECT_MATERIAL, GsonUtil.toJson(ware));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        courseWareAdapter.setCourseWares(courseWareList);
        updateEditStatus();
        resetEmptyStatus();
        // The drag callback reorders items in the adapter. Reordering is the change that
        // checkShouldUpdate later detects through isHasChange.
        dragCallback = new GridDragToSortTouchCallBack(courseWareAdapter);
        dragCallback.setCanDrag(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(courseWareListView);
    }

    /**
     * Swaps the empty hint and the grid depending on whether courseWareList is null or empty.
     */
    private void resetEmptyStatus() {
        if (courseWareList == null || courseWareList.size() == 0) {
            llEmptyCourseWare.setVisibility(View.VISIBLE);
            courseWareListView.setVisibility(View.INVISIBLE);
        } else {
            llEmptyCourseWare.setVisibility(View.INVISIBLE);
            courseWareListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In edit mode the button reads done and the add area is hidden, so items cannot be added
     * while reordering.
     */
    private void setEditButton() {
        if (mode == MODE_EDIT) {
            tvEdit.setText("完成");
            addContainer.setVisibility(View.GONE);
        } else {
            tvEdit.setText("编辑");
            addContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for callers. The list is sent as JSON and OpenAs and role as Serializable
     * extras, and the caller receives RESULT_OK or RESULT_CANCELED under requestCode.
     */
    public static void launch(Activity activity, String courseId, List<CourseWare> courseWareList, boolean canEdit, int requestCode, OpenAs openAs, CourseRole role) {
        Intent intent = new Intent(activity, CourseWareActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_WARE_JSON, GsonUtil.toJson(courseWareList));
        intent.putExtra(OPEN_AS, openAs);
        intent.putExtra(CAN_EDIT, canEdit);
        intent.putExtra(USER_ROLE, role);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.course_ware_add) {
            // The image source dialog is only shown after the camera permission callback reports
            // granted. A denial does nothing.
            RequesPermission.requsetCamera(this, new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean granted, boolean secondResult, boolean thirdResult) {
                    if (granted) {
                        ImageSelectDialog dialog = ImageSelectDialog.newInstance();
                        dialog.setOnSelectResult(new ImageSelectDialog.OnSelectResult() {
                            @Override
                            public void onCamera() {
                                String sdStatus = Environment.getExternalStorageState();
                                // Nothing happens unless external storage is mounted.
                                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                                    String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
                                    File pathFile = new File(path);
                                    if (!pathFile.exists()) {
                                        pathFile.mkdir();
                                    }
                                    // filePath is kept in a field so onActivityResult can upload
                                    // the photo the camera wrote there.
                                    String name = FileUtils.generateImageNamePrefix();
                                    name += ".jpg";
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    filePath = path + name;
                                    Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(CourseWareActivity.this, RequesPermission.getPackageName(CourseWareActivity.this) + ".fileProvider", new File(filePath)) : Uri.fromFile(new File(filePath));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intent, REQUEST_SYSTEM_IMAGE);
                                }

                            }

                            @Override
                            public void onPhoto() {
                                // The picker receives the current list, and its result is a whole
                                // new list that replaces courseWareList in onActivityResult.
                                PhotoSelectActivity.launch(CourseWareActivity.this, courseId, REQUEST_IMAGE_PATH, courseWareList, PhotoSelectActivity.SelectType.MULTI);
                            }

                            @Override
                            public void onCloudDisk() {
                                // Opens the cloud-disk chooser in single-selection mode, filtered
                                // to pdf files.
                                MobileCloudDiskapiPaths.ActivityCloudDiskChooseResourceActivity.create()
                                        .setIsRadio(true)//添加单选模式
                                        .setSuffix("pdf")
                                        .startForResult(CourseWareActivity.this, REQUEST_CODE_CLOUD_DISK);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show(getSupportFragmentManager(), TAG_SELECT);
                    }
                }
            });

        } else if (v.getId() == R.id.course_ware_back) {
            onBackPressed();
        } else if (v.getId() == R.id.course_ware_edit) {
            // Pressing the button in edit mode saves or leaves edit mode through
            // checkShouldUpdate. In read mode it enables edit mode and dragging.
            if (mode == MODE_EDIT) {
                checkShouldUpdate();
            } else {
                mode = MODE_EDIT;
                setEditButton();
                courseWareAdapter.setInEdit(true);
                dragCallback.setCanDrag(true);
            }
        } else if (v.getId() == R.id.course_ware_use_help) {
            // Opens the instructions page under the current HTML environment root in a web
            // activity.
            String url = AppConfig.getHtmlEnvi().concat("/micrs-school/web/wechat/dist/instructions/");
            StartupBridge.getInstance().getWXTEntry().launchWebActivity(this, url);
        }
    }

    /**
     * With pending adapter changes, the adapter's order is sent to the presenter and the screen
     * stays in edit mode until onCourseUpdated. Without changes, edit mode is left locally with no
     * request.
     */
    private void checkShouldUpdate() {
        if (courseWareAdapter.isHasChange()) {
            List<CourseWare> wares = courseWareAdapter.getCourseWares();
            getPresenter().updateCourseWare(wares, courseId);
        } else {
            mode = MODE_READ;
            setEditButton();
            dragCallback.setCanDrag(false);
            courseWareAdapter.setInEdit(false);
        }
    }

    /**
     * Leaves edit mode after a save. The adapter's change flag is cleared, but hasChange is set so
     * the caller still receives RESULT_OK.
     */
    @Override
    public void onCourseUpdated() {
        mode = MODE_READ;
        setEditButton();
        dragCallback.setCanDrag(false);
        courseWareAdapter.setHasChange(false);
        hasChange = true;
        courseWareAdapter.setInEdit(false);
        resetEmptyStatus();
        updateEditStatus();
    }


    @Override
    public void onUploadSuccess(String url) {
        //添加到数据中
        CourseWare ware = new CourseWare();
        ware.setType(2);
        ware.setUrl(url);
        if (courseWareList == null) courseWareList = new ArrayList<>();
        courseWareList.add(ware);
        getPresenter().addPhotoCourseWare(courseWareList, courseId);
    }

    @Override
    public void onAddCourseWareSuccess() {
        courseWareAdapter.setCourseWares(courseWareList);
        updateEditStatus();
        hasChange = true;
        resetEmptyStatus();
    }

    /**
     * Extra key holding the JSON of the material chosen by a teacher.
     */
    public static final String RESULT_SELECT_MATERIAL = "result_select_material";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result replaces the whole list and counts as a change. Missing data, a missing
        // extra or unparsable JSON leave the list untouched.
        if (requestCode == REQUEST_IMAGE_PATH && resultCode == RESULT_OK) {
            if (data != null) {
                String paths = data.getStringExtra("result_new_course_ware_list");
                if (paths != null) {
                    List<CourseWare> wares = GsonUtil.fromJson(paths, new TypeToken<List<CourseWare>>() {
                    }.getType());
                    if (wares != null) {
                        courseWareList = wares;
                        courseWareAdapter.setCourseWares(courseWareList);
                        updateEditStatus();
                        hasChange = true;
                        resetEmptyStatus();
                    }
                }
            }
        } else if (requestCode == REQUEST_SYSTEM_IMAGE && resultCode == RESULT_OK) {//相机
            // The camera result carries no path, so the path stored in onCamera is uploaded.
            if (!TextUtils.isEmpty(filePath)) {
                getPresenter().uploadImage(filePath);
            }
        } else if (requestCode == REQUEST_CODE_CLOUD_DISK && resultCode == RESULT_OK) {
            // Only the first chosen file is converted. The conversion dialog is created once and
            // cannot be cancelled, and it is closed on failure, on disconnect, or when polling
            // reports completion.
            ArrayList<CloudDiskFileInfo> files = data.getParcelableArrayListExtra("file");
            if (files != null && files.size() > 0) {
                if (convertDialog == null) {
                    convertDialog = new LoadConvertDialog(this, R.style.WXTCovertDialog);
                    convertDialog.setCancelable(false);
                    convertDialog.show();
                }
                pdfConvertImg(files.get(0));
            }
        }
    }

    /**
     * The edit button is disabled and drawn at 0x66 alpha, about 40 percent white, when editing is
     * not allowed or there is nothing to edit.
     */
    private void updateEditStatus() {
        if (!canEdit || courseWareList == null || courseWareList.size() == 0) {
            tvEdit.setEnabled(false);
            tvEdit.setTextColor(0x66FFFFFF);
        } else {
            tvEdit.setEnabled(true);
            tvEdit.setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    public void onBackPressed() {
        // Any saved or unsaved change yields RESULT_OK, so the caller can reload. Otherwise
        // RESULT_CANCELED is returned.
        if (hasChange || courseWareAdapter.isHasChange()) {
            setResult(RESULT_OK);
        } else {
            //未改变，使用back的指令退出
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void hasBindCourseWareFetch(List<String> bindedList) {
        this.bindedList = bindedList;
        courseWareAdapter.setHasBindList(this.bindedList);
    }

    @Override
    public void hasBindCourseWareFetchFail() {
        // Editing is turned off when the bound list cannot be loaded. The edit button shows this
        // the next time updateEditStatus runs.
        canEdit = false;
    }


    /**
     * COURSEWARE edits the course's courseware. MATERIAL lets a teacher pick an item to send back.
     */
    public enum OpenAs {
        COURSEWARE, MATERIAL
    }


    private String filePath;// 本地相机的照片地址


    /**
     * Server id of the running PDF conversion, returned by the add-file request and used by every
     * status poll.
     */
    private String mUploadId;
    private LoadConvertDialog convertDialog;

    /**
     * Registers the cloud-disk PDF with the course as a type 1 file. The response data is the
     * conversion id, and a non-empty id starts polling. A failure closes the dialog and shows the
     * server message when a response exists.
     */
    public void pdfConvertImg(CloudDiskFileInfo fileInfo) {
        String url = WXTConstants.addCourseFile();
        final Map<String, Object> map = new HashMap();
        try {
            map.put("courseId", courseId);
            map.put("name", fileInfo.getName());
            map.put("type", 1);
            map.put("url", fileInfo.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        QuiclyHttpUtils.requestJson(url, GsonUtil.toJson(map), CommonResponse.class, new QuiclyHttpUtils.Callback<CommonResponse>() {
            @Override
            public void call(boolean success, CommonResponse commonResponse, String msg) {
                if (success) {
                    mUploadId = commonResponse.getData();
                    if (!TextUtils.isEmpty(mUploadId)) {
                        checkTimeTask();
                    }
                } else {
                    if (convertDialog != null) {
                        convertDialog.dismiss();
                        convertDialog = null;
                    }
                    if (commonResponse != null)
                        ToastUtil.showToast(CourseWareActivity.this, commonResponse.getResultMsg());
                }
            }
        });

    }

    Timer mTimer;
    TimerTask mTimerTask;

    /**
     * A new timer is created only when none exists, so a second conversion during polling does not
     * add a second timer. The first poll runs after 10000 ms and then every 10000 ms.
     */
    private void checkTimeTask() {
        if (mTimer == null) {
            mTimer = new Timer();
            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's thread, so it only posts a message. The what value
                        // 1001 equals REQUEST_SYSTEM_IMAGE, which is the case the handler matches.
                        Message message = new Message();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }
                };
                mTimer.schedule(mTimerTask, 10000, 10000);
            }
        }
    }

    //判断pdf
    Handler handler = new Handler() {
        // This Handler was created on the main thread when the activity was built, so the status
        // request starts from the main looper.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SYSTEM_IMAGE:
                    disposeFile(mUploadId);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Polls the conversion status for the given id. When the server reports true, the timer and
     * task are cancelled, the dialog is closed and the course list is reloaded. Otherwise the next
     * tick polls again.
     */
    private void disposeFile(String mUploadId) {
        String url = WXTConstants.disposeFile(mUploadId);
        QuiclyHttpUtils.createMap().post().request(url, BooleanResponse.class, new QuiclyHttpUtils.Callback<BooleanResponse>() {
            @Override
            public void call(boolean success, BooleanResponse booleanResponse, String msg) {
                if (success && booleanResponse.isData()) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }

                    if (convertDialog != null && convertDialog.isShowing()) {
                        convertDialog.dismiss();
                        convertDialog = null;
                    }
                    getCourseWareList();
                }
            }
        });
    }

    /**
     * Fetches the course again to obtain the courseware list that includes the converted pages.
     * That list replaces the local list and is then saved through the presenter's
     * updateCourseWare.
     */
    private void getCourseWareList() {
        String url = WXTConstants.learnStart();
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        QuiclyHttpUtils.createMap(map).get().request(url, LiveCourseResponse.class, new QuiclyHttpUtils.Callback<LiveCourseResponse>() {
            @Override
            public void call(boolean success, LiveCourseResponse liveCourseResponse, String msg) {
                if (success) {
                    LiveCourse data = liveCourseResponse.getData();
                    courseWareList = data.getCoursewareList();
                    courseWareAdapter.setCourseWares(courseWareList);
                    getPresenter().updateCourseWare(courseWareList, courseId);
                } else {
                    if (liveCourseResponse != null)
                        ToastUtil.showToast(CourseWareActivity.this, liveCourseResponse.getResultMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mNetworkStateObserver != null) {
            NetworkStateManager.INSTANCE.unregisterObserver(mNetworkStateObserver);
        }
    }
}
