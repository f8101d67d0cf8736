/*
 * Search screen for choosing an assistant by name. Pressing the keyboard's search action posts the
 * typed name to a search URL, and the matches fill a RecyclerView. Tapping a row returns that
 * WxtAssistModel to the caller as the activity result, under the extra key "WxtAssistModel", and
 * closes the screen. The activity and the adapter share one ArrayList, so each result is shown by
 * clearing and refilling that list and then notifying the adapter. The cancel button simply goes
 * back.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.InviteAssistantAdapter;
import com.bellalia.microschool.data.WxtAssistListResponse;
import com.bellalia.microschool.data.WxtAssistModel;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;

public class InviteAssistSearchActivity extends BaseActivity{
    private static final String TAG = InviteAssistSearchActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private TextView mNoSearchText;
    private ClearEditText mSearchEdit;

    /**
     * Passed to the adapter by reference in initView. Assigning a new list object here would leave
     * the adapter showing the old one, so the list is only ever mutated in place.
     */
    private ArrayList<WxtAssistModel> mAdapterList = new ArrayList<>();

    private InviteAssistantAdapter mAssistantAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assist_search);

        // initView must run before setListener, because setListener attaches the item listener to
        // the adapter that initView creates.
        initView();
        initData();
        setListener();
	}

    private void initView(){
        mSearchEdit = (ClearEditText) findViewById(R.id.search_edit);
        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        mNoSearchText = (TextView) findViewById(R.id.no_search_text);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAssistantAdapter = new InviteAssistantAdapter(this, mAdapterList, false);
        mRecyclerView.setAdapter(mAssistantAdapter);
    }

    private void initData(){

    }

    private void setListener(){
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    requestSearch();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after a search starts.
                return false;
            }
        });

        mAssistantAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                WxtAssistModel assistModel = (WxtAssistModel) item;
                Intent intent = new Intent();
                // putExtra compiles here only because WxtAssistModel is Parcelable or
                // Serializable; the caller reads the model back under this same key.
                intent.putExtra("WxtAssistModel", assistModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void requestSearch(){
        final String name = mSearchEdit.getText().toString();
        // An empty query sends no request. It hides any earlier no-results hint and shows a toast
        // instead, and leaves the current list as it is.
        if(TextUtils.isEmpty(name)){
            if (mNoSearchText.getVisibility() != View.GONE){
                mNoSearchText.setVisibility(View.GONE);
            }

            ToastUtil.showToast(getApplication(), "请输入搜索内容");
            return;
        }

        String uri = WXTConstants.getUrlWxtGetSearchAssistList(name);
        // The dialog opened here is dismissed first thing in the callback, so it closes on every
        // outcome.
        ProgressDialogUtil.show(mDialog);
        // The name is used twice: it is built into the URL above and also posted in the body as
        // "name".
        QuiclyHttpUtils.createMap()
                .post()
                .put("name", name)
                .request(uri, WxtAssistListResponse.class, new QuiclyHttpUtils.Callback<WxtAssistListResponse>() {
            @Override
            public void call(boolean isSuccess, WxtAssistListResponse response, String errorMsg) {
                ProgressDialogUtil.dismiss(mDialog);

                // Only the response object decides the outcome, and isSuccess and errorMsg are not
                // consulted. A null response shows a generic failure toast and keeps the previous
                // results on screen.
                if(response == null){
                    ToastUtil.showToast(getApplication(), "请求失败!");
                    return;
                }
                // A response without data is handled as a server-side refusal: its result message
                // is toasted and the list is left unchanged.
                if(response.data == null){
                    ToastUtil.showToast(getApplication(), response.getResultMsg());
                    return;
                }

                // Data is non-null by this point, so this branch handles an empty result. It shows
                // the no-results hint naming the query, for example 没有"Li"的搜索结果 for the query Li,
                // and empties the list.
                if(response.data == null || response.data.size() == 0){
                    if(mNoSearchText.getVisibility() != View.VISIBLE){
                        mNoSearchText.setVisibility(View.VISIBLE);
                    }
                    mNoSearchText.setText("没有\"" + name + "\"的搜索结果");
                    mAdapterList.clear();
                    mAssistantAdapter.notifyDataSetChanged();
                    return;
                }
				if (mNoSearchText.getVisibility() != View.GONE){
                    mNoSearchText.setVisibility(View.GONE);
                }
				
                // Clearing before addAll makes each search replace the earlier results rather than
                // append to them.
                mAdapterList.clear();
                mAdapterList.addAll(response.data);
                mAssistantAdapter.notifyDataSetChanged();
            }
        });
    }
}
