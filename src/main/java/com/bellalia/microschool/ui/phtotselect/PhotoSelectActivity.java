/*
 * Lets the user pick local images or videos from a four-column grid and hands the choice back to
 * the caller through setResult. A caller starts it with launch(), passing a course id, an optional
 * existing CourseWare list as JSON and a SelectType, and initParams reads these in onCreate. Each
 * onStart asks the presenter for image folders, and then for images, or for videos, and the
 * presenter answers through the View callbacks here. On confirm, SINGLE, VIDEO and
 * MULTI_NOT_UPLOAD return local paths at once. MULTI first uploads through the presenter, appends
 * one CourseWare per uploaded URL to the existing list, saves it with addCourseWare, and returns
 * the combined list only after that save succeeds.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotoSelectActivity extends BaseMVPActivity<PhotoSelectPresenter> implements PhotoSelectContract.View, View.OnClickListener
{
    private static final String TAG = PhotoSelectActivity.class.getSimpleName();

    /**
     * Intent extra keys read back in initParams; PREVIEW_TAG is the fragment tag for the preview
     * dialog.
     */
    private static final String COURSE_ID = "course_id";
    private static final String CURRENT_WARE_LIST = "current_ware_list";
    private static final String SELECT_TYPE = "select_type";
    private static final String PREVIEW_TAG = "preview_tag";

    /**
     * Result keys: RESULT_SINGLE_PATH carries a path for SINGLE and VIDEO, RESULT_MULTI_IMAGE
     * carries a JSON array of paths for MULTI_NOT_UPLOAD, and RESULT_NEW_COURSE_WARE_LIST carries
     * the old plus new CourseWare list as JSON for MULTI.
     */
    public static final String RESULT_SELECT_TYPE = "result_select_type";
    public static final String RESULT_SINGLE_PATH= "result_single_image_path";
    public static final String RESULT_MULTI_IMAGE= "result_multi_image";
    public static final String RESULT_NEW_COURSE_WARE_LIST= "result_new_course_ware_list";

    private TextView tvTotalSize;
    private LinearLayout llConfirm;
    private TextView tvCount;
    private TextView tvTitle;

    private String courseId;
    /**
     * Folder key to display name. Keys must parse as int because they become popup menu item ids.
     * It stays null until onDefaultPathLoad receives a non-empty map, and while null the title tap
     * does nothing.
     */
    private HashMap<String, String> folders;
    private PopupMenu popupMenu;
    /**
     * Starts true and flips with the selected state of the total-size label; it is passed
     * unchanged to the presenter's uploadImage.
     */
    private boolean shouldZip;

    private LocalImageAdapter adapter;

    private SelectType selectType;

    /**
     * Null when the caller passed no list; onUploadComplete then replaces it with an empty list.
     */
    private List<CourseWare> oldCourseWareList;

    /**
     * Built in onUploadComplete and returned by onAddCourseSuccess, so it holds the old items
     * followed by the newly uploaded ones.
     */
    private List<CourseWare> pendingCourseWareList;

    public enum SelectType
    {
        SINGLE,
        MULTI,
        VIDEO,
        MULTI_NOT_UPLOAD;
    }

    /**
     * The list travels as a JSON string. When it is null the extra is left out, so initParams
     * keeps oldCourseWareList null. The result arrives in the calling activity's onActivityResult
     * under requestCode.
     */
    public static void launch(Activity context, String courseId, int requestCode, List<CourseWare> existCourseWare, SelectType selectType){
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        if(existCourseWare != null)
            intent.putExtra(CURRENT_WARE_LIST, GsonUtil.toJson(existCourseWare));

        intent.putExtra(SELECT_TYPE, selectType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the Activity overload, but the result goes to the fragment's
     * onActivityResult. The fragment must be attached so that getActivity() returns a host to
     * build the Intent with.
     */
    public static void launch(Fragment fragment, String courseId, int requestCode, List<CourseWare> existCourseWare, SelectType selectType){
        FragmentActivity context = fragment.getActivity();
        Intent intent = new Intent(context, PhotoSelectActivity.class);

        intent.putExtra(COURSE_ID, courseId);
        if(existCourseWare != null)
            intent.putExtra(CURRENT_WARE_LIST, GsonUtil.toJson(existCourseWare));
        intent.putExtra(SELECT_TYPE, selectType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public PhotoSelectPresenter createPresenter()
    {
        return new PhotoSelectPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microschool_photo_select);

        initParams();
        initView();
    }

    /**
     * A missing SELECT_TYPE finishes the activity, but finish() does not return from onCreate, so
     * initView still runs afterwards.
     */
    private void initParams() {
        courseId = getIntent().getStringExtra(COURSE_ID);
        String oldJson = getIntent().getStringExtra(CURRENT_WARE_LIST);
        if(oldJson != null){
            // The TypeToken keeps the generic List<CourseWare> type, which a plain class literal
            // would lose to erasure.
            oldCourseWareList = GsonUtil.fromJson(oldJson, new TypeToken<List<CourseWare>>(){}.getType());
        }
        selectType = (SelectType) getIntent().getSerializableExtra(SELECT_TYPE);
        if(selectType == null)
            finish();
    }

    private void initView() {
        TextView tvCancel = (TextView) findViewById(R.id.course_ware_edit_cancel);
        tvTitle = (TextView) findViewById(R.id.course_ware_edit_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.course_ware_edit_list);
        tvTotalSize = (TextView) findViewById(R.id.course_ware_edit_total_size);

        llConfirm = (LinearLayout) findViewById(R.id.course_ware_edit_confirm);
        tvCount = (TextView) findViewById(R.id.course_ware_edit_count);
        View tvPreview = findViewById(R.id.tv_preview);


        tvPreview.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvTotalSize.setOnClickListener(this);
        llConfirm.setOnClickListener(this);

        // Initial state: label not selected, shouldZip true, count zero. This matches what the
        // selection listener shows for an empty selection.
        tvTotalSize.setSelected(false);
        tvTotalSize.setText("原图" + "(" + "0 b" + ")");
        shouldZip = true;
        tvCount.setText("0");

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // One pixel on every side of a cell leaves a two-pixel gap between neighbouring
                // cells.
                outRect.set(1,1,1,1);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new LocalImageAdapter(selectType);
        adapter.setListener(new LocalImageAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChange(List<ImageFile> list) {
                // The listener sums the file sizes of the current selection. For example, files of
                // 1,000,000 and 500,000 bytes give 1,500,000, which Formatter renders in a
                // readable unit such as MB. A null list resets the label and the count to zero.
                if(list != null){
                    int size = 0;
                    for(ImageFile file : list){
                        size += file.getSize();
                    }

                    tvTotalSize.setText(String.format("原图(%1$s)", Formatter.formatFileSize(PhotoSelectActivity.this, size)));
                    tvCount.setText(String.valueOf(list.size()));
                }
                else{
                    tvTotalSize.setText("原图(0 b)");
                    tvCount.setText("0");
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // In video mode the folder menu, the preview button and the size toggle are all disabled
        // and hidden, because videos come from loadAllVideo and are not grouped by folder.
        if(selectType == SelectType.VIDEO){
            tvTitle.setText("视频");
            tvTitle.setCompoundDrawables(null, null, null, null);
            tvTitle.setEnabled(false);

            tvPreview.setVisibility(View.INVISIBLE);
            tvPreview.setEnabled(false);
            tvTotalSize.setEnabled(false);
            tvTotalSize.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.course_ware_edit_cancel) {
            onBackPressed();
        } else if (id == R.id.course_ware_edit_total_size) {
            // Selecting the label sets shouldZip to false; deselecting it sets shouldZip back to
            // true.
            if (shouldZip) {
                tvTotalSize.setSelected(true);
                shouldZip = false;
            } else {
                tvTotalSize.setSelected(false);
                shouldZip = true;
            }

        } else if (id == R.id.course_ware_edit_title) {
            showDirectorySetDialog();

        } else if (id == R.id.course_ware_edit_confirm) {
            // Only MULTI uploads before returning. Confirm stays disabled until onUploadComplete,
            // or is enabled again at once when nothing is selected, so a second tap cannot start
            // a parallel upload.
            if(selectType == SelectType.MULTI){
                llConfirm.setEnabled(false);
                startUpLoad();
            }
            else
                onRequestSuccess();

        } else if (id == R.id.tv_preview) {
            previewSelect();
        }
    }

    /**
     * Handles confirm for every mode except MULTI. An empty selection shows a toast and the
     * activity stays open. SINGLE and VIDEO return only the first selected path, MULTI_NOT_UPLOAD
     * returns every path as a JSON array, and RESULT_SELECT_TYPE is always set.
     */
    private void onRequestSuccess() {
        ArrayList<ImageFile> imageFileList = adapter.getSelectImageFiles();
        if(imageFileList.size() == 0) {
            toast("请先选择一张图片");
            return;
        }

        Intent intent = new Intent();

        intent.putExtra(RESULT_SELECT_TYPE, selectType);
        if(selectType == SelectType.SINGLE){
            String path = imageFileList.get(0).getDataUri();
            intent.putExtra(RESULT_SINGLE_PATH, path);
        }
        else if(selectType == SelectType.MULTI_NOT_UPLOAD){
            List<String> imageList = new ArrayList<>();
            for(ImageFile file : imageFileList){
                imageList.add(file.getDataUri());
            }
            intent.putExtra(RESULT_MULTI_IMAGE, GsonUtil.toJson(imageList));
        }
        else if(selectType == SelectType.VIDEO){
            String path = imageFileList.get(0).getDataUri();
            intent.putExtra(RESULT_SINGLE_PATH, path);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens PreviewFragment as a dialog with the data paths of the selection, in selection order.
     */
    private void previewSelect() {
        ArrayList<ImageFile> imageFileList = adapter.getSelectImageFiles();

        if(imageFileList == null || imageFileList.size() == 0){
            toast("请先选择一张图片");
            return;
        }

        ArrayList<String> imageList = new ArrayList<>();
        for(ImageFile file: imageFileList){
            imageList.add(file.getDataUri());
        }

        PreviewFragment.newInstance(imageList, false).show(getSupportFragmentManager(), PREVIEW_TAG);
    }

    private void startUpLoad(){
        if(adapter == null)
            return;

        ArrayList<ImageFile> imageFileList = adapter.getSelectImageFiles();
        // Confirm is enabled again here because no upload starts, so onUploadComplete will never
        // arrive to enable it.
        if(imageFileList.size() == 0) {
            toast("请先选择一张图片");
            llConfirm.setEnabled(true);
            return;
        }
        getPresenter().uploadImage(imageFileList, shouldZip);
    }

    @Override
    public void onUploadComplete(String[] result) {
        llConfirm.setEnabled(true);

        if(adapter == null)
            return;

        ArrayList<ImageFile> imageFileList = adapter.getSelectImageFiles();

        if(oldCourseWareList == null)
            oldCourseWareList = new ArrayList<>();

        // Building from a copy leaves oldCourseWareList unchanged. If addCourseWare fails and the
        // user confirms again, the new upload is appended to the original list and does not
        // duplicate the earlier attempt.
        pendingCourseWareList = new ArrayList<>(oldCourseWareList);

        for(int i = 0; i < imageFileList.size(); i++){
            if(result[i] != null){
                ImageFile imageFile = imageFileList.get(i);
                CourseWare courseWare = new CourseWare();
                courseWare.setType(2);
                courseWare.setName(imageFile.getDisplayName());
                courseWare.setUrl(result[i]);

                pendingCourseWareList.add(courseWare);
            }
        }

        getPresenter().addCourseWare(courseId, pendingCourseWareList);
    }

    /**
     * A new PopupMenu is built from folders on each tap. A key that does not parse as int throws
     * NumberFormatException, which the catch turns into a toast. The chosen item id is turned back
     * into the string key for loadImageByDirectory.
     */
    private void showDirectorySetDialog() {
        if (folders == null) {
            return;
        }

        try {
            popupMenu = new PopupMenu(this, tvTitle);
            for (String key : folders.keySet()) {
                String value = folders.get(key);
                popupMenu.getMenu().add(0, Integer.parseInt(key), 0, value);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    getPresenter().loadImageByDirectory(PhotoSelectActivity.this, String.valueOf(id));
                    popupMenu.dismiss();
                    return true;
                }
            });

            popupMenu.show();
        } catch (Exception e) {
            toast("解析错误");
        }
    }

    /**
     * Runs on every onStart, including a return from another screen. For images, the chain
     * getImageDirectory, onDefaultPathLoad and loadImageByDirectory(null) reloads the grid and
     * resets the title each time.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(selectType != SelectType.VIDEO)
            getPresenter().getImageDirectory(this);
        else
            getPresenter().loadAllVideo(this);
    }

    @Override
    public void onDefaultPathLoad(HashMap<String, String> folders) {
        if (folders == null || folders.size() == 0) {
            return;
        }
        this.folders = folders;
        tvTitle.setText("所有图片");

        getPresenter().loadImageByDirectory(this, null);
    }

    @Override
    public void onImageListLoad(List<ImageFile> imageList) {
        adapter.setImageFiles(imageList);
    }

    @Override
    public void onLocalVideoLoad(List<ImageFile> imageList) {
        if(imageList != null) {
            Iterator<ImageFile> iterator = imageList.iterator();
            // Removing through the iterator edits the list in place without a
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                ImageFile file = iterator.next();
                String path = file.getDataUri();

                //读取视频时长
                MediaMetadataRetriever media = null;
                FileInputStream fis = null;
                try {
                    media=new MediaMetadataRetriever();

                    fis = new FileInputStream(path);
                    media.setDataSource(fis.getFD());
                    // MediaMetadataRetriever allows the descriptor to be closed once setDataSource
                    // returns. The finally block closes the stream when an exception comes
                    // earlier, and closing a FileInputStream twice has no effect.
                    fis.close();

                    String duration=media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long videoDuration = Long.parseLong(duration);

                    if(videoDuration >= 1000 * 60){
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if(fis != null)
                            fis.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if(media != null)
                            media.release();
                    } catch (Exception ignored) {
                    }
                }

            }
        }


        adapter.setImageFiles(imageList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAddCourseSuccess() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_NEW_COURSE_WARE_LIST, GsonUtil.toJson(pendingCourseWareList));

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAddCourseFail() {
        toast("添加到课件失败，请重试");
    }
}
