/*
 * Lists recent one-to-one chat partners in a non-scrolling single-column list. Up to 100 partners
 * are taken from type-1 chat groups in the local chat database, each being the first member who is
 * not the logged-in user. Their department and position are then filled from the incumbent-staff
 * contact table. initView loads this data on the calling thread and then calls refreshList, which
 * builds the layout manager and the adapter.
 */
package com.bellalia.mumcircle.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.widget.XCRecyclerView;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.bellalia.dcenterpriseorg.db.CompanyContactDao;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.mumcircle.adapter.FriendOftenContactAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人
 * <p>
 * 返回前100个联系人（有聊天记录的）。
 */

public class RecentContactView {
    Activity activity;
    XCRecyclerView listView;
    CompanyContactDao contactDao;
    List<BaseSearch> listss;
    FriendOftenContactAdapter oftenContactAdapter;

    /**
     * view is the list the contacts are shown in, and its context the activity it is in.
     * listss must exist before refreshList, which skips all setup while it is null.
     */
    public void initView(View view) {
        activity = (Activity) view.getContext();
        listView = (XCRecyclerView) view;
        listss = new ArrayList<>();
        // The database reads run synchronously here, before the list is bound.
        listss.addAll(refreshOftenContact());
        refreshList();
    }

    private static List<CompanyContactListEntity> getRecent(ChatGroupDao chatGroupDao) {
        List<CompanyContactListEntity> recentContacts = new ArrayList<>();
        // Only chat groups of type 1 are read. Their order decides which 100 contacts are kept.
        List<ChatGroupPo> chatGroupList = chatGroupDao.queryInType(null, new Integer[]{1});
        for (ChatGroupPo chatGroupPo : chatGroupList) {
            CompanyContactListEntity contact = getSingleTargetId(chatGroupPo);
            if (null == contact) {
                continue;
            }
            // The cap is checked before each add, so at most 100 contacts are kept. Groups with no
            // resolvable partner do not count toward it.
            if (recentContacts.size() >= 100) {
                break;
            }
            recentContacts.add(contact);
        }
        return recentContacts;
    }

    /**
     * Parses the JSON member list and returns a new contact built from the first member whose id
     * is not the logged-in user's. It returns null when groupUsers is empty or every member is the
     * current user.
     */
    public static CompanyContactListEntity getSingleTargetId(ChatGroupPo chaGroup) {
        if (TextUtils.isEmpty(chaGroup.groupUsers)) {
            return null;
        }
        List<GroupInfo2Bean.Data.UserInfo> userInfoList = JSON.parseArray(chaGroup.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
        for (GroupInfo2Bean.Data.UserInfo userInfo : userInfoList) {
            if (userInfo.id.equals(ImUtils.getLoginUserId())) {
                continue;
            }
            String userId = userInfo.id;
            CompanyContactListEntity companyContactListEntity = new CompanyContactListEntity();
            companyContactListEntity.name = userInfo.name;
            companyContactListEntity.userId = userId;
            companyContactListEntity.headPicFileName = userInfo.pic;
            return companyContactListEntity;
        }
        return null;
    }

    /**
     * The user ids are looked up in one query, then each recent contact takes the department and
     * position of its first match. Contacts with no incumbent match keep those fields unset but
     * stay in the list.
     */
    public static List<CompanyContactListEntity> refreshOftenContact() {
        List<CompanyContactListEntity> oftenContactList = getRecent(new ChatGroupDao());
        ArrayList<String> userId=new ArrayList<>();
        if (null != oftenContactList && oftenContactList.size() >0) {
            for (int i = 0; i < oftenContactList.size(); i++) {
                userId.add(oftenContactList.get(i).userId);
            }
        }
        //取得在职人员的部门和职位信息
        List<CompanyContactListEntity> companyContactListEntities= new CompanyContactDao().queryByUserIdsAllIncumbency(userId);
       if (null!=oftenContactList&&oftenContactList.size()>0){
           for (int i = 0; i <oftenContactList.size() ; i++) {
               // Each contact is matched by a linear scan of the query result, so the cost grows
               // with both list sizes. The result is used without a null check.
               for (int j = 0; j <   companyContactListEntities.size() ; j++) {
                   if (TextUtils.equals(companyContactListEntities.get(j).userId,oftenContactList.get(i).userId)){
                       oftenContactList.get(i).deptName=companyContactListEntities.get(j).deptName;
                       oftenContactList.get(i).position=companyContactListEntities.get(j).position;
                       break;
                   }
               }

           }
       }

        return oftenContactList;
    }


    public void refreshList() {
        if (listss != null) {
            // One column with vertical scrolling turned off, so the list does not scroll itself.
            GridLayoutManager manager = new GridLayoutManager(activity, 1) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // A new adapter is built over listss on every call, so changes to listss show after
            // refreshList.
            oftenContactAdapter = new FriendOftenContactAdapter(activity, listss);
            listView.setFocusableInTouchMode(false);
            listView.requestFocus();
            listView.setLayoutManager(manager);
            listView.setAdapter(oftenContactAdapter);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every item takes the single span, giving one contact per row.
                    return 1;
                }
            });
        }
    }

}
