/*
 * Lets a classroom user pick an image, a video or a file and hands the chosen path to the hosting
 * ClassRoomActivity. Each of the three buttons first asks for a runtime permission through
 * RequesPermission, and acts only once it is granted. Images come from the camera or a
 * multi-select gallery, files from the system picker, and video recording is left to the activity.
 * Each picker returns through onActivityResult, which tells them apart by request code. The camera
 * output path lives in mStringFile and is kept in saved instance state, so a recreated fragment
 * can still deliver the photo.
 */
package com.bellalia.microschool.ui.classroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bellalia.common.utils.RequesPermission;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.phtotselect.PhotoSelectActivity;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class MediaFragment extends Fragment implements View.OnClickListener {

    String filePath;//文件绝对路径
    private Uri photoUri;

    /**
     * Absolute path the camera is told to write to. It is set just before the camera starts and
     * read back when REQUEST_SYSTEM_IMAGE returns.
     */
    private String mStringFile;

    /**
     * Request codes that onActivityResult uses to tell the pickers apart, so each must stay
     * distinct.
     */
    private static int REQUEST_SINGLE_IMAGE = 1000;
    private static int REQUEST_SYSTEM_FILE = 1001;
    private static final int REQUEST_SYSTEM_IMAGE = 1002;
    private static int REQUEST_MULTI_IMAGE = 1003;
    private static final int REQUEST_PHONE_VIDEO = 1004;

    /**
     * Tag under which the image source dialog is added to the child fragment manager.
     */
    private static final String TAG_SELECT = "TAG_SELECT";
    private static final String KEY_STRING_FILE = "KEY_STRING_FILE";

    public static MediaFragment newInstance() {

        Bundle args = new Bundle();
        MediaFragment fragment = new MediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can run long enough for this fragment to be destroyed and rebuilt.
        // Restoring the path here keeps the camera result from finding it null.
        if (savedInstanceState != null) {
            mStringFile = savedInstanceState.getString(KEY_STRING_FILE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path so that onCreate can restore it.
        outState.putString(KEY_STRING_FILE, mStringFile);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView imageView = view.findViewById(R.id.image);
        TextView videoView = view.findViewById(R.id.video);
        TextView fileView = view.findViewById(R.id.file);
        imageView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        fileView.setOnClickListener(this);
    }

    /**
     * Every branch waits for the asynchronous permission callback and does nothing unless granted
     * is true. The go and hasAsk flags are not consulted, so a denial simply ends the click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image) {
            RequesPermission.requsetCamera(getActivity(), new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean granted, boolean go, boolean hasAsk) {
                    if (granted) {
                        // Offers camera or gallery. Picking neither, cancelling, or choosing cloud
                        // disk starts nothing.
                        ImageSelectDialog imageSelectDialog = ImageSelectDialog.newInstance();
                        imageSelectDialog.setOnSelectResult(new ImageSelectDialog.OnSelectResult() {
                            @Override
                            public void onCamera() {
                                // Without mounted external storage the camera is not launched and
                                // the click has no effect.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    // The photo goes into the DCIM folder at the root of external
                                    // storage, with a trailing separator so the file name can be
                                    // appended directly.
                                    String path = Environment.getExternalStorageDirectory()
                                            + File.separator + Environment.DIRECTORY_DCIM + File.separator;
                                    File dir = new File(path);
                                    if (!dir.exists()) {
                                        // Creates only the last directory level, which is enough
                                        // because the external storage root already exists when it
                                        // is mounted.
                                        dir.mkdir();
                                    }
                                    String fileName = FileUtils.generateImageNamePrefix() + ".jpg";
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // Stored before launch, because the camera writes straight to
                                    // this file and the result intent need not carry the image.
                                    mStringFile = path + fileName;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // The authority is the package name plus ".fileProvider".
                                        // FileProvider throws IllegalArgumentException unless a
                                        // provider with exactly that authority is declared.
                                        photoUri = FileProvider.getUriForFile(MediaFragment.this.getActivity(), RequesPermission.getPackageName(MediaFragment.this.getActivity()) + ".fileProvider", new File(mStringFile));
                                    } else {
                                        photoUri = Uri.fromFile(new File(mStringFile));
                                    }

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // Lets the camera app read and write the content URI it
                                        // did not create; without these flags it cannot save the
                                        // picture.
                                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    }

                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    MediaFragment.this.startActivityForResult(cameraIntent, REQUEST_SYSTEM_IMAGE);
                                }
                            }

                            @Override
                            public void onPhoto() {
                                // Opens the in-app multi-select picker. It returns a JSON list of
                                // paths under "result_multi_image", handled in the
                                // REQUEST_MULTI_IMAGE branch.
                                PhotoSelectActivity.launch(MediaFragment.this, null, REQUEST_MULTI_IMAGE, null, PhotoSelectActivity.SelectType.MULTI_NOT_UPLOAD);
                            }

                            @Override
                            public void onCloudDisk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        imageSelectDialog.show(getChildFragmentManager(), TAG_SELECT);
                    }

                }
            });

        } else if (id == R.id.video) {

            RequesPermission.requsetCamera(getActivity(), new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean granted, boolean go, boolean hasAsk) {
                    if (granted) {
                        // Assumes the host is ClassRoomActivity; any other host makes this cast
                        // throw ClassCastException. The activity does the recording and sending
                        // itself, so no result comes back here.
                        ClassRoomActivity activity = (ClassRoomActivity) getActivity();
                        activity.videoRecord();
                    }
                }
            });

        } else if (id == R.id.file) {
            RequesPermission.requsetFileRW(getActivity(), new RequesPermission.RequestPermissionCallback() {
                @Override
                public void onResultPermission(boolean granted, boolean go, boolean hasAsk) {
                    if (granted) {
                        // Accepts any MIME type. CATEGORY_OPENABLE limits the choice to items that
                        // can be opened as a stream.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, REQUEST_SYSTEM_FILE);
                    }
                }
            });
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker falls through every branch. Each
     * branch also checks that the host is ClassRoomActivity before forwarding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SINGLE_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String selectPath = data.getStringExtra("result_single_image_path");

                // The select type decides whether the path is sent as an image or as a video; any
                // other type drops the result.
                PhotoSelectActivity.SelectType selectType = (PhotoSelectActivity.SelectType) data.getSerializableExtra("result_select_type");

                if (!TextUtils.isEmpty(selectPath) && getActivity() instanceof ClassRoomActivity) {
                    ClassRoomActivity activity = (ClassRoomActivity) getActivity();
                    if (selectType == PhotoSelectActivity.SelectType.SINGLE) {
                        activity.sendImageMediaResources(selectPath);
                    } else if (selectType == PhotoSelectActivity.SelectType.VIDEO) {
                        activity.sendVideoResources(selectPath);
                    }
                }
            }

        } else if (requestCode == REQUEST_SYSTEM_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // FileUtils turns the picker's content URI into a file path. A null or empty
                    // path means nothing is sent.
                    String path = FileUtils.getPath(getContext(), uri);
                    if (!TextUtils.isEmpty(path) && getActivity() instanceof ClassRoomActivity) {
                        ClassRoomActivity activity = (ClassRoomActivity) getActivity();
                        activity.sendFileMessage(path);
                    }
                }
            }
        } else if (requestCode == REQUEST_SYSTEM_IMAGE && resultCode == Activity.RESULT_OK) {
            // The camera result is read from the stored path rather than from data, since the
            // camera wrote to the EXTRA_OUTPUT location.
            if (mStringFile != null && !TextUtils.isEmpty(mStringFile) && getActivity() instanceof ClassRoomActivity) {
                ClassRoomActivity activity = (ClassRoomActivity) getActivity();
                activity.sendImageMediaResources(mStringFile);
            }
        } else if (requestCode == REQUEST_MULTI_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("result_multi_image");
                try {
                    // Parses the JSON array of selected paths, for example ["/a.jpg","/b.jpg"].
                    // Any exception from parsing or sending is caught and printed, so a bad
                    // payload is dropped silently.
                    List<String> selectPath = GsonUtil.fromJson(result, new TypeToken<List<String>>() {
                    }.getType());

                    if (getActivity() instanceof ClassRoomActivity) {
                        ClassRoomActivity activity = (ClassRoomActivity) getActivity();
                        activity.sendImageListMedia(selectPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public String getFilePathFromContentUri(Uri uri) {
        String path = null;

        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri,filePathColumn,null,null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception e) {

            } finally {
                // Closes the cursor in finally, so it is released even when the query or read
                // throws.
                if (cursor != null) {
                    cursor.close();
                }

            }
        } else {
            path = uri.getPath();
        }

        return path;


    }

    public void reset() {

    }


}
