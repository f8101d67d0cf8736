/*
 * Bundles the views, animations and scheduler used to display one agent notification, together
 * with up to three backing records: a to-do item, a schedule entry and a long-connection notice.
 * equals treats two entities as the same when one of those three records is present on both sides
 * and shares a non-null businessId. The slots are checked in the order schedule, to-do, notice.
 * hashCode returns a constant so that this cross-record equality still works with contains and
 * hash-based lookups.
 */
package com.bellalia.dccommonlib.entity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bellalia.dccommonlib.db.AgentEntityDataBase;

import io.reactivex.Scheduler;

import java.io.Serializable;

public class AgentEntity implements Serializable {

    public Context context;
    public View mRootView;
    public TextView mNoticeTv;
    public RelativeLayout mContentLayout1;
    public RelativeLayout mContentLayout2;
    public HorizontalScrollView mNoticeScrollView;
    public TranslateAnimation mToTopAnim;
    public Animation animation;
    public Animation animation2;
    public LottieAnimationView dg_agent_shape_notice;
    public RelativeLayout rl_detail;
    public RelativeLayout detailClick;
    public LinearLayout ll_detail;
    public LinearLayout ll_notice;
    public LinearLayout iv_close;
    public LinearLayout ll_close;
    /**
     * 是否是由本地通知栏发送来的
     */
    public boolean islocalNotice;

    /**
     * Any of these three may be null; equals only compares a slot when both sides have it filled.
     */
    public AgentEntityDataBase todoDataBase;         //代办事项
    public AgentEntityDataBase sheduleDataBase;      //日程数据
    public AgentEntityDataBase noticeDataBase;       //点对点长连接消息

    public String activityName;                         //记录显示的activity名称
    public Scheduler scheduler;

    /*
     *是否需要处理通知栏信息
     */
    public boolean notify;

    /*
     *通知的来源
     */
    public String notifyComeFrom;

    public String columnIds;//系统级配置代办事项的来源

    /**
     * 是否为被删除的
     */
    public boolean delete;


    //判断是否是一个相同的对象
    @Override
    public boolean equals(Object object) {
        boolean sameFlag = false;
        if (object!=null){
            // The same reference is equal even when no record carries a businessId.
            if (this == object) return true;
            if (object instanceof AgentEntity) {
                AgentEntity item = (AgentEntity) object;
                if (item!=null){
                    // Only matching slots are compared, so a schedule businessId "A" on one side
                    // and a to-do businessId "A" on the other does not make the two equal. A null
                    // businessId on this side skips the slot.
                    if (sheduleDataBase!=null && item.sheduleDataBase!=null && sheduleDataBase.businessId!=null && TextUtils.equals(sheduleDataBase.businessId, item.sheduleDataBase.businessId)){
                        sameFlag = true;
                        return true;
                    }
                    if (todoDataBase!=null && item.todoDataBase != null && todoDataBase.businessId!=null && TextUtils.equals(todoDataBase.businessId,item.todoDataBase.businessId)){
                        sameFlag = true;
                        return true;
                    }
                    if (noticeDataBase!=null && item.noticeDataBase != null && noticeDataBase.businessId!=null && TextUtils.equals(noticeDataBase.businessId,item.noticeDataBase.businessId)){
                        sameFlag = true;
                        return true;
                    }
                }
            }
        }
        return sameFlag;
    }

    @Override
    public int hashCode() {//为了在执行contains等方法时使用
        // Equality can match on any of three ids, so no single id can seed the hash. A constant
        // keeps equal objects hashing alike, and hash collections then compare each element by
        // equals.
        return 1;
    }


    //记录总的活动列表
    public int totalActivity;

    public boolean isStartActivity;
    public boolean remove;
}
