/*
 * Lets the user browse local storage from the directory given in the "storage" extra, check files
 * and return their paths to the caller. getFileList reads and sorts a directory off the main
 * thread and hands the result to a callback on the main thread. Opening a folder pushes the
 * current list and scroll position onto stackFile, and appends a breadcrumb to pathAdapter once
 * the load finishes. Back presses and breadcrumb taps pop those entries to restore earlier
 * listings. The breadcrumb starts with two fixed items, so after each completed load it holds
 * stackFile.size() + 2 entries.
 */
package com.bellalia.mobileclouddisk.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.adapter.ChooseFileAdapter;
import com.bellalia.mobileclouddisk.clouddisk.adapter.ChooseFilePathAdapter;
import com.bellalia.mobileclouddisk.clouddisk.entity.ChooseFileInfo;
import com.bellalia.mobileclouddisk.clouddisk.entity.StorageInfo;
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudDiskChooseFileActivity extends BellaLiaBaseActivity {

    RecyclerView rvPath;
    RecyclerView rvFile;
    View choiceLayout;
    TextView selectedTxt;
    View sureBtn;
    private ChooseFileAdapter fileAdapter = new ChooseFileAdapter();
    private ChooseFilePathAdapter pathAdapter = new ChooseFilePathAdapter();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Each entry holds the first visible row and a copy of the listing the user left when opening
     * a folder, so the top entry is always the parent of what is shown.
     */
    private Stack<Pair<Integer, ArrayList<ChooseFileInfo>>> stackFile = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_cloud_disk_choose_file);
        rvPath = findViewById(R.id.rv_path);
        rvFile = findViewById(R.id.rv_file);
        choiceLayout = findViewById(R.id.choice_layout);
        selectedTxt = findViewById(R.id.selected_txt);
        sureBtn = findViewById(R.id.sure_btn);
        Intent intent = getIntent();
        StorageInfo info = intent.getParcelableExtra("storage");
        rvPath.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvPath.setAdapter(pathAdapter);
        rvPath.addItemDecoration(new RecyclerSpace(Util.dipToPx(6),
                Util.getDrawable(R.drawable.cloud_disk_arrow_right)));
        // Turns off change animations on the breadcrumb list so that updating its items does not
        // cross-fade.
        RecyclerView.ItemAnimator itemAnimator = rvPath.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Slot 0 is a fixed title and slot 1 is the storage root; the breadcrumb click handler
        // relies on these two slots.
        pathAdapter.insert(Util.getString(R.string.cloud_disk_select_file));
        pathAdapter.insert(info.getName());
        linearLayoutManager = new LinearLayoutManager(this);
        rvFile.setLayoutManager(linearLayoutManager);
        rvFile.addItemDecoration(new RecyclerSpace(1, Util.getColor(R.color.color_ECEFF2))
                .setPaddingHorizontal(Util.dipToPx(15)));
        fileAdapter.setEmptyView(findViewById(R.id.tv_empty));
        rvFile.setAdapter(fileAdapter);
        initListener();
        // The root listing is set without pushing a stack entry, so pressing back at the root
        // leaves the activity.
        getFileList(new File(info.getPath()),
                list -> {
                    fileAdapter.setData(list);
                    return null;
                });
    }

    private void initListener() {
        // Cancel goes through onBackPressed, so inside a subfolder it moves up one level instead
        // of closing.
        findViewById(R.id.tv_cancel).setOnClickListener(view -> onBackPressed());
        pathAdapter.setOnItemClickListener((holder, position, bean) -> {
            // Position 0 is the title and the last item is the folder already shown, so tapping
            // either does nothing.
            if (position < 1 || position == pathAdapter.getItemCount() - 1) {
                return;
            }
            // Counts the breadcrumbs after the tapped one. For example, with [title, root, A, B]
            // and a tap on root (position 1), count is 4 - 1 - 1 = 2, so A and B are removed.
            int count = pathAdapter.getItemCount() - position - 1;
            pathAdapter.remove(position + 1, count);
            // Pops count - 1 entries, then restores the next one, which is the tapped folder's
            // listing. In the example, the stack [root, A] loses A, shows root's list and scroll
            // position, and then pops root as well, leaving the stack empty.
            for (int i = 0; i < count - 1; i++) {
                stackFile.pop();
            }
            fileAdapter.setData(stackFile.peek().second);
            linearLayoutManager.scrollToPositionWithOffset(stackFile.peek().first, 0);
            stackFile.pop();
        });
        fileAdapter.setOnItemClickListener(
                (holder, position, bean) -> {
                    if (bean.isDirectory()) {
                        // Saves the scroll position and a copy of the list before loading, because
                        // setData will replace what the adapter holds.
                        stackFile.push(new Pair<>(linearLayoutManager.findFirstVisibleItemPosition(),
                                new ArrayList<>(fileAdapter.getData())));
                        getFileList(bean.getFile(),
                                list -> {
                                    fileAdapter.setData(list);
                                    // The breadcrumb is added only after the load, then scrolled
                                    // to its end so the new folder name is visible.
                                    pathAdapter.insert(bean.getFileName());
                                    RecyclerView.LayoutManager layoutManager = rvPath.getLayoutManager();
                                    if (layoutManager != null) {
                                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(pathAdapter.getItemCount() - 1, 0);
                                    }
                                    return null;
                                });
                    }
                }
        );
        fileAdapter.setOnSelectCountListener(count -> {
            // The selection bar is hidden whenever nothing is checked.
            choiceLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            selectedTxt.setText(getString(com.bellalia.imsdk.R.string.files_choice_file, count));
        });
        sureBtn.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Returns the checked paths under "path" with RESULT_OK.
            intent.putStringArrayListExtra("path", fileAdapter.getCheckFile());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Shows the progress dialog, lists the directory on an IO thread, then dismisses the dialog
     * and passes the list to the callback on the main thread.
     */
    private void getFileList(File path, Function1<ArrayList<ChooseFileInfo>, Void> callback) {
        ProgressDialogUtil.show(mDialog);
        Observable
                .defer(() -> {
                    ArrayList<ChooseFileInfo> list = new ArrayList<>();
                    if (path.isDirectory()) {
                        File[] files = path.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                // Names starting with a dot are skipped, so hidden entries never
                                // appear.
                                if (!file.getName().startsWith(".")) {
                                    list.add(new ChooseFileInfo(file));
                                }
                            }
                        }
                    }
                    // Directories come before files, and within each group entries are ordered by
                    // name ignoring case; for example "b", "A/" and "a.txt" sort to A/, a.txt, b.
                    Collections.sort(list, (o1, o2) -> {
                        if (o1.isDirectory() && !o2.isDirectory()) {
                            return -1;
                        }
                        if (o2.isDirectory() && !o1.isDirectory()) {
                            return 1;
                        }
                        return o1.getFileName().compareToIgnoreCase(o2.getFileName());
                    });
                    // A path that is not a directory, or for which listFiles returns null, yields
                    // an empty list.
                    return Observable.just(list);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
                    ProgressDialogUtil.dismiss(mDialog);
                    callback.invoke(list);
                });
    }

    @Override
    public void onBackPressed() {
        // Restores the parent listing and its scroll position and drops the last breadcrumb; with
        // an empty stack the default back behavior closes the activity.
        if (stackFile.size() > 0) {
            fileAdapter.setData(stackFile.peek().second);
            pathAdapter.remove(pathAdapter.getItemCount() - 1);
            linearLayoutManager.scrollToPositionWithOffset(stackFile.peek().first, 0);
            stackFile.pop();
        } else {
            super.onBackPressed();
        }
    }
}
