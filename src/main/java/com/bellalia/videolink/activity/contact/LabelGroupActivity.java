/*
 * Lists the user's label groups, fetched with their members, and switches between an empty-state
 * prompt and the list. Tapping a group or either create button opens NewLableActivity; a tapped
 * group is passed under "lableInfo". A long press asks for confirmation, then deletes the group on
 * the server and only after that removes its row. A RefreshLabelGroupEvent reloads the list; the
 * subscription starts in initView and ends in onDestroy.
 */
package com.bellalia.videolink.activity.contact;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.LabelGroupAdapter;
import com.bellalia.videolink.entity.LableGroupInfo;
import com.bellalia.videolink.entity.event.RefreshLabelGroupEvent;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * @Description: 标签分组
 */
public class LabelGroupActivity extends BaseTitleActivity {

    /**
     * tvNotLable, tvNotLableDesc and tvNewLable are visible only when there are no groups;
     * tvNewLable1, rvlable and viewLine are visible only when there is at least one.
     */
    private TextView tvNotLable;
    private TextView tvNotLableDesc;
    private TextView tvNewLable;
    private TextView tvNewLable1;
    private  RecyclerView rvlable;
    private  View viewLine;
    private LabelGroupAdapter adapter = new  LabelGroupAdapter();

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_label_group);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.label_grouping);
        setBaseTitleColor(Color.WHITE);

        tvNotLable = (TextView) findViewById(R.id.tv_not_lable);
        tvNotLableDesc = (TextView) findViewById(R.id.tv_not_lable_desc);
        tvNewLable = (TextView) findViewById(R.id.tv_new_lable);
        tvNewLable1 = (TextView) findViewById(R.id.tv_new_lable1);
        viewLine = findViewById(R.id.view_line);
        rvlable = (RecyclerView) findViewById(R.id.rv_lable);

        rvlable.setLayoutManager(new LinearLayoutManager(mThis));
        rvlable.setAdapter(adapter);

        getData();
        // Subscribes onRefresh so that edits made in NewLableActivity can trigger a reload;
        // balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both create buttons start the editor with no extra, while a tapped item is passed under
        // "lableInfo" so the editor opens with that group.
        tvNewLable.setOnClickListener(v->{startActivity(new Intent(mThis, NewLableActivity.class));});
        tvNewLable1.setOnClickListener(v->{startActivity(new Intent(mThis, NewLableActivity.class));});
        adapter.setOnItemClickListener((holder, position, info) -> {
            Intent intent = new Intent(mThis, NewLableActivity.class);
            intent.putExtra("lableInfo",info);
            startActivity(intent);
        });

        adapter.setOnItemLongClickListener((holder, position, info) -> {
            MessageDialog dialog = new MessageDialog(mThis, getString(R.string.whether_to_delete_the_group));
            dialog.setBtn1ClickListener(view -> {
                // The adapter position is captured at long-press time and used only after the
                // server confirms the deletion.
                removeLable(info,position);
            });
            dialog.show();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshLabelGroupEvent event) {
        getData();
    }

    private  void getData(){
        OkHttpUtils.get(mThis,"/meeting/user/tag/list")
                .params("showMember",true)
                .execute(new LoadingCommonCallBack<List<LableGroupInfo>>(mThis) {
                    @Override
                    public void onSuccess(List<LableGroupInfo> lableGroupInfos, int errCode, String errMsg) {
                        // A non-empty result shows the list and its controls; an empty one shows
                        // the empty-state prompt and clears the adapter, so stale rows never
                        // remain hidden behind it.
                        if (!lableGroupInfos.isEmpty()) {
                            tvNotLable.setVisibility(View.GONE);
                            tvNotLableDesc.setVisibility(View.GONE);
                            tvNewLable.setVisibility(View.GONE);
                            tvNewLable1.setVisibility(View.VISIBLE);
                            rvlable.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.VISIBLE);
                            adapter.setData(lableGroupInfos);
                        } else {
                            tvNotLable.setVisibility(View.VISIBLE);
                            tvNotLableDesc.setVisibility(View.VISIBLE);
                            tvNewLable.setVisibility(View.VISIBLE);
                            tvNewLable1.setVisibility(View.GONE);
                            rvlable.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                            adapter.clear();
                        }
                    }
                });
    }

    /**
     * Deletes the group by its id; on success, shows a toast and removes the row at the captured
     * position.
     */
    private void removeLable(LableGroupInfo info,int position) {
        OkHttpUtils.post(mThis, "/meeting/user/tag/delete")
                .params("tagId", info.getId())
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o, int errCode, String errMsg) {
                        ToastUtil.showToast(mThis, getString(R.string.successfully_deleted));
                        adapter.remove(position);
                        // When the last row is removed, the same empty-state layout as getData's
                        // empty branch is shown; no clear is needed because the adapter is already
                        // empty.
                        if (adapter.getItemCount() == 0) {
                            tvNotLable.setVisibility(View.VISIBLE);
                            tvNotLableDesc.setVisibility(View.VISIBLE);
                            tvNewLable.setVisibility(View.VISIBLE);
                            tvNewLable1.setVisibility(View.GONE);
                            rvlable.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
