/*
 * Lets the user search one chat group's members by name and open a member's contact detail.
 * onCreate wires the views, then init reads the group id from the "key_groupId" extra, looks the
 * group up in ChatGroupDao, attaches the adapter and a text watcher. initData then loads the
 * member list, stored as JSON in SharedPreferences under that group id. Each edit filters that
 * list and hands the matches to the adapter. Tapping a row opens ContactDetailActivity for that
 * member.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.DcBaseActivity;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.yiyaorenim.R;

import java.util.ArrayList;

/**
 * groupId is set in init and then used by initData as the preferences key. mUserList is the full
 * member list that every search filters.
 */
public class GroupChatUserSearchActivity extends DcBaseActivity{
	private View rootLayout;
	private EditText etSearch;
    private TextView cancel_txt;
	private ListView lv;
    private Context mContext;
    private SearchAdapter mAdapter;
    private ChatGroupDao dao;
    private ChatGroupPo groupInfo;
    private String groupId = null;
    private ArrayList<GroupInfo2Bean.Data.UserInfo> mUserList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_chat_user_search);
        this.mContext = this;
        rootLayout = getViewById(R.id.root_layout);
        lv = (ListView) getViewById(R.id.list_view);
        etSearch = (EditText) getViewById(R.id.search_edit);
        cancel_txt =(TextView)getViewById(R.id.cancel_txt);
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // init must run before initData, because initData reads its member list under the groupId
        // that init pulls from the intent.
        init();
        initData();
    }



    private void initData() {
        mUserList=new ArrayList<GroupInfo2Bean.Data.UserInfo>();
        // The stored value is a JSON array of member objects. The result is cast to ArrayList
        // because searchKey and the adapter are typed on that class.
        mUserList= (ArrayList<GroupInfo2Bean.Data.UserInfo>) JSON.parseArray(SharedPreferenceUtil.getString(this,groupId,""),GroupInfo2Bean.Data.UserInfo.class);
        // Falling back to an empty list keeps searchKey from iterating over null, so a search
        // simply finds nothing.
        if (mUserList == null) {
            mUserList = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
        }
    }

    private void init() {
        dao = new ChatGroupDao();
        Intent intent = getIntent();
        groupId = intent.getStringExtra("key_groupId");
        // The group must exist in the local database. Without it the screen closes with a toast
        // saying the conversation data is lost.
        groupInfo = dao.queryForId(groupId);
        if(null == groupInfo) {
            finish();
            ToastUtil.showToast(this, "会话组数据丢失,请稍后重试");
            return;
        }


       mAdapter = new SearchAdapter(this);
       lv.setAdapter(mAdapter);

       etSearch.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }

           @Override
           public void afterTextChanged(Editable s) {

               // Empty text skips the search and passes null to the adapter instead of a filtered
               // list.
               if(s.length() == 0) {
                   mAdapter.update(null);
               } else {
                   searchKey(s.toString());
               }
           }
       });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Matching is a case-sensitive substring test on the member name. For example, the key "Li"
     * matches "Li Wei" but not "li wei". Members with a null or empty name are never matched.
     */
    private void searchKey(String key) {
        ArrayList<GroupInfo2Bean.Data.UserInfo> dets = new ArrayList<>();
        for(GroupInfo2Bean.Data.UserInfo det : mUserList){
            if(!TextUtils.isEmpty(det.name)){

                if(det.name.contains(key)) {
                    dets.add(det);
                }
            }
        }
        mAdapter.update(dets);
    }

    /**
     * Builds the minimal contact entity the detail screen reads from the "peopledes" extra. The
     * member id fills both userId and id.
     */
    private void toUserDetail(String doctorId, String pic, String name) {
        Intent i = new Intent(mContext, com.bellalia.dcenterpriseorg.activity.ContactDetailActivity.class);
        CompanyContactListEntity contactDetail=new CompanyContactListEntity();
        contactDetail.userId=doctorId;
        contactDetail.id=doctorId;
        contactDetail.headPicFileName=pic;
        contactDetail.name=name;
        i.putExtra("peopledes", contactDetail);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private class SearchAdapter extends CommonAdapterV2<GroupInfo2Bean.Data.UserInfo> {

        public SearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView through ViewHolder with the shared member-item layout. The
            // radio button is hidden so a row shows only the avatar and the name.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.vchat_member_item, position);
            holder.setVisible(R.id.btn_radio, false);
            final GroupInfo2Bean.Data.UserInfo user = mData.get(position);
            GlideUtils.loadCircle(mContext, user.pic, (ImageView) holder.getView(R.id.img));
            holder.setText(R.id.title,user.name);
            // The listener is set again on every bind, so a recycled row opens the member it now
            // shows, not the one it showed before.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserDetail(user.id, user.pic, user.name);
                }
            });
            return holder.getConvertView();
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

}
