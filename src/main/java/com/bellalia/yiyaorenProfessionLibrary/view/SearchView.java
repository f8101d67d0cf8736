package com.bellalia.yiyaorenProfessionLibrary.view;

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

import com.bellalia.common.widget.ClearEditText;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;

import java.util.List;

public class SearchView extends RelativeLayout {
    /**
     * Keyword sent to getSearchResult when the box is emptied; being non-empty, it passes the
     * empty check there.
     */
    public  String clear = "_*$@#_clearall_*$@#_";
    public static final String SEARCH_DOCTOR = "search_doctor";
    public static final String SEARCH_COLLEAGUE = "search_colleague";
    Context mContext;
    private View mView;
    private ClearEditText mEtSearch;
    private MyThread myThread;
    private String searchText;
    private OnSearchViewBackListener mOnSearchBackListener;
    private int pageNo;
    List<BaseSearch>  mPeoples;
    private String mSearchMod;  // 搜索类型
    private boolean isLoadMore = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setCompoundDrawables needs mEtSearch, so it must follow initView.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        setCompoundDrawables();
    }

    private void assignViews(View view) {
        mEtSearch = (ClearEditText) view.findViewById(R.id.et_search);
    }

    private void initView(Context context) {
        mView = View.inflate(context, R.layout.view_search_select_lib, this);
        assignViews(mView);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key restarts at page 1 and hides the keyboard. Returning false lets
                // the default editor action handling still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNo = 1;
                    forSearch();
                    InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mEtSearch.getWindowToken(),0);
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

                // Every keystroke restarts the search from the first page.
                pageNo = 1;
                forSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public  void forSearch()
    {
        // Non-empty text is stored trimmed in searchText and searched; empty text goes to
        // getSearchResult with the clear keyword.
        if(!TextUtils.isEmpty(mEtSearch.getText())) {
            searchText = mEtSearch.getText().toString().trim();
            getSearchResult(searchText);
        }else {
            getSearchResult(clear);
        }
    }

    /**
     * 在后台线程中按关键字搜索，空关键字不处理
     */
    public void getSearchResult(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            return;
        }
        // Each call starts a new thread and replaces myThread; earlier threads keep running.
        isLoadMore = true;
         myThread = new MyThread(filterStr);
        myThread.start();
    }

    /**
     * Each thread keeps its own keyword, so overlapping searches do not share a query.
     */
    class MyThread extends Thread{
        private String keyword;

        public MyThread(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
        }
    }

    public void setOnSearchBackListener(OnSearchViewBackListener listener) {
        mOnSearchBackListener = listener;
    }

    public void setSearchMod(String searchMod) {
        this.mSearchMod = searchMod;
    }
    public void setHintText(String string){
        mEtSearch.setHint(string);
    }

    /**
     * Called from the constructor; calling it again only replaces the left drawable.
     */
    public void setCompoundDrawables() {
        Drawable searchDrawable = getResources().getDrawable(R.drawable.yyr_pl_ic_search);
        // 这一步必须要做,否则不会显示. 构造方法(x坐标, y坐标, 图片宽度, 图片高度)
        searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
        mEtSearch.setCompoundDrawables(searchDrawable, null, null, null);
    }
}
