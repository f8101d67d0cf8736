/*
 * Shows the user's QR code card and the actions around it: switching to a community code through
 * an action sheet, sharing through a two-item share sheet, and starting community creation.
 * onCreate tints the status bar, binds the views, reads the isGuidePatient extra and loads the
 * avatar, and onClick routes each tap by view id. The QR image is drawn from qrCodeUrl only when
 * the handler receives SHOW_QR_CODE. CODE_TYPE records whether the doctor or the community code is
 * in use and starts as doctor. An OK result from the create-community screen is consumed here, and
 * other results go to the screenshot manager.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.screenshot.ScreenShotManager;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.common.widget.alertview.AlertView;
import com.bellalia.common.widget.alertview.OnDismissListener;
import com.bellalia.common.widget.alertview.OnItemClickListener;
import com.bellalia.router.union.proxy.UnionPaths;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.utils.YyrPlCommonUitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 本类的走向是根据用户选择的社区来实现。
 */
public class YyrPlMyQRCodeActivity extends PlBaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    private Button back_step_btn, change_btn;
    private ImageView qrCode_img, avatar_img;
    private TextView mName, mHospital, mOccupation, down_tip_txt, left_title;
    private AlertView alertView;  // 社区选择弹框
    private TextView qr_tip_text;
    private ScreenShotManager mScreenShotManager;
    private String[] unionStr; // 我的社区名称集合
    private String unionName, unionId;
    /**
     * Message code that makes the handler load the QR image.
     */
    private final int SHOW_QR_CODE = 101;
    /**
     * Request code for the create-community screen; an OK result under this code stops in
     * onActivityResult.
     */
    private final int REQUEST_CODE_FOR_RESULT = 102;
    private int WX_TYPE = 4;
    private int CODE_DOCTOR_TYPE = 3;//二维码类型 3：医生二维码 4：社区二维码
    private int CODE_UNION_TYPE = 4;//二维码类型 3：医生二维码 4：社区二维码
    /**
     * getUnionQR is the only method here that changes this, setting it to CODE_UNION_TYPE.
     */
    private int CODE_TYPE = CODE_DOCTOR_TYPE;//二维码类型 3：医生二维码 4：社区二维码
    private String qrCodeUrl = "";

    private boolean isGuidePatient = false; //是否是来自引导患者界面

    // 收到 SHOW_QR_CODE 时加载二维码图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty URL skips loading, so whatever image the view already holds stays.
            if (msg.what == SHOW_QR_CODE && !TextUtils.isEmpty(qrCodeUrl)) {
                ImageLoader.getInstance().displayImage(qrCodeUrl, qrCode_img, YyrPlCommonUitls.getNoCircleOptions());
            }
        }
    };

    /**************************UI控件*********************************/
    protected RelativeLayout emptyLayout;
    protected LinearLayout llEmpty;
    protected ScrollView scrollView;
    protected TextView tvEmpty, tvEmptyTxt, emptyTipTxt;
    protected Button createUnionBtn;
    protected LinearLayout qrLayout;
    protected TextView resetTopTxt;
    /*****************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version check; the status-bar
        // colour only takes effect when the window draws the system bar backgrounds, which is what
        // the flag enables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_353535));
        }

        setContentView(R.layout.yyr_pl_activity_my_qr_code);
        initView();
        isGuidePatient = getIntent().getBooleanExtra("isGuidePatient", false);
        initData();

    }
    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, and only if a manager was created.
        if (mScreenShotManager != null) {
            mScreenShotManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled create-community result, or a result for any other request, falls through to
        // the screenshot manager.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_RESULT) {
            return;
        }

        if (mScreenShotManager != null) {
            mScreenShotManager.onActivityResult(requestCode, resultCode, data);

        }
    }
    @Override
    public void onClick(View v) {
        // Taps are matched by view id; empty_tip_txt is also registered with this listener but has
        // no branch, so its taps do nothing.
        if (v.getId() == R.id.back_step_btn) {
            finish();
        } else if (v.getId() == R.id.change_btn) {
            alertShow();
        } else if (v.getId() == R.id.left_title) {
            showShareDialog();
        } else if (v.getId() == R.id.create_union_btn) {
            UnionPaths.ActivityCreateSimplerUnion.create().startForResult(this, REQUEST_CODE_FOR_RESULT);
        }
    }

    /**
     * Starts at -1, so any first choice, including the first community, triggers getUnionQR.
     */
    private int mLastPosition = -1;
    @Override
    public void onItemClick(Object o, int position) {
        if (position == -1) {  //点击取消框
            return;
        }
        if (position != mLastPosition) { //点击的不是已选择的社区
            getUnionQR(position);
        }
        // Remembered so that choosing the same community twice in a row calls getUnionQR only
        // once.
        mLastPosition = position;
    }

    @Override
    public void onDismiss(Object o) {

    }

    private void getUnionQR(int position){
        // Only the code type changes here; position is not read.
        CODE_TYPE = CODE_UNION_TYPE;
    }

    /**
     * 初始化界面组件
     */
    private void initView() {

        mHospital = (TextView) findViewById(R.id.qr_hospital);
        mName = (TextView) findViewById(R.id.qr_name);
        mOccupation = (TextView) findViewById(R.id.qr_occupation);
        qrCode_img = (ImageView) findViewById(R.id.qr_QR_code);
        qr_tip_text = (TextView) findViewById(R.id.qr_tip_text);
        avatar_img = (ImageView) findViewById(R.id.qr_avatar);
        change_btn = (Button) findViewById(R.id.change_btn);
        change_btn.setOnClickListener(this);
        down_tip_txt = (TextView) findViewById(R.id.down_tip_txt);
        left_title = (TextView) findViewById(R.id.left_title);
        left_title.setOnClickListener(this);

        back_step_btn = (Button) findViewById(R.id.back_step_btn);
        back_step_btn.setOnClickListener(this);
        resetTopTxt = (TextView) findViewById(R.id.reset_top_txt);
        qrLayout = (LinearLayout) findViewById(R.id.qr_layout);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        createUnionBtn = (Button) findViewById(R.id.create_union_btn);
        createUnionBtn.setOnClickListener(this);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        tvEmptyTxt = (TextView) findViewById(R.id.tv_empty_txt);
        emptyTipTxt = (TextView) findViewById(R.id.empty_tip_txt);
        emptyTipTxt.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
    }

    private void initData() {
        //头像
        ImageLoader.getInstance().displayImage("",avatar_img, CommonUtils.getSquareOptions(R.drawable.doctor_default));
    }

    //弹出社区选择框
    private void alertShow() {
        // The activity is passed as both context and listener, so a pick arrives in onItemClick
        // with its position and cancel arrives there as -1.
        alertView = new AlertView(null, null, getString(R.string.cancel), unionStr,
                this, AlertView.Style.ActionSheet, this);
        alertView.show();
    }

    /**
     * 分享dialog
     */
    private void showShareDialog() {

        // Keys are added in the order the sheet receives them: circle share, then friend share.
        ArrayList<String> typeList = new ArrayList<String>();

        //分享朋友圈
        typeList.add("share_wechat_circle");
        //分享给朋友
        typeList.add("action_share_wechat_friend");


        MoreActionManager moreActionManager = new MoreActionManager(this, typeList, new MoreActionManager.CallBack() {
            // The chosen position is delivered here and not acted on.
            @Override
            public void onItemClick(int pos) {

            }
        });
        moreActionManager.showShareDialog();
    }
}
