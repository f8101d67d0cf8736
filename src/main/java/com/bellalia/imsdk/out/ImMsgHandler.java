package com.bellalia.imsdk.out;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Click and display handling of chat messages. The host app subclasses it for its card messages
 * (mpt 8, 16, 17, 18); the SDK's own parts (avatars, files, images, links) are here.
 */
public class ImMsgHandler {
    protected Activity mContext;
    protected MsgUiModel mUiModel;
    protected ChatActivityV2 mChatActivity;

    public ImMsgHandler(ChatActivityV2 chatActivity) {
        this(chatActivity, new DefaultMsgUiModel());
        mChatActivity = chatActivity;
    }

    public ImMsgHandler(Activity activity, MsgUiModel uiModel) {
        mContext = activity;
        mUiModel = uiModel;
    }

    public ImgTextMsgV2 getImgTextMsgV2(ChatMessagePo po) {
        if (po == null || TextUtils.isEmpty(po.param)) {
            return null;
        }
        try {
            return JSON.parseObject(po.param, ImgTextMsgV2.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void onClickMpt8(ChatMessagePo po, ChatAdapterV2 adapter, View view) {
        ImgTextMsgV2 msg = getImgTextMsgV2(po);
        if (msg != null) {
            handleTextLink(msg.url);
        }
    }

    public void onClickNewMpt16(ChatMessagePo po, ChatAdapterV2 adapter, View v) {
    }

    public void onClickNewMpt17(ChatMessagePo po, View view) {
        ImgTextMsgV2 msg = getImgTextMsgV2(po);
        if (msg != null) {
            handleTextLink(msg.url);
        }
    }

    public void onClickNewMpt18(ImgTextMsgV2 msg18) {
        if (msg18 != null) {
            handleTextLink(msg18.url);
        }
    }

    public void showHeadPic(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, mUiModel != null && !mUiModel.roundAvatar()
                ? ImUtils.getNormalImageOptions() : ImUtils.getAvatarCircleImageOptions());
    }

    /** Opens a file message: the detail screen downloads, then shows it. */
    public void goArchiveItem(ArchiveItem item, ChatMessagePo po) {
        ArchiveUtils.goArchiveDetailActivity(mContext, item, po == null ? null : po.groupId);
    }

    /** The original and thumbnail urls of an image message. */
    public ChatAdapterV2.FileInfo getFileUrl(ChatMessageV2.ImageMsgParam param) {
        ChatAdapterV2.FileInfo info = new ChatAdapterV2.FileInfo();
        if (param != null) {
            info.oriUrl = param.uri;
            info.thumbUrl = TextUtils.isEmpty(param.uri) ? null : param.uri + "?imageView2/2/w/300";
        }
        return info;
    }

    /** A link in a text message opens in the browser. */
    public void handleTextLink(String url) {
        if (TextUtils.isEmpty(url) || mContext == null) {
            return;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
