/*
 * Base activity that adds page-timing and click tracking, plus shared helpers for a title bar, a
 * back button and an empty-state view. onCreate hands a join point to ActivityStartTimeTrack
 * before the parent class's setup runs. onClick reports to ViewTrack after handling the back
 * button. The title-bar helpers look views up by id and do nothing when the current layout lacks
 * them. The empty-view helpers use emptyView without a null check, so initEmptyView has to run
 * before any of them.
 */
package com.bellalia.yiyaorenProfessionLibrary.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.EmptyViewDes;
import com.bellalia.yiyaorenProfessionLibrary.view.EmptyViewUtils;

import bellalia.aspectjx.track.ViewTrack;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PlBaseActivity extends BellaLiaBaseActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart sOnCreatePart = null;
    private static JoinPoint.StaticPart sOnClickPart = null;

    public Context context;
    public View contentView;

    static {
        initJoinPoints();
    }

    // 为页面耗时和点击统计准备连接点描述
    private static void initJoinPoints() {
        Factory factory = new Factory("PlBaseActivity.java", PlBaseActivity.class);
        sOnCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 25);
        sOnClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity",
                "android.view.View", "v", "", "void"), 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Timing is reported and allIsPortrait is cleared before super.onCreate, so both already
        // hold while the parent class's onCreate is running.
        JoinPoint point = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
        ActivityStartTimeTrack.aspectOf().onCreate(point);
        this.allIsPortrait = false;
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void setTitle(int name) {
        TextView textView = (TextView) findViewById(R.id.yyl_title);
        if (null != textView) {
            textView.setText(getResources().getString(name));
        }
    }

    public void setTitle(String name) {
        TextView textView = (TextView) findViewById(R.id.yyl_title);
        if (null != textView) {
            textView.setText(name);
        }
    }

    public void setLeftText(int name) {
        Button btn_back = (Button) findViewById(R.id.back_step_btn);
        if (null != btn_back) {
            // A zero id clears the text rather than asking Resources for id 0, which would throw
            // Resources.NotFoundException.
            if(name!=0)
            btn_back.setText(getResources().getString(name));
            else btn_back.setText("");
            btn_back.setTextColor(getResources().getColor(R.color.black_666666));
        }
    }

    public void setLeftIcon(int drawId) {
        Button btn_back = (Button) findViewById(R.id.back_step_btn);
        if (null != btn_back) {
            if (drawId != 0) {
                Drawable drawable = getResources().getDrawable(drawId);
                // Fixed 32 by 60 pixel bounds whatever the drawable's own size. The default branch
                // uses the drawable's intrinsic size.
                drawable.setBounds(0, 0, 32, 60);
                btn_back.setCompoundDrawables(drawable, null, null, null);
            } else {
                // setCompoundDrawables draws a drawable at the bounds already set on it, so the
                // bounds are set first. Here the icon keeps its intrinsic size.
                Drawable drawable = getResources().getDrawable(R.drawable.back_exit);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                btn_back.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    public void setRightIcon(int drawId){
        ImageView button = (ImageView) findViewById(R.id.more_img);
        if (null != button) {
            button.setVisibility(View.VISIBLE);
            // Clicks go to this activity's onClick, which acts only on the back button id, so a
            // subclass has to override onClick to respond to them.
            button.setOnClickListener(this);
            button.setBackgroundResource(drawId);
        }
    }

    public void setEmptyView(String text) {
        TextView view = (TextView) findViewById(R.id.yyr_pl_tv_empty);
        if (null != view) {
            view.setText(text);
        }
    }

    public void setRightText(int id) {
        TextView view = (TextView) findViewById(R.id.top_left_txt);
        if (null != view) {
            view.setOnClickListener(this);
            view.setText(id);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so any label set through setLeftText before this point is
        // cleared again.
        Button btn_back = (Button) findViewById(R.id.back_step_btn);
        if (null != btn_back) {
            btn_back.setOnClickListener(this);
            btn_back.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(sOnClickPart, this, this, v);
        // The finally block reports the click to ViewTrack even if finish throws.
        try {
            if (v.getId() == R.id.back_step_btn) {
                finish();
            }
        } finally {
            ViewTrack.aspectOf().onClick(point);
        }

    }

    /**
     *  显示emptyView
     * @param datas
     * @param search_key 当前搜索关键字，为空时不显示emptyView
     */

    public void showEmptyView(List datas,String search_key){
        // With no data the view stays hidden unless a keyword is present. For keyword "abc" it
        // shows the no-result string formatted with "abc". A non-empty list always hides it.
        if(datas==null||datas.size()==0){
            emptyView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(search_key)){
                emptyView.setVisibility(View.VISIBLE);
                setEmptyView(getResources().getString(R.string.yyr_pl_nosearch_result,search_key));
            }
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }


    public void showEmptyViewStr(List datas, String emptyStr){
        if (datas == null || datas.size() == 0) {
            // A null or empty list shows the view with emptyStr, or with the default no-content
            // text when emptyStr is null or empty.
            emptyView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(emptyStr)) {
                setEmptyView(emptyStr);
            } else {
                setEmptyView(getResources().getString(R.string.yyr_pl_notcontent));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }  public void showEmptyViewStr(Object datas, String emptyStr){
        // Only null counts as empty here, and a non-null object is never inspected. The overload
        // is chosen from the argument's static type, so a List-typed argument reaches the List
        // version.
        if (datas == null) {
            emptyView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(emptyStr)) {
                setEmptyView(emptyStr);
            } else {
                setEmptyView(getResources().getString(R.string.yyr_pl_notcontent));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    public View emptyView;
    /**
     * Builds the view through EmptyViewUtils with the default no-content text and starts it
     * hidden. Calling it again assigns a new view to emptyView.
     */
    public void initEmptyView(boolean isShowIcon){
        EmptyViewDes des=new EmptyViewDes();
        des.textDes=R.string.yyr_pl_notcontent;
        if(isShowIcon){
            // The search image is set only when isShowIcon is true. Otherwise des keeps the image
            // value that EmptyViewDes starts with.
            des.resourceImage=R.drawable.yyr_nocontent_emptyview_search;
        }

        emptyView = EmptyViewUtils.setEmptyViewTextImage(this,des);
        emptyView.setVisibility(View.GONE);
    }

}
