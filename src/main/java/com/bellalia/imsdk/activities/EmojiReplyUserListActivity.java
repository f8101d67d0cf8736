/*
 * Lists the users who replied with an emoji to one message, loading them page by page from
 * SessionGroup.replyUserList into a pull-to-refresh list. onCreate reads the message id from the
 * intent and sends the first request. Pulling down resets the ts cursor and reloads, and pulling
 * up sends the cursor kept from the last page. A single success callback decides both whether the
 * adapter is cleared and whether pull-up stays enabled.
 */
package com.bellalia.imsdk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.EmojiReplyUserAdapter;
import com.bellalia.imsdk.entity.EmojiReplyUserModel;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.imsdk.views.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class EmojiReplyUserListActivity extends ImBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private Button back_btn;
    private PullToRefreshListView user_list;
    private EmojiReplyUserAdapter mAdapter;

    /**
     * Paging cursor sent with each request. It is "0" on the first load, "" after a pull-down, and
     * otherwise the ts of the last row received. The initial "0" is not empty, so the first load
     * appends without clearing.
     */
    private String ts = "0";
    private String pageSize = "100";
    private String mMsgId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_reply_user);
        initView();
        // Read before the first request, which sends it as the message id. A missing extra leaves
        // it null.
        mMsgId = getIntent().getStringExtra("msgId");
        getEmojiRelyUserList();
    }

    private void initView() {
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        user_list = (PullToRefreshListView) findViewById(R.id.user_list);
        mAdapter = new EmojiReplyUserAdapter(this);
        user_list.setAdapter(mAdapter);
        user_list.setOnItemClickListener(this);
        user_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        user_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        user_list.setOnRefreshListener(this);

        EmptyView.setViewData(this, user_list, getString(R.string.im_res_no_data_available));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    public void getEmojiRelyUserList() {
        // Both callbacks close the dialog and the list's refresh indicator, so every request ends
        // them whatever its outcome.
        ProgressDialogUtil.show(mDialog);
        SessionGroup mRequestTask = new SessionGroup(this);
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                ProgressDialogUtil.dismiss(mDialog);
                user_list.onRefreshComplete();
                // An empty response changes nothing: rows, cursor and list mode stay as they were.
                if (!TextUtils.isEmpty(data)) {
                    List<EmojiReplyUserModel> list = JSON.parseArray(data, EmojiReplyUserModel.class);
                    // an empty ts marks a fresh load, so the old rows are dropped
                    if ("".equals(ts)) {
                        mAdapter.removeAll();
                    }
                    mAdapter.addData(list);
                    mAdapter.notifyDataSetChanged();
                    // Fewer than 20 rows is treated as the last page, so pull-up is switched off
                    // and ts is left alone. With 20 or more rows, for example one whose last row
                    // has ts 1500, ts becomes "1500" and the next pull-up sends "1500".
                    if (list.size() < 20) {
                        user_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        ts = list.get(list.size()-1).getTs()+"";
                        user_list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                ProgressDialogUtil.dismiss(mDialog);
                user_list.onRefreshComplete();
                // The cursor is left unchanged here, so a retried pull sends the same ts again.
                ToastUtil.showToast(mThis, msg);
            }
        };
        mRequestTask.replyUserList(mMsgId, ts, pageSize, listener);
    }

    public static void openUI(Context mcontext) {
        final Intent nfIntent = new Intent(mcontext, EmojiReplyUserListActivity.class);
        // Needed because the given context may not be an Activity, and Android requires a new task
        // when starting an activity from such a context.
        nfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(nfIntent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData();
    }

    private void refreshData() {
        // Clearing the cursor is what makes the success callback drop the old rows before it adds
        // the new page.
        ts = "";
        getEmojiRelyUserList();
    }

    /**
     * Mode BOTH is set only when a full page advanced ts, so this runs only after such a page and
     * asks for the page that follows it.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载
        getEmojiRelyUserList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (ImUtils.isFastDoubleClick()) {
            return;
        }
    }
}
