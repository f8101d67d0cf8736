/*
 * Lets the user pick a folder in an account's cloud disk and save a shared resource, identified by
 * a share code, into it. Each folder listing fetched from the server is pushed onto mFileStack
 * together with the folder it belongs to, and the breadcrumb in mPathAdapter gains one label per
 * non-root level, so stack depth and crumb count move together. Clicking a crumb pops back to that
 * level from the cached lists without a new request, while clicking a row requests that item's
 * children. targetParentId tracks the level now shown and is what the save request sends as the
 * destination.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskFileFolderAdapter;
import com.bellalia.mobileclouddisk.clouddisk.adapter.CloudDiskPathAdapter;
import com.bellalia.mobileclouddisk.clouddisk.adapter.OnRecyclerItemClickListener;
import com.bellalia.mobileclouddisk.clouddisk.entity.CloudNewFolderInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.SaveFileStatus;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;
import com.bellalia.mobileclouddisk.clouddisk.view.CustomToastUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.net.response.SimpleResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class SaveFileDialog extends Dialog implements View.OnClickListener {
    private CloudDiskPathAdapter mPathAdapter = new CloudDiskPathAdapter();
    CloudDiskFileFolderAdapter mFileAdapter = new CloudDiskFileFolderAdapter();

    private Context mContext;
    private TextView tv_new_folder;
    private TextView tv_save_to;
    RecyclerView rvFileList;

    private RecyclerView mRvPath;
    private String mAccountId;
    private String mCode;
    /**
     * Changed only by a successful listing or a breadcrumb jump, so a failed request leaves the
     * previous destination in place.
     */
    private String targetParentId = "";

    private Stack<Pair<CloudDiskFileInfo, List<CloudDiskFileInfo>>> fileStack = new Stack<>();
    private LinearLayoutManager linearManager;
    /**
     * Each entry pairs a folder with the child list fetched for it; the bottom entry is the root
     * listing, whose folder object has only the account id set.
     */
    Stack<Pair<CloudDiskFileInfo, List<CloudDiskFileInfo>>> mFileStack = new Stack<>();
    private LoadShareFileDialog loadShareFileDialog;

    public SaveFileDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        init(context);
    }

    public SaveFileDialog(Context context) {
        this(context, R.style.CloudShareFileDialog);
    }

    /**
     * The chained constructor has already run init, so views and adapters exist before
     * setAccountId starts the root request.
     */
    public SaveFileDialog(Context context, String code, String accountId) {
        this(context, R.style.CloudShareFileDialog);
        this.mCode = code;
        setAccountId(accountId);

    }

    /**
     * Storing the account id also starts a root listing request, whose result is pushed onto
     * mFileStack when it succeeds.
     */
    public void setAccountId(String accountId) {
        mAccountId = accountId;
        queryResourceList();
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cloud_dialog_save_file, null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = 2;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setLayout(CommonUtils.dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_new_folder = findViewById(R.id.tv_new_folder);
        tv_new_folder.setOnClickListener(this);
        tv_save_to = findViewById(R.id.tv_save_to);
        tv_save_to.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        rvFileList = findViewById(R.id.rv_file_list);
        mRvPath = findViewById(R.id.rv_path);
        mRvPath.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvPath.setAdapter(mPathAdapter);
        mRvPath.addItemDecoration(new RecyclerSpace(Util.dipToPx(4), Util.getDrawable(R.drawable.dir_arrow_icon)));
        ((SimpleItemAnimator) mRvPath.getItemAnimator()).setSupportsChangeAnimations(false);
        // The root crumb is added here, not by getResourceList, which only adds crumbs for folders
        // with a non-empty id.
        mPathAdapter.insert(mContext.getResources().getString(R.string.all));

        linearManager = new LinearLayoutManager(getContext());
        rvFileList.setLayoutManager(linearManager);
        rvFileList.setAdapter(mFileAdapter);
        initListener();

    }


    private void initListener() {
        mPathAdapter.setOnItemClickListener((holder, position, s) -> {
            if (mPathAdapter.getItemCount() - 1 == position) {
                return;
            }
            // With crumbs All, A, B and three stack entries, clicking position 0 gives count 3 - 1
            // - 0 = 2, so crumbs 1 and 2 are removed and two entries popped, leaving the root
            // listing on top. Clicking the last crumb returns early because that level is already
            // shown.
            int count = mPathAdapter.getItemCount() - 1 - position;
            mPathAdapter.remove(position + 1, count);
            for (int i = 0; i < count; i++) {
                mFileStack.pop();
            }
            mFileAdapter.setData(mFileStack.peek().second);
            CloudDiskFileInfo current = mFileStack.peek().first;
            // A null or empty id maps to the empty string, the value used for the root.
            targetParentId = TextUtils.isEmpty(current.getId()) ? "" : current.getId();
            LinearLayoutManager manager = (LinearLayoutManager) rvFileList.getLayoutManager();
            manager.scrollToPositionWithOffset(0, 0);
        });


        mFileAdapter.setOnItemClickListener(new OnRecyclerItemClickListener<CloudDiskFileFolderAdapter.ViewHolder, CloudDiskFileInfo>() {
            @Override
            public void onItemClick(CloudDiskFileFolderAdapter.ViewHolder holder, int position, CloudDiskFileInfo cloudDiskFileInfo) {
                // The crumb and stack entry for the clicked item are added only once its listing
                // request succeeds.
                getResourceList(cloudDiskFileInfo);

            }
        });

    }


    /**
     * The root request carries only the account id, so getResourceList omits parentId and records
     * the empty string as destination.
     */
    private void queryResourceList() {
        CloudDiskFileInfo info = new CloudDiskFileInfo();
        info.setAccountId(mAccountId);
        getResourceList(info);
    }


    /**
     * targetParentId follows the most recently listed folder, and the empty string stands for
     * the root. getFile sends it as the save destination.
     */
    private void getResourceList(CloudDiskFileInfo fileInfo) {
        RequestBean.Builder parameter = new RequestBean.Builder().setUrl("/clouddisk-application/resource/queryFolderList").putParam("accountId", mAccountId);
        final String requestedParentId;
        // parentId is sent only for an item with a non-empty id; otherwise the request has just
        // accountId, as for the root listing.
        if (!TextUtils.isEmpty(fileInfo.getId())) {
            parameter.putParam("parentId", fileInfo.getId());
            requestedParentId = fileInfo.getId();
        }else {
            requestedParentId = "";
        }
        DcNet.with(mContext).doAsynRequest(parameter, new SimpleResponseCallback<List<CloudDiskFileInfo>>() {
            @Override
            public void onSuccessful(String body, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                // resultCode 1 counts as success; any other code shows the server message and
                // leaves stack, crumbs and destination unchanged.
                if (responseBean.resultCode == 1) {
                    // The root push pairs with the crumb added in init, and each child push pairs
                    // with the crumb inserted below, keeping stack size equal to crumb count.
                    mFileStack.push(new Pair<>(fileInfo, responseBean.data));
                    targetParentId = requestedParentId;
                    mFileAdapter.setData(responseBean.data);
                    if (!TextUtils.isEmpty(fileInfo.getId())) {
                        mPathAdapter.insert(fileInfo.getName());
                    }
                } else {
                    IconToast.showFail(mContext, responseBean.resultMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<List<CloudDiskFileInfo>> responseBean) {
                IconToast.showWarn(mContext, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    public void newFolder() {
        NewFolderDialog dialog = new NewFolderDialog(getContext());
        dialog.show();
        dialog.setOnNewFolderListener((name, et_folder_name) -> {
            // Names longer than 500 characters are rejected with a toast before the keyboard is
            // hidden or any request is sent.
            if (name.length() > 500) {
                ToastUtil.show(getContext(), getContext().getString(R.string.name_length_limit));
                return false;
            }
            Util.hideKeyboard(et_folder_name);
            CloudNewFolderInfo info = new CloudNewFolderInfo();
            info.setAccountId(mAccountId);
            info.setName(name);
            // The new folder goes under the level on top of the stack, which is the one currently
            // shown.
            info.setParentId(mFileStack.peek().first.getId());

            DcNet.with(getContext()).doAsynRequest(new RequestBean.Builder().setMethod("POST").setUrl("/clouddisk-application/resource/saveFolder").putParamJson(JsonMananger.beanToJson(info)), new NormalResponseCallback<CloudDiskFileInfo>() {
                @Override
                public void onSuccessful(String body, CloudDiskFileInfo info) {
                    // The folder is inserted at index 0 of both the adapter and the cached list on
                    // the stack, so it stays visible if the user later jumps back to this level
                    // via the breadcrumb.
                    mFileAdapter.insert(0, info);
                    mFileStack.peek().second.add(0, info);
                    ToastUtil.show(getContext(), getContext().getString(R.string.create_success));
                    rvFileList.scrollToPosition(0);
                    dialog.dismiss();

                }

                @Override
                public void onFailure(int code, String msg, String body, ResponseBean<CloudDiskFileInfo> responseBean) {
                    ToastUtil.showToast(getContext(), msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish dismisses the name dialog after either outcome, so a failure closes
                    // it right after the toast.
                    dialog.dismiss();
                }
            });
            return true;
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_save_to) {
            // The save is skipped when CommonUtils.isFastClick() reports a fast click, so rapid
            // taps send one request.
            if (!CommonUtils.isFastClick())
                getFile();
        } else if (id == R.id.tv_new_folder) {
            newFolder();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }
    private void getFile() {
        // The progress dialog is shown before the request; when it reports success through its
        // listener, this picker closes as well.
        loadShareFileDialog = new LoadShareFileDialog(mContext, R.style.CloudShareFileDialog);
        loadShareFileDialog.setOnGetFileSuccessListener(() -> {
            dismiss();
        });
        loadShareFileDialog.show();
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("shareCode", mCode);
        stringStringHashMap.put("targetAccountId", mAccountId);
        stringStringHashMap.put("targetParentId", targetParentId);
        DcNet.with(mContext).doAsynRequest(new RequestBean.Builder().setUrl("/clouddisk-application/shareResource/saveShareResourceByCode2").setMethod(RequestBean.Method.POST).putParamJson(JSON.toJSONString(stringStringHashMap)), new SimpleResponseCallback<SaveFileStatus>() {
            @Override
            public void onSuccessful(String body, ResponseBean<SaveFileStatus> responseBean) {
                if (responseBean.resultCode == 1) {
                    // On success the returned id is handed to the progress dialog along with the
                    // same code, account and destination; this dialog stays open until that
                    // dialog's success listener fires.
                    loadShareFileDialog.setId(responseBean.data.getId(),mCode,mAccountId,targetParentId);
                } else {
                    CustomToastUtil.showFailToast(mContext, mContext.getString(R.string.share_code_get_file_fail));
                }

            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<SaveFileStatus> responseBean) {
                CustomToastUtil.showFailToast(mContext, mContext.getString(R.string.share_code_get_file_fail));

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

}
