/*
 * Shows one team's home page and lets the current user act on it. On launch, the team arrives as
 * an intent extra or just an id, and two requests start. One loads the team detail, which fills
 * the name, description, member and manager counts, logo, join button and device rows. The other
 * fetches the user's role in the team, which decides whether the "more" button shows and which
 * menu items it offers. Menu items open other team screens or confirmation dialogs, whose POST
 * requests quit or dissolve the team and then broadcast a RefreshDataEvent over EventBus.
 * Scrolling swaps the title bar between blank and the team name.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.view.CircleImageView;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.entity.DeviceInfo;
import com.bellalia.yiyaorenProfessionLibrary.entity.RefreshDataEvent;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamRole;
import com.bellalia.yiyaorenProfessionLibrary.utils.DeviceUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;
import com.bellalia.yiyaorenProfessionLibrary.utils.TeamNetUtils;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlRightPopWindow;
import com.bellalia.yiyaorenProfessionLibrary.view.YyrPlScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for its own views and as the listener for scroll events and pop-up
 * menu selections, so all three callbacks share the fields below.
 */
public class YyrPlDepartmentDetailActivity extends PlBaseActivity
        implements YyrPlScrollView.OnScrollListener, YyrPlRightPopWindow.OnItemClickListener {

    TextView yyr_pl_departname;
    YyrPlScrollView yyr_pl_departdetailscrolview;
    TextView yyr_pl_departdes;
    LinearLayout yyr_pl_ll_expandview;
    /**
     * True while the description is shown in full; onClick flips it, and each successful detail
     * load that finds more than 3 lines resets it to false.
     */
    boolean expand = false;
    TextView yyr_pl_tv_devicecount, yyr_pl_tv_membernum, yyr_pl_tv_managernum, yyr_pl_addtoteam;
    View yyr_pl_downarrow_gray;
    CircleImageView yyr_pl_iv_team_icon;
    /**
     * Devices of the latest loaded team, kept in server order; each successful detail load clears
     * and refills it before the rows are rebuilt.
     */
    List<DeviceInfo> deviceList;
    RelativeLayout yyr_pl_rl_contentlayout;
    /**
     * The team passed in the "pageInfo" extra, or a stub holding only the id, until the first
     * successful detail load replaces it with the server's object; every child screen receives
     * this object.
     */
    TeamHomePageResponse teamHome;
    /**
     * Role read from the role query; it stays 0 until that answers, and 0 hides the "more" button
     * and yields an empty menu.
     */
    int roleType;
    /**
     * Set to true once quitting succeeds; from then on, clicks on the "more" button no longer open
     * the menu.
     */
    boolean exitTeam;
    /**
     * Raw "teamId" extra; it is used only when no "pageInfo" extra was supplied.
     */
    public String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyrpl_departmentdetailactivity);
        // Views must be looked up before initData, because its callbacks and the title call write
        // into them.
        initViews();
        initData();
        showHideTitleBar(false);
    }

    private void initViews()
    {
        yyr_pl_departname = (TextView)findViewById(R.id.yyr_pl_departname);
        yyr_pl_departdetailscrolview = (YyrPlScrollView)findViewById(R.id.yyr_pl_departdetailscrolview);
        yyr_pl_departdes = (TextView)findViewById(R.id.yyr_pl_departdes);
        yyr_pl_ll_expandview = (LinearLayout)findViewById(R.id.yyr_pl_ll_expandview);
        yyr_pl_tv_devicecount = (TextView)findViewById(R.id.yyr_pl_tv_devicecount);
        yyr_pl_tv_membernum = (TextView)findViewById(R.id.yyr_pl_tv_membernum);
        // Both count labels route clicks to onClick, which tells them apart by view id.
        yyr_pl_tv_membernum.setOnClickListener(this);
        yyr_pl_tv_managernum = (TextView)findViewById(R.id.yyr_pl_tv_managernum);
        yyr_pl_tv_managernum.setOnClickListener(this);
        yyr_pl_downarrow_gray = findViewById(R.id.yyr_pl_downarrow_gray);
        findViewById(R.id.more_img).setOnClickListener(this);
        yyr_pl_addtoteam = (TextView)findViewById(R.id.yyr_pl_addtoteam);
        // Kept hidden until a detail response sets it from the team's joined value.
        yyr_pl_addtoteam.setVisibility(View.GONE);
        yyr_pl_ll_expandview.setOnClickListener(this);
        yyr_pl_departdetailscrolview.setOnScrollListener(this);
        yyr_pl_departdes.setEllipsize(TextUtils.TruncateAt.END);
        yyr_pl_iv_team_icon = (CircleImageView)findViewById(R.id.yyr_pl_iv_team_icon);
        yyr_pl_rl_contentlayout = (RelativeLayout)findViewById(R.id.yyr_pl_rl_contentlayout);
        initEmptyView(false);
    }

    public void initData()
    {
        // A caller may pass the whole team page ("pageInfo") or only its id ("teamId"); the page
        // object takes precedence.
        teamHome = (TeamHomePageResponse)getIntent().getSerializableExtra("pageInfo");
        teamId = getIntent().getStringExtra("teamId");
        deviceList = new ArrayList<DeviceInfo>();

        if (teamHome == null)
        {
            // Without a page object, a stub holding only the id is built, so the requests below
            // still have a team id to send.
            teamHome = new TeamHomePageResponse();
            teamHome.id = ""+teamId;
        }
        if (teamHome != null)
        {
            // The detail request and the role query run concurrently, so their responses may
            // arrive in either order; each touches separate views.
            getTeamDetail(teamHome.id);
            TeamNetUtils.queryMyRoleInTeam(teamHome.id, new TeamNetUtils.InterfaceGetData() {
                @Override
                public void getData(Object data) {
                    if (data != null && data instanceof TeamRole)
                    {
                        TeamRole teamRole = (TeamRole)data ;
                        if (teamRole != null)
                        {
                            roleType = teamRole.roleType ;
                        }
                    }

                    // Any role other than 0 shows the button; the menu content is then filtered by
                    // role in onMoreClick.
                    if (roleType == 0)
                    {
                        findViewById(R.id.more_img).setVisibility(View.GONE);
                    }
                    else
                    {
                        findViewById(R.id.more_img).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // A freshly created team jumps straight to the invite screen, which opens on top of this
        // one; returning triggers onStart and a reload.
        if (teamHome.isNewCreate)
        {
            Intent intent = new Intent(this , YyrPlInviteMembersToTeamActivity.class) ;
            intent.putExtra("pageInfo",teamHome);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Toggles between a 3-line clamp and an effectively unlimited 1000 lines, swapping the
        // arrow drawable to match.
        if (i == R.id.yyr_pl_ll_expandview)
        {
            if (!expand)
            {
                yyr_pl_departdes.setMaxLines(1000);
                yyr_pl_downarrow_gray.setBackgroundResource(R.drawable.yyr_pl_uparrow_gray);
            }
            else
            {
                yyr_pl_departdes.setMaxLines(3);
                yyr_pl_downarrow_gray.setBackgroundResource(R.drawable.yyr_pl_downarrow_gray);
            }

            expand = !expand;
            yyr_pl_departdes.setEllipsize(TextUtils.TruncateAt.END);
        }
        else if (i == R.id.yyr_pl_addtoteam) {
            // Only reachable when the detail response, or a successful quit, attached this
            // activity as the button's listener.
            Intent it = new Intent(mThis, YyrPlSayHelloAddTeamActivity.class);
            it.putExtra("pageInfo", teamHome);
            startActivity(it);
        }
        else if (i == R.id.more_img) {
            if (exitTeam) {

            } else {
                onMoreClick();
            }
        }
        else if (i == R.id.yyr_pl_tv_membernum) {
            Intent intent = new Intent(mThis, YyrPlTeamMembersActivity.class);
            intent.putExtra("pageInfo", teamHome);
            mThis.startActivity(intent);
        }
        else if (i == R.id.yyr_pl_tv_managernum) {
            Intent intent = new Intent(mThis, YyrPlManagerActivity.class);
            intent.putExtra("pageInfo", teamHome);
            mThis.startActivity(intent);
        }

    }

    /**
     * With show false the title becomes a string resource; with show true it becomes the team
     * name, and only if a team is loaded.
     */
    private void showHideTitleBar(boolean show)
    {
        if (show)
        {
            if (teamHome != null)
                setTitle(teamHome.teamName);
        }
        else
        {
            setTitle(R.string.yyr_pl_null_text);
        }
    }

    private List<Map<String, Object>> getData()
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i = 65 ; i < 122; i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("info", (char)i);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onScroll(int y) {
        // getHitRect seeds the rect with the scroll view's bounds, then getLocalVisibleRect
        // overwrites it and returns whether any part of the name label is on screen; the title
        // shows the name only once the label has scrolled out of view.
        Rect visiableRect = new Rect();
        yyr_pl_departdetailscrolview.getHitRect(visiableRect);
        if (yyr_pl_departname.getLocalVisibleRect(visiableRect))
        {//在可视区域里面
            showHideTitleBar(false);
        }
        else
        {//不在可视区域里面
            showHideTitleBar(true);
        }
    }

    /**
     * Builds the menu from roleType. For example, role 1 gives items 1, 2, 3 and 5 (no quit); role
     * 2 gives 1, 2, 3 and 4 (no dissolve); role 3 gives only 4; any other value gives an empty
     * list. Item ids, not positions, are what onItemClick dispatches on.
     */
    protected YyrPlRightPopWindow onMoreClick() {
        final ArrayList<YyrPlRightPopWindow.Item> menus = new ArrayList<YyrPlRightPopWindow.Item>();
        if (roleType == 1 || roleType == 2)
        {
            YyrPlRightPopWindow.Item itm = new YyrPlRightPopWindow.Item(getString(R.string.yyr_pl_basic_material), 0);
            itm.id = 1;
            menus.add(itm);
            itm = new YyrPlRightPopWindow.Item(getString(R.string.yyr_pl_invitemembers), 0);
            itm.id = 2;
            menus.add(itm);
            itm = new YyrPlRightPopWindow.Item(getString(R.string.yyr_pl_deletemembers), 0);
            itm.id = 3;
            menus.add(itm);
        }

        if (roleType == 2 || roleType == 3)
        {
            YyrPlRightPopWindow.Item itm = new YyrPlRightPopWindow.Item(getString(R.string.yyr_pl_quiteteam), 0);
            itm.id = 4;
            menus.add(itm);
        }

        if (roleType == 1)
        {
            YyrPlRightPopWindow.Item itm = new YyrPlRightPopWindow.Item(getString(R.string.yyr_pl_dissolutionteam), 0);
            itm.id = 5;
            menus.add(itm);
        }
        // The pop-up is anchored below the "more" button, with this activity receiving item
        // clicks; it is returned so callers could keep a handle to it.
        YyrPlRightPopWindow popWin = new YyrPlRightPopWindow(this, menus);

        popWin.setOnItemClickListener(this).showAsDropDown(findViewById(R.id.more_img));

        return popWin;
    }

    @Override
    protected void onStart() {
        // Reloads on every return to the foreground, so edits made on child screens show up here;
        // on first launch this means a second detail request besides the one from initData.
        super.onStart();
        if (teamHome != null) {
            getTeamDetail(teamHome.id);
        }
    }

    @Override
    public void onItemClick(int position, YyrPlRightPopWindow.Item item) {
        // Ids 1–5 match those assigned in onMoreClick; ids 4 and 5 only ask for confirmation here,
        // and the request runs from the dialog.
        if (item.id == 1)
        {//基础资料
            Intent intent = new Intent(this ,YyrPlCustomerBasicInfoActivity.class);
            intent.putExtra("pageInfo", teamHome);
            startActivity(intent);
        }
        else if (item.id == 2)
        {//邀请成员
            Intent intent = new Intent(this ,YyrPlInviteMembersToTeamActivity.class);
            intent.putExtra("pageInfo", teamHome);
            startActivity(intent);
        }
        else if (item.id == 3)
        {//删除成员
            if (teamHome != null)
            {
                Intent intent = new Intent(this ,YyrPlTeamMembersActivity.class);
                intent.putExtra("pageInfo", teamHome);
                startActivity(intent);
            }
        }
        else if (item.id == 4)
        {
            if (teamHome != null)
            {
                exitTeamDialog(teamHome.id);
            }
        }
        else if (item.id == 5)
        {
            if (teamHome != null)
            {
                dissolutionTeamDialog(teamHome.id);
            }
        }
    }

    /**
     * Posts the team id with the user's token and, on success, repaints the whole page from the
     * response and replaces teamHome. A busy dialog is shown first and dismissed on both the
     * success and failure paths.
     */
    public void getTeamDetail(final String teamId)
    {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String ttoken = DcUserDB.getToken();
        // The token is sent under both key spellings, the same way as in the quit and dissolve
        // requests.
        builder.putParam("access-token", ttoken);
        builder.putParam("access_token", ttoken);
        builder.putParam("teamId", teamId);
        RequestBean.Builder rbuilder = RequestBean.builder();
        rbuilder.setMethod("POST").setParams(builder).setUrl("/company/team/queryHomePageInfo");
        DcNet.with(this).doAsynRequest(rbuilder, new NormalResponseCallback<TeamHomePageResponse>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamHomePageResponse> responseBean) {
                // Failure code 100 hides the content and shows the team-dissolved empty view;
                // other failures only close the busy dialog, leaving the page as it was.
                if (code == 100)
                {
                    yyr_pl_rl_contentlayout.setVisibility(View.GONE);
                    showEmptyViewStr(null ,getResources().getString(R.string.yyr_pl_team_dissolution));
                }

                dismissDialog();
            }

            @Override
            public void onSuccessful(String body, TeamHomePageResponse team) {
                showEmptyViewStr(team ,getResources().getString(R.string.yyr_pl_team_dissolution));
                yyr_pl_rl_contentlayout.setVisibility(View.VISIBLE);
                // From here on, child screens receive the server's copy rather than the object
                // passed in.
                teamHome = team;
                dismissDialog();
                yyr_pl_departdes.setText(team.description);
                yyr_pl_departname.setText(team.teamName);
                // The collapse controls appear only when the text exceeds 3 lines; shorter text
                // keeps the layout's default line limit.
                if (yyr_pl_departdes.getLineCount() > 3)
                {
                    yyr_pl_departdes.setMaxLines(3);
                    expand = false;
                    yyr_pl_downarrow_gray.setBackgroundResource(R.drawable.yyr_pl_downarrow_gray);
                    yyr_pl_ll_expandview.setVisibility(View.VISIBLE);
                }
                yyr_pl_tv_membernum.setText(getResources().getString(R.string.yyr_pl_members_number_str, "" + team.memberCount));
                yyr_pl_tv_managernum.setText(getResources().getString(R.string.yyr_pl_managers_number_str, "" + team.managerCount));
                ImageUtils.showHeadPic(yyr_pl_iv_team_icon, team.logoImage,R.drawable.yyr_pl_default_team_icon);

                // joined 1: the join button stays hidden and the scroll view's bottom margin drops
                // to 10dp (15dp on the other sides). joined 2: a greyed, unclickable button with
                // the waiting text. Any other value: a clickable button that opens the say-hello
                // screen.
                if (team.joined == 1)
                {
                    yyr_pl_addtoteam.setVisibility(View.GONE);
                    if(yyr_pl_departdetailscrolview.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                    {
                        ViewGroup.MarginLayoutParams mlayoutParams = (ViewGroup.MarginLayoutParams) yyr_pl_departdetailscrolview.getLayoutParams();
                        // dip2px converts dp to pixels for this screen's density before the
                        // margins are applied.
                        int _15DP = DeviceUtils.dip2px(mThis, 15);
                        mlayoutParams.setMargins(_15DP, _15DP, _15DP,DeviceUtils.dip2px(mThis, 10));
                        yyr_pl_departdetailscrolview.requestLayout();
                    }
                }
                else if (team.joined == 2)
                {
                    yyr_pl_addtoteam.setText(getString(R.string.yyr_pl_waitsure_str));
                    yyr_pl_addtoteam.setVisibility(View.VISIBLE);
                    yyr_pl_addtoteam.setBackgroundColor(getResources().getColor(R.color.yyr_pl_bg_color));
                    yyr_pl_addtoteam.setTextColor(getResources().getColor(R.color.yyr_pl__black_999999));
                    // Clearing the listener makes the pending state inert even if an earlier
                    // response had made the button clickable.
                    yyr_pl_addtoteam.setOnClickListener(null);
                }
                else
                {
                    yyr_pl_addtoteam.setVisibility(View.VISIBLE);
                    yyr_pl_addtoteam.setOnClickListener(YyrPlDepartmentDetailActivity.this);
                }

                // Clearing before adding keeps repeated loads, from onStart, from duplicating
                // rows.
                deviceList.clear();
                deviceList.addAll(team.devices);
                initList();
                // The count shows deviceList's size after the refill, for example "(3)" for three
                // devices.
                yyr_pl_tv_devicecount.setText(getResources().getText(R.string.yyr_pl_device)+"  ("+deviceList.size()+")");

                System.err.println("ssssssssss=" + body);
            }
        });
    }

    /**
     * Posts to the discard endpoint; on success it posts a RefreshDataEvent (type 10001, tab
     * 90002) for other subscribers and closes this screen. A failure only closes the busy dialog.
     */
    public void dissolutionTeam(final String teamId)
    {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String ttoken = DcUserDB.getToken();
        builder.putParam("access-token", ttoken);
        builder.putParam("access_token", ttoken);
        builder.putParam("teamId", teamId);
        RequestBean.Builder rbuilder = RequestBean.builder();
        rbuilder.setMethod("POST").setParams(builder).setUrl("/company/team/discard");
        DcNet.with(this).doAsynRequest(rbuilder, new NormalResponseCallback<TeamHomePageResponse>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamHomePageResponse> responseBean) {

                dismissDialog();
            }

            @Override
            public void onSuccessful(String body, TeamHomePageResponse team) {
                dismissDialog();
                RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
                refreshDataEvent.type = 10001;
                refreshDataEvent.tab = 90002;
                EventBus.getDefault().post(refreshDataEvent);
                // Closing here keeps the user off a page whose team no longer exists.
                finish();
                System.err.println("ssssssssss=" + body);
            }
        });
    }

    /**
     * A title-only confirmation. Dismissing just closes it; the positive button closes it and then
     * sends the quit request.
     */
    public void exitTeamDialog(final String teamId)
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(mThis, new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog currentDialog) {
                currentDialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog currentDialog) {
                currentDialog.dismiss();
                exitTeam(teamId);
            }
        });
        builder.setTitle(getResources().getString(R.string.yyr_pl_team_quite_alert_title));
        String sure = getResources().getString(R.string.sure);
        String cancel = getResources().getString(R.string.cancel);
        builder.setPositive(sure);
        builder.setNegative(cancel);

        CustomDialog alterDialog = builder.create();
        alterDialog.show();
    }


    /**
     * Same flow as exitTeamDialog but with an extra message line; confirming calls
     * dissolutionTeam.
     */
    public void dissolutionTeamDialog(final String teamId)
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(mThis, new CustomDialog.CustomClickEvent() {
            @Override
            public void onDismiss(CustomDialog currentDialog) {
                currentDialog.dismiss();
            }

            @Override
            public void onClick(CustomDialog currentDialog) {
                currentDialog.dismiss();
                dissolutionTeam(teamId);
            }
        });
        builder.setTitle(getResources().getString(R.string.yyr_pl_team_dissolution_alert_title));
        builder.setMessage(getResources().getString(R.string.yyr_pl_team_dissolution_alert_des));
        String sure = getResources().getString(R.string.sure);
        String cancel = getResources().getString(R.string.cancel);
        builder.setPositive(sure);
        builder.setNegative(cancel);

        CustomDialog alterDialog = builder.create();
        alterDialog.show();
    }

    /**
     * Posts to the quit endpoint. On success the page stays open: it marks exitTeam, posts a
     * RefreshDataEvent (type 10006, tab 90002), shows a clickable join button and hides the "more"
     * button.
     */
    public void exitTeam(final String teamId)
    {
        showDilog();
        RequestParams.Builder builder = RequestParams.builder();
        String ttoken = DcUserDB.getToken();
        builder.putParam("access-token", ttoken);
        builder.putParam("access_token", ttoken);
        builder.putParam("teamId", teamId);
        RequestBean.Builder rbuilder = RequestBean.builder();
        rbuilder.setMethod("POST").setParams(builder).setUrl("/company/teamMember/quitTeam");
        DcNet.with(this).doAsynRequest(rbuilder, new NormalResponseCallback<TeamHomePageResponse>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamHomePageResponse> responseBean) {

                dismissDialog();
            }

            @Override
            public void onSuccessful(String body, TeamHomePageResponse team) {
                dismissDialog();
                // Recording this disables the "more" button branch in onClick, even though the
                // role read earlier is still set.
                exitTeam = true;
                RefreshDataEvent refreshDataEvent = new RefreshDataEvent();
                refreshDataEvent.type = 10006;
                refreshDataEvent.tab = 90002;
                EventBus.getDefault().post(refreshDataEvent);
                if (yyr_pl_addtoteam != null)
                {
                    // The user is no longer a member, so the join button is offered again and
                    // routed to onClick.
                    yyr_pl_addtoteam.setVisibility(View.VISIBLE);
                    yyr_pl_addtoteam.setOnClickListener(YyrPlDepartmentDetailActivity.this);
                }
                findViewById(R.id.more_img).setVisibility(View.GONE);

                System.err.println("ssssssssss=" + body);
            }
        });
    }

    public void dialogExitTeam()
    {

    }

    /**
     * Rebuilds the device rows from scratch inside the list_content container.
     */
    private void initList()
    {
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.list_content);
        ll_content.removeAllViews();
        addItems(ll_content);
    }

    private void addItems(LinearLayout ll_content){
        if (deviceList == null)
            return;
        else{
            // Rows are added in list order, and each row's index decides whether it draws a
            // divider.
            for(int i = 0 ; i < deviceList.size() ;i++){
                ll_content.addView(getView(i ,deviceList.get(i)));
            }
        }
    }

    /**
     * Reuses the pop-up menu's item layout for a device row, with the device icon forced visible
     * and the text taken from spliceInfo.
     */
    public View getView(int position, DeviceInfo info)
    {
        View contentView = View.inflate(this, R.layout.yyr_pl_right_pop_item, null);
        contentView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
        ((ImageView)contentView.findViewById(R.id.icon)).setImageResource(R.drawable.yyr_pl_icon_shebei);
        ((TextView) contentView.findViewById(R.id.name)).setText(info.spliceInfo);
        // The divider is hidden on the first row only, so dividers appear only between rows, never
        // above the list.
        contentView.findViewById(R.id.line).setVisibility(position==0?View.GONE:View.VISIBLE);
        return contentView;
    }
}
