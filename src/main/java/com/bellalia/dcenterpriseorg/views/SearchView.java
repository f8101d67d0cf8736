/*
 * Provides a search box that runs a search on every text change and on the keyboard's search
 * action. Each search runs on a new thread. With searchType 1 it filters the in-memory list filled
 * by setAllList by name; otherwise it queries the colleague or doctor DAO chosen by mSearchMod.
 * Results are posted through ChoicePeopleInCompanyActivity.sHandler to the
 * OnSearchViewBackListener, and only the newest thread's results are delivered. When the box is
 * empty at delivery time the listener receives null.
 */
package com.bellalia.dcenterpriseorg.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dccommonlib.db.SearchRecords;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.db.DoctorDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.Doctor;
import com.bellalia.dcenterpriseorg.interfaces.OnSearchViewBackListener;
import com.bellalia.dcenterpriseorg.utils.PhoneUtils;

import bellalia.aspectjx.track.Track;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends RelativeLayout {


    public static final String SEARCH_DOCTOR = "search_doctor";
    public static final String SEARCH_COLLEAGUE = "search_colleague";


    private View mView;
    private ClearEditText mEtSearch;
    private OnSearchViewBackListener mOnSearchBackListener;
    List<BaseSearch> mPeoples;
    private String searchText;
    /**
     * Sent as the keyword when the box is empty, because getSearchResult ignores an empty keyword.
     * A thread therefore still runs, and its callback can report null for the cleared box.
     */
    public String clear = "_*$@#_clearall_*$@#_";
    private String mSearchMod;
    /**
     * 1 selects in-memory filtering; any other value selects the database path.
     */
    public int searchType = 0;
    private CompanyContactDao mContactDao;
    private DoctorDao mDoctorDao;
    /**
     * Page passed to the DAO queries; both search triggers reset it to 1 first.
     */
    private int pageNo;
    private boolean isLoadMore = true;
    Context mContext;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before setCompoundDrawables, which uses the mEtSearch that initView binds.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
        setCompoundDrawables();
        mDoctorDao = new DoctorDao(mContext);
        mContactDao = new CompanyContactDao();
    }

    private void assignViews(View view) {
        mEtSearch = (ClearEditText) view.findViewById(R.id.et_search);

    }


    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Appends and never clears, so calling it twice holds each contact twice; a null list is
     * ignored.
     */
    public void setAllList(List<CompanyContactListEntity> allList) {
        if (mPeoples == null) {
            mPeoples = new ArrayList<>();
        }
        if (allList != null) {
            mPeoples.addAll(allList);
        }

    }

    private void initView(Context context) {
        mView = View.inflate(context, R.layout.contact_view_search_select_lib, this);
        assignViews(mView);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Track
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor's default action handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断是否是“SEARCH”键
                    pageNo = 1;
                    forSearch();

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //搜索查询
                pageNo = 1;
                forSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtSearch.setOnClickListener(new OnClickListener() {
            @Override
            @Track
            public void onClick(View view) {
            }
        });
    }

    //去查询
    public void forSearch() {
        // The emptiness check sees the untrimmed text. Input of "  " passes it, trims to "", and
        // getSearchResult then returns without any callback.
        if (!TextUtils.isEmpty(mEtSearch.getText())) {
            searchText = mEtSearch.getText().toString().trim();
            SearchRecords mSearchRecords = new SearchRecords();
            mSearchRecords.searchresult = searchText;
            mSearchRecords.userloginid = UserInfo.getInstance(mContext).getId();
            mSearchRecords.serchtype = "2";
            getSearchResult(searchText);
        } else {
            getSearchResult(clear);
        }
    }

    MyThread myThread;

    public void getSearchResult(String keyword) {
        // An ignored keyword leaves myThread unchanged, so an earlier search can still deliver.
        if (TextUtils.isEmpty(keyword))
            return;
        isLoadMore = true;
        // Each search starts its own thread; only the latest one delivers its results.
        myThread = new MyThread(keyword);
        myThread.start();
    }

    class MyThread extends Thread {
        private String keyword;

        public MyThread(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // Results are built off the main thread and handed over only through the posted
            // Runnable.
            final List<BaseSearch> results = new ArrayList<>();
            // searchType 1 filters the in-memory list by a substring of name. The matches go to a
            // separate list, so mPeoples keeps every entry for the next search.
            if (searchType == 1) {
                List<CompanyContactListEntity> personalSearchingOld = new ArrayList<>();
                if (mPeoples != null) {
                    for (int i = 0; i < mPeoples.size(); i++) {
                        // The cast needs every entry to be a CompanyContactListEntity, which is
                        // what setAllList supplies.
                        CompanyContactListEntity mCompanyContactListEntities = (CompanyContactListEntity) mPeoples.get(i);
                        if (mCompanyContactListEntities != null) {
                            if (!TextUtils.isEmpty(mCompanyContactListEntities.name) && !TextUtils.isEmpty(keyword)) {
                                // contains is case-sensitive: keyword "li" does not match the name
                                // "Li".
                                if (mCompanyContactListEntities.name.contains(keyword)) {
                                    personalSearchingOld.add(mCompanyContactListEntities);
                                }
                            }
                        }
                    }
                    results.addAll(personalSearchingOld);
                }
            } else {
                //数据库
                if (mContactDao == null) {
                    mContactDao = new CompanyContactDao();
                }
                if (mDoctorDao == null) {
                    mDoctorDao = new DoctorDao(mContext);
                }
                List<CompanyContactListEntity> contacts = new ArrayList<>();
                List<Doctor> doctors = new ArrayList<>();
                // If mSearchMod matches neither constant, both lists stay empty and an empty
                // result is delivered.
                if (TextUtils.equals(mSearchMod, SEARCH_COLLEAGUE)) {
                    contacts = mContactDao.querySearchPage(keyword, pageNo, new ArrayList<CompanyContactListEntity>(), true, false);
                } else if (TextUtils.equals(mSearchMod, SEARCH_DOCTOR)) {
                    doctors = mDoctorDao.querySearchPage(keyword, pageNo);
                }
                // Page 1 returns doctors and contacts. Later pages return only that page's
                // doctors, since each search starts from an empty list.
                if (pageNo == 1) {
                    results.addAll(doctors);
                    results.addAll(contacts);
                }
                //医生联系人不是一个表
                if (doctors != null && doctors.size() > 0) {
                    if (pageNo > 1) {
                        results.addAll(doctors);
                    }
                    // A page holding fewer than 50 doctors marks that no more pages follow: 49
                    // sets isLoadMore false, and 50 leaves it true.
                    if (doctors.size() < 50) {
                        isLoadMore = false;
                    }
                }

            }
            // Without a listener the results are dropped and mPeoples is not updated.
            if (mOnSearchBackListener != null) {
                ChoicePeopleInCompanyActivity.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer search has replaced myThread, so this older result is discarded.
                        if (myThread != MyThread.this) {
                            return;
                        }
                        if (searchType != 1) {
                            // In database mode the stored list becomes the latest results.
                            mPeoples = results;
                        }
                        // The text is read again at delivery time, so clearing the box while the
                        // thread runs delivers null instead of results.
                        if (!TextUtils.isEmpty(mEtSearch.getText())) {
                            mOnSearchBackListener.onSearchBack(results);
                        } else {
                            mOnSearchBackListener.onSearchBack(null);
                        }
                    }
                });
            }
        }
    }

    public void setOnSearchBackListener(OnSearchViewBackListener onSearchBackListener) {
        this.mOnSearchBackListener = onSearchBackListener;
    }

    /**
     * Expected values are SEARCH_COLLEAGUE or SEARCH_DOCTOR; they choose the DAO on the database
     * path.
     */
    public void setSearchMod(String mod) {
        this.mSearchMod = mod;
    }

    public void setHintText(String hint) {
        mEtSearch.setHint(hint);
    }

    public void setCompoundDrawables() {

        Drawable drawable = getResources().getDrawable(R.drawable.org_ic_search);
        // setCompoundDrawables draws only within explicit bounds, so the icon is given its minimum
        // size before it is attached.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mEtSearch.setCompoundDrawables(drawable, null, null, null);
    }

    public void hideSoft() {
        PhoneUtils.hideSoftWare(mEtSearch);
    }

}
