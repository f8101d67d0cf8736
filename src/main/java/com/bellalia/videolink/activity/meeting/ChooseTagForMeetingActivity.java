/*
 * Lets the user pick tags to attach to a meeting and returns the picked tags to the caller. An
 * incoming selection from the "classId" extra seeds chosenMap, keyed by tag id. Tags are fetched
 * again on every resume, so a tag made through the create button shows up on return. Tapping a row
 * toggles its id in chosenMap. finish always sends RESULT_OK with the current selection, whether
 * it is reached through confirm or by leaving the screen.
 */
package com.bellalia.videolink.activity.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.entity.UserTagVo;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.videolink.activity.contact.NewLableActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseTagForMeetingActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    private TagAdapter mAdapter;
    /**
     * Keyed by tag id, so duplicates collapse. The check state is taken from this map rather than
     * from the list items, so it survives each refetch.
     */
    private HashMap<String, UserTagVo> chosenMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tag_for_meeting);
        lv = mHolder.getView(R.id.lv_tag);
        mAdapter = new TagAdapter(mThis);
        lv.setAdapter(mAdapter);

        // The extra may be absent, in which case the selection starts empty.
        ArrayList<UserTagVo> chosen = (ArrayList<UserTagVo>) getIntent().getSerializableExtra("classId");
        if (chosen != null) {
            for (UserTagVo vo : chosen) {
                chosenMap.put(vo.getId(), vo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the create-tag screen, and replaces the
        // whole list.
        fetchMyTags();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        ArrayList<UserTagVo> chosen = new ArrayList<>();
        for (UserTagVo vo : chosenMap.values()) {
            // Member lists are cleared on the very objects held in the map, so the returned tags
            // carry no member data.
            vo.tagMembers = null;
            chosen.add(vo);
        }
        // The list travels under EXTRA_RETURN_RESULT; an empty selection still yields RESULT_OK
        // with an empty list.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, chosen);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                finish();
                break;
            case R.id.btn_create:
                startActivity(new Intent(mThis, NewLableActivity.class));
                break;
        }
    }

    private void fetchMyTags() {
        mDialog.show();
        SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String header) {
                if (isFinishing()) {
                    return;
                }
                // The response string is parsed as a JSON array of tags.
                List<UserTagVo> tags = JSON.parseArray(header, UserTagVo.class);
                mAdapter.update(tags);
                // An empty list shows the empty view and hides confirm, so with no tags the screen
                // is left only by closing it.
                mHolder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
                mHolder.setVisible(R.id.btn_confirm, mAdapter.getCount() > 0);
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET, VChatUrls.makeUrl("/meeting/user/tag/list"), listener);
        HashMap<String, String> params = new HashMap<>();
        // Asks the server to include tag members, which fill the subtitle of each row.
        params.put("showMember", "true");
        request.setParams(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    private class TagAdapter extends CommonAdapterV2<UserTagVo> {
        public TagAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_choose_tag_for_meeting, position);
            UserTagVo vo = getItem(position);
            holder.setText(com.bellalia.mvpbase.R.id.tv_name, vo.tagName);
            holder.getView(R.id.iv_check).setActivated(chosenMap.containsKey(vo.getId()));
            StringBuilder builder = new StringBuilder();
            // Names are joined with "、" and the single trailing separator is removed; members A
            // and B give "A、B", and no members give an empty subtitle.
            if (vo.tagMembers != null) {
                for (UserTagVo.TagMember member : vo.tagMembers) {
                    builder.append(member.name).append("、");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            holder.setText(R.id.tv_info, builder);
            // A tap adds or removes the tag's id, then redraws every row so the check marks match
            // chosenMap.
            holder.getConvertView().setOnClickListener(v -> {
                if (chosenMap.containsKey(vo.getId())) {
                    chosenMap.remove(vo.getId());
                } else {
                    chosenMap.put(vo.getId(), vo);
                }
                notifyDataSetChanged();
            });
            return holder.getConvertView();
        }
    }
}
