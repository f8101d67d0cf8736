/*
 * Lists the user's files fetched from PollingURLs.myFiles. In pick mode the list shows checkboxes,
 * and the OK button returns the checked ArchiveItems as "checked_list" with RESULT_OK. Otherwise
 * OK is hidden and a tap opens the file's detail through ArchiveUtils. The files list and the
 * ListView rows share one index, and both are refilled together on each server reply.
 */
package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.net.ImHttp;
import com.bellalia.imsdk.net.PollingURLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's files (sent and received in chats). With extra "files_itme_type" 2 it is a picker:
 * the checked files go back under "checked_list"; otherwise a tap opens the file's detail.
 */
public class MyFilesActivity extends ImBaseActivity {
    public static final int TYPE_PICK = 2;
    /**
     * Kept in the same order as the adapter's rows, so a row position indexes straight into it for
     * taps and checks.
     */
    private final List<ArchiveItem> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vchat_member_activity);
        // Any value other than TYPE_PICK, including a missing extra, opens the browse mode.
        boolean pick = getIntent().getIntExtra("files_itme_type", 0) == TYPE_PICK;
        ListView lv = findViewById(R.id.lv_vchat_member);
        lv.setChoiceMode(pick ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        findViewById(R.id.btn_vchat_member_ok).setVisibility(pick ? android.view.View.VISIBLE : android.view.View.GONE);
        findViewById(R.id.btn_vchat_member_ok).setOnClickListener(v -> {
            ArrayList<ArchiveItem> checked = new ArrayList<>();
            // Checked positions map to files by index; with nothing checked, an empty list is
            // still returned as RESULT_OK.
            for (int i = 0; i < files.size(); i++) {
                if (lv.isItemChecked(i)) {
                    checked.add(files.get(i));
                }
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra("checked_list", checked));
            finish();
        });
        if (!pick) {
            // Only browse mode opens details; in pick mode a tap toggles the row's check.
            lv.setOnItemClickListener((parent, view, position, id) -> ArchiveUtils.goArchiveDetailActivity(this, files.get(position), "myFiles"));
        }
        ImHttp.post(PollingURLs.myFiles(), new HashMap<>(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // An empty reply leaves files and the list empty rather than keeping earlier
                // entries.
                List<ArchiveItem> list = TextUtils.isEmpty(result) ? null : JSON.parseArray(result, ArchiveItem.class);
                files.clear();
                List<String> names = new ArrayList<>();
                if (list != null) {
                    files.addAll(list);
                    for (ArchiveItem item : list) {
                        names.add(item.name);
                    }
                }
                // The adapter is replaced on each reply, which also clears any checks made
                // earlier.
                lv.setAdapter(new ArrayAdapter<>(mThis, pick ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mThis, msg);
            }
        });
    }
}
