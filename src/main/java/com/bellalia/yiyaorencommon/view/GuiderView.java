/*
 * A layout that shows either a guest login panel or the host's title bar, never both, depending on
 * UserInfo.isGuest(). The host screen hands over its title bar through setTitleBar and forwards
 * its own lifecycle calls. Both onResume and onViewCreated rerun refureshData, so the switch
 * follows login changes made while this view was off screen.
 */
package com.bellalia.yiyaorencommon.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;
import com.bellalia.yiyaorencommon.UserInfo;

public class GuiderView extends RelativeLayout {
    View mum_rl_titlebar;
    Context mContext;
    View mView;
    String loginUserToken;

    public GuiderView(Context context) {
        super(context);
    }

    public GuiderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This constructor stores the context and inflates the guest layout into this view, which is
     * also what fills the login panel field.
     */
    public GuiderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    public void onCreate(){
        loginUserToken = DcUserDB.getToken();
    }
    public void setUserVisibleHint(){
    }

    public void onResume(){
        refureshData();
    }

    TextView yyr_common_tv_login;
    RelativeLayout yyr_common_rl_login;
    public void onViewCreated(){
        refureshData();
    }
    private void initView(Context context) {
        mView = View.inflate(context, R.layout.yyr_common_guest_layout, this);
        yyr_common_rl_login = (RelativeLayout) mView.findViewById(R.id.yyr_common_rl_login);

    }
    public void setTitleBar(View titleBar){
        mum_rl_titlebar = titleBar;
    }

    /**
     * The cached token is refreshed here so the snapshot taken in onCreate tracks the current
     * login. Each view is null-checked, so a call made before setTitleBar changes only the views
     * that are present.
     */
    public void refureshData(){
        if(!TextUtils.equals(loginUserToken,DcUserDB.getToken())){
            loginUserToken = DcUserDB.getToken();
        }
        if (UserInfo.isGuest()) {
            if(yyr_common_rl_login != null){
                yyr_common_rl_login.setVisibility(View.VISIBLE);
            }
            if(mum_rl_titlebar != null){
                mum_rl_titlebar.setVisibility(View.GONE);
            }
        } else {
            if(mum_rl_titlebar != null){
                mum_rl_titlebar.setVisibility(View.VISIBLE);
            }
            if(yyr_common_rl_login != null){
                yyr_common_rl_login.setVisibility(View.GONE);
            }
        }
    }

}
