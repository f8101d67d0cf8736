/*
 * Base activity that strips the window title, tracks itself in MActivityManager from create to
 * destroy, and gives every screen a loading dialog and a shared title bar. Calling
 * setContentView(int) inflates the layout and then runs initView, which looks up the title-bar
 * views by fixed ids. The title-bar helpers read those fields and mostly skip views that the
 * layout lacks. onPause and onResume keep isActive in step and report the session to
 * MobclickAgent. onIntercept consumes responses with certain result codes by closing the loading
 * dialog, and for one of those codes it also shows the result message in an alert.
 */
package com.bellalia.dccommonlib.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.media.config.GestureConfig;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.ui.DialogAlertActivity;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.SystemBarTintManager;
import com.bellalia.dccommonlib.R;
import com.bellalia.dccommonlib.views.CommentLoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    public static final String TAG = "BaseActivity";

    protected BaseActivity mThis = this;
    /**
     * Activity的标题栏界面
     */
    public TextView title;

    public TextView tv_back;
    /**
     * 后退按钮
     */
    public ImageView iv_back;
    /**
     * 右上角按钮（保存、发布、提交等）
     */
    public TextView tv_title_save;

    public RelativeLayout rl_titlebar;
    /**
     * 底部线条
     */
    public View line_titlebar;
    public CommentLoadingDialog mDialog;
    private long mIntoBackTime;
    long intoForwordTime;
    Activity mActivity;
    private AnimationDrawable mAnimationDrawable;
    public int pageSize = 20;

    public GestureConfig gestureConfig;
    public RelativeLayout rl_back;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API level 26 exactly, not later levels, this clears the inherited isPortrait
        // flag. It is set before super.onCreate so the value is already in place when the parent
        // class runs.
        if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT) {
            isPortrait = false;
        }
        // requestWindowFeature must come before any content is added, so it runs ahead of
        // super.onCreate and any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Paired with popActivity in onDestroy, so the manager holds this activity only while it
        // is alive.
        MActivityManager.getInstance().pushActivity(this);
        mActivity = this;

        // One dialog is made per activity and cannot be dismissed by touching outside it;
        // onIntercept dismisses it when it handles a response.
        mDialog = new CommentLoadingDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("loading...");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MActivityManager.getInstance().popActivity(this);
    }

    protected View mLoadingView;

    /**
     * Runs from setContentView(int) after inflation. A field stays null when the layout has no
     * view with that id, which the helpers below check.
     */
    public void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        if (iv_back != null)
            iv_back.setOnClickListener(this);
        if (rl_back != null)
            rl_back.setOnClickListener(this);

        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        line_titlebar = findViewById(R.id.line_titlebar);
        // changeTitlebarColor is read only here, so setChangeTitlebarColor(true) must be called
        // before setContentView to take effect.
        if (changeTitlebarColor && rl_titlebar != null)
            rl_titlebar.setBackgroundResource(R.color.color_3cbaff);

    }

    public void hideBack() {
        if (rl_back != null)
            rl_back.setVisibility(View.GONE);
    }

    public void setBackIrr(int ir) {
        if (iv_back != null) {
            iv_back.setBackgroundResource(ir);

        }
    }

    public void setTitleBarColor(int ir) {
        if (rl_titlebar != null) {
            rl_titlebar.setBackgroundResource(ir);

        }
    }

    /**
     * Turns the back button into a wrap-content icon on white and hides the back text. It then
     * replaces tv_des's text with a one-space string whose single character is drawn as a 32dp
     * close icon.
     */
    public void setNewBackType() {
        if (iv_back != null) {
            ViewGroup.LayoutParams layoutParams = iv_back.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_back.setImageResource(R.drawable.icon_base_back);
            iv_back.setLayoutParams(layoutParams);
            iv_back.setBackgroundColor(Color.WHITE);
        }

        if (tv_back != null) {
            tv_back.setVisibility(View.GONE);
        }

        TextView tv_des = (TextView) findViewById(R.id.tv_des);
        if (tv_des != null) {
            tv_des.setText("");
            tv_des.setTextColor(getResources().getColor(R.color.color_666666));
            SpannableStringBuilder builder = new SpannableStringBuilder(" ");
            Drawable img = getResources().getDrawable(
                    R.drawable.icon_base_close);
            // ImageSpan draws its drawable at its bounds, so without setBounds the icon would have
            // no size; dip2px turns 32dp into pixels for this screen.
            img.setBounds(0, 0, CommonUtils.dip2px(this, 32),
                    CommonUtils.dip2px(this, 32));

            ImageSpan icoImageSpan = new ImageSpan(img);
            // The span covers index 0 to 1, the lone space, so the icon stands in for that
            // character.
            builder.setSpan(icoImageSpan, 0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_des.setText(builder);

        }

    }

    void onExtraSetup() {
    }


    public void setTitle(String title1) {
        if (title != null) {
            // Concatenating with "" means a null argument is shown as the text "null".
            title.setText(title1 + "");
        }
    }

    /**
     * Replaces this activity's own listener on rl_back and iv_back with anonymous ones; both paths
     * still end in onBackPressed, as onClick does.
     */
    public void enableBack() {

        if (rl_back != null)
            rl_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        if (iv_back != null)
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    /**
     * 隐藏back按钮
     */
    public void setBackInVisiable() {
        if (iv_back != null)
            iv_back.setVisibility(View.INVISIBLE);
    }


    /**
     * Only the layout-id overload is overridden, so initView runs only when content is set through
     * this method.
     */
    @Override
    public void setContentView(int layoutid) {
        super.setContentView(layoutid);
        initView();
    }

    public void rightTitleOperation() {

    }

    @Override
    public void onClick(View v) {
        // tv_title_save also gets this listener through setRightText and setRightImage, but its id
        // matches neither branch, so its clicks do nothing here.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_back) {
            onBackPressed();
        }
    }

    @Override
    protected <T extends View> T getViewById(int rid) {
        // Unchecked cast: the caller's target type decides T, and a view of another type fails
        // with ClassCastException at the caller's assignment.
        return (T) findViewById(rid);
    }

    boolean changeTitlebarColor;

    public void setChangeTitlebarColor(boolean changeTitlebarColor) {
        this.changeTitlebarColor = changeTitlebarColor;
    }

    public boolean isActive = true;


    protected ProgressDialog mMeetingDialog;

    @Override
    protected void onPause() {
        super.onPause();
        // isActive is false from pause until the next onResume; MobclickAgent.onPause and onResume
        // must stay paired for session statistics.
        isActive = false;
        MobclickAgent.onPause(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Re-finds the title bar, colors it, and hides its bottom line. It whitens the back icon,
     * title and back text, makes the status bar translucent on API 19 and above, and then tints
     * the status bar with the same color. The layout must contain iv_back and tv_back.
     */
    public void changerTitleBar() {
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        line_titlebar = findViewById(R.id.line_titlebar);
        if (rl_titlebar != null)
            rl_titlebar.setBackgroundResource(R.color.color_3cbaff);
        if (line_titlebar != null)
            line_titlebar.setVisibility(View.GONE);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.drawable.icon_back_n);
        setTitlecolor(R.color.white);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        TextView backView = (TextView) findViewById(R.id.tv_back);
        backView.setTextColor(Color.WHITE);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_3cbaff);// 通知栏所需颜色
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets only this bit and AND with its complement clears only this bit, so the window's
        // other flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * resid is a color resource id, not a color value; it is resolved through
     * getResources().getColor.
     */
    public void setTitlecolor(int resid) {
        if (title != null) {
            title.setTextColor(getResources().getColor(resid));
        }
    }

    public void setBackTextColor(int resid) {
        if (tv_back != null) {
            tv_back.setTextColor(getResources().getColor(resid));
        }
    }

    @Override
    public boolean onIntercept(int code, Object entity) {
        // The parent's result is ignored. This method returns true only for the three result codes
        // below and false for any other entity, including null.
        super.onIntercept(code, entity);
        Logger.e("TAG", "----------onIntercept-----------");
        if (null != entity && entity instanceof BaseResponse) {
            BaseResponse bs = (BaseResponse) entity;
            // Both codes close a showing loading dialog and report the response as handled,
            // without any message to the user.
            if ("1030101".equals(bs.getResultCode())
                    || "1030102".equals(bs.getResultCode())) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                return true;
            }
            //UI 弹出框
            else if ("101".equals(bs.getResultCode())) {

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Shows the server's result message in an alert activity, after the loading dialog
                // is gone.
                DialogAlertActivity.openDialog(bs.getResultMsg(), 3);

                return true;
            }

        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        MobclickAgent.onResume(this);
        // Called on every resume, after isActive is set; it does nothing here, so overriding it
        // adds work to each resume.
        getLockActive();
    }

    public void getLockActive() {
    }


    @Override
    protected void onStop() {
        super.onStop();


    }

    public void abcd() {
    }

    /**
     * Looks up tv_title_save again on each call. It shows the text with no background, while
     * setRightImage does the reverse, so each call undoes the other's look.
     */
    public void setRightText(String title) {
        tv_title_save = (TextView) findViewById(R.id.tv_title_save);
        if (tv_title_save != null) {
            tv_title_save.setVisibility(View.VISIBLE);
            tv_title_save.setText(title);
            tv_title_save.setOnClickListener(this);
            // 0 removes any background image left by setRightImage.
            tv_title_save.setBackgroundResource(0);
        }

    }

    public void setRightImage(int resId) {
        tv_title_save = (TextView) findViewById(R.id.tv_title_save);
        if (tv_title_save != null) {
            tv_title_save.setVisibility(View.VISIBLE);
            tv_title_save.setBackgroundResource(resId);
            tv_title_save.setOnClickListener(this);
            // Clears text left by setRightText so only the background image shows.
            tv_title_save.setText("");
        }
    }

}
