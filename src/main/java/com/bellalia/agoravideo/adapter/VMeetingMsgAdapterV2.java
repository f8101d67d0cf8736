/*
 * Renders a meeting chat list in a RecyclerView with three kinds of row: an optional leading "load
 * older" row, gift rows and text rows. When showOldBtn is true, adapter position 0 is the load-old
 * row and every later position maps to data index position - 1 through getItem; getItemCount,
 * getItemViewType and onBindViewHolder all depend on this offset. onCreateViewHolder inflates a
 * layout by view type, and onBindViewHolder fills it. Binding the last row posts an EventBus
 * event, and taps are passed to an OnMsgClickListenerV2. Gift rows slide in once per message, and
 * the message's giftPlayed flag records that this has happened.
 */
package com.bellalia.agoravideo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.common.adapter.CommonRecyclerAdapter;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.imsdk.utils.ImUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class VMeetingMsgAdapterV2 extends CommonRecyclerAdapter<VMeetingMsg> {

    /**
     * View type ids. TYPE_LOAD_OLD is returned only for position 0 while showOldBtn is set, and
     * TYPE_GIFT only for messages whose content type is 5.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_GIFT = 1;
    private static final int TYPE_LOAD_OLD = 2;
    /**
     * One animation shared by every gift row, built lazily by initAnim the first time a gift row
     * binds.
     */
    private Animation giftAnim;
    private OnMsgClickListenerV2 msgClickListener;

    /**
     * Public switch for the leading load-old row. Changing it changes getItemCount by one and
     * shifts every data row by one position.
     */
    public boolean showOldBtn;

    /**
     * Vertical, non-reversed layout manager built by both constructors for the list's owner. The
     * adapter code itself never reads it.
     */
    public LinearLayoutManager mLayoutManager;

    private void initLayoutManager() {
        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    }

    public VMeetingMsgAdapterV2(Context context) {
        super(context);
        initLayoutManager();
    }

    public VMeetingMsgAdapterV2(Context context, List<VMeetingMsg> lists) {
        super(context, lists);
        initLayoutManager();
    }

    public void setMsgClickListener(OnMsgClickListenerV2 msgClickListener) {
        this.msgClickListener = msgClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemCount() {
        // With 5 messages and showOldBtn set, the list has 6 rows, and row 0 is the load-old
        // button.
        if (showOldBtn) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public VMeetingMsg getItem(int pos) {
        // With showOldBtn set, position 3 reads data index 2. Position 0 would read index -1, so
        // getItemViewType and onBindViewHolder check for position 0 before they call this.
        if (showOldBtn) {
            return super.getItem(pos - 1);
        } else {
            return super.getItem(pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        if (viewType == TYPE_LOAD_OLD){
            itemView = LayoutInflater.from(mContext).inflate(R.layout.vmeeting_item_msg_list_load_old, viewGroup, false);
        } else if (viewType == TYPE_GIFT) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.vmeeting_chat_item_gift, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.vmeeting_item_msg_list, viewGroup, false);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view. Child views are looked up at bind time through the common ViewHolder.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This event is posted on every bind of the last row, including rebinds after scrolling.
        if (position == getItemCount() - 1) {
            EventBus.getDefault().post(new VMeetingMsgAdapter.ShowLastEvent());
        }
        final int type = getItemViewType(position);
        ViewHolder holder = ViewHolder.get(mContext, viewHolder.itemView);
        // The load-old row only gets its click handler. No message data is read for it.
        if (position == 0 && showOldBtn) {
            holder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgClickListener != null) {
                        msgClickListener.onClickLoadOld();
                    }
                }
            });
        } else {
            VMeetingMsg msg = getItem(position);
            // A missing user is replaced by an empty user object and written back into the
            // message, so the name reads below do not dereference null. The name itself may still
            // be null.
            if (msg.user == null){
                msg.user = new VMeetingMsg.VMeetingMsgUser();
            }
            if (type == TYPE_GIFT) {
                initAnim();
                holder.setText(R.id.tv_name, msg.user.name);

                // The gift details are JSON in content.params. Reading content is safe here
                // because TYPE_GIFT is only chosen when content is non-null.
                VMeetingMsg.VMeetingGiftMsg vMeetingGiftMsg = JSON.parseObject(msg.content.params, VMeetingMsg.VMeetingGiftMsg.class);
                holder.setText(R.id.tv_gift_info, mContext.getString(R.string.vmeeting_msg_send_one_gift) + vMeetingGiftMsg.giftName);
                ImageView giftImage = holder.getView(R.id.iv_gift);
                // Glide is given the application context, so the load is tied to the application
                // rather than to a single screen's lifecycle.
                Glide.with(mContext.getApplicationContext())
                        .load(vMeetingGiftMsg.resIconUrl).dontAnimate()
                        .placeholder(R.drawable.defaultpic)
                        .error(R.drawable.fail_pic)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(giftImage);

                ImageView headImage = holder.getView(R.id.iv_head);
                // The avatar URL is checked together with a default circular head drawable. It is
                // then shown through Universal Image Loader with circular avatar options.
                String url = ImageUtil.checkUrlForLoader(msg.user.headPic, R.drawable.ic_default_circle_head);
                ImageLoader.getInstance().displayImage(url, headImage, ImUtils.getAvatarCircleImageOptions());

                // The flag lives on the message, not on the recycled view, so scrolling back to a
                // gift row does not replay the slide.
                if (!msg.giftPlayed){
                    holder.getConvertView().startAnimation(giftAnim);
                    msg.giftPlayed = true;
                }
            } else {
                String name = msg.user.name;
                // For a reply, the label becomes the sender name, then the reply connector string,
                // then the replied-to user's name.
                if (msg.content != null && msg.content.sourceMsg != null) {
                    String replayName = null;
                    if (msg.content.sourceMsg.user != null) {
                        replayName = msg.content.sourceMsg.user.name;
                    }
                    name += mContext.getString(R.string.vmeeting_msg_replay_connect) + replayName;
                }
                // Both the name and the text are HTML-encoded before they go into the markup, so
                // characters such as < in a message show as text. Only the "name: " part gets the
                // coloured font tag.
                String html = String.format(Locale.CHINA,"<font color='#FED78C'>%s</font>%s",
                        TextUtils.htmlEncode(name + ": "), TextUtils.htmlEncode(String.valueOf(msg.content == null ? null : msg.content.text)));
                holder.setText(R.id.tv_content, Html.fromHtml(html));
                holder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (msgClickListener != null) {
                            // The listener receives the message bound to this row.
                            msgClickListener.onClickMsg(msg);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before getItem so that position 0 never reads data index -1 while the load-old
        // row is shown.
        if (showOldBtn && position == 0) {
            return TYPE_LOAD_OLD;
        }
        VMeetingMsg msg = getItem(position);
        // Rows with no content fall back to the text layout.
        if (msg.content != null && msg.content.msgType == 5) {
            return TYPE_GIFT;
        }
        return TYPE_TEXT;
    }

    private void initAnim() {
        // Built once and reused. It slides the row from one of its own widths to the right back to
        // its place over 1000 ms, with no vertical movement.
        if (giftAnim != null) {
            return;
        }
        //礼物动画
        giftAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        giftAnim.setDuration(1000);
    }

    /**
     * onClickMsg fires for text rows and onClickLoadOld for the leading row. Gift rows set no
     * click handler.
     */
    public interface OnMsgClickListenerV2 {
        void onClickMsg(VMeetingMsg msg);
        void onClickLoadOld();
    }
}
