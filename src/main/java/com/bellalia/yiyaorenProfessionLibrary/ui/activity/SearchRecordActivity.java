/*
 * A reusable search screen. Passing a layout id to setContentView adds a search bar to that
 * layout, wires its buttons and opens the keyboard after about one second. Queries are saved as
 * search records for the current recordType through SearchRecordsDao. getRecord loads those
 * records into doctorsSelect, the same list the adapter shows, so history rows and result rows
 * share one list. Tapping a Doctor returns it to the caller, while tapping a record runs
 * getSearchResult again with its text. initView and getSearchResult are empty hooks for
 * subclasses, and onStart calls initView before it attaches the item listener.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.adapter.YyrPlShowFriendDoctorDepartAdapter;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.db.dao.SearchRecordsDao;
import com.bellalia.yiyaorenProfessionLibrary.db.entity.SearchRecords;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchRecordActivity extends PlBaseActivity {
	YyrPlShowFriendDoctorDepartAdapter adapter;
    /**
     * Passed to every DAO call here (add, query, clear) and stored on each saved record, so each
     * type keeps its own history.
     */
    public String recordType = "2";//搜索类型
	/**
	 * Backs the adapter and holds both Doctor results and SearchRecords rows. It is cleared and
	 * refilled rather than replaced, so the adapter keeps the same reference.
	 */
	List<BaseSearch> doctorsSelect;
    PullToRefreshListView listview;
    public int pageIndex;
    SearchRecordsDao searchRecordsDao;
    List<BaseSearch> recordses;
    RelativeLayout rl_history;
    /**
     * When false, getRecord hides the history panel even if records exist.
     */
    boolean showSearchHistory=true;
    ImageView iv_search;
    ViewStub vstub_title;
    ClearEditText et_search;
    /**
     * The current query. It is set from the intent extra, the edit box or a tapped record, and
     * reset to empty by the clear button.
     */
    String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doctorsSelect = new ArrayList<BaseSearch>();
        searchRecordsDao = SearchRecordsDao.getInstance();
        recordses=new ArrayList<>();
        // This may be null if the extra is absent; onStart checks it with isEmpty before using it.
        searchText=getIntent().getStringExtra("searchText");
    	// The adapter wraps doctorsSelect itself, so later clear/addAll calls on that list appear
    	// after notifyDataSetChanged.
    	adapter = new YyrPlShowFriendDoctorDepartAdapter(this, doctorsSelect, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
         // This runs on every onStart, not only the first, so subclass code in initView runs again
         // each time the screen comes back.
         initView();
        if (!TextUtils.isEmpty(searchText)) {
            et_search.setText("" + searchText);
            et_search.setSelection(searchText.length());
        }
        if(listview!=null){
            listview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions include the list's header rows. With one header, raw position 1
                    // becomes adapter item 0, and a negative result means a header was tapped.
                    position = position - listview.getRefreshableView().getHeaderViewsCount();
                    if(position >= 0){
                        Object clickedItem = adapter.getItem(position);
                        // The upper bound check skips rows past the adapter's data, such as
                        // footers.
                        if(position < adapter.getCount() && clickedItem != null && clickedItem instanceof BaseSearch){
                            BaseSearch item = (BaseSearch) clickedItem;
                            itemClick(item);
                        }
                    }

                }
            });
        }
    }
    public void initView(){
    }
    public void itemClick(BaseSearch clickedItem){
        // Finishes with RESULT_OK and the doctor in the "data" extra, for callers that started
        // this screen for a result.
        if (clickedItem != null && clickedItem instanceof Doctor) {
            Doctor item = (Doctor) clickedItem;
            Intent data = new Intent();
            data.putExtra("data", item);
            setResult(RESULT_OK, data);
            finish();
        }else if(clickedItem instanceof SearchRecords){
            SearchRecords item = (SearchRecords) clickedItem;
            String searchresult = item.searchresult;
            if (!TextUtils.isEmpty(searchresult)) {
                searchText = searchresult;
                this.doctorsSelect.clear();
                getSearchResult(searchresult);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                et_search.setText(searchText);
                et_search.setSelection(searchText.length());
            }
        }

    }

    /**
     * Empty hook; a subclass fills doctorsSelect for the given key.
     */
    public void getSearchResult(String key) {

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }


    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
        vstub_title = ((ViewStub) findViewById(R.id.vstub_title));
        RelativeLayout ll_sub = (RelativeLayout)findViewById(R.id.ll_sub);


        // The call resolves to the static View.inflate, so the search bar layout is added as a
        // child of ll_sub.
        View subView = vstub_title.inflate(this, R.layout.yyr_pl_layout_search_import, ll_sub);
        subView.findViewById(R.id.tv_search).setOnClickListener(this);
        iv_search = (ImageView) subView.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        et_search = (ClearEditText) subView.findViewById(R.id.et_search);
        et_search.setClear(new ClearEditText.ClearText() {
            @Override
            public void clear() {
                // Resets paging, results and query when the box is cleared, and refreshes the list
                // so the rows disappear.
                pageIndex = 0;
                doctorsSelect.clear();
                searchText = "";
                adapter.notifyDataSetChanged();
            }
        });
        et_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // On the keyboard's search key this resets paging, stores the text, gives it to
                // the adapter, saves it through forSearch and hides the keyboard. Returning false
                // leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 0;
                    searchText=et_search.getText().toString();
                    adapter.setKey(searchText);
                    forSearch(et_search.getText().toString());
                    InputMethodManager imm = (InputMethodManager) SearchRecordActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                            0);
                }
                return false;
            }

        });
        et_search.requestFocus();
        et_search.setFocusable(true);
        // show the soft keyboard shortly after the search bar is set up
        final Timer timer = new Timer();
        // The task runs once on the Timer's own thread, and cancel() afterwards stops that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
                timer.cancel();
            }

        }, 998);


    }

    /**
     * Saves a non-empty key as a record tagged with the user id and recordType; a null or empty
     * key saves nothing. The iv_search path trims the text, but the keyboard path does not.
     */
    public void forSearch(String key) {
        if (!TextUtils.isEmpty(key)) {
            SearchRecords searchRecords = new SearchRecords();
            searchRecords.searchresult = key;
            searchRecords.userloginid = UserInfo.getInstance(this).getId();
            searchRecords.serchtype = recordType;
            searchRecordsDao.addRole(searchRecords,recordType);

        }

    }

    /**
     * The list is replaced only when records exist and showSearchHistory is true; otherwise the
     * panel hides and the list is left as it is. Nothing here refreshes the adapter, so the caller
     * must.
     */
    public void getRecord() {
        if(searchRecordsDao.queryAll(recordType)!=null&&searchRecordsDao.queryAll(recordType).size()>0&&showSearchHistory){
            doctorsSelect.clear();
        	doctorsSelect.addAll(searchRecordsDao.queryAll(recordType));
            if(rl_history!=null)
            rl_history.setVisibility(View.VISIBLE);
        }else{
            if(rl_history!=null)
            rl_history.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // iv_search saves the query, tv_search closes the screen, and btn_clear deletes this
        // type's history and empties the list.
        if (v.getId() == R.id.iv_search) {
            if (et_search != null) {
                searchText = et_search.getText().toString().trim();
                forSearch(searchText);
            }
        } else if (v.getId() == R.id.tv_search) {
            hideSoftKeyboard(mThis);
            finish();
        } else if (v.getId() == R.id.btn_clear) {
            searchRecordsDao.clearAll(recordType);
            doctorsSelect.clear();
            if (rl_history != null)
                rl_history.setVisibility(View.GONE);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
    /**
     * Acts only when the given activity has a focused view, and always uses the search box's
     * window token.
     */
    public void hideSoftKeyboard(Activity mctivity) {
        if (mctivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mctivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }
    }


}
