/*
 * Full-screen dialog that pages through a list of image paths or URLs and, on long press, offers
 * to save the page being shown. newInstance packs the list and the URL flag into the arguments.
 * onViewCreated reads them back and builds a PreviewPagerAdapter. It wires the adapter's
 * long-press callback to a bottom list dialog, then a storage-permission request, then the save.
 * The adapter and the save step share the same list, and the save finds its path through the
 * pager's current position.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.bellalia.common.media.utils.CommonUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.widget.dialogfragment.BottomListDialogFragment;
import com.bellalia.common.widget.dialogfragment.DialogUtil;
import com.bellalia.common.widget.dialogfragment.ListItem;
import com.bellalia.microschool.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends DialogFragment {

    /**
     * Read when saving, to pick the path of the page on screen.
     */
    private ViewPager viewPager;
    private static final String IMAGE_PATHS = "image_paths";
    private static final String USE_URL = "use_url";
    private boolean useUrl;
    /**
     * Same list handed to the adapter, so its indices line up with pager positions.
     */
    private ArrayList<String> arrayList;

    /**
     * Keeping the data in the arguments lets the framework rebuild the fragment with the same list
     * after recreation, which is what the empty constructor relies on.
     */
    public static PreviewFragment newInstance(ArrayList<String> imagePaths, boolean useUrl) {
        Bundle args = new Bundle();
        args.putStringArrayList(IMAGE_PATHS, imagePaths);
        args.putBoolean(USE_URL, useUrl);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog title bar, and the custom style supplies the rest of the
        // window look.
        setStyle(STYLE_NO_TITLE, R.style.preview_fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewPager = view.findViewById(R.id.preview_pager);
        Bundle bundle = getArguments();
        // Without arguments no adapter is set and the pager stays empty.
        if (bundle != null) {
            this.arrayList = bundle.getStringArrayList(IMAGE_PATHS);
            // Defaults to true when the key is absent, which treats entries as URLs; newInstance
            // always writes this key.
            this.useUrl = bundle.getBoolean(USE_URL, true);
            // newInstance does not write this key. The adapter only raises long presses when it
            // equals "qc", so callers that want the save menu must add it to the arguments
            // themselves.
            String from = bundle.getString("from");
            PreviewPagerAdapter adapter = new PreviewPagerAdapter(arrayList, useUrl, from);
            adapter.setOnLongClickListener(new PreviewPagerAdapter.OnImgLongClickListener() {
                @Override
                public void onLongClick(Uri uri) {

                    final List<ListItem> items = new ArrayList<>();
                    items.add(new ListItem("保存到本地", 1));
                    DialogUtil.showBottomListDialog(getActivity(), items, new BottomListDialogFragment.OnListItemClickListener() {
                        @Override
                        public void onListItemClick(ListItem item) {

                            RequesPermission.requsetFileRW(getActivity(), new RequesPermission.RequestPermissionCallback() {
                                @Override
                                public void onResultPermission(boolean allowed, boolean tip, boolean never) {
                                    if (allowed) {
                                        // The Uri passed to onLongClick is not used here. The raw
                                        // string at the current pager index is saved, so a file
                                        // path or URL is passed exactly as stored.
                                        String path = arrayList.get(viewPager.getCurrentItem());
                                        if (path != null) {
                                            CommonUtils.saveImg(getActivity(), path);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
            viewPager.setAdapter(adapter);
        }
    }
}
