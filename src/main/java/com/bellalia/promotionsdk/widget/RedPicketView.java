/*
 * A promotion widget shows one red packet and lets the user open it. prepare stores the promotion,
 * item, platform and type, and refreshData draws the view from the item's amount code. A tap on
 * the open button passes a click debounce and several parameter and permission checks, then
 * robRedPicket posts the claim to the server. On success it loads an image into the packet view,
 * and 200 ms later it stores the returned amount, notifies the listener and redraws. Taps and the
 * network callback share the isRobbing flag and mAmount, so prepare must run before any tap.
 */
package com.bellalia.promotionsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;
import com.bellalia.promotionsdk.Constants;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.PromotionItem;
import com.bellalia.promotionsdk.bean.RedPicketResponse;
import com.bellalia.promotionsdk.interfaces.RedPicketStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 开红包view
 */
public class RedPicketView extends LinearLayout implements View.OnClickListener {
    /**
     * ivStart shows the packet image in every finished state, and it is also the target the claim
     * image loads into. iv_close is only shown or hidden here and gets no click listener.
     */
    public ImageView ivStart, iv_close;
    /**
     * Loaded in initView and stopped by stopOpeningAnim. It is set to null on detach, so
     * stopOpeningAnim checks for null first.
     */
    private AnimationDrawable openingAnim;
    private TextView tvFinish;
    private Context mContext;
    /**
     * Both are valid only as 1 or 2. refreshData and onClick reject any other value before drawing
     * or claiming.
     */
    private int mPlatform, mPromotionType;
    private String mPromotionId;
    private PromotionItem mPromotionItem;
    private TextView tv_msg;
    private TextView tv_open;
    /**
     * The state code taken from the item and later from the claim response. 0 means not yet
     * opened, a positive value is the reward amount, and -1 to -3 are the closed states drawn by
     * refreshData.
     */
    private int mAmount;
    /**
     * A zero-based position that is reported one-based in tracking events.
     */
    private int index;
    private RedPicketStatusListener listener;
    private long lastClickTime;
    /**
     * Blocks a second claim request while one is still in flight, or while its image and delayed
     * update are still pending.
     */
    private boolean isRobbing;

    public RedPicketView(Context context) {
        super(context);
        initView();
    }

    public RedPicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The animation is loaded before the layout is inflated. The open button, the finish button
     * and the packet image all route their clicks to onClick.
     */
    private void initView() {
        openingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.red_packet_opening_frame_anim);
        mContext = getContext();
        inflate(getContext(), R.layout.view_red_picket, this);
        ivStart = findViewById(R.id.iv_start);
        iv_close = findViewById(R.id.iv_close);
        tvFinish = findViewById(R.id.tv_finish);
        tv_msg = findViewById(R.id.tv_msg);
        tv_open = findViewById(R.id.tv_open);
        tv_open.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        ivStart.setOnClickListener(this);

    }

    /**
     * Stores the arguments, then redraws at once with refreshData. A later call replaces every
     * value.
     */
    public void prepare(int curIndex, String promotionId, PromotionItem promotionItem, int platform, int promotionType) {
        this.mPromotionId = promotionId;
        this.mPromotionItem = promotionItem;
        this.mPlatform = platform;
        this.mPromotionType = promotionType;
        this.index = curIndex;
        refreshData();
    }

    public void refreshData() {
        // An item with a null value, an empty id or an out-of-range platform or type only shows a
        // toast, and the view keeps whatever it showed before.
        if (mPromotionItem == null || TextUtils.isEmpty(mPromotionId) || !(mPlatform > 0 && mPlatform <= 2) || !(mPromotionType > 0 && mPromotionType <= 2)) {
            ToastUtil.showToast(getContext(), "传入参数异常！");
            return;
        }
        mAmount = mPromotionItem.getAmount();

        // Each closed code (-3, -2, -1) shows the packet image, a message and the finish button.
        // Code 0 shows the open button and hides the image, and a positive amount shows the reward
        // text.
        switch (mAmount) {
            case -3:

                tv_msg.setVisibility(VISIBLE);
                tv_msg.setText("很遗憾" + "\n" + mContext.getString(R.string.redPicket_finish));
                ivStart.setImageResource(R.drawable.first_frame);
                ivStart.setVisibility(VISIBLE);
                iv_close.setVisibility(GONE);
                tvFinish.setVisibility(VISIBLE);
                tv_open.setVisibility(GONE);
                break;
            case -2:
                tv_msg.setVisibility(VISIBLE);
                tv_msg.setText("很遗憾" + "\n" + "您未抽中奖励");
                ivStart.setImageResource(R.drawable.first_frame);
                ivStart.setVisibility(VISIBLE);
                iv_close.setVisibility(GONE);
                tvFinish.setVisibility(VISIBLE);
                tv_open.setVisibility(GONE);
                break;
            case -1:
                tv_msg.setVisibility(VISIBLE);
                tv_msg.setText(mContext.getString(R.string.sorry_tip) + "\n" + mContext.getString(R.string.redPicket_finish));
                ivStart.setImageResource(R.drawable.first_frame);
                ivStart.setVisibility(VISIBLE);
                iv_close.setVisibility(GONE);
                tvFinish.setVisibility(VISIBLE);
                tv_open.setVisibility(GONE);
                break;
            case 0: //未参加
                ivStart.setVisibility(GONE);
                iv_close.setVisibility(VISIBLE);
                tvFinish.setVisibility(GONE);
                tv_open.setVisibility(VISIBLE);
                tv_msg.setVisibility(VISIBLE);
                tv_msg.setText("恭喜你获得神秘宝箱");
                break;
            // Codes below -3 fail the positive check, so nothing on screen changes.
            default: //已开所以要更换图片
                if (mAmount > 0) {
                    tvFinish.setVisibility(VISIBLE);
                    tv_open.setVisibility(GONE);
                    ivStart.setImageResource(R.drawable.first_frame);
                    ivStart.setVisibility(VISIBLE);
                    iv_close.setVisibility(GONE);
                    tv_msg.setVisibility(VISIBLE);
                    tv_msg.setText(setAmount(mAmount, mPlatform));
                }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_finish) {
            buryPoinEvent(index, "red_Done");
            if (listener != null) {
                listener.OnRedPicketComplete();
            }
        } else if (id == R.id.tv_open) {
            // Only the open button is debounced; finish taps always go through.
            if (isFastDoubleClick()) {
                return;
            }
            buryPoinEvent(index, "receive");
            // These checks are repeated here because a tap can come before prepare, or after
            // prepare was given bad values.
            if (mPromotionItem == null || TextUtils.isEmpty(mPromotionId) || !(mPlatform > 0 && mPlatform <= 2) || !(mPromotionType > 0 && mPromotionType <= 2)) {
                ToastUtil.showToast(getContext(), "传入参数异常！");
                tv_open.setVisibility(GONE);
                tvFinish.setVisibility(VISIBLE);
                return;
            }
            // A platform equal to the promotion type (1,1 or 2,2) is refused. Only the mixed pairs
            // go on to a claim.
            if (mPlatform == 1 && mPromotionType == 1) {
                ToastUtil.showToast(mContext, "您无权限领奖");
                tv_open.setVisibility(GONE);
                tvFinish.setVisibility(VISIBLE);
                return;
            }
            if (mPlatform == 2 && mPromotionType == 2) {
                ToastUtil.showToast(mContext, "您无权限领奖");
                tv_open.setVisibility(GONE);
                tvFinish.setVisibility(VISIBLE);
                return;
            }

            // A packet that is already resolved is never claimed again; the view only switches to
            // the finish button.
            if (mAmount != 0) {
                tv_open.setVisibility(GONE);
                tvFinish.setVisibility(VISIBLE);
                return;
            }

            // 弹出红包领奖
            if (!isRobbing) {
                // The flag is set before the request and cleared on a failed response, on a failed
                // image load, or in the delayed update after success.
                isRobbing = true;
                robRedPicket();
            }
        }
    }

    public void buryPoinEvent(int index, String eventType) {
        BehaviorInfo behaviorInfo = new BehaviorInfo();
        behaviorInfo.setEventType(eventType);
        behaviorInfo.setModuleItemID(mPromotionId);
        // For example, index 0 is reported as page step "1".
        behaviorInfo.setPageStep("" + (index + 1));
        behaviorInfo.setPageStepDesc("红包");
        behaviorInfo.setModuleName("internetFair");
        BehaviorRecord.addEventRecord(behaviorInfo);
    }

    public void stopOpeningAnim() {
        if (openingAnim != null) {
            openingAnim.stop();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        openingAnim = null;
    }

    public void robRedPicket() {
        Map<String, String> map = new HashMap<>();
        // A null or empty promotion id is sent as "". The user identity is the platform number
        // sent as text.
        map.put("promotionId", TextUtils.isEmpty(mPromotionId) ? "" : mPromotionId);
        map.put("redPaperId", mPromotionItem.getRedPackageId());
        map.put("userIdentity", "" + mPlatform);
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.getGson().toJson(map)).request(Constants.GET_RED_PICKET, RedPicketResponse.class, new QuiclyHttpUtils.Callback<RedPicketResponse>() {
            @Override
            public void call(boolean isOk, final RedPicketResponse redPicketResponse, String errorMsg) {
                if (!isOk) {
                    isRobbing = false;
                    ToastUtil.showToast(mContext, redPicketResponse.getResultMsg());
                    return;
                }
                // The claim image is loaded from the app's drawables straight into ivStart. The
                // state update waits until Glide reports the image ready.
                RequestBuilder<Drawable> apply = Glide.with(mContext).load(R.drawable.pay)
                        .diskCacheStrategy(DiskCacheStrategy.DATA);
                apply.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        isRobbing = false;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ivStart.setVisibility(VISIBLE);
                        iv_close.setVisibility(GONE);
                        // A Handler built with no arguments posts to the looper of the thread that
                        // creates it. Here that is the thread running Glide's ready callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRobbing = false;
                                if (redPicketResponse != null) {
                                    // The server's data replaces the local amount code before the
                                    // listener and the redraw see it.
                                    mAmount = redPicketResponse.getData();
                                }

                                if (listener != null) {
                                    listener.OnUpDateAmount(mAmount);
                                }
                                tv_open.setVisibility(GONE);
                                tvFinish.setVisibility(VISIBLE);
                                // The redraw picks the branch for the new code; for example, data
                                // 50 takes the default branch and shows the reward text.
                                refreshData();
                            }
                        }, 200);
                        // Returning false lets Glide set the loaded drawable on ivStart itself.
                        return false;
                    }
                }).into(ivStart);

            }
        });
    }

    /**
     * For example, amount 20 with platform 1 gives the greeting, a line break, then "20学币". Any
     * other platform uses "积分" as the unit instead.
     */
    public String setAmount(int amount, int mPlatform) {
        String rewardType = mPlatform == 1 ? "学币" : "积分";
        return "恭喜你获得" + "\n" + amount + rewardType;
    }

    public void setRedPicketStatusListener(RedPicketStatusListener l) {
        // A null argument is ignored, so the earlier listener stays in place.
        if (l != null)
            listener = l;
    }


    /**
     * The first tap always passes because lastClickTime starts at 0. A tap at t+500 after an
     * accepted tap at t returns true and leaves lastClickTime unchanged. Taps are measured from
     * the last accepted tap, so the next one passes at t+1000 or later. A zero or negative gap,
     * such as after the clock moves back, also counts as accepted.
     */
    public  boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
