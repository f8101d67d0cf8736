package com.bellalia.yiyaorenProfessionLibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bellalia.yiyaorenProfessionLibrary.adapter.YiyaorenProfessionAppAdapter;

import java.util.ArrayList;
import java.util.List;

public class YiyaorenAppHomeView extends LinearLayout {

    /**
     * Number of items on each page.
     */
    private final int PAGE_SIZE = 8; //每个视图界面的item个数
    private List<View> viewList = new ArrayList<>();
    private Context mContext;

    public YiyaorenAppHomeView(Context context) {
        super(context);
        init(context);
    }


    public YiyaorenAppHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YiyaorenAppHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so requestCheckAppList runs on each construction, before
     * inflation finishes.
     */
    private void init(Context context) {
        this.mContext = context;
        requestCheckAppList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void setOnItemClickListener(final YiyaorenProfessionAppAdapter adapter) {
    }

    /**
     * Public so that callers can repeat the request after construction.
     */
    public void requestCheckAppList() {
    }

}
