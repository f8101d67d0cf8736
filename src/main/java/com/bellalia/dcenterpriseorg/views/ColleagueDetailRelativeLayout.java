/*
 * Custom RelativeLayout for the colleague detail header and tab bar. It inflates
 * view_colleague_detail into itself, binds the child views, and forwards their clicks to a
 * ColleagueDetailListener. setInfo shows the name, head picture and a status badge from a
 * CompanyContactListEntity. The first time a picture name is present, it starts a worker thread
 * that loads the picture with Glide, shrinks and stack-blurs it, and posts it back as a title-bar
 * background that fades in. setDoctorName and setCustomerName merge two names into the title, and
 * showInfoFragment or showTopicsFragment restyle the tabs and switch between fragment index 0 and
 * index 1.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.FragmentUtils;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Until setColleagueDetailListener is called, every click is silently dropped.
 */
public class ColleagueDetailRelativeLayout extends RelativeLayout implements View.OnClickListener {

    private final Context mContext;

    private ScrollView mScrollView;
    private RelativeLayout mScrollLayout;
    private ImageView mBackView;
    private ImageView mHeadIcon;
    private CircleTextImageView mHeadIconName;
    public TextView mTvName;
    private TextView mIntroduceColleague;
    private View mIntroduceColleagueView;
    private TextView mTopicsColleague;
    private View mTopicsColleagueView;
    public ImageView mIcManageButton;
    private ImageView mIvVariety;
    private LinearLayout mSelectButton;
    private LinearLayout mSelectButtonLl;
    TextView tv_status;
    /**
     * Passed to onManageClick; it starts false and no shown method assigns it.
     */
    private boolean mIsExprience = false;
    ColleagueDetailListener mColleagueDetailListener;
    /**
     * Holds the last argument passed to setInfo. writtenOffPeopleUI and the blur worker thread
     * both read it.
     */
    CompanyContactListEntity entity ;

    public ColleagueDetailRelativeLayout(Context context) {
        this(context, null);
    }

    public ColleagueDetailRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains to this one, so the layout is inflated and bound once per instance.
     */
    public ColleagueDetailRelativeLayout(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // view. This must happen before assignViews, because findViewById only searches those
        // children.
        View.inflate(context, R.layout.view_colleague_detail, this);
        assignViews();
        initListener();
        initData();
    }

    private void assignViews() {
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mScrollLayout = (RelativeLayout) findViewById(R.id.scrollLayout);
        mBackView = (ImageView) findViewById(R.id.back_view);
        mHeadIcon = (ImageView) findViewById(R.id.head_icon);
        // initListener sets these listeners again without null checks, so the layout must contain
        // every view it touches.
        if (mHeadIcon != null) {
            mHeadIcon.setOnClickListener(this);
        }

        mHeadIconName = (CircleTextImageView) findViewById(R.id.head_icon_name);
        mTvName = (TextView) findViewById(R.id.tv_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        mIntroduceColleague = (TextView) findViewById(R.id.introduce_colleague);
        mIntroduceColleagueView = findViewById(R.id.introduce_colleague_view);
        mTopicsColleague = (TextView) findViewById(R.id.topics_colleague);
        mTopicsColleagueView = findViewById(R.id.topics_colleague_view);
        mIcManageButton = (ImageView) findViewById(R.id.ic_manage_button);
        mIvVariety = (ImageView) findViewById(R.id.iv_variety);
        mSelectButton = (LinearLayout) findViewById(R.id.select_button);
        mSelectButtonLl = (LinearLayout) findViewById(R.id.select_button_ll);
    }

    private void initListener() {
        mHeadIcon.setOnClickListener(this);
        mIntroduceColleague.setOnClickListener(this);
        mTopicsColleague.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mIcManageButton.setOnClickListener(this);
    }

    private void initData() {
    }

    public void setExistException(boolean isExist) {
        int visibility = isExist ? View.VISIBLE : View.GONE;
        // The layout must contain layout_error, or this call throws a NullPointerException.
        findViewById(R.id.layout_error).setVisibility(visibility);
    }

    public List<Fragment> mFragmentList;

    public void setFragmentList(List<Fragment> fragmentList) {
        this.mFragmentList = fragmentList;
    }

    public void writtenOffPeopleUI() {
        // Status "2" or "3" hides the manage button. No shown method makes it visible again except
        // setFriendInfo when doctor.isFriend is true.
        if (entity != null && (TextUtils.equals(entity.status, "2") || TextUtils.equals(entity.status, "3"))) {
            mIcManageButton.setVisibility(GONE);
        }
    }

    public void setInfo(CompanyContactListEntity info) {
        this.entity = info;
        // The entity is stored before this check, so a null or id-less info still replaces the
        // entity used by writtenOffPeopleUI.
        if(entity==null || TextUtils.isEmpty(info.userId)){
            return;
        }

            String customerName = entity.name;
            mTvName.setText(customerName);
            if (!TextUtils.isEmpty(entity.headPicFileName)) {
                // haveSet is set to true only inside this picture-name branch. So the head image
                // and blur load once per view, and the status badge is updated only when
                // headPicFileName is non-empty.
                if(!haveSet){
                    ImageUtils.showHeadPic(mHeadIcon, info.headPicFileName, mContext);

                    ImageView imageView = findViewById(R.id.rl_titlebars_bg);
                    initBackgrand();
                }
                tv_status.setVisibility(GONE);
                // Only status "9" shows the badge; every other value leaves it hidden.
                if(!TextUtils.isEmpty(entity.status)&&  TextUtils.equals(entity.status,"9")){
                    tv_status.setVisibility(VISIBLE);
                }

            haveSet  = true;
        }
    }
    boolean haveSet;
    /**
     * Shows the manage button when doctor.isFriend is true but never hides it here, and always
     * shows the tab bar. The name is replaced only when isCustomer is true.
     */
    public void setFriendInfo(Doctor doctor, boolean isCustomer) {
        doctorModeType();
        if (doctor.isFriend) {
            mIcManageButton.setVisibility(VISIBLE);
        }
        showTableView(true);
        mIntroduceColleague.setText(getResources().getString(R.string.doctor_info_str));
        mTopicsColleague.setText(getResources().getString(R.string.customer_info_str));
        ImageView imageView = new ImageView(mContext);
        if (isCustomer) {
            mTvName.setText(doctor.name);
        }
        setHeadImage(doctor, imageView);
    }

    public void showVarietyImg(boolean show) {
        if (show) {
            mIvVariety.setVisibility(VISIBLE);
        } else {
            mIvVariety.setVisibility(GONE);
        }
    }

    private void setHeadImage(Doctor doctor, ImageView imageView) {
        if (!TextUtils.isEmpty(doctor.headPicFileName)) {
            ImageUtils.showHeadPic(mHeadIcon, doctor.headPicFileName,mContext);

        }
    }

    /**
     * Shows the last character of name, so name must not be empty. color must be a string
     * Color.parseColor accepts, such as "#3281ff".
     */
    private void serHeadIconName(CircleTextImageView iconView, String name, String color) {
        iconView.setFillColor(Color.parseColor(color));
        // Example: for the name "Lin" the icon shows "n".
        String substring = name.substring(name.length() - 1);
        iconView.setText(substring);
        iconView.setTextColor(Color.WHITE);
        iconView.setBorderColor(Color.parseColor(color));
        iconView.setBorderWidth(0);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class.
     * Runnables posted from the worker thread run on that looper.
     */
    private static Handler mHandler = new Handler();
    /**
     * Runs on a new thread because Glide's get() blocks until the bitmap is ready. The thread
     * reads entity.headPicFileName when it runs, not when it is started.
     */
    private void initBackgrand() {
        final ImageView backView = (ImageView) findViewById(R.id.rl_titlebars_bg);

        LogUtil.t();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until Glide delivers a bitmap requested at a 100
                    // by 100 target size.
                    Bitmap src = Glide.with(mContext).asBitmap().load(entity.headPicFileName).into(100, 100).get();
                    if (src == null) {
                        ImageUtils.loadBlur(mContext, backView, entity.headPicFileName, 0, 180);
                        return;
                    }
                    final Drawable background;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value has no effect on the compressed bytes.
                    src.compress(Bitmap.CompressFormat.PNG, 10, baos);
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    opts.inJustDecodeBounds = false;
                    // The decoder rounds inSampleSize down to a power of two, so 6 acts as 4. A
                    // 100 by 100 source decodes to about 25 by 25, and RGB_565 uses two bytes per
                    // pixel.
                    opts.inSampleSize = 6;
                    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
                    Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, opts);
                    StackBlurManager stackBlurManager = new StackBlurManager(bitmap1);
                    // doctorRadius, which is 10, is large for such a small bitmap, so the result
                    // is heavily blurred.
                    background = new BitmapDrawable(stackBlurManager.process(doctorRadius));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view fades from fully transparent to opaque over 500 ms while
                            // the new drawable is set.
                            AlphaAnimation avd = new AlphaAnimation(0.0f, 1);
                            avd.setDuration(500);
                            backView.startAnimation(avd);
                            backView.setImageDrawable(background);
                        }
                    });

                } catch (ExecutionException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageUtils.loadBlur(mContext, backView, entity.headPicFileName, 0, 180);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each branch checks for a null listener so it never
        // throws.
        int id = v.getId();
        if (id == R.id.head_icon) {
            if (mColleagueDetailListener != null)
                mColleagueDetailListener.onHeadIconClick();
        } else if (id == R.id.introduce_colleague) {
            if (mColleagueDetailListener != null)
                mColleagueDetailListener.onIntroduceClick();
        } else if (id == R.id.topics_colleague) {
            if (mColleagueDetailListener != null)
                mColleagueDetailListener.onTopicsClick();
        } else if (id == R.id.back_view) {
            if (mColleagueDetailListener != null)
                mColleagueDetailListener.onBackClick();
        } else if (id == R.id.ic_manage_button) {
            if (mColleagueDetailListener != null)
                mColleagueDetailListener.onManageClick(mIsExprience);
        }

    }

    /**
     * Each setter stores one name and rebuilds the title from both stored names, so the two
     * setters can be called in any order.
     */
    public void setDoctorName(String name) {
        this.mDocName = name;
        setName(mDocName, mCustomerName);
    }

    public void setCustomerName(String name) {
        this.mCustomerName = name;
        setName(mDocName, mCustomerName);
    }

    private String mDocName;
    private String mCustomerName;

    /**
     * With both names non-empty, a customer name over 10 characters is cut and shown alone. A name
     * of 8 to 10 characters is shown alone. A shorter name is followed by the doctor name in
     * brackets, unless the two are equal.
     */
    private void setName(String doctorName, String customerName) {
        String docName = doctorName;
        String custName = customerName;
        // 1.如果好友名字为空，就用顾客名字
        // 2.如果顾客名字为空，就用好友名字
        if (TextUtils.isEmpty(docName) || TextUtils.isEmpty(custName)) {
            // If only one name is present, the customer name wins, else the doctor name is used.
            // The result is cut to 10 characters plus "...", and two empty names give "".
            if (TextUtils.isEmpty(custName)) {
                custName = TextUtils.isEmpty(docName) ? "" : docName;
                if (custName.length() > 10)
                    custName = custName.substring(0, 10) + "...";
            } else {
                custName = custName.length() > 10 ? custName.substring(0, 10) + "..." : custName;
            }
        } else {

            // 如果顾客名字大于10个字
            if (custName.length() > 10) {
                custName = custName.substring(0, 10) + "...";
            } else if (custName.length() < 8) {
                if (!TextUtils.equals(custName, docName)) {
                    int customerNameLen = custName.length();
                    // Example: "Alice" (5) plus "Jonathan" (8) is 13, which is over 8, so the
                    // doctor name keeps 8 - 5 = 3 characters: "Alice(Jon...)". "Ann" plus "Bob" is
                    // 6, which gives "Ann(Bob)".
                    if (customerNameLen + docName.length() > 8) {
                        String name3 = docName.substring(0, 8 - customerNameLen);
                        custName = String.format("%s(%s...)", custName, name3);
                    } else {
                        String s = String.format("%s(%s)", custName, docName);
                        custName = s;
                    }


                }
            }
        }
        mTvName.setText(custName);
    }

    public void setColleagueDetailListener(ColleagueDetailListener listener) {
        this.mColleagueDetailListener = listener;
    }

    public interface ColleagueDetailListener {

        public void onHeadIconClick();

        public void onIntroduceClick();

        public void onTopicsClick();

        public void onBackClick();

        public void onManageClick(boolean isExperience);
    }

    /**
     * Hexadecimal 0xA is 10, the radius handed to StackBlurManager.process.
     */
    private int doctorRadius = 0xA;

    private void doctorModeType() {

    }

    public void setFragment(Fragment fragment) {

    }

    public void showDoctorImg(boolean show) {

    }



    /**
     * Highlights the first tab's text and underline, greys out the second, and asks FragmentUtils
     * to show index 0 of the given list in colleague_contain.
     */
    public void showInfoFragment(FragmentManager fm, List<Fragment> mFragmentList) {

        mIntroduceColleague.setTextColor(Color.parseColor("#030303"));
        mIntroduceColleagueView.setBackgroundColor(Color.parseColor("#3281ff"));

        mTopicsColleague.setTextColor(Color.parseColor("#999999"));
        mTopicsColleagueView.setBackgroundColor(Color.WHITE);
        FragmentUtils.changeFragment(fm, R.id.colleague_contain, mFragmentList, 0);
    }

    /**
     * Does the mirror image of showInfoFragment and shows index 1 of the given list.
     */
    public void showTopicsFragment(FragmentManager fm, List<Fragment> mFragmentList) {
        mIntroduceColleague.setTextColor(Color.parseColor("#999999"));
        mIntroduceColleagueView.setBackgroundColor(Color.WHITE);

        mTopicsColleague.setTextColor(Color.parseColor("#030303"));
        mTopicsColleagueView.setBackgroundColor(Color.parseColor("#3281ff"));
        FragmentUtils.changeFragment(fm, R.id.colleague_contain, mFragmentList, 1);
    }

    public void showTableView(boolean isShow) {
        if (isShow) {
            mSelectButtonLl.setVisibility(VISIBLE);
        } else {
            mSelectButtonLl.setVisibility(GONE);
        }
    }

}
