/*
 * Shows one cloud-disk file with a checkbox that adds it to or removes it from a selection list
 * passed in by the caller, and returns the edited list as the "file" extra on confirm.
 * Single-choice mode, the default, replaces the whole list with this file, while multi-choice mode
 * appends up to the "max" extra. The count label and the OK button's enabled state are refreshed
 * after every change.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;

import java.util.ArrayList;

public class CloudDiskPreviewFileActivity extends BellaLiaBaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private CheckBox cbCheck;
    private TextView tvCount;
    private TextView tvOk;

    private ArrayList<CloudDiskFileInfo> files;
    private CloudDiskFileInfo fileInfo;

    private boolean isRadio;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_cloud_disk_preview_file);

        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        cbCheck = findViewById(R.id.cb_check);
        tvCount = findViewById(R.id.tv_count);
        tvOk = findViewById(R.id.tv_ok);

        Intent intent = getIntent();
        isRadio = intent.getBooleanExtra("isRadio", true);
        // Integer.MAX_VALUE means no limit, in which case the label shows only the count, without
        // a maximum.
        maxCount = intent.getIntExtra("max", Integer.MAX_VALUE);
        fileInfo = intent.getParcelableExtra("fileInfo");
        files = (ArrayList<CloudDiskFileInfo>) intent.getSerializableExtra("files");

        tvTitle.setText(fileInfo.getName());
        if (maxCount != Integer.MAX_VALUE) {
            tvCount.setText(getString(R.string.select_file_max_count, files.size(), maxCount));
        } else {
            tvCount.setText(getString(R.string.select_file_count, files.size()));
        }
        // Files are matched by id rather than by reference to set the initial check state.
        for (CloudDiskFileInfo info : files) {
            if (info.getId().equals(fileInfo.getId())) {
                cbCheck.setChecked(true);
                break;
            }
        }

        tvOk.setEnabled(files.size() > 0);

        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(v -> finish());
        cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Removes only the first entry carrying this file's id.
            if (!isChecked) {
                for (CloudDiskFileInfo info : files) {
                    if (info.getId().equals(fileInfo.getId())) {
                        files.remove(info);
                        break;
                    }
                }
            } else {
                if (isRadio) {
                    // Single choice: the list becomes just this file, dropping anything chosen
                    // before.
                    files.clear();
                    files.add(fileInfo);
                } else {
                    // For example, with max 3 and three files already listed, checking shows a
                    // failure and reverts the box instead of adding a fourth.
                    if (files.size() >= maxCount) {
                        IconToast.showFail(mThis, "最多只能选择" + maxCount + "个文件");
                        // Unchecking re-enters this listener with isChecked false, which refreshes
                        // the count label and the OK button.
                        buttonView.setChecked(false);
                        return;
                    }
                    files.add(fileInfo);
                }
            }
            if (maxCount != Integer.MAX_VALUE) {
                tvCount.setText(getString(R.string.select_file_max_count, files.size(), maxCount));
            } else {
                tvCount.setText(getString(R.string.select_file_count, files.size()));
            }
            // OK stays disabled while the selection is empty.
            tvOk.setEnabled(files.size() > 0);
        });
        tvOk.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("file", files);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
