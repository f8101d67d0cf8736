/*
 * Shows a grid of small-app entries grouped under header rows, with a pull-to-refresh wrapper, an
 * empty-state view and a no-permission overlay. onCreateView builds the views and calls
 * refreshList, which attaches a 4-column grid adapter to mPageData. initData reads groups and
 * their entries from LitterAppDao on a pool thread and posts the flattened list to the handler,
 * which updates mPageData, the adapter and the empty view on the handler's thread. initData runs
 * from onStart and on each MyAppBeanLitter event. checkJurisdiction toggles the overlay on resume,
 * on being shown again, and on each LitterAppActionServer event.
 */
package com.bellalia.dcAppPlatform.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.appalatform.R;
import com.bellalia.common.AppConfig;
import com.bellalia.common.media.config.DepAdminsListDao;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dcAppPlatform.app.LitterAppUtils;
import com.bellalia.dcAppPlatform.dao.LitterAppDao;
import com.bellalia.dcAppPlatform.entity.LitterAppActionServer;
import com.bellalia.dcAppPlatform.entity.MyAppBeanLitter;
import com.bellalia.dcAppPlatform.utils.BaseDataUtils;
import com.bellalia.dcAppPlatform.utils.FeatureUtils;
import com.bellalia.dcAppPlatform.views.AdapterLitterAppRecyleView;
import com.bellalia.dccommonlib.Utils.ThreadPoolDc;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyCenterFragment extends BaseFragment implements HttpManager.OnHttpListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {
    RecyclerView mLvAppCenter;
    AdapterLitterAppRecyleView litterAppRecyleView;
    PullToRefreshScrollView scrollview;
    /**
     * Shared with the adapter by reference; the handler clears and refills this same object
     * instead of replacing it, which is how the adapter sees new data.
     */
    private List<LitterAppEntity> mPageData=new ArrayList<>();
    private LitterAppDao mDao;
    private String mUserId;
    private ImageButton mQRScanner;
    ImageView iv_work;
    TextView tv_title, tv_titlebig,tv_login_title;
    private TextView tv_back;
    View viewemp;
    /**
     * Starts as a fixed prefix; onCreateView appends the current user id to it.
     */
    private String APP_PROTATO="MyAppBean";


    public LinearLayout mNoJurisdictionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(DcAppPlatformAppLike.getInstance().getApplication()).inflate(R.layout.activity_companycenter, null);
        mDao = new LitterAppDao();
        mNoJurisdictionView=  (LinearLayout) mRootView.findViewById(R.id.no_jurisdiction_view);
        // Static handle used by getInstance; it points at the fragment whose view was most
        // recently created and is cleared in onDestroy only if it still points at this one.
        companyCenterFragment=this;
        dao=new DepAdminsListDao(mActivity);
        tv_login_title = (TextView) mRootView.findViewById(R.id.tv_title);
        tv_back=(TextView) mRootView.findViewById(R.id.tv_back);
        tv_login_title.setText("企业中心");
        tv_titlebig=(TextView) mRootView.findViewById(R.id.tv_titlebig);
        tv_titlebig.setText("工作");
        tv_back.setVisibility(View.GONE);
        mRootView.findViewById(R.id.iv_back).setVisibility(View.GONE);

        scrollview=(PullToRefreshScrollView)mRootView.findViewById(R.id.scrollview_companycenter);

        mLvAppCenter = (RecyclerView) mRootView.findViewById(R.id.lv_appcenter);
        mQRScanner = (ImageButton) mRootView.findViewById(R.id.btn_scannerLogin);
        iv_work=(ImageView)mRootView.findViewById(R.id.iv_work);
        // Reassigned before either adapter below is built, so both adapters hold this new list.
        mPageData = new ArrayList<>();

        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        mRootView.findViewById(R.id.line_titlebar).setVisibility(View.GONE);
        // The scanner button is hidden when the configured environment equals the production value
        // and shown for any other value; a click only goes through RequesPermission's camera
        // request.
        if (AppConfig.getEnvi(getActivity(), AppConfig.proEnvi).equals(AppConfig.proEnvi)) {
            mQRScanner.setVisibility(View.GONE);
        } else {
            mQRScanner.setVisibility(View.VISIBLE);
        }
        mQRScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequesPermission.requsetCamera(mActivity, new RequesPermission.RequestPermissionCallback() {
                    @Override
                    public void onResultPermission(boolean granted, boolean showRationale, boolean permanentlyDenied) {
                    }
                });
            }
        });
        mUserId = DcUserDB.getUserId();
        APP_PROTATO=APP_PROTATO+mUserId;
        scrollview.setOnRefreshListener(this);
        // With pull-from-start as the only mode, a drag gesture reaches onPullDownToRefresh and
        // not onPullUpToRefresh.
        scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollview.clearFocus();

        // Replaced almost at once by the adapter that refreshList creates with the application
        // context.
        litterAppRecyleView=new AdapterLitterAppRecyleView(mPageData,mActivity);

        // The empty view is added as a sibling of the grid inside the grid's parent, which must be
        // a ViewGroup for the cast; it stays hidden until the handler finds mPageData empty.
        viewemp = View.inflate(DcAppPlatformAppLike.getInstance().getApplication(), R.layout.view_appcenter_empty, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) mLvAppCenter.getParent()).addView(viewemp, lp);
        viewemp.setVisibility(View.GONE);

        showIosBar(mRootView);
        // mPageData is still empty here, so this only wires the grid; data arrives later through
        // initData.
        refreshList();
        return mRootView;
    }


    /**
     * Builds a fresh 4-column grid manager and adapter over mPageData each call; the grid does not
     * scroll vertically itself, so scrolling is left to the outer pull-to-refresh scroll view. It
     * also ends any running refresh animation.
     */
    public   void refreshList(){

        if(mPageData!=null){
            GridLayoutManager manager = new GridLayoutManager(DcAppPlatformAppLike.getInstance().getApplication(), 4){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            litterAppRecyleView=new AdapterLitterAppRecyleView(mPageData,DcAppPlatformAppLike.getInstance().getApplication());
            mLvAppCenter.setFocusableInTouchMode(false);
            mLvAppCenter.requestFocus();
            mLvAppCenter.setLayoutManager(manager);
            mLvAppCenter.setAdapter(litterAppRecyleView);
            viewemp.setVisibility(View.GONE);

            // Example: a type-1 item at position 0 gets span 4 and fills its row, the type-0 items
            // after it get span 1 each, so four of them share a row. If the adapter throws while
            // reporting the type, the item takes the full row.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type;
                    try {
                        type= litterAppRecyleView.getItemViewType(position);
                    }catch (Exception e){
                        return 4;
                    }
                    // view type 1 takes the whole row
                    switch (type) {
                        case 1:
                            return 4;
                        default:
                            return 1;
                    }
                }
            });
        }
        if(scrollview!=null){
            scrollview.onRefreshComplete();
        }

    }

    DepAdminsListDao dao;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here pairs with the unregister in onDestroy, so events reach this fragment
        // for that whole span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (companyCenterFragment == this) {
            companyCenterFragment = null;
        }
    }

    /**
     * Groups are ordered with every entity whose group is the text "null" moved to the front;
     * since each is inserted at index 0, later ones land ahead of earlier ones. Example: groups
     * [A, null, B] become [null, A, B]. Each group then adds its own entity as a header followed
     * by its entries, and a group with no entries is left out, giving for instance [null, n1, A,
     * a1, a2] when B is empty.
     */
    public void initData() {
        ThreadPoolDc.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                List<LitterAppEntity> mList = new ArrayList<>();
                List<LitterAppEntity> mdao = new ArrayList<>();
                String type = BaseDataUtils.queryValueByCode(FeatureUtils.WORK_TYPE);
                List<LitterAppEntity> groupData = mDao.queryGroupByLocation(type);
                if (groupData != null && groupData.size() > 0) {
                    for (int i = 0; i < groupData.size(); i++) {
                        LitterAppEntity entity = groupData.get(i);
                        if (entity != null) {
                            if (TextUtils.equals(entity.group, "null")) {
                                mdao.add(0, entity);
                            } else {
                                mdao.add(entity);
                            }
                        }
                    }
                    for (int i = 0; i < mdao.size(); i++) {
                        LitterAppEntity entity = mdao.get(i);
                        if (entity != null) {
                            List<LitterAppEntity> subEntityList = mDao.queryByTypeGroupEmpExit
                                    (type, entity.group);
                            if (subEntityList != null && subEntityList.size() > 0) {
                                mList.add(entity);
                                mList.addAll(subEntityList);
                            }
                        }
                    }
                }
                // An empty query result keeps the previous page data rather than clearing it. The
                // refresh message is still sent, so the empty view appears only if nothing was
                // ever loaded.
                // This runs on a pool thread, so replacing the page data, redrawing the list and
                // switching the empty view are left to the handler.
                handler.obtainMessage(refreshlist, mList).sendToTarget();
            }
        });
    }

    /**
     * 刷新列表
     */
    public static final int refreshlist = 1;
    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshlist:
                    List<LitterAppEntity> list = (List<LitterAppEntity>) msg.obj;
                    if (list != null && list.size() > 0) {
                        mPageData.clear();
                        mPageData.addAll(list);
                    }
                    // Notifies the adapter that refreshList set last, which holds mPageData.
                    if (litterAppRecyleView != null) {
                         litterAppRecyleView.notifyDataSetChanged();
                    }
                    // Checked after the possible replacement, so an empty result with no earlier
                    // data shows the empty view.
                    if (mPageData.size() == 0) {
                        viewemp.setVisibility(View.VISIBLE);
                    } else {
                        viewemp.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        closeLoadingDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onFailure(Exception error, String msg, int s) {
    }

    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkJurisdiction();
        MobclickAgent.onPageStart("CompanyCenterFragment");
        // Takes focus from the grid and gives it to the work image, together with the focus
        // settings in refreshList.
        mLvAppCenter.setFocusable(false);
        iv_work.setFocusable(true);
        iv_work.setFocusableInTouchMode(true);
        iv_work.requestFocus();
    }

    public void onPause() { super.onPause();
        // The page name must match the one passed to onPageStart for the two calls to pair up.
        MobclickAgent.onPageEnd("CompanyCenterFragment");
    }
    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the list through initData.
        showUnRedRedPoint();
    }
    public static CompanyCenterFragment companyCenterFragment;
    /**
     * Returns null before any view has been created and after the referenced fragment is
     * destroyed.
     */
    public static CompanyCenterFragment getInstance(){
        return companyCenterFragment;
    }

    public void showUnRedRedPoint() {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyAppBeanLitter event) {
        // Delivered on the main thread; initData itself moves the database work to the pool.
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // Asks LitterAppUtils for the app actions and does not reload the list directly; the
        // refresh indicator is closed after a fixed 2000 ms whether or not that request has
        // finished.
        LitterAppUtils.getLitterAppAction(DcAppPlatformAppLike.getInstance().getApplication(),true);
        try {
            scrollview.postDelayed(new Runnable() {
                public void run() {
                    scrollview.onRefreshComplete();
                }
            }, 2000);
        }catch (Exception e){

        }
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // Same as pull-down; under the mode set in onCreateView this is not reached by a gesture.
        LitterAppUtils.getLitterAppAction(DcAppPlatformAppLike.getInstance().getApplication(),true);
        try {
            scrollview.postDelayed(new Runnable() {
                public void run() {
                    scrollview.onRefreshComplete();
                }
            }, 2000);
        }catch (Exception e){

        }
    }
    
    /**
     * When no workspace record is found, the overlay is shown, and setting a click listener makes
     * it clickable, so taps on it are consumed by the overlay.
     */
    public void checkJurisdiction(){
        if(!FeatureUtils.getWorkspaceRecord(getContext())){
            mNoJurisdictionView.setVisibility(View.VISIBLE);
            mNoJurisdictionView.setOnClickListener(this);
        }else{
            mNoJurisdictionView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        // Showing a fragment that was hidden does not call onResume, so the permission is checked
        // again here.
        if(!hidden){
            checkJurisdiction();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LitterAppActionServer event) {
        // Only the overlay is updated for this event; the list is reloaded through MyAppBeanLitter
        // events and onStart.
        checkJurisdiction();
    }


    @Override
    public void onClick(View v) {
        
        
    }

}
