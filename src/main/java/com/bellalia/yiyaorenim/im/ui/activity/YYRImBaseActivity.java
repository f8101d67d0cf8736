/*
 * Shared base for chat screens built on ChatActivityV2. It locks portrait orientation except on
 * API 26, shows a group settings menu for some group types, and supplies a more panel whose file
 * pick and cloud disk entries open choosers. Panel items are matched by their drawable id in
 * onPanelItemClick. Cloud disk picks come back through onActivityResult under
 * REQUEST_CODE_CLOUD_DISK and are replayed as FilePickEvents, while an OK result from group
 * settings closes the chat. Subclasses may override getMorePanelData to drop entries.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.imsdk.entity.MoreItem;
import com.bellalia.imsdk.entity.event.FilePickEvent;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.yiyaorenim.R;
import com.bellalia.yiyaorenim.impl.YyrImMsgHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class YYRImBaseActivity extends ChatActivityV2 {
    /**
     * Request codes tie each result back to its launch: 111 for the settings screen opened from
     * the header menu, 222 for the cloud disk chooser.
     */
    public final int REQUEST_CODE_GROUP_SETTING = 111;
    public final int REQUEST_CODE_CLOUD_DISK = 222;

    /**
     * Cleared in onCreate on API 26; when false, no orientation is requested and the system
     * default applies.
     */
    public boolean isPortrait = true;

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 exactly skips the portrait lock; every other level gets it.
        if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT) {
            isPortrait = false;
        }
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onHeaderLayoutLoaded(View layout) {
        super.onHeaderLayoutLoaded(layout);
        // The menu shows for every group type except 0 and 3; INVISIBLE rather than GONE keeps its
        // space in the header layout.
        mRightMenu.setVisibility(groupPo.type != 3 && groupPo.type != 0 ? View.VISIBLE : View.INVISIBLE);
        mRightMenu.setOnClickListener(view -> GroupChatSettingUI.openUIForResult(YYRImBaseActivity.this, mGroupId, YYRImBaseActivity.class.getSimpleName(), true, REQUEST_CODE_GROUP_SETTING));
    }

    protected void hideBottomMenu() {
        // API 12 to 18 take the first branch. API 19 and up add immersive sticky, so swiped-in
        // bars hide again on their own. API 11 and below do nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            //for lower api versions.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onHeadphoneModeChange() {
        showEarIcon(ImSpUtils.isHeadphoneMode());
    }

    private void showEarIcon(boolean show) {
        // Returns quietly when the current header has no headphone icon.
        View viewById = mHeaderContainer.findViewById(R.id.iv_headphone_mode);
        if (null == viewById) {
            return;
        }
        viewById.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_GROUP_SETTING || requestCode == REQUEST_CODE_CLOUD_DISK) {
                // Any OK result from group settings ends this chat; a cancelled result leaves it
                // open.
                if (requestCode == REQUEST_CODE_GROUP_SETTING) {
                    finish();
                } else {
                    ArrayList<CloudDiskFileInfo> chooseDisks = data.getParcelableArrayListExtra("file");
                    // A null list is skipped. Each chosen cloud file goes through the same event
                    // path as a local pick, one event per file.
                    if (null != chooseDisks) {
                        for (CloudDiskFileInfo item : chooseDisks) {
                            onEventMainThread(new FilePickEvent(item));
                        }
                    }
                }
            }
        }
    }

    /**
     * 医药人的消息处理
     */
    @Override
    protected ImMsgHandler makeMsgHandler() {
        return new YyrImMsgHandler(this);
    }

    @Override
    protected List<MoreItem> getMorePanelData(int groupType) {
        List<MoreItem> items = new ArrayList<>();
        items.add(new MoreItem(getString(R.string.chat_poto), R.drawable.im_tool_photo_button_bg));
        items.add(new MoreItem(getString(R.string.chat_camera), R.drawable.im_tool_camera_button_bg));
        // The file and cloud disk entries use the drawables that onPanelItemClick tests, so
        // changing either drawable here must be matched there.
        items.add(new MoreItem(getString(R.string.chat_file), R.drawable.im_tool_file_pick_icon_normal));
        items.add(new MoreItem(getString(R.string.yyr_cloud_disk_file), R.drawable.im_tool_archive_icon_normal));
        items.add(new MoreItem(getString(R.string.yyr_voice_input), R.drawable.im_tool_voice_input_button_bg));
        items.add(new MoreItem(getString(R.string.videomeeting_str), R.drawable.im_tool_video_button_bg));
        return items;
    }

    @Override
    public void onPanelItemClick(int id) {
        // The base class handles the shared items first; this class acts only on the two file
        // entries.
        super.onPanelItemClick(id);
        if (id == R.drawable.im_tool_file_pick_icon_normal) {
            clickFilePick();
        } else if (id == R.drawable.im_tool_archive_icon_normal) {
            clickFileCloud();
        }
    }

    private void clickFilePick() {
        // The chooser opens only when read/write file permission is granted; on denial nothing
        // happens.
        RequesPermission.requsetFileRW(this, (result, isShowFlg, isOnKey) -> {
            if (result) {
                // Images and videos are excluded, up to 9 files may be picked, each at most 100 *
                // 1024 * 1024 = 104,857,600 bytes.
                MobileCloudDiskapiPaths.ActivityImChooseFileActivity.create()
                        .setExcludeFileTypes(new ArrayList<>(Arrays.asList("image", "video")))
                        .setIsQiniu(true)
                        .setFileMaxSize(100 * 1024 * 1024)
                        .setMaxCount(9)
                        .start(mThis);
            }
        });
    }

    private void clickFileCloud() {
        // Multi-select is used because radio mode is off, with up to 9 cloud files. They return to
        // onActivityResult under REQUEST_CODE_CLOUD_DISK in the "file" extra.
        MobileCloudDiskapiPaths.ActivityCloudDiskChooseDiskActivity.create()
                .setIsRadio(false)
                .setMax(9)
                .setFileType(0)
                .startForResult(mThis, REQUEST_CODE_CLOUD_DISK);
    }
}
