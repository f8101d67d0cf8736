/*
 * Shows document-message pictures in a grid and opens a full-screen viewer when one is tapped.
 * getView loads each cell through GlideUtils. The click handler sends the tapped position and
 * every item's url, built by getArrayListUrls, to MultiImageViewerActivity.
 */
package com.bellalia.imsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.ui.MultiImageViewerActivity;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.DocMsgParam;

import java.util.ArrayList;
import java.util.List;

public class DocMsgPicAdapter extends CommonAdapterV2<DocMsgParam.DocPicItem> {

    public DocMsgPicAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
                R.layout.doc_msg_grid_pic_item, position);
        View rootView = viewHolder.getConvertView();
        DocMsgParam.DocPicItem data = getItem(position);
        ImageView iv_pic = viewHolder.getView(R.id.iv_pic);

        if (data != null && !TextUtils.isEmpty(data.url)) {
            GlideUtils.loadItem(mContext, data.url, iv_pic, R.drawable.defaultpic);
        } else {
            GlideUtils.loadItem(mContext, "drawable://" +
                    R.drawable.defaultpic, iv_pic, R.drawable.defaultpic);
        }
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MultiImageViewerActivity.class);
                intent.putExtra("position", position);
                // mContext may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putStringArrayListExtra("imageUrls", getArrayListUrls(mData));
                mContext.startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Returns the urls in list order and keeps null urls as entries, so index i still matches the
     * position passed to the viewer. A null or empty list gives an empty list.
     */
    public ArrayList<String> getArrayListUrls(List<DocMsgParam.DocPicItem> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return arrayList;
        }
        for (DocMsgParam.DocPicItem docPicItem : list) {
            arrayList.add(docPicItem.url);
        }
        return arrayList;
    }
}
