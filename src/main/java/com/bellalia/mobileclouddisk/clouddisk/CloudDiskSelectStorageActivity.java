/*
 * Lists the device's storage volumes from FileUtils.getDiskInfo and lets the user pick one.
 * Tapping a volume whose path exists opens CloudDiskChooseFileActivity for a result, passing the
 * volume as the "storage" extra. When that screen returns RESULT_OK with data, its "path" string
 * list is passed back to this screen's own caller and the screen closes. Tapping a volume whose
 * path is missing shows a failure toast instead, and the cancel button simply finishes.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.StorageAdapter;
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils;
import com.bellalia.mobileclouddisk.clouddisk.util.IconToast;

import java.io.File;

public class CloudDiskSelectStorageActivity extends BellaLiaBaseActivity implements View.OnClickListener {

    private StorageAdapter adapter = new StorageAdapter();

    RecyclerView rvStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_select_storage);

        rvStorage = (RecyclerView) findViewById(R.id.rv_storage);
        rvStorage.setLayoutManager(new LinearLayoutManager(this));
        rvStorage.setAdapter(adapter);

        adapter.insert(FileUtils.getDiskInfo(this));

        adapter.setOnItemClickListener((holder, position, item) -> {
            // Existence is checked on each tap, not when the list is built, so a path that has
            // disappeared since onCreate still gets the "not found" toast.
            if (!new File(item.getPath()).exists()) {
                IconToast.showFail(this, getString(R.string.xx_not_found, item.getName()));
            } else {
                Intent intent = new Intent();
                intent.setClass(this, CloudDiskChooseFileActivity.class);
                intent.putExtra("storage", item);
                // The request code is what onActivityResult matches to recognise the reply from
                // the file chooser.
                startActivityForResult(intent, CHOOSE_FILE_REQUEST);
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * The only request code this screen starts activities with or checks for.
     */
    private static final int CHOOSE_FILE_REQUEST = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser or any other request code is ignored, so this screen stays open and
        // the user can pick another volume.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_FILE_REQUEST) {
            if (data != null) {
                Intent intent = new Intent();
                // The chosen paths are forwarded unchanged under the same "path" key, so the
                // caller sees exactly the list the chooser returned.
                intent.putExtra("path", data.getStringArrayListExtra("path"));
                setResult(RESULT_OK, intent);

                finish();

                // Called right after finish so this screen closes with no exit animation.
                overridePendingTransition(0, 0);
            }
        }
    }
}
