/*
 * Creates a new contact label or edits an existing one, chosen by whether a "lableInfo" parcelable
 * arrives. contactInfo is the working member list, shared by the adapter, the picker launch and
 * the submit. The picker result replaces that list wholesale. A long-press removal updates it
 * locally, and in edit mode also deletes a saved member on the server at once. Complete validates
 * the label name and members, then sends either a tag add or a tag update with every member ID. On
 * success it posts RefreshLabelGroupEvent and finishes.
 */
package com.bellalia.videolink.activity.contact;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.adapter.ChooseContactAdapter;
import com.bellalia.videolink.entity.ContactInfo;
import com.bellalia.videolink.entity.LableGroupInfo;
import com.bellalia.videolink.entity.event.RefreshLabelGroupEvent;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewLableActivity extends BaseTitleActivity {
    EditText etLable;
    TextView tvLableCount;
    TextView tvChooseContact;
    RecyclerView rvConteact;
    /**
     * Working member list; it is what setData hands the adapter in both initView and
     * onActivityResult.
     */
    private ArrayList<ContactInfo> contactInfo = new ArrayList<>();
    private ChooseContactAdapter adapter = new ChooseContactAdapter();
    /**
     * Fixed in initView by whether "lableInfo" was present.
     */
    private boolean isEdit;

    /**
     * In edit mode this is the saved label; its member list is the record of members already
     * stored on the server.
     */
    private LableGroupInfo lableInfo;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_new_lable);
    }

    @Override
    public void initView() {
        lableInfo = getIntent().getParcelableExtra("lableInfo");
        isEdit = lableInfo != null;

        setBackStr(R.string.cancel);
        setTitleStr(!isEdit ? R.string.new_label : R.string.edit_lable);
        setNextStr(R.string.complete);
        setBaseTitleColor(Color.WHITE);

        etLable = findViewById(R.id.et_lable);
        tvLableCount = findViewById(R.id.tv_lable_count);
        tvChooseContact = findViewById(R.id.tv_choose_contact);
        rvConteact = findViewById(com.chinamediportal.videolink.R.id.rv_conteact);

        rvConteact.setLayoutManager(new LinearLayoutManager(mThis));
        rvConteact.setAdapter(adapter);

        if (isEdit) {
            // Members are copied into the separate working list, so picker results do not replace
            // lableInfo's member list.
            contactInfo.addAll(lableInfo.getTagMembers());
            etLable.setText(lableInfo.getTagName());
            adapter.setData(contactInfo);

            setTitleStr(R.string.edit_lable);
            tvLableCount.setText(Utils.getString(R.string.lable_count, lableInfo.getMemberCount()));
        } else {
            setTitleStr(R.string.new_label);
            tvLableCount.setText(Utils.getString(R.string.lable_count, 0));
            // 直接进入输入模式
            Utils.runUiThread(() -> Utils.showKeyboard(etLable), 200L);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvChooseContact.setOnClickListener(v -> {
            Intent intent = new Intent(mThis, LableConteactActivity.class);
            // The current working members go to the picker to start as chosen; saved members go
            // only in edit mode.
            intent.putExtra("chooseConteacts", contactInfo);
            if (isEdit) {
                intent.putExtra("presenceConteacts", lableInfo.getTagMembers());
            }
            // Request code 10001 is matched in onActivityResult.
            startActivityForResult(intent, 10001);
        });

        adapter.setOnItemLongClickListener((holder, position, item) -> {
            MessageDialog dialog = new MessageDialog(mThis, getString(R.string.whether_to_delete_this_contact));
            dialog.setBtn1ClickListener(v -> {
                // 只有已保存的标签才需要在服务端删除成员
                if (lableInfo != null) {
                    ArrayList<ContactInfo> tagMembers = lableInfo.getTagMembers();
                    for (ContactInfo info : tagMembers) {
                        if (info.getUserId() == item.getUserId()) {
                            removeMember(item.getUserId());
                            tagMembers.remove(info);
                            break;
                        }
                    }
                }

                // The working list is searched by userId, while the adapter row is removed by the
                // clicked position.
                for (int i = 0; i < contactInfo.size(); i++) {
                    if (contactInfo.get(i).getUserId() == item.getUserId()) {
                        contactInfo.remove(i);
                        adapter.remove(position);
                        break;
                    }
                }
            });
            dialog.show();
        });
    }

    /**
     * Reads lableInfo.getId(), so it must only run when lableInfo is non-null, as the long-press
     * handler ensures.
     */
    private void removeMember(int userId) {
        OkHttpUtils.post(mThis, "/meeting/user/tag/member/delete")
                .params("userId", userId)
                .params("tagId", lableInfo.getId())
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        ToastUtil.showToast(mThis, getString(R.string.successfully_deleted));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 10001 replaces the members; cancelling the picker keeps
        // the current list.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            contactInfo.clear();
            // The picker always puts "contactInfo" on its OK result.
            contactInfo.addAll(data.getParcelableArrayListExtra("contactInfo"));
            // After a pick the count comes from the working list rather than from the saved
            // label's member count.
            tvLableCount.setText(Utils.getString(R.string.lable_count, contactInfo.size()));
            adapter.setData(contactInfo);
        }
    }

    @Override
    protected void onNext() {
        super.onNext();
        String lable = etLable.getText().toString();
        // The name is checked before the members, so an empty name is reported first.
        if (TextUtils.isEmpty(lable)) {
            ToastUtil.show(mThis, Utils.getString(R.string.please_enter_a_tag_name));
            return;
        }
        if (contactInfo == null || contactInfo.isEmpty()) {
            ToastUtil.show(mThis, Utils.getString(R.string.please_select_a_contact));
            return;
        }

        // The IDs follow the working list's order.
        int[] userIds = new int[contactInfo.size()];
        for (int i = 0; i < contactInfo.size(); i++) {
            userIds[i] = contactInfo.get(i).getUserId();
        }

        // Both branches send the full member set, not a difference from the saved members.
        if (isEdit) {
            editLable(lableInfo.getId(), lable, userIds);
        } else {
            newLable(lable, userIds);
        }
    }

    private void newLable(String tagName, int[] userIds) {
        // The JSON body carries the tag name and the member ID array.
        Map<String, Object> params = new HashMap<>(2);
        params.put("tagName", tagName);
        params.put("userIds", userIds);
        OkHttpUtils.post(mThis, "/meeting/user/tag/add")
                .upJson(params)
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        ToastUtil.showToast(mThis, Utils.getString(R.string.created_successfully));
                        EventBus.getDefault().post(new RefreshLabelGroupEvent());
                        // The screen only closes when creation succeeds.
                        NewLableActivity.this.finish();
                    }
                });
    }

    private void editLable(String tagId, String tagName, int[] userIds) {
        // Update adds the tagId to the same name and full member list.
        Map<String, Object> params = new HashMap<>(4);
        params.put("tagId", tagId);
        params.put("tagName", tagName);
        params.put("userIds", userIds);
        OkHttpUtils.post(mThis, "/meeting/user/tag/update")
                .upJson(params)
                .execute(new LoadingCommonCallBack<Object>(mThis) {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        ToastUtil.showToast(mThis, Utils.getString(R.string.edit_successfully));
                        EventBus.getDefault().post(new RefreshLabelGroupEvent());
                        NewLableActivity.this.finish();
                    }
                });
    }
}
