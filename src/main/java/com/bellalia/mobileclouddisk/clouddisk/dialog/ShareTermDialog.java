/*
 * Shows a centered dialog where the user picks how long a share of one or more cloud-disk files
 * stays valid, then requests a share code from the server. Building the dialog immediately fetches
 * the list of validity terms and turns each one into a radio button, so button order matches list
 * order. Tapping the share button reads the checked term and sends one of two requests. If no
 * existing share was passed in, it creates a new share. If one was passed in, it renews that
 * share. On success both paths close this dialog and open ShareCodeDialog with the server's share
 * data. Each request shows the inherited loading indicator and hides it in onFinish.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.FileShareTermInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云盘文件分享时间选择
 */
public class ShareTermDialog extends LoadingDialog {

    /**
     * Existing share to renew; set only by the FileShareInfo constructor. When it is null, the
     * share button creates a new share instead.
     */
    private FileShareInfo shareInfo;

    private List<CloudDiskFileInfo> fileInfos;
    /**
     * Terms returned by the validity list request, in server order; the radio button at index i in
     * rgTerm stands for the element at index i.
     */
    private List<FileShareTermInfo> fileShareTermInfos;

    /**
     * Called only after a renewal succeeds, never after a new share is created.
     */
    onRepeatSuccessListener onRepeatSuccessListener;

    public void setOnRepeatSuccessListener(onRepeatSuccessListener onRepeatSuccessListener) {
        this.onRepeatSuccessListener = onRepeatSuccessListener;
    }

    private View view;
    private Dialog dialog;
    private ImageView ivClose;
    private ImageView ivFileIcon;
    private TextView tvFileName;
    private RadioGroup rgTerm;
    private TextView tvShare;

    /**
     * The delegated constructor has already started the term request before shareInfo is assigned;
     * this is harmless because shareInfo is read only when the share button is clicked.
     */
    public ShareTermDialog(Context context, FileShareInfo fileShareInfo) {
        this(context, fileShareInfo.getResourceList());
        shareInfo = fileShareInfo;
    }

    /**
     * fileInfos must hold at least one element, since the header and the create request both read
     * element 0.
     */
    public ShareTermDialog(Context context, List<CloudDiskFileInfo> fileInfos) {
        super(context);
        this.fileInfos = fileInfos;
        view = View.inflate(context, R.layout.dialog_share_term, null);
        // The layout lives in this separate Dialog, and show/dismiss act on it; the loading
        // indicator is driven separately through showDilog and dismissDialog.
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            // Clearing the decor padding and background makes the 315×340 dp window exactly the
            // size of the inflated layout.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = Util.dipToPx(315);
            attr.height = Util.dipToPx(340);
            window.setAttributes(attr);
        }
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismiss());
        View v = view.findViewById(R.id.view2);
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ivFileIcon = view.findViewById(R.id.iv_file_icon);
        tvFileName = view.findViewById(R.id.tv_file_name);
        rgTerm = view.findViewById(R.id.rg_term);
        tvShare = view.findViewById(R.id.tv_share);

        // The first file stands for the whole selection; with more than one file a batch icon
        // replaces the file logo and a suffix is appended to the first file's name.
        CloudDiskFileInfo info = fileInfos.get(0);
        if (fileInfos.size() > 1) {
            ivFileIcon.setImageResource(R.drawable.icon_batch_files);
            tvFileName.setText(info.getName() + "等");
        } else {
            info.showLogo(ivFileIcon);
            tvFileName.setText(info.getName());
        }

        // The terms are requested at construction time, so the options can load while the caller
        // is still preparing to show the dialog.
        getShareValidityList();

        tvShare.setOnClickListener(v1 -> {
            // Because the buttons were added in list order, the checked button's child index is
            // also its index in fileShareTermInfos.
            int index = rgTerm.indexOfChild(rgTerm.findViewById(rgTerm.getCheckedRadioButtonId()));
            FileShareTermInfo info1 = fileShareTermInfos.get(index);
            if (shareInfo == null) {
                createShareCode(info1);
            } else {
                repeatShare(shareInfo, info1);
            }
        });

    }


    /**
     * Loads the validity terms, adds one styled RadioButton per term to rgTerm, preselects the
     * first and enables the share button; a non-success result or an empty list only shows a
     * failure toast.
     */
    private void getShareValidityList() {
        showDilog();
        DcNet.with(context)
                .doAsynRequest(new RequestBean.Builder()
                        .setUrl("/clouddisk-application/shareResource/validityList")
                        .setMethod(RequestBean.Method.GET), new SimpleResponseCallback<List<FileShareTermInfo>>() {

                    @Override
                    public void onSuccessful(String orignalResult, ResponseBean<List<FileShareTermInfo>> result) {
                        // A resultCode of 1 marks success; an empty list is handled like a
                        // failure, so no options are added and the share button is not enabled
                        // here.
                        if (result.resultCode == 1 && !result.data.isEmpty()) {
                            fileShareTermInfos = result.data;
                            for (FileShareTermInfo info : fileShareTermInfos) {
                                RadioButton radioButton = new RadioButton(context);
                                radioButton.setText(info.getName());
                                radioButton.setTextColor(Util.getColor(R.color.color_171717));
                                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                // A weight of 1 on every button makes them split the group's space
                                // evenly along its orientation.
                                radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
                                radioButton.setCompoundDrawables(Util.getDrawable(R.drawable.selector_radio_share), null, null, null);
                                radioButton.setCompoundDrawablePadding(Util.dipToPx(10));
                                // The default radio button graphic is removed; the selector is
                                // drawn instead as a left compound drawable, 10 dp from the text.
                                radioButton.setButtonDrawable(null);
                                rgTerm.addView(radioButton);
                            }
                            // Checking the first button guarantees a selection exists once the
                            // share button becomes enabled on the next line.
                            rgTerm.check(rgTerm.getChildAt(0).getId());
                            tvShare.setEnabled(true);
                        } else {
                            IconToast.showFail(context, result.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String resultMsg, String orignalResult, ResponseBean<List<FileShareTermInfo>> result) {
                        IconToast.showWarn(context, resultMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after the request ends and hides the loading indicator opened at
                        // the start of the method.
                        dismissDialog();
                    }
                });
    }

    /**
     * Posts a new share for every file in fileInfos with the chosen term's timeType, then opens
     * the share code dialog with the server's response.
     */
    private void createShareCode(FileShareTermInfo info) {
        showDilog();
        Map<String, Object> map = new HashMap<>();
        String[] ids = new String[fileInfos.size()];
        StringBuilder fileids = new StringBuilder();
        // Two forms of the ids are built together: an array for the request body and a
        // comma-joined string for the recent-files record. For ids "a" and "b" the string is
        // "a,b,", and the trailing comma is removed on success.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = fileInfos.get(i).getId();
            fileids.append(fileInfos.get(i).getId()).append(",");
        }
        CloudDiskFileInfo mainInfo = fileInfos.get(0);
        // Only the first file's account and parent are sent, so the whole batch is described by
        // the first element's location.
        map.put("accountId", mainInfo.getAccountId());
        // parentId is left out of the body whenever it is null or empty, rather than being sent as
        // an empty value.
        if (!TextUtils.isEmpty(mainInfo.getParentId())) {
            map.put("parentId", mainInfo.getParentId());
        }
        map.put("resourceIds", ids);
        map.put("timeType", info.getTimeType());
        map.put("userId", DcUserDB.getUserId());

        DcNet.with(context)
                .doAsynRequest(new RequestBean.Builder()
                                .setUrl("/clouddisk-application/shareResource/share")
                                .setMethod(RequestBean.Method.POST)
                                .putParamJson(JSON.toJSONString(map)),
                        new SimpleResponseCallback<FileShareInfo>() {
                            @Override
                            public void onSuccessful(String original, ResponseBean<FileShareInfo> responseBean) {
                                if (responseBean.resultCode == 1) {
                                    ShareTermDialog.this.dismiss();
                                    // Order on success: close this dialog, record the shared ids
                                    // in the recent list with the trailing comma removed, then
                                    // show the new share code.
                                    Util.addRecentFileList(fileids.deleteCharAt(fileids.length() - 1).toString(), 9, null);
                                    new ShareCodeDialog(context, responseBean.data).show();
                                } else {
                                    IconToast.showFail(context, responseBean.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int resultCode, String resultMsg, String orignalResult, ResponseBean<FileShareInfo> responseBean) {
                                IconToast.showWarn(context, resultMsg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissDialog();
                            }
                        });
    }

    /**
     * Renews an existing share by sending its account, share id and the newly chosen timeType,
     * without sending the file ids again.
     */
    private void repeatShare(FileShareInfo fileShareInfo, FileShareTermInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", fileShareInfo.getAccountId());
        map.put("shareId", fileShareInfo.getId());
        map.put("timeType", info.getTimeType());
        showDilog();
        DcNet.with(context)
                .doAsynRequest(new RequestBean.Builder()
                                .setUrl("/clouddisk-application/shareResource/repeatShare")
                                .setMethod(RequestBean.Method.POST)
                                .putParamJson(JSON.toJSONString(map)),
                        new SimpleResponseCallback<FileShareInfo>() {
                            @Override
                            public void onSuccessful(String original, ResponseBean<FileShareInfo> responseBean) {
                                if (responseBean.resultCode == 1) {
                                    // The response's resource list is replaced with this dialog's
                                    // files, so ShareCodeDialog shows the same files the user saw
                                    // here.
                                    responseBean.data.setResourceList(fileInfos);
                                    new ShareCodeDialog(context, responseBean.data).show();
                                    ShareTermDialog.this.dismiss();
                                    // The listener is notified only after the share code dialog is
                                    // open and this dialog has been dismissed.
                                    if (onRepeatSuccessListener != null) {
                                        onRepeatSuccessListener.onSuccess();
                                    }
                                } else {
                                    IconToast.showFail(context, responseBean.resultMsg);
                                }
                            }

                            @Override
                            public void onFailure(int resultCode, String resultMsg, String orignalResult, ResponseBean<FileShareInfo> responseBean) {
                                IconToast.showWarn(context, responseBean.resultMsg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissDialog();
                            }
                        });
    }

    /**
     * Shows the inner dialog built in the constructor.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Callback for callers that need to react after an existing share has been renewed.
     */
    public interface onRepeatSuccessListener {
        void onSuccess();
    }
}
