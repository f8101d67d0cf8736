/*
 * Shows the list of chat messages referenced by the message passed in through the intent, and lets
 * the user forward that message again. onCreate reads the message and builds the handler and
 * adapter, then fetchMsg pulls a JSON list of message ids out of the message's param, posts it to
 * the server and feeds the returned messages into ForwardAdapter. The adapter draws each row by
 * its numeric type: cards, files, images, or text with clickable links. Image messages from the
 * response are gathered into imgChatList, which every image row hands to the image viewer as JSON.
 */
package com.bellalia.imsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.bean.FileSizeBean;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.lisener.ImageLoadingFromUrlListener;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.out.DefaultMsgUiModel;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.utils.HtmlUtils;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发消息详情
 */
public class ImForwardDetailActivity  extends ImBaseActivity implements View.OnClickListener{
    private ImageView top_right_btn;
    /**
     * Holds the fetched messages in server order; fetchMsg fills it and the time-range header
     * reads its first and last items.
     */
    private ForwardAdapter mAdapter;
    private ListView lv;

    private ChatMessagePo mForwardMsg;//从上一个页面传递过来的消息
    /**
     * Supplied by the SDK listener; the adapter uses it for avatars, image URLs, card and file
     * clicks, and text links.
     */
    private ImMsgHandler msgHandler;
    /**
     * Filled only with type 2 messages in fetchMsg's success callback. It is never cleared, which
     * holds because fetchMsg runs once, from onCreate.
     */
    List<ChatMessagePo> imgChatList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_forward_detail);
        top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
        top_right_btn.setOnClickListener(this);

        // Null when the screen is started without this extra; fetchMsg then shows the data-error
        // toast and finishes.
        mForwardMsg = (ChatMessagePo) getIntent().getSerializableExtra("message_po");

        // Created before the adapter is attached because getView calls into msgHandler for every
        // row.
        msgHandler = ImSdk.getInstance().getImSdkListener().makeMsgHandler(mThis,new DefaultMsgUiModel());
        lv = (ListView)findViewById(R.id.list_view);
        mAdapter = new ForwardAdapter(mThis);
        lv.setAdapter(mAdapter);

        // The list starts empty; rows appear only once the server answers.
        fetchMsg();
    }

    private void fetchMsg() {
        ImgTextMsgV2 imgTextMsgV2 = null;
        if(mForwardMsg != null) {
            // The message's param is JSON for ImgTextMsgV2, whose bizParam map carries the id list
            // as a JSON-array string.
            imgTextMsgV2 = JSON.parseObject(mForwardMsg.param, ImgTextMsgV2.class);
        }
        // Covers a missing intent extra, unparsable param and a missing bizParam alike: the user
        // sees the data-error toast and the screen closes.
        if (imgTextMsgV2 == null || imgTextMsgV2.bizParam == null) {
            ToastUtil.showToast(mThis, getString(R.string.im_data_exception));
            finish();
        } else {
            List<String> list = JSON.parseArray(imgTextMsgV2.bizParam.get("msgIdList"), String.class);
            SimpleResultListenerV2 listener = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    // The response body is a JSON array of full message records, shown in the
                    // order received.
                    List<ChatMessagePo> messagePos = JSON.parseArray(data, ChatMessagePo.class);
                    mAdapter.update(messagePos);
                    // Guards getItem(0) and the last index against an empty response, which leaves
                    // the header text unchanged.
                    if (mAdapter.getCount() > 0){
                        long start = ((ChatMessagePo)mAdapter.getItem(0)).sendTime;
                        long end = ((ChatMessagePo)mAdapter.getItem(mAdapter.getCount() - 1)).sendTime;
                        String startStr = TimeUtils.d_long_2_str_d(start);
                        String endStr = TimeUtils.d_long_2_str_d(end);
                        TextView textView = (TextView) findViewById(R.id.tv_time_range);
                        // Compares the formatted strings, not the raw times. If the first and last
                        // messages format to the same value, one value is shown; otherwise both
                        // are joined with a dash.
                        if(TextUtils.equals(startStr, endStr)){
                            textView.setText(startStr);
                        } else {
                            textView.setText(startStr + "-" + endStr);
                        }

                        // 收集图片消息，供大图浏览使用
                        for (int position = 0; position < messagePos.size(); position++){
                            ChatMessagePo messagePo = messagePos.get(position);
                            if(messagePo.type == 2){
                                imgChatList.add(messagePo);
                            }
                        }
                    }
                }
            };
            // POST to msgListByIds with a JSON body of the form {"msgIdList": [ids]}, queued on
            // the shared Volley queue.
            DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, PollingURLs.msgListByIds(), listener);
            Map<String, Object> map = new HashMap<>();
            map.put("msgIdList", list);
            request.setJsonObject(map);
            VolleyUtil.getQueue(mThis).add(request);
        }
    }

    @Override
    public void onClick(View v){
        // Re-forwards the outer message by its msgId. The SDK listener may take over by returning
        // true; if there is no listener, or it returns false, ChatGroupActivity is opened with the
        // ForwardMsgInfo.
        if (v.getId() == R.id.top_right_btn) {
            ForwardMsgInfo info = new ForwardMsgInfo(0);
            info.msgId = mForwardMsg.msgId;
            if(ImObserverManager.imSdkListener == null || !ImObserverManager.imSdkListener.onForwardMessage(mThis,info))
            {
                mThis.startActivity(new Intent(mThis, ChatGroupActivity.class).putExtra("msgInfo", info));
            }
        }
    }

    /**
     * Entry point for this screen. Type 24 cards in the adapter call it too, so a message nested
     * inside another opens its own detail screen.
     */
    public static void openUi(Activity activity, ChatMessagePo chatMessagePo){
        activity.startActivity(new Intent(activity, ImForwardDetailActivity.class).putExtra("message_po", chatMessagePo));
    }

    /**
     * Row views are recycled, so getView and its helpers first reset visibility and then show only
     * the views the current message type uses.
     */
    private class ForwardAdapter extends CommonAdapterV2<ChatMessagePo> {

        public ForwardAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.im_item_forward_detail, position);
            // 显示名字和头像
            final ChatMessagePo chatMessage = (ChatMessagePo) getItem(position);
            // The avatar is reset to visible because a recycled row may have hidden it. Example
            // for senders A, A, B: row 0 shows it, row 1 hides it, row 2 shows it. INVISIBLE keeps
            // the space so the rows stay aligned.
            holder.setVisibility(R.id.chat_head_iv, View.VISIBLE);
            if (position > 0){
                ChatMessagePo previousMessage = (ChatMessagePo) getItem(position - 1);
                if(TextUtils.equals(chatMessage.fromUserId, previousMessage.fromUserId)){
                    holder.setVisibility(R.id.chat_head_iv, View.INVISIBLE);
                }
            }
            holder.setText(R.id.tv_name, chatMessage.userName);
            msgHandler.showHeadPic((ImageView) holder.getView(R.id.chat_head_iv), chatMessage.userPic);
            // Hides all three content areas; the branch chosen below turns its own area back on.
            holder.setVisible(R.id.tv_content, false);
            holder.setVisible(R.id.iv_pic, false);
            holder.setVisible(R.id.layout_card, false);

            holder.setText(R.id.tv_time, TimeUtils.getMsgTimeStr(chatMessage.sendTime));
            // Types 24, 17, 6 and 27 are drawn as cards, 9 as a file, 2 as an image. Every other
            // type falls through to text, where type 20 shows a fixed red-envelope string instead
            // of the content.
            if(chatMessage.type == 24 ||
                    chatMessage.type == 17 ||
                    chatMessage.type == 6 ||
                    chatMessage.type == 27){
                handleCard(holder, chatMessage);
            } else if(chatMessage.type == 9){
                showFileMessage(holder, chatMessage);
            } else if(chatMessage.type == 2){
                showImageMessage(holder, chatMessage);
            }else {
                holder.setVisible(R.id.tv_content, true);// 文字
                if(chatMessage.type == 20){
                    holder.setText(R.id.tv_content, getString(R.string.im_red_envelopes));
                }else {
                    String content = chatMessage.content;
                    // Newlines become \r\n before the HTML-to-span transform. The result is cast
                    // to SpannableStringBuilder so its URLSpans can be swapped in place.
                    CharSequence chars = HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(content).replaceAll("\n", "\r\n"), true);
                    SpannableStringBuilder strBuilder = (SpannableStringBuilder) chars;
                    // Each URLSpan is replaced by a ClickableSpan, so link taps go to msgHandler
                    // instead of the default URL handling.
                    URLSpan[] urlSpans = strBuilder.getSpans(0, chars.length(), URLSpan.class);
                    for (URLSpan span : urlSpans) {
                        makeLinkClickable(strBuilder, span);
                    }
                    holder.setText(R.id.tv_content, strBuilder);
                    TextView textView = (TextView) holder.getView(R.id.tv_content);
                    // Without LinkMovementMethod the TextView would not deliver taps to the
                    // ClickableSpans.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            return holder.getConvertView();
        }

        /**
         * Parses param as ImgTextMsgV2 and fills the shared card layout according to the type.
         */
        private void handleCard(ViewHolder holder, final ChatMessagePo chatMessage) {
            holder.setVisible(R.id.layout_card, true);
            // 图文卡片，根据style字段处理
            final ImgTextMsgV2 mpt = JSON.parseObject(chatMessage.param, ImgTextMsgV2.class);
            // On unparsable param the card stays visible but keeps whatever text, image and click
            // handler the recycled view last had.
            if(mpt == null)
                return;

            TextView tvCardContent = (TextView) holder.getView(R.id.tv_card_content);
            holder.setVisible(R.id.iv_icon_video, false);
            // Type 24 is a nested message card: title and up to four lines of content, no picture.
            // Tapping it opens another detail screen for that message.
            if(chatMessage.type == 24){
                holder.setText(R.id.tv_card_title, mpt.title);
                holder.setText(R.id.tv_card_content, mpt.content);
                holder.setVisible(R.id.iv_card_pic, false);
                tvCardContent.setMaxLines(4);
                holder.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUi(mThis, chatMessage);
                    }
                });
            }else if(chatMessage.type == 6){
                holder.setText(R.id.tv_card_title, chatMessage.content);
                // The card body is the duration from mpt.time as formatted by formatSeconds, and
                // the title is the message content.
                holder.setText(R.id.tv_card_content, ImUtils.formatSeconds(mpt.time.longValue()));
                holder.setVisible(R.id.iv_card_pic, true);
                holder.setVisible(R.id.iv_icon_video, true);
                holder.setImageResource(R.id.iv_icon_video, R.drawable.im_icon_msg_video);
                if (!TextUtils.isEmpty(mpt.coverUrl)) {
                    ImageLoader.getInstance().displayImage(mpt.coverUrl, (ImageView) holder.getView(R.id.iv_card_pic), ImUtils.getNormalImageOptions());
                } else {
                    holder.setImageResource(R.id.iv_card_pic, R.drawable.im_defaultpic);
                }
                holder.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 只有视频做处理
                        String localPath = ImSpUtils.getMsgFilePath(chatMessage.clientMsgId);
                        String uri;
                        boolean downloading = true;
                        if (TextUtils.isEmpty(localPath) || !(new File(localPath)).exists()) {
                            downloading = true;
                        } else {
                            downloading = false;
                        }
                        ChatMessageV2.VideoMsgParam param = null;
                        if(!TextUtils.isEmpty(chatMessage.param)) {
                            param = JSON.parseObject(chatMessage.param, ChatMessageV2.VideoMsgParam.class);
                        }
                        if (downloading) {
                            uri = param.uri;
                        } else {
                            uri = localPath;
                        }
                        Intent intent = new Intent(mContext, VideoFullScreenActivity.class);
                        intent.putExtra("videoUrl",
                                uri);
                        String fromId = "";
                        if (!TextUtils.isEmpty(fromId)) {
                            intent.putExtra("time", Long.valueOf(param.time));
                        }
                        // Marks the player launch as coming from IM.
                        intent.putExtra("fromIM",true);
                        mContext.startActivity(intent);
                    }
                });
            }else {
                // Types 17 and 27 share a single-line card. Type 27 shows digest and footer with a
                // play icon; type 17 shows title and digest with no icon.
                tvCardContent.setMaxLines(1);
                if(chatMessage.type == 27){
                    holder.setText(R.id.tv_card_title, mpt.digest);
                    holder.setText(R.id.tv_card_content, mpt.footer);
                }else {
                    holder.setText(R.id.tv_card_title, mpt.title);
                    holder.setText(R.id.tv_card_content, mpt.digest);
                }
                holder.setVisible(R.id.iv_card_pic, true);
                if(chatMessage.type == 27){
                    holder.setVisible(R.id.iv_icon_video, true);
                    holder.setImageResource(R.id.iv_icon_video, R.drawable.im_icon_item_channel_play);
                }else {
                    holder.setVisible(R.id.iv_icon_video, false);
                }
                if (!TextUtils.isEmpty(mpt.pic)) {
                    ImageLoader.getInstance().displayImage(mpt.pic, (ImageView) holder.getView(R.id.iv_card_pic), ImUtils.getNormalImageOptions());
                } else {
                    holder.setImageResource(R.id.iv_card_pic, R.drawable.im_default_link);
                }
                holder.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Style 1 cards open their url in the in-app web screen; every other style
                        // goes to msgHandler.onClickNewMpt17.
                        if (mpt.style == 1) {
                            mContext.startActivity(new Intent(mContext, ImWebActivity.class).putExtra("url", mpt.url));
                        } else {
                            msgHandler.onClickNewMpt17(chatMessage, v);
                        }
                    }
                });
            }
        }

        /**
         * Draws a file card with an icon or thumbnail, a readable size and the file name; tapping
         * it passes the item to msgHandler.goArchiveItem.
         */
        private void showFileMessage(ViewHolder holder, final ChatMessagePo chatMessage){
            holder.setVisible(R.id.layout_card, true);
            holder.setVisible(R.id.iv_card_pic, true);
            holder.setVisible(R.id.iv_icon_video, false);
            ChatMessageV2.ArchiveMsgParam tempParam = JSON.parseObject(chatMessage.param,ChatMessageV2.ArchiveMsgParam.class);
            if(tempParam == null){
                // An empty param stands in when parsing fails, so the field reads below do not hit
                // null.
                tempParam  = new ChatMessageV2.ArchiveMsgParam();
            }
            final ChatMessageV2.ArchiveMsgParam param = tempParam;

            final ArchiveItem item = new ArchiveItem(param.key, param.uri, param.name,  param.format, param.size);
            ImageView iconView = (ImageView) holder.getView(R.id.iv_card_pic);
            String mimeType = StringUtils.getMimeType(item.suffix);
            // When the file suffix maps to an image MIME type, a small preview is loaded from the
            // remote URL with a fixed resize query. Any other suffix gets a static icon from
            // ArchiveUtils.
            if(mimeType != null && mimeType.startsWith("image")){
                ImageLoader.getInstance().displayImage(item.url + "?imageView2/3/h/100/w/100", iconView, ImUtils.getNormalImageOptions());
            } else {
                iconView.setImageResource(ArchiveUtils.getFileIcon(item.suffix));
            }
            int size = 0;
            try {
                // The size arrives as a string. For example, "2048" becomes 2048, while a
                // non-numeric value is logged and shown as size 0.
                size = Integer.parseInt(item.size);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            FileSizeBean fileSizeBean = new FileSizeBean(size);
            holder.setText(R.id.tv_card_content, fileSizeBean.getSizeStr());
            holder.setText(R.id.tv_card_title, param.name);

            holder.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgHandler.goArchiveItem(item, chatMessage);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Picks the image source, caps the view's width, and wires a tap to the full-screen
         * viewer.
         */
        private void showImageMessage(ViewHolder holder, final ChatMessagePo chatMessage) {
            holder.setVisible(R.id.iv_pic, true);
            String tempPath = null;
            boolean hasLocal = false;
            // A local copy is checked only for messages this user sent. A stored path whose file
            // no longer exists is cleared from ImSpUtils.
            if(chatMessage.isMySend()) {
                tempPath = ImSpUtils.getMsgFilePath(chatMessage.clientMsgId);
                if(!TextUtils.isEmpty(tempPath)){
                    if((new File(tempPath).exists())){
                        hasLocal = true;
                    }else {
                        ImSpUtils.setMsgFilePath(chatMessage.clientMsgId, null);
                    }
                }
            }
            ChatMessageV2.ImageMsgParam param = JSON.parseObject(chatMessage.param, ChatMessageV2.ImageMsgParam.class);
            final ImageView chat_image = (ImageView)holder.getView(R.id.iv_pic);
            String imageUrl = "";
            if (hasLocal) {
                // The width cap is the device width minus 70dp, or 70dp when the image's own width
                // is under 70dp. Example: on a 1080px screen at 3x density, 70dp is 210px, so the
                // cap is 870px, or 210px for an image 150px wide.
                int width = DisplayUtil.getDeviceWidth(mThis) - DisplayUtil.dip2px(mThis, 70);
                int maxWidth = param.width < DisplayUtil.dip2px(mThis, 70) ?  DisplayUtil.dip2px(mThis, 70) : width;
                chat_image.setMaxWidth(maxWidth);
                imageUrl  = "file://" + tempPath;
                ImageLoader.getInstance().displayImage(imageUrl, chat_image, ImUtils.getNormalImageOptions());
            } else {
                ChatAdapterV2.FileInfo fileInfo = msgHandler.getFileUrl(param);
                // When getFileUrl yields no oriUrl, nothing is loaded and the tag stays an empty
                // string.
                if (!TextUtils.isEmpty(fileInfo.oriUrl)) {
                    int width = DisplayUtil.getDeviceWidth(mThis) - DisplayUtil.dip2px(mThis, 70);
                    int maxWidth = param.width < DisplayUtil.dip2px(mThis, 70) ?  DisplayUtil.dip2px(mThis, 70) : width;
                    chat_image.setMaxWidth(maxWidth);
                    imageUrl = fileInfo.oriUrl;
                    ImageLoader.getInstance().displayImage(fileInfo.oriUrl, chat_image,
                            ImUtils.getNormalImageOptions(), new ImageLoadingFromUrlListener((ProgressBar) holder.getView(R.id.progress)));
                }
            }
            final String finalImageUrl  = imageUrl;
            // The click handler reads the URL back from the view tag rather than capturing it.
            chat_image.setTag(finalImageUrl);
            chat_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) chat_image.getTag();
                    Intent intent = new Intent(mContext, ChatImgActivity.class);
                    if(chatMessage != null && chatMessage.groupId != null){
                        intent.putExtra("chatGroupId", chatMessage.groupId);
                    }
                    if(mContext instanceof MsgSearchV2Activity){
                        intent.putExtra("intent_from", 1);
                    }
                    // The viewer receives the tapped message plus the whole imgChatList as JSON,
                    // so it can move between all images in this list.
                    intent.putExtra("targetMsg", chatMessage);

                    intent.putExtra("msgPicList", JsonMananger.beanToJson(imgChatList));
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, and sends taps
     * through msgHandler.handleTextLink.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read before removeSpan, because the builder no longer reports a
        // range for a span once it has been removed.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = span.getURL();
                // Taps that CommonUtils.isFastClick flags as too quick are dropped before the link
                // handler is called.
                if(CommonUtils.isFastClick())
                    return;
                msgHandler.handleTextLink(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in a fixed blue with an underline.
                ds.setColor(Color.parseColor("#007FFF"));
                ds.setUnderlineText(true);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

}
