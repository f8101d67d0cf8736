/*
 * Bottom-sheet action menu for one group-chat courseware item. show binds a model into the sheet,
 * and the menu's buttons open the detail screen, a rename box, a delete confirmation or a forward
 * flow. Rename, delete and the download-permission switch each send an asynchronous request. On a
 * result code of 1, each updates the shared model where needed and tells the registered listener.
 * The model, the edit dialog and the confirmation dialog are held in fields so the network
 * callbacks can still reach them after the sheet closes. show must have set the model before any
 * button or the switch acts on it.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.UISwitchButton;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.dialog.EditTextDialog;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.router.medical.proxy.MedicalPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatCourseWareDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog bottomDialog;
    /**
     * Model from the latest show call; the rename and permission callbacks write into this same
     * object before handing it to the listener.
     */
    private GroupChatCourseWareModel mCoursewareModel;
    /**
     * Rename dialog from the latest rename click; both getConfig's callback and renameFile's
     * success path reach it through this field.
     */
    private EditTextDialog mDialog;
    private OnCourseWareUpdateListener onCourseWareUpdateListener;

    private ImageView courseWareIconIv;
    private TextView courseWareNameTv;
    private ImageView moreIv;
    private TextView courseWareSizeTv;
    private TextView courseWareAuthorTv;
    private TextView createTimeTv;
    private LinearLayout coursewarePermissionContainer;
    private UISwitchButton switchButton;
    private TextView coursewareDetailsTv;
    private TextView coursewareForwardTv;
    private TextView coursewareRenameTv;
    private TextView coursewareDeleteTv;
    private TextView coursewareCancelTv;

    private View lineDownload;
    private View lineForward;
    private View lineRename;

    /**
     * Starting maximum name length for the rename box, and the fallback when the config response
     * has no coursewareNameLength.
     */
    private int defaultFileLengh = 100;

    public GroupChatCourseWareDialog(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.medical_dialog_courseware, null);

        courseWareIconIv = view.findViewById(R.id.course_ware_icon_iv);
        courseWareNameTv = view.findViewById(R.id.course_ware_name_tv);
        moreIv = view.findViewById(R.id.more_iv);
        courseWareSizeTv = view.findViewById(R.id.course_ware_size_tv);
        courseWareAuthorTv = view.findViewById(R.id.course_ware_author_tv);
        createTimeTv = view.findViewById(R.id.create_time_tv);
        coursewarePermissionContainer = view.findViewById(R.id.courseware_permission_container);
        coursewareDetailsTv = view.findViewById(R.id.courseware_details_tv);
        coursewareForwardTv = view.findViewById(R.id.courseware_forward_tv);
        coursewareRenameTv = view.findViewById(R.id.courseware_rename_tv);
        coursewareDeleteTv = view.findViewById(R.id.courseware_delete_tv);
        coursewareCancelTv = view.findViewById(R.id.courseware_cancel_tv);
        switchButton = view.findViewById(R.id.course_ware_permission_sb);

        lineDownload = view.findViewById(R.id.line_download);
        lineForward = view.findViewById(R.id.line_forward);
        lineRename = view.findViewById(R.id.line_rename);

        moreIv.setVisibility(View.GONE);

        bottomDialog = new Dialog(context, R.style.common_dialog);
        bottomDialog.setContentView(view);
        // Runs after setContentView has attached the view, so the view has layout params that can
        // be widened to the display's pixel width.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        bottomDialog.getWindow().setBackgroundDrawable(null);//去掉白色背景
        bottomDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);//设置DecorView间距

        //设置Dialog位置和弹出动画
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.share_ad_dialog_animstyle);

        // Each toggle locks the switch until switchPermission's callback re-enables it, so the
        // user cannot send another toggle while a request is pending.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            switchButton.setEnabled(false);
            switchPermission(isChecked);
        });

        coursewareRenameTv.setOnClickListener(this);
        coursewareDetailsTv.setOnClickListener(this);
        coursewareCancelTv.setOnClickListener(this);
        coursewareDeleteTv.setOnClickListener(this);
        coursewareForwardTv.setOnClickListener(this);
    }

    /**
     * isManage shows or hides the manager-only rows, which are the permission switch, rename,
     * delete and their separators. The forward row follows the model's downloadSwitch for every
     * role, so a non-manager sees forward only when downloadSwitch is true.
     */
    public void show(GroupChatCourseWareModel model, boolean isManage) {
        mCoursewareModel = model;
        if (!isManage) {
            coursewarePermissionContainer.setVisibility(View.GONE);
            lineDownload.setVisibility(View.GONE);
            coursewareRenameTv.setVisibility(View.GONE);
            lineRename.setVisibility(View.GONE);
            coursewareDeleteTv.setVisibility(View.GONE);
        } else {
            coursewarePermissionContainer.setVisibility(View.VISIBLE);
            lineDownload.setVisibility(View.VISIBLE);
            coursewareRenameTv.setVisibility(View.VISIBLE);
            lineRename.setVisibility(View.VISIBLE);
            coursewareDeleteTv.setVisibility(View.VISIBLE);
            // Syncs the switch with the model each time the sheet opens, so a reused dialog does
            // not keep a previous item's state.
            switchButton.setChecked(mCoursewareModel.downloadSwitch, false);
        }
        if (!mCoursewareModel.downloadSwitch) {
            coursewareForwardTv.setVisibility(View.GONE);
            lineForward.setVisibility(View.GONE);
        } else {
            coursewareForwardTv.setVisibility(View.VISIBLE);
            lineForward.setVisibility(View.VISIBLE);
        }

        // Image types other than tif get a remote thumbnail from the model's url with a fixed
        // query suffix. Everything else gets a generic icon chosen by suffix, including suffixes
        // MimeTypeMap does not know, which give a null mimeType.
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(mCoursewareModel.suffix);
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(mCoursewareModel.suffix)) {
            Glide.with(mContext).load(mCoursewareModel.url + "?imageView2/3/h/100/w/100").centerCrop()
                    .error(com.bellalia.imsdk.R.drawable.im_image_fail_icon)
                    .into(courseWareIconIv);
        } else {
            int icon = ArchiveUtils.getCommonFileIcon(mCoursewareModel.suffix);
            courseWareIconIv.setScaleType(ImageView.ScaleType.CENTER);
            courseWareIconIv.setImageResource(icon);
        }
        courseWareNameTv.setText(CourseWareUrlConstants.appendFileType(mCoursewareModel));
        courseWareAuthorTv.setText(mCoursewareModel.creatorName);
        createTimeTv.setText(formatCourseWareTime(mCoursewareModel.createTime));
        courseWareSizeTv.setVisibility(View.VISIBLE);
        courseWareSizeTv.setText(FileUtils.formatFileSize(mCoursewareModel.size));
        bottomDialog.show();
    }

    public void setOnCourseWareUpdateListener(OnCourseWareUpdateListener listener) {
        onCourseWareUpdateListener = listener;
    }

    /**
     * Picks one of three labels: created today with a time, whole years ago once the age reaches
     * 365 days, and otherwise a month-day date.
     */
    public String formatCourseWareTime(long time) {
        long abs;
        String formatStr;
        long currentTime = System.currentTimeMillis();
        // 今天创建
        if (time > ((currentTime + 28800000L) - (currentTime + 28800000L) % 86400000L - 28800000L)) {
            formatStr = "今天" + TimeUtils.omd_long_2_str(time) + "创建";
            return formatStr;
        }
        abs = currentTime - time;
        // 超过1年
        if (abs >= (31536000000L)) {
            long years = 1;
            try {
                years = abs / (31536000000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return years + "年前 创建";
        }
        // Reached when the time is before today and less than 365 days old.
        formatStr = TimeUtils.md_long_2_str(time) + "创建";
        return formatStr;
    }

    /**
     * Null until show has been called.
     */
    public GroupChatCourseWareModel getCourseWareModel() {
        return mCoursewareModel;
    }

    /**
     * Every click, cancel included, ends by dismissing the sheet; the rename and delete dialogs it
     * opens carry on independently.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.courseware_details_tv) {
            GroupChatCourseWareInfoActivity.launch(mContext, mCoursewareModel.id);
        } else if (v.getId() == R.id.courseware_rename_tv) {
            // Requests the server's name-length limit. Its callback reads mDialog only when the
            // response arrives, so the limit lands on whichever edit dialog is current then; until
            // it arrives, defaultFileLengh applies.
            getConfig();
            mDialog = new EditTextDialog(mContext);
            mDialog.setTitle(Util.getString(R.string.rename));
            mDialog.setContent(mCoursewareModel.name, true);
            mDialog.setMaxLength(defaultFileLengh);
            mDialog.setOnTextListener(content -> {
                // Drops a submission that checkDoubleClick flags against the previous accepted
                // one; lastClickTime moves forward only for submissions that pass this check.
                if (CourseWareUrlConstants.checkDoubleClick(lastClickTime)) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Whitespace-only input trims to empty and is rejected with a warning, and the
                // edit dialog stays open.
                String name = content.trim();
                if (TextUtils.isEmpty(name)) {
                    IconToast.showWarn(mContext, mContext.getString(R.string.name_empty));
                    return;
                }
                renameFile(name);
            });
            mDialog.show();
        } else if (v.getId() == R.id.courseware_delete_tv) {
            messageDialog = new MessageDialog(mContext, mContext.getString(R.string.cloud_disk_tips_delete_file));
            // Deletion runs only from the confirming button; deleteCourseWare's success path also
            // dismisses this dialog.
            messageDialog.setBtn1ClickListener(v1 -> {
                deleteCourseWare();
            });
            messageDialog.show();
        } else if (v.getId() == R.id.courseware_forward_tv) {
            // Only the model id is handed to the chat-history flow.
            MedicalPaths.ActivityEducationChatHistory.create()
                    .setFiles(mCoursewareModel.id)
                    .setIsReturnToCloudDisk(true)
                    .setIsMyFilesJump(true)
                    .start(mContext);
        }
        bottomDialog.dismiss();
    }

    /**
     * Time of the last rename submission that passed the double-click check.
     */
    private long lastClickTime;
    /**
     * Confirmation dialog from the latest delete click, kept so the delete callback can dismiss
     * it.
     */
    private MessageDialog messageDialog;

    /**
     * POSTs the id and the new name. On resultCode 1 it renames the shared model in place and
     * notifies the listener before the success toast; any other code shows the server's message.
     * The edit dialog closes on any server response but stays open on a transport failure.
     */
    private void renameFile(final String newInput) {
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("circle-chat/courseware/reName")
                .setMethod("POST")
                .putParam("id", mCoursewareModel.id)
                .putParam("name", newInput);

        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String url, ResponseBean<String> response) {
                if (response.resultCode == 1) {
                    mCoursewareModel.name = newInput;
                    if (onCourseWareUpdateListener != null) {
                        onCourseWareUpdateListener.onCourseWareUpdate(mCoursewareModel);
                    }
                    IconToast.showSuccess(mContext, Util.getString(R.string.edit_completed));
                } else {
                    IconToast.showFail(mContext, response.resultMsg);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int code, String message, String url, ResponseBean<String> response) {
                IconToast.showWarn(mContext, message);
            }
        });
    }

    /**
     * Sends the new state in the path: id abc with true gives
     * circle-chat/courseware/downloadSwitch/abc/true. The model changes only after the server
     * accepts, so on rejection or failure the switch is reset to mCoursewareModel.downloadSwitch,
     * the last accepted value. The forward row is not updated here; it reflects the new value at
     * the next show.
     */
    private void switchPermission(final boolean downloadSwitch) {
        String url = "circle-chat/courseware/downloadSwitch/"
                + mCoursewareModel.id + "/" + downloadSwitch;

        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl(url)
                .setMethod("GET");

        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String url, ResponseBean<String> response) {
                if (response.resultCode == 1) {
                    mCoursewareModel.downloadSwitch = downloadSwitch;
                    if (onCourseWareUpdateListener != null) {
                        onCourseWareUpdateListener.onCourseWareUpdate(mCoursewareModel);
                    }
                } else {
                    ToastUtil.show(mContext, response.resultMsg);
                    switchButton.setChecked(mCoursewareModel.downloadSwitch, false);
                }
                // Re-enabled on every server response, undoing the lock set in the switch
                // listener.
                switchButton.setEnabled(true);
            }

            @Override
            public void onFailure(int code, String message, String url, ResponseBean<String> response) {
                switchButton.setChecked(mCoursewareModel.downloadSwitch, false);
                switchButton.setEnabled(true);
            }
        });
    }

    /**
     * On resultCode 1 the listener gets onCourseWareDelete with no model, leaving removal of the
     * item to the caller. Other codes show the server message, and transport failures give no
     * feedback.
     */
    private void deleteCourseWare() {
        String url = "circle-chat/courseware/delete/"
                + mCoursewareModel.id;

        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl(url)
                .setMethod("GET");

        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String url, ResponseBean<String> response) {
                if (response.resultCode == 1) {
                    if (onCourseWareUpdateListener != null) {
                        onCourseWareUpdateListener.onCourseWareDelete();
                    }
                    IconToast.showSuccess(mContext, Util.getString(R.string.delete_completed));
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(mContext, response.resultMsg);
                }
            }

            @Override
            public void onFailure(int code, String message, String url, ResponseBean<String> response) {

            }
        });
    }

    /**
     * Reads coursewareNameLength from the group config JSON, falling back to defaultFileLengh when
     * the key is absent. A parse error or a result code other than 1 leaves the current limit
     * unchanged.
     */
    private void getConfig() {
        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl("circle-chat/doctorGroup/config")
                .setMethod("GET");

        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<String>() {
            @Override
            public void onSuccessful(String url, ResponseBean<String> response) {
                if (response.resultCode == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        int length = jsonObject.optInt("coursewareNameLength", defaultFileLengh);
                        if (mDialog != null) {
                            mDialog.setMaxLength(length);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, String url, ResponseBean<String> response) {

            }
        });
    }

    /**
     * Called only after the server confirms a change; onCourseWareUpdate receives the same model
     * instance the dialog holds, already updated.
     */
    public interface OnCourseWareUpdateListener {
        void onCourseWareUpdate(GroupChatCourseWareModel model);

        void onCourseWareDelete();
    }
}
