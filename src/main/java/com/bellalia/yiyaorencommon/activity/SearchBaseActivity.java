/*
 * Base activity that adds a search bar into the subclass layout when setContentView is called. It
 * records non-empty queries as SearchRecords under recordType and shows the stored history in
 * rl_history. It refreshes either mLRecyclerViewAdapter or searchAdapter. searchRecordsDao is not
 * assigned here, and searchAdapter and rl_history are not either, so a subclass must set them
 * before a search, a history load or a clear. The layout must contain rl_search_sub.
 */
package com.bellalia.yiyaorencommon.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;
import com.bellalia.yiyaorencommon.adapter.SearchCommonAdapter;
import com.bellalia.yiyaorencommon.db.dbdao.SearchRecordsDao;
import com.bellalia.yiyaorencommon.db.dbentity.SearchRecords;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  带搜索的  BaseActivity
 */
public class SearchBaseActivity extends BaseActivity {

    /**
     * notifidatachange sends refreshes to mLRecyclerViewAdapter only when this is 2.
     */
    public int listViewType; // 1 grid  2 list
    ImageView iv_search;
    ClearEditText et_search;
    public RelativeLayout rl_history;
    public LRecyclerViewAdapter mLRecyclerViewAdapter;
    public SearchCommonAdapter searchAdapter;
    public List<BaseSearch> searchList;
    /**
     * Reset to 0 on a clear and on a keyboard search, so paging starts again for a new query.
     */
    public int pageIndex;
    public String searchText = "";
    SearchRecordsDao searchRecordsDao;
    /**
     * getRecord shows history only while this is true; nothing in this class changes it.
     */
    boolean showSearchHistory = true;
    ViewStub vstub_title;
    /**
     * Passed to every DAO call, so each search kind keeps its own history; it defaults to "2".
     */
    public String recordType = "2";

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only looked up here; the stub is not inflated.
        vstub_title = (ViewStub) findViewById(R.id.vstub_title);
        RelativeLayout rl_search_sub = (RelativeLayout) findViewById(R.id.rl_search_sub);
        // Inflates the search input and attaches it to rl_search_sub, then wires its controls to
        // this activity.
        View v = ViewStub.inflate(this, R.layout.mm_searchcommon_layout_input2, rl_search_sub);
        v.findViewById(R.id.tv_search).setOnClickListener(this);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        et_search = (ClearEditText) v.findViewById(R.id.et_search);

        // Created here and not at declaration, so searchList is null until setContentView runs.
        searchList =new ArrayList<>();
        // Clearing the field resets paging, results and the search text, then refreshes whichever
        // adapter is active.
        et_search.setClear(new ClearEditText.ClearText() {
            @Override
            public void clear() {
                pageIndex = 0;
                searchList.clear();
                searchText = "";
                notifidatachange();
            }
        });
        et_search.setOnClickListener( this );
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled, and returning false lets the default
                // editor handling continue.
                if(actionId== EditorInfo.IME_ACTION_SEARCH)
                {
                    pageIndex = 0;
                    searchText =   et_search.getText().toString();
                    // searchAdapter must already be set, or this line throws.
                    searchAdapter.setKey(searchText);
                    // Records the untrimmed text, while a click on the search icon trims it first.
                    forSearch(et_search.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                }
                return false;
            }
        });
        et_search.requestFocus();
        et_search.setFocusable(true);
        // 延迟弹出软键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        }, 998);

    }

    /**
     * Here a query is only saved to history; null or empty text is skipped.
     */
    public void forSearch(String searchresult) {
        if (!TextUtils.isEmpty(searchresult)) {
            SearchRecords entity = new SearchRecords();
            entity.searchresult = searchresult;
            // The id comes from the media config UserInfo imported above, not from this package's
            // UserInfo.
            entity.userloginid = UserInfo.getInstance(this).getId();
            entity.serchtype = recordType;
            searchRecordsDao.addRole(entity,recordType);
        }

    }

    public void getRecord(){
        // queryAll may run up to three times in one call. History is shown only when it is
        // non-empty and showSearchHistory is true; otherwise rl_history is hidden and searchList
        // is left as it was.
        if( searchRecordsDao.queryAll(recordType)!=null&&searchRecordsDao.queryAll(recordType).size() >0&&showSearchHistory) {
            searchList.clear();
            searchList.addAll(searchRecordsDao.queryAll(recordType));
            if (rl_history != null)
                rl_history.setVisibility(View.VISIBLE);
        }else{
            if (rl_history != null)
                rl_history.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The icon records the trimmed text, tv_search closes the screen, and btn_clear deletes
        // the history for recordType only.
        if(v.getId()== R.id.iv_search){
            if(et_search!=null){
                searchText = et_search.getText().toString().trim();
                forSearch(searchText);
            }
        }else  if(v.getId()== R.id.tv_search){
            hideSoftKeyboard(mThis);
            finish();
        }
        else  if(v.getId()== R.id.btn_clear){
            searchRecordsDao.clearAll(recordType);
            searchList.clear();
            if(rl_history != null) {
                rl_history.setVisibility(View.GONE);
            }
            notifidatachange();
        }
    }
    /**
     * 关闭键盘事件
     * @param activity
     */
    public void hideSoftKeyboard(Activity activity){
        // Does nothing when no view has focus; otherwise it uses et_search's window token
        // whichever view is focused.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager  inputManager = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }
    }

    public void  notifidatachange(){
        // Example: with listViewType 1, searchAdapter is refreshed even when mLRecyclerViewAdapter
        // exists; if both are null, nothing is refreshed.
        if(mLRecyclerViewAdapter!=null&&listViewType==2){
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }else if(searchAdapter!=null){
            searchAdapter.notifyDataSetChanged();
        }
    }
}
