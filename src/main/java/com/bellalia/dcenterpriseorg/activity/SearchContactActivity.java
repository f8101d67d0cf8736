/*
 * Searches locally stored colleagues, friends and doctors as the user types, and shows them in one
 * grouped list whose rows open a contact page when tapped. setContentView is overridden, so the
 * whole screen is bound and its listeners are wired as soon as onCreate sets the layout. Each text
 * change or search key goes through forSearch to getSearchResult, which starts a MyThread worker.
 * That worker queries three DAOs, rebuilds the shared lists on the UI thread, then posts to
 * mHandler, whose refreshResult copies the results into hospitals, the list the adapter draws. The
 * adapter's refreshData callback switches the screen to a titled view, which onBackPressed or a
 * tap on rl_search undoes by running the last search again.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dccommonlib.db.SearchRecords;
import com.bellalia.dccommonlib.db.SearchRecordsDao;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.adapter.SearchContactAdapter;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.db.ContactFriendDao;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.entity.FriendsEntity;
import com.bellalia.dcenterpriseorg.utils.CommonUitls;
import com.bellalia.dcenterpriseorg.utils.GetContact;
import com.bellalia.dcenterpriseorg.utils.PhoneUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for the SHOWCONTENT_STR intent extra; SHOWALL is the default read in setContentView.
     */
    public static final int SHOWALL = 0;
    public static final int SHOWCOLLEAG = 1;
    public static final String SHOWCONTENT_STR = "showcontent";
    public static final String EXTRA_SEARCH_DOCTOR = "seachdoctor";
    ImageView iv_search;
    TextView tv_noresult;
    RelativeLayout rl_search, rl_noresult;
    RelativeLayout rl_nofound;
    RelativeLayout rl_back;
    Button btn_clear;
    public String seachdoctor;
    /**
     * Most setup happens inside the overridden setContentView, so et_search already exists when
     * setHint runs below. btn_add is bound only here, after that setup, and refreshResult writes
     * its label.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_allcontact);
        groupUsers = new ArrayList<CompanyContactListEntity>();
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(SearchContactActivity.this);
        et_search.setHint(getResources().getString(R.string.searchname_simplepinyin_str));
    }

    /**
     * Caps how many friends, doctors and colleagues each group adds to the mixed result list when
     * no doctor-only search was requested.
     */
    public static int defaultShowSize=5;

    /**
     * Runs before the rest of onCreate. seachdoctor is read from the intent before the adapter is
     * built, because the adapter receives it as a constructor argument.
     */
    public void setContentView(int layoutResID){
        super.setContentView(layoutResID);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        dao = new CompanyContactDao();
        friendDao = new ContactFriendDao();
        doctorDao = new DoctorDao();
        seachdoctor=getIntent().getStringExtra(EXTRA_SEARCH_DOCTOR);

        rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        vstub_title = (ViewStub) findViewById(R.id.vstub_title);

        rl = (RelativeLayout) findViewById(R.id.ll_sub);
        // The search bar layout is inflated into ll_sub, so tv_search, iv_search and et_search are
        // looked up in this inflated view rather than in the activity root.
        view = ViewStub.inflate(SearchContactActivity.this, R.layout.layout_search_import, rl);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Pulling is turned off here; the listener below would reset pageNo to 1 on a pull down,
        // or add one to it on a pull up, before searching again.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                forSearch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = pageNo + 1;
                forSearch();
            }
        });
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setVisibility(View.GONE);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        hospitals = new ArrayList<BaseSearch>();
        recordses = new ArrayList<BaseSearch>();

        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        findViewById(R.id.rl_search).setOnClickListener(this);
        iv_search.setBackgroundResource(R.drawable.back_exit);
        rl_nofound = (RelativeLayout) findViewById(R.id.rl_nofound);
        et_search = (ClearEditText) view.findViewById(R.id.et_search);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        et_search.setOnClickListener(this);
        rl_history.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        doctors = new ArrayList<Doctor>();
        friendsEntities = new ArrayList<FriendsEntity>();
        rl_noresult = (RelativeLayout) findViewById(R.id.rl_noresult);
        tv_noresult = (TextView) findViewById(R.id.tv_noresult);
        company = new ArrayList<CompanyContactListEntity>();

        // Called by the adapter with a title. It applies only while results exist, and it hides
        // the search bar, shows the back arrow and title, and clears finish so that a back press
        // restores the search instead of leaving.
        refreshDataInterface = new RefreshDataInterface() {
            @Override
            public void refreshData(String s) {
                if (search != null && search.size() > 0) {
                    rl_search.setVisibility(View.VISIBLE);
                    iv_search.setBackgroundResource(R.drawable.arrow_left);
                    finish = false;
                    findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                    rl_back.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                    setTitle(s);
                }
            }
        };
        // hospitals is the row list handed to the adapter; refreshResult refills this same list
        // instead of assigning a new one.
        adapter = new SearchContactAdapter(this, R.layout.adapter_searchcontact, hospitals, company, doctors,refreshDataInterface,seachdoctor);
        adapter.setisShowMore(true);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottom_bar.setVisibility(View.GONE);
        // SHOWCONTENT is read with SHOWALL as its default, but the flags set below are all true,
        // so every worker queries colleagues, doctors and friends.
        SHOWCONTENT = getIntent().getIntExtra(SHOWCONTENT_STR, SHOWALL);
        showAll = false;
        isShow = true;
        showColleague = true;
        showDoctor = true;
        showFriend = true;
        bottom_bar.setVisibility(View.GONE);
        listview.setAdapter(adapter);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a search and hides the keyboard; returning false lets
                // the default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNo = 1;
                    forSearch();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts at page 1 with a new worker. Typing "abc" starts three
                // workers, and any that reach the synchronized block after a newer one was
                // assigned return without querying.
                pageNo = 1;
                forSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Rows are routed by entity type. Colleague and friend rows open ContactDetailActivity
        // with "id" set to their userId.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Object entity = parent.getItemAtPosition(position);
                    if(entity instanceof  CompanyContactListEntity){
                        CompanyContactListEntity mEntity= (CompanyContactListEntity) entity;
                        Intent intent=new Intent(SearchContactActivity.this,ContactDetailActivity.class);
                        intent.putExtra("id",mEntity.userId);
                        startActivity(intent);
                    }else if(entity  instanceof FriendsEntity){
                        FriendsEntity mEntity= (FriendsEntity) entity;
                        Intent intent=new Intent(SearchContactActivity.this,ContactDetailActivity.class);
                        intent.putExtra("id",mEntity.userId);
                        startActivity(intent);
                    }else if(entity instanceof Doctor){
                        // Doctor rows respond only when the package name ends with "videolink".
                        // The target activity is named by a string and resolved at run time within
                        // that same package, with "userId" as its extra.
                        if (getPackageName().endsWith("videolink")) {
                            Doctor doctor = (Doctor) entity;
                            Intent intent = new Intent();
                            intent.setClassName(getPackageName(), "com.bellalia.videolink.activity.contact.doctor.DoctorFriendDetailsActivity");
                            intent.putExtra("userId", doctor.userId);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        page = 1;
        et_search.requestFocus();
        et_search.setFocusable(true);
        // The keyboard is shown about a second after setup, after requestFocus has given et_search
        // focus.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        }, 998);



    }

    @Override
    protected void onResume() {
        super.onResume();
        GetContact.getInstance().getFriends(mThis);
    }

    private String mDoctorId;
    List<BaseSearch> recordses;
    LinearLayout bottom_bar;
    int selectMode;
    RelativeLayout rl;
    public boolean showAll;
    public boolean showColleague;
    public boolean showFriend;
    public boolean showDoctor;
    public boolean isShow;
    public int SHOWCONTENT;
    View view;
    Button btn_add;
    /**
     * Runs one search for its keyword off the UI thread, reading pageNo and the show flags from
     * the activity when it runs.
     */
    class MyThread extends Thread {
        private String keyword;

        public MyThread(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // Holding o means one worker runs its queries and hands its results to the UI thread
            // before another worker starts. company, doctors, friendsEntities and search are read
            // by the adapter and the list, so they are filled on the UI thread, ahead of mHandler's
            // message. Waiting workers may take o in any order, so one that a newer keystroke has
            // replaced shows nothing.
            synchronized (o) {
                if (myThread != this) {
                    return;
                }
                // Each query runs only when its flag or showAll is set, otherwise its result is
                // null and the matching UI list is just cleared. Colleague and friend queries each
                // get a new empty list to fill.
                final List<CompanyContactListEntity> contactList = showColleague || showAll ? dao.querySearchPage(keyword, pageNo, new ArrayList<CompanyContactListEntity>(),true,false) : null;
                final List<Doctor> doctorList = showDoctor || showAll ? doctorDao.querySearchPage(keyword, pageNo) : null;
                final List<FriendsEntity> friendsList = showFriend || showAll ? friendDao.querySearchPage(keyword, pageNo, new ArrayList<FriendsEntity>(),true, false) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // search is whichever list the field holds when this runnable runs, which
                        // getSearchResult last created.
                        search.clear();
                        if (showColleague || showAll) {
                            company.clear();
                            if (contactList != null && contactList.size() > 0) {
                                company.addAll(contactList);
                            }
                        } else {
                            company.clear();
                        }
                        if (showDoctor || showAll) {
                            doctors.clear();
                            if (doctorList != null && doctorList.size() > 0) {
                                adapter.setDoctors(doctorList);
                                doctors.addAll(doctorList);
                                // A page of fewer than 50 doctors or friends sets isLoadMore
                                // false; for example, 12 doctors clears it, while exactly 50
                                // leaves it as getSearchResult set it, true.
                                if (doctorList.size() < 50) {
                                    isLoadMore = false;
                                }
                            }
                        } else {
                            doctors.clear();
                        }

                        if (showFriend || showAll) {
                            friendsEntities.clear();
                            if (friendsList != null && friendsList.size() > 0) {
                                adapter.setFriend(friendsList);
                                friendsEntities.addAll(friendsList);
                                if (friendsList.size() < 50) {
                                    isLoadMore = false;
                                }
                            }
                        } else {
                            friendsEntities.clear();
                        }

                        // Rows are grouped as friends, then doctors, then colleagues, each capped
                        // by defaultShowSize, and each group's count is passed to the adapter. For
                        // example, 8 friends, 2 doctors and 7 colleagues give 5 + 2 + 5 = 12 rows.
                        if(TextUtils.isEmpty(seachdoctor)){
                            int  friNum=0;
                            for (int i=0;i<defaultShowSize;i++){
                                if(i<friendsEntities.size()&&friendsEntities.get(i)!=null){
                                    search.add(friendsEntities.get(i));
                                    friNum++;
                                }
                            }
                            adapter.setFriendSize(friNum);
                            int docNum=0;
                            for (int i=0;i<defaultShowSize;i++){
                                if(i<doctors.size()&&doctors.get(i)!=null){
                                    search.add(doctors.get(i));
                                    docNum++;
                                }
                            }
                            adapter.sethospitalSize(docNum);
                            int colNum=0;
                            // colNum is incremented before the cap check. With 7 colleagues, five
                            // are added and setContactSize receives 6; with 3, three are added and
                            // it receives 3.
                            for (int i=0;i<company.size();i++){
                                if(i<company.size()&&company.get(i)!=null){
                                    colNum++;
                                    if(colNum>defaultShowSize){
                                        break;
                                    }

                                    search.add(company.get(i));
                                }
                            }
                            adapter.setContactSize(colNum);
                        }else{
                            // In a doctor-only search every doctor is listed with no cap, and the
                            // group sizes on the adapter are left unchanged.
                            search.addAll(doctors);
                        }
                    }
                });

                Message msg = new Message();
                // The keyword travels with the message so refreshResult can quote it in the
                // no-result text and recognize the clear marker.
                msg.obj = keyword;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * volatile, so the check at the start of run sees the worker that getSearchResult most
     * recently assigned on the UI thread.
     */
    private volatile MyThread myThread;

    /**
     * Created with no Looper argument on the UI thread, so refreshResult runs there. It also
     * closes the dialog opened by getSearchResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshResult(String.valueOf(msg.obj));
            dismissDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhoneUtils.hideSoftWare(et_search);
    }

    @Override
    public void onClick(View v) {
        // The base activity handles each click first.
        super.onClick(v);
        // Acts like a back press from the titled view: the bar is hidden and the last non-empty
        // search is run again, and refreshResult then sets finish back to true.
        if (v.getId() == R.id.rl_search) {
            adapter.setisShowMore(true);
            rl_search.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(searchText)) {
                getSearchResult(searchText);
            }
        }
        if (v.getId() == R.id.tv_search) {// 取消
            finish();
        }
    }

    /**
     * Lets the adapter ask the activity to switch into the titled view, passing the title to show.
     */
    public interface RefreshDataInterface {
        void refreshData(String title);
    }

    RefreshDataInterface refreshDataInterface;
    List<BaseSearch> hospitals;
    SearchContactAdapter adapter;
    PullToRefreshListView listview;
    ViewStub vstub_title;
    public String searchText = "";
    CompanyContactDao dao;
    DoctorDao doctorDao;

    ContactFriendDao friendDao;
    List<CompanyContactListEntity> company;
    List<Doctor> doctors;
    List<FriendsEntity> friendsEntities;
    int page = 1;
    RelativeLayout rl_history;
    ClearEditText et_search;
    /**
     * True means a back press leaves with RESULT_OK. refreshData clears it while the titled view
     * is shown, and refreshResult sets it again.
     */
    boolean finish = true;
    public void onBackPressed() {
        if (finish) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            // Restores the search bar and hides the title and back views before running the last
            // search again.
            adapter.setisShowMore(true);
            rl_search.setVisibility(View.GONE);
            findViewById(R.id.tv_title).setVisibility(View.GONE);
            rl_back.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(searchText)) {
                getSearchResult(searchText);
            }
        }
    }
    /**
     * Empty text searches for the clear marker instead of stopping, so the list is rebuilt from
     * that query and refreshResult hides the no-result banner. Text made only of spaces passes the
     * empty check but trims to "", so getSearchResult only ends the pull refresh.
     */
    public void forSearch() {
        if (TextUtils.isEmpty(et_search.getText())) {
            getSearchResult(clear);
        } else {
            searchText = et_search.getText().toString().trim();
            SearchRecords result = new SearchRecords();
            result.searchresult = searchText;
            result.userloginid = UserInfo.getInstance(SearchContactActivity.this).getId();
            result.serchtype = "2";
            getSearchResult(searchText);
        }
    }

    SearchRecordsDao searchRecordsDao;
    /**
     * Marker keyword sent through the whole search path when the field is empty; refreshResult
     * compares against it by equals.
     */
    public String clear="_*$@#_clearall_*$@#_";

    private int pageNo = 1;
    private List<BaseSearch> search = new ArrayList<BaseSearch>();

    /**
     * An empty keyword only ends any pull refresh. Otherwise it resets isLoadMore, swaps in a new
     * search list, shows the progress dialog and starts a new worker that replaces myThread.
     */
    public void getSearchResult(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            listview.onRefreshComplete();
            return;
        }
        isLoadMore = true;
        search = new ArrayList<BaseSearch>();
        showDilog();
        myThread = new MyThread(searchText);
        myThread.start();
    }
    private boolean isLoadMore=true;


    /**
     * Lock shared by all MyThread workers so their query-and-publish steps never overlap.
     */
    Object o = new Object();

    /**
     * Runs on the UI thread after a worker's list updates. It moves search into hospitals, syncs
     * colleague entries with the shared selection list, and updates the no-result banner and the
     * count on the add button.
     */
    public void refreshResult(String keyword) {
        finish = true;
        listview.onRefreshComplete();
        rl_history.setVisibility(View.GONE);
        if (search != null && search.size() > 0) {
            hospitals.clear();
            hospitals.addAll(search);
            rl_noresult.setVisibility(View.GONE);
            // Each colleague whose userId matches an entry in this list is replaced by that
            // entry's instance, so the adapter shows the list's own object and its select value.
            // Entries with a null or empty userId are skipped.
            List list = CommonUitls.getListsHorizon();
            for (int i = 0; i < company.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    CompanyContactListEntity entity = company.get(i);
                    BaseSearch base = (BaseSearch) list.get(j);
                    if (base!= null && base instanceof CompanyContactListEntity) {
                        CompanyContactListEntity em = (CompanyContactListEntity) base;
                        if (entity == null || em == null || TextUtils.isEmpty(entity.userId) || TextUtils.isEmpty(em.userId)) {
                            continue;
                        }
                        if (entity.userId.equals(em.userId)) {
                            entity.select = em.select;
                            company.set(i, em);
                        }
                    }
                }
            }
            adapter.setContact(company);
            adapter.setPartSize(company.size());
            adapter.setisShowMore(true);
            adapter.notifyDataSetChanged();
            // The button label shows the size of the shared selection list, not the number of
            // results; with no results it shows (0).
            btn_add.setText(getResources().getString(R.string.begin_str) + "(" + list.size() + ")");
        } else {
            hospitals.clear();
            adapter.setContact(company);
            adapter.setPartSize(company.size());
            adapter.notifyDataSetChanged();
            // The banner names the keyword. For the clear marker it is hidden again just below.
            rl_noresult.setVisibility(View.VISIBLE);
            tv_noresult.setText(getResources().getString(R.string.notsearchcontent_str, keyword));
            btn_add.setText(getResources().getString(R.string.begin_str) + "(0)");
        }
        if (keyword.equals(clear))
            rl_noresult.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Created in onCreate; nothing else in this class reads it.
     */
    ArrayList<CompanyContactListEntity> groupUsers;
}
