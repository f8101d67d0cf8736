/*
 * Lets the user search platform users by keyword, page through the results and send a friend
 * request to any of them. A keyword is committed only by the keyboard's search action; the GET
 * search request then fills the adapter. Pulling down reloads page 0 and pulling up asks for the
 * next page. Both gestures reuse the last committed keyword. The fields key and pageIndex are the
 * state shared between the search action, the refresh callbacks and the response handlers. The
 * apply callback posts a friend application and refreshes only the row that was tapped.
 */
package com.bellalia.videolink.activity.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.videolink.R;
import com.bellalia.videolink.adapter.SearchPlatformUserAdapter;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.entity.PlatformUserInfo;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;

public class SearchConteactActivity extends BellaLiaBaseActivity {

    private PullToRefreshRecyclerView rvConteact;
    private TextView tvCancel;
    private EditText etSearch;
    private ImageView ivClaer;
    private TextView tvEmpty;

    /**
     * Last keyword committed by the search action. Refreshes reuse it, so text typed without
     * pressing search does not change what is requested. It stays empty until the first search.
     */
    private String key = "";
    /**
     * Zero-based page number. Page 0 means the results replace the list, and a higher page means
     * they are appended. Pull-up raises it before the request, and onComplete lowers it again if
     * that request fails.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private SearchPlatformUserAdapter adapter = new SearchPlatformUserAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_conteact);
        tvCancel = findViewById(R.id.tv_cancel);
        etSearch = findViewById(R.id.et_search);
        ivClaer = findViewById(R.id.iv_claer);
        rvConteact = findViewById(R.id.rv_conteact);
        tvEmpty = findViewById(R.id.tv_empty);
        rvConteact.getRefreshableView().setLayoutManager(new LinearLayoutManager(mThis));
        rvConteact.getRefreshableView().setAdapter(adapter);
        // The adapter shows tvEmpty while it has no rows, and search gives that view its not-found
        // text.
        adapter.setEmptyView(tvEmpty);
        // BOTH turns on the pull-down and the pull-up gestures, which drive the two callbacks
        // below.
        rvConteact.setMode(PullToRefreshBase.Mode.BOTH);
        initListener();
    }

    private void initListener() {
        tvCancel.setOnClickListener(v -> finish());
        adapter.setOnApplyContactListener((userInfo, position) -> apply(userInfo, position));
        rvConteact.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Going back to page 0 makes the response replace the list instead of appending to
                // it.
                pageIndex = 0;
                search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // For example, once pages 0 and 1 are loaded this becomes 2, and a failed request
                // for page 2 sets it back to 1 in onComplete.
                pageIndex++;
                search();
            }
        });

        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchKey = etSearch.getText().toString().trim();
                // The trimmed text is written back so the field shows exactly what is searched,
                // with the cursor moved to its end.
                etSearch.setText(searchKey);
                etSearch.setSelection(searchKey.length());
                // Blank input only shows a toast and keeps the previous key and results. Returning
                // true consumes the action.
                if (TextUtils.isEmpty(searchKey)) {
                    ToastUtil.showToast(mThis, Utils.getString(R.string.please_input_keyword));
                    return true;
                }
                key = searchKey;
                pageIndex = 0;
                adapter.setKey(key);
                search();
                Utils.hideKeyboard(etSearch);
                return true;
            }
            // Other editor actions return false so the default handling still runs.
            return false;
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClaer.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clearing the field leaves key and the current results alone. The text watcher then hides
        // this button.
        ivClaer.setOnClickListener(v -> etSearch.setText(""));
    }

    /**
     * Posts a friend application for the tapped user with friendType 17. On success it marks that
     * user as having an application and redraws only the row at the position captured when the
     * button was tapped.
     */
    private void apply(PlatformUserInfo userInfo, int positoin) {
        OkHttpUtils.post(mThis, "/health/user/friend/apply")
                .params("friendType", 17)
                .params("friendId", userInfo.getUserId())
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object object, int flag, String msg) {
                        ToastUtil.showToast(mThis, R.string.issued);
                        userInfo.setExistFriendApply(true);
                        adapter.update(positoin);
                    }
                });
    }

    private void search() {
        // Remembers the page this request is for, because a new search or another pull can change
        // pageIndex before the response arrives.
        final int requestedPage = pageIndex;
        OkHttpUtils.get(mThis, "/health/user/videoCommunication/search")
                .params("keyword", key)
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .execute(new CommonCallBack<PageResult<PlatformUserInfo>>() {
                    // A separate flag lives in each request's callback, so onComplete can tell
                    // whether this request got a successful response.
                    private boolean succeeded;

                    @Override
                    public void onSuccess(PageResult<PlatformUserInfo> platformUserInfoPageResult, int flag, String msg) {
                        succeeded = true;
                        rvConteact.onRefreshComplete();
                        // A total of 0 on the first page clears the list so tvEmpty appears, with
                        // the not-found message built from key through Html.fromHtml.
                        if (platformUserInfoPageResult.getTotal() == 0 && pageIndex == 0) {
                            tvEmpty.setText(Html.fromHtml(Utils.getString(R.string.search_not_found, key)));
                            adapter.setData(new ArrayList<>());
                            return;
                        }
                        // Page 0 replaces the adapter's data, and any later page is appended after
                        // the rows already shown.
                        if (pageIndex == 0) {
                            adapter.setData(platformUserInfoPageResult.getPageData());
                        } else {
                            adapter.insert(platformUserInfoPageResult.getPageData());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // A failed later page leaves the page index where it was, so the next
                        // pull-up asks for it again.
                        if (!succeeded && requestedPage > 0 && pageIndex == requestedPage) {
                            pageIndex = requestedPage - 1;
                        }
                        rvConteact.onRefreshComplete();
                    }
                });
    }
}
