/*
 * Replaces how the player leaves full-screen mode. exitFullScreen shows the action bar and the
 * custom status-bar view again, takes mContainer off the activity's content view, and re-attaches
 * it to this player at full size. Only after that does it switch to normal mode and tell the
 * controller.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 扩展了退出全屏时的还原工作：退出全屏时重新显示ActionBar和Status bar
 */
public class ExNiceVideoPlayer extends NiceVideoPlayer {
    public ExNiceVideoPlayer(Context context) {
        super(context);
    }

    public ExNiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExNiceVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 退出全屏, 清空全屏时的各种状态
     * 此处是为了退出全屏的还原工作，进行清场：重新显示ActionBar和StatusBar，把播放器容器放回原位
     *
     * @return true退出全屏.
     */
    @Override
    public boolean exitFullScreen() {
        // In any other mode nothing is touched and false is returned.
        if (mCurrentMode == MODE_FULL_SCREEN) {
            NiceUtil.showActionBar(mContext);
            NiceUtil.setCustomizeStatusBarViewVis(mContext, true);
            ViewGroup contentView = (ViewGroup) NiceUtil.scanForActivity(mContext).findViewById(android.R.id.content);
            // If the view move throws, the method returns false before the mode changes, so
            // mCurrentMode stays full-screen even though the bars are already shown again.
            try {
                contentView.removeView(mContainer);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                addView(mContainer, params);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // The mode is set before notifying the controller, so onPlayModeChanged receives
            // MODE_NORMAL.
            mCurrentMode = MODE_NORMAL;
            mController.onPlayModeChanged(mCurrentMode);
            LogUtil.d("MODE_NORMAL");
            return true;
        }
        return false;
    }


}
