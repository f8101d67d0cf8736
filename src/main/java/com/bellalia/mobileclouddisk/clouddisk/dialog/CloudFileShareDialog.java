/*
 * Shows a bottom-anchored sheet for sharing one or several cloud-disk files. The constructor
 * builds the grid of share targets from the authority flags and starts loading the list of
 * validity terms, which become radio buttons once the server answers. setShareInfo must run before
 * a link-type target is tapped, since it fills the account, parent and resource ids sent in the
 * link request. Tapping a chat-app or link target first posts that request with the selected term
 * and then reports the returned share text. The share-code target reports the selected term's time
 * type, every other target reports an empty string, and results reach the caller only through the
 * operation listener.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellalia.common.json.JsonMananger;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.ShareItemAdapter;
import com.bellalia.mobileclouddisk.clouddisk.entity.AuthorityInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareTermInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.LinkShareRequest;
import com.bellalia.mobileclouddisk.clouddisk.entity.PlatformModel;
import com.bellalia.mobileclouddisk.clouddisk.entity.ShareLinkInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：云端文件分享对话框
 *
 */
public class CloudFileShareDialog implements View.OnClickListener {
    public interface OnOperationListener {
        void onOperation(int operate, String result);
    }

    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * forwardDisable hides the forward-to-friends target even when the authority allows it.
     */
    public CloudFileShareDialog(Context context, AuthorityInfo authority, boolean forwardDisable) {
        View view = View.inflate(context, R.layout.dialog_cloud_file_share, null);
        iv_file_icon = view.findViewById(R.id.iv_file_icon);
        tv_file_name = view.findViewById(R.id.tv_file_name);
        lay_validity = view.findViewById(R.id.lay_validity);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        // Window setup matches the operation dialog: anchored to the bottom, no background or
        // decor padding, full width, height wrapping the content.
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.BOTTOM);
            win.setBackgroundDrawable(null);
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
        rgTerm = (RadioGroup) view.findViewById(R.id.rg_term);
        gridview = (GridView) view.findViewById(R.id.grid_view);

        ShareItemAdapter adapter = new ShareItemAdapter(context);
        gridview.setAdapter(adapter);   //适配器
        /**填充数据*/
        final List<PlatformModel> platformModels = new ArrayList<>();
        // Grid order follows insertion. Friends (type 0) comes first when allowed, then the two
        // chat-app targets (4 and 5) and the link target (6), which are always present, then share
        // code 2, save to personal 3 and organization 1 as each flag permits. For example, with no
        // optional flags the grid holds exactly three targets.
        if ((authority.isShareToFriend() || authority.isDrugOrgShareToFriend()) && !forwardDisable) {
            PlatformModel item = new PlatformModel();
            item.setName(context.getString(R.string.forwarding_to_friends));
            item.setResId(R.drawable.yp_icon_firends);
            item.setType(0);
            platformModels.add(item);
        }
        PlatformModel item = new PlatformModel();
        item.setName(context.getString(R.string.share_to_wechat));
        item.setResId(R.drawable.yp_share_we_chat);
        item.setType(4);
        platformModels.add(item);
        PlatformModel item2 = new PlatformModel();
        item2.setName(context.getString(R.string.share_to_dd));
        item2.setResId(R.drawable.yp_share_dingtalk);
        item2.setType(5);
        platformModels.add(item2);
        PlatformModel item3 = new PlatformModel();
        item3.setName(context.getString(R.string.share_to_link));
        item3.setResId(R.drawable.yp_share_link);
        item3.setType(6);
        platformModels.add(item3);
        if (authority.isShareResource()) {
            PlatformModel item4 = new PlatformModel();
            item4.setName(context.getString(R.string.share_code));
            item4.setResId(R.drawable.yp_share_code);
            item4.setType(2);
            platformModels.add(item4);
        }
        if (authority.isSaveToPersonal()) {
            PlatformModel item5 = new PlatformModel();
            item5.setName(context.getString(R.string.share_file_personal));
            item5.setResId(R.drawable.yp_share_department);
            item5.setType(3);
            platformModels.add(item5);
        }
        if (authority.isShareToDept()) {
            PlatformModel item5 = new PlatformModel();
            item5.setName(context.getString(R.string.share_file_organization));
            item5.setResId(R.drawable.yp_share_department);
            item5.setType(1);
            platformModels.add(item5);
        }
        // The adapter receives the full list once, and notifyDataSetChanged makes the grid draw
        // it.
        adapter.addData(platformModels);
        adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**根据position参数可以获得跳转的具体类型*/
                PlatformModel platformModel = adapter.getItem(position);
                int type = platformModel.getType();
                // Types 4, 5 and 6 need a link made by the server, so their result reaches the
                // listener asynchronously from getShareLinkInfo rather than here.
                if (type == 4 ||
                        type == 5 ||
                        type == 6) {
                    int radioButtonId = rgTerm.getCheckedRadioButtonId();
                    // The checked button's position among the group's children indexes
                    // fileShareTermInfos, which relies on getShareValidityList adding the buttons
                    // in list order; until that list loads, the tap does nothing.
                    int indexOfChild = rgTerm.indexOfChild(rgTerm.findViewById(radioButtonId));
                    if (fileShareTermInfos != null) {
                        FileShareTermInfo fileShareTermInfo = fileShareTermInfos.get(indexOfChild);
                        getShareLinkInfo(context, fileShareTermInfo.getTimeType(), type);
                    }
                } else if (type == 2) {
                    int radioButtonId = rgTerm.getCheckedRadioButtonId();
                    int indexOfChild = rgTerm.indexOfChild(rgTerm.findViewById(radioButtonId));
                    if (fileShareTermInfos != null) {
                        FileShareTermInfo fileShareTermInfo = fileShareTermInfos.get(indexOfChild);
                        onOperationListener.onOperation(platformModel.getType(), fileShareTermInfo.getTimeType());
                    }
                } else {
                    // Friends, save-to-personal and organization targets need no term and report
                    // an empty result.
                    onOperationListener.onOperation(platformModel.getType(), "");
                }
            }
        });
        // Loaded once per dialog; the term row stays hidden until a non-empty list arrives.
        getShareValidityList(context);
        iv_close.setOnClickListener(v -> {
            dismiss();
        });
    }

    private ImageView iv_file_icon;
    private TextView tv_file_name;
    private TextView tvShareFriend;
    private TextView tvSharePersonal;
    private TextView tvShareOrg;
    private TextView tvShareCode;
    /**
     * Terms from the validity list, in the same order as the radio buttons; null until the request
     * succeeds.
     */
    private List<FileShareTermInfo> fileShareTermInfos;
    private Dialog dialog;
    private LinearLayout lay_validity;
    private RadioGroup rgTerm;
    /**
     * Share text from the most recent successful link request.
     */
    private String mLinkInfo = "";
    private GridView gridview;

    @Override
    public void onClick(View view) {
        if (onOperationListener == null) {
            return;
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void getShareValidityList(final Context context) {
        DcNet.with(context)
                .doAsynRequest(new RequestBean.Builder()
                                .setUrl("/clouddisk-application/shareResource/validityList")
                                .setMethod(RequestBean.Method.GET),
                        new SimpleResponseCallback<List<FileShareTermInfo>>() {
                            @Override
                            public void onSuccessful(String label, ResponseBean<List<FileShareTermInfo>> result) {
                                // A result code of 1 with a non-empty list counts as success. Any
                                // other reply shows its message in a failure toast and leaves the
                                // term row hidden.
                                if (result.resultCode == 1 && !result.data.isEmpty()) {
                                    fileShareTermInfos = result.data;
                                    for (FileShareTermInfo info : fileShareTermInfos) {
                                        // Each term becomes a radio button with weight 1 so the
                                        // terms spread across the row, with the selector drawable
                                        // drawn at its left in place of the default button.
                                        RadioButton rb = new RadioButton(context);
                                        rb.setText(info.getName());
                                        rb.setTextColor(Util.getColor(R.color.color_171717));
                                        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                                RadioGroup.LayoutParams.WRAP_CONTENT,
                                                RadioGroup.LayoutParams.WRAP_CONTENT, 1f);
                                        rb.setLayoutParams(params);
                                        Drawable drawable = Util.getDrawable(R.drawable.selector_radio_share);
                                        rb.setCompoundDrawables(drawable, null, null, null);
                                        rb.setCompoundDrawablePadding(Util.dipToPx(10));
                                        rb.setButtonDrawable(null);//将RadioButton默认的button(圆圈)去掉)
                                        rgTerm.addView(rb);
                                    }
                                    // The second term starts out selected, or the only term when
                                    // there is just one.
                                    rgTerm.check(rgTerm.getChildAt(Math.min(1, rgTerm.getChildCount() - 1)).getId());
                                    // The term row is revealed only here, once a default selection
                                    // exists.
                                    lay_validity.setVisibility(View.VISIBLE);
                                } else {
                                    IconToast.showFail(context, result.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, String label, ResponseBean<List<FileShareTermInfo>> result) {
                                // Request failures show a warning toast with the error message and
                                // leave the dialog open.
                                IconToast.showWarn(context, errorMessage);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
    }

    public void getShareLinkInfo(final Context context, String timeType, int type) {
        // Builds the request from the ids stored by setShareInfo, the chosen term's time type and
        // the current user; a null parentId is sent as an empty string.
        LinkShareRequest request = new LinkShareRequest();
        request.setAccountId(accountId);
        request.setParentId(parentId == null ? "" : parentId);
        request.setResourceIds(resourceIds);
        request.setTimeType(timeType);
        request.setUserId(DcUserDB.getUserId());
        request.setUserType(DcUserDB.getCommonUser().userType);
        DcNet.with(context)
                .doAsynRequest(new RequestBean.Builder()
                                .setUrl("/clouddisk-application/linkShare/addLinkShare")
                                .setRequestBody("application/json", JsonMananger.beanToJson(request))
                                .setMethod(RequestBean.Method.POST),
                        new SimpleResponseCallback<ShareLinkInfo>() {
                            @Override
                            public void onSuccessful(String label, ResponseBean<ShareLinkInfo> result) {
                                // On success the share text is stored and passed to the listener
                                // along with the target type that started the request. A null or
                                // unsuccessful reply shows a failure toast instead, with an empty
                                // message when the reply itself is null.
                                if (result != null && result.resultCode == 1 && result.data != null) {
                                    mLinkInfo = result.data.getShareText();
                                    onOperationListener.onOperation(type, mLinkInfo);
                                } else {
                                    IconToast.showFail(context, result == null ? "" : result.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, String label, ResponseBean<ShareLinkInfo> result) {
                                IconToast.showWarn(context, errorMessage);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
    }

    /**
     * Ids sent as the resources to share; setShareInfo fills them.
     */
    List<String> resourceIds = new ArrayList<>();
    String accountId = "";
    String parentId = "";

    /**
     * For a batch, the caller's list is stored as it is, and the header shows a batch icon with
     * the given file's name plus a suffix. Otherwise the list is cleared and holds only this
     * file's id, and the header shows the file's own logo and name. accountId and parentId come
     * from info in both cases.
     */
    public void setShareInfo(CloudDiskFileInfo info, List<String> resourceIds, boolean isBatch) {
        this.accountId = info.getAccountId();
        this.parentId = info.getParentId();
        if (isBatch) {
            this.resourceIds = resourceIds;
            iv_file_icon.setImageResource(R.drawable.icon_batch_files);
            tv_file_name.setText(info.getName() + "等");
        } else {
            this.resourceIds.clear();
            info.showLogo(iv_file_icon);
            tv_file_name.setText(info.getName());
            this.resourceIds.add(info.getId());
        }
    }
}
