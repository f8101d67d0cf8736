/*
 * Shows one promotion red packet (a "chest") with a message, open and close buttons, and an SVGA
 * animation. `prepare` stores the item, ids, platform and reward type, then `refreshData` checks
 * them and sets the message, buttons and animation from the item's amount. A tap on open passes a
 * one-second repeat guard and a platform/type check, then posts a grab request when the amount is
 * 0. The request's callback stores the returned amount, reports it to the listener and runs
 * `refreshData` again. A tap on close records an event and tells the listener the packet is done;
 * both buttons log a behavior event tagged with the packet's index.
 */
package com.bellalia.promotionsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.adapter.ViewHolder;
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
import com.bellalia.promotionsdk.ui.SceneActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;
import java.util.Map;

public class RedPicketViewV2 extends LinearLayout implements View.OnClickListener{

    private TextView tv_msg;

    private SVGAImageView ivAnim;

    private PromotionItem mPromotionItem;
    private String mPromotionId;
    private int mPlatform;//用户平台，有效值为1或2
    private int mPromotionType;//奖励类型，有效值为1或2
    /**
     * Read from the item in `refreshData`. 0 shows the open button and lets a tap send the grab
     * request, a positive value shows the won amount, and -1 to -3 show only the close button.
     */
    private int mAmount;
    private Context mContext;
    private ViewHolder mHolder;
    /**
     * Time in milliseconds of the last open tap that `isFastDoubleClick` accepted; it starts at 0,
     * so the first tap always passes.
     */
    private long lastClickTime;
    private RedPicketStatusListener listener;
    /**
     * Set by `prepare` and sent to `buryPoinEvent`, which records it as index + 1.
     */
    private int index;
    private String activityId;

    public RedPicketViewV2(Context context) {
        super(context);
        initView();
    }

    public RedPicketViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mContext = getContext();
        // The parser must exist before `showResult` runs, which can happen as soon as `prepare` is
        // called.
        parser = new SVGAParser(mContext);

        View.inflate(getContext(), R.layout.view_red_picket_v2, this);
        mHolder = ViewHolder.get(mContext, this);
        ivAnim = findViewById(R.id.svga_anim);
        tv_msg = findViewById(R.id.tv_msg);
        findViewById(R.id.ibtn_close).setOnClickListener(this);
        findViewById(R.id.ibtn_open).setOnClickListener(this);
    }

    /**
     * Cache of decoded animations keyed by amount; `showResult` checks it before parsing an asset
     * file.
     */
    private SparseArray<SVGADrawable> animMap = new SparseArray<>();

    /**
     * Picks the animation file from the amount: -2 or -3 gives the fail file, -1 the all-sent
     * file, 0 the normal file, and any other value the success file. A parse error is ignored, so
     * the view keeps whatever it showed before.
     */
    private void showResult() {
        if (animMap.get(mAmount) != null) {
            ivAnim.setImageDrawable(animMap.get(mAmount));
            ivAnim.startAnimation();
        } else {
            String svgaFile = "promotion_chest_normal.svga";
            switch (mAmount) {
                case -2:
                case -3:
                    svgaFile = "promotion_chest_result_fail.svga";
                    break;
                case -1:
                    svgaFile = "promotion_chest_result_all_sent.svga";
                    break;
                case 0:
                    svgaFile = "promotion_chest_normal.svga";
                    break;
                default:
                    svgaFile = "promotion_chest_result_suc.svga";
                    break;
            }
            // Parsing completes through the callback, and only then is the drawable set and
            // started.
            parser.parse(svgaFile, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    ivAnim.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                    ivAnim.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public void refreshData() {
        // Platform and reward type must each be 1 or 2, and the item and promotion id must be
        // present; otherwise only a toast is shown and nothing is drawn.
        if (mPromotionItem == null ||
                TextUtils.isEmpty(mPromotionId) ||
                !(mPlatform > 0 && mPlatform <= 2) ||
                !(mPromotionType > 0 && mPromotionType <= 2)) {
            ToastUtil.showToast(getContext(), "传入参数异常！");
            return;
        }
        // For example, amount 5 with platform 1 shows "恭喜你获得5学币" with only the close button.
        mAmount = mPromotionItem.getAmount();
        switch (mAmount) {
            case -1:
            case -2:
            case -3:
                tv_msg.setVisibility(View.INVISIBLE);
                mHolder.setVisibleOrInv(R.id.ibtn_open, false);
                mHolder.setVisibleOrInv(R.id.ibtn_close, true);
                break;
            case 0:
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText("恭喜你获得神秘宝箱");
                mHolder.setVisibleOrInv(R.id.ibtn_open, true);
                mHolder.setVisibleOrInv(R.id.ibtn_close, false);
                break;
            default:
                // Amounts below -3 reach this branch but skip it, so the text and buttons stay as
                // they were while `showResult` still plays the success file.
                if (mAmount > 0) {
                    showUserClose();
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(setAmount(mAmount, mPlatform));
                }
                break;
        }

        showResult();
    }


    /**
     * Must be called before any tap, because `onClick` and `robRedPicket` read every value stored
     * here.
     */
    public void prepare(int index, String promotionId, PromotionItem item, int platform, int type, String activityId) {
        mPromotionItem = item;
        mPromotionId = promotionId;
        mPlatform = platform;
        mPromotionType = type;
        this.index = index;
        this.activityId = activityId;
        refreshData();
    }


    public void buryPoinEvent(int index, String actionflag) {
        BehaviorInfo info = new BehaviorInfo();
        info.setEventType(actionflag);
        info.setModuleItemID(mPromotionId);
        info.setPageStep((index + 1) + "");
        info.setPageStepDesc("红包");
        info.setModuleName("internetFair");
        // When the host is a `SceneActivity`, that activity adds its extra fields to the event
        // before it is recorded.
        if (mContext instanceof SceneActivity) {
            ((SceneActivity) mContext).addRecordExtra(info);
        }
        BehaviorRecord.addEventRecord(info);

    }

    private void showUserClose() {
        mHolder.setVisibleOrInv(R.id.ibtn_open, false);
        mHolder.setVisible(R.id.ibtn_close, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_close) {
            buryPoinEvent(index, "red_Done");
            if (listener != null) {
                listener.OnRedPicketComplete();
            }
        } else if (id == R.id.ibtn_open) {
            // The repeat check comes first, so a second tap within a second is neither logged nor
            // sent as another request.
            if (isFastDoubleClick()) return;
            buryPoinEvent(index, "receive");
            if (mPromotionItem == null ||
                    TextUtils.isEmpty(mPromotionId) ||
                    !(mPlatform > 0 && mPlatform <= 2) ||
                    !(mPromotionType > 0 && mPromotionType <= 2)) {
                ToastUtil.showToast(getContext(), "传入参数异常！");
                showUserClose();
                return;
            }
            // Platform 1 with type 1, and platform 2 with type 2, are refused; only the pairs
            // (1,2) and (2,1) go on.
            if (1 == mPlatform && mPromotionType == 1) {
                ToastUtil.showToast(mContext, "您无权限领奖");
                showUserClose();
                return;
            }
            if (2 == mPlatform && mPromotionType == 2) {
                ToastUtil.showToast(mContext, "您无权限领奖");
                showUserClose();
                return;
            }
            // Only an unopened packet (amount 0) sends a request; any other amount just switches
            // to the close button.
            switch (mAmount) {
                case 0:
                    robRedPicket();
                    break;
                default:
                    showUserClose();
                    break;
            }
        }
    }

    SVGAParser parser;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Expects `mPromotionItem` to be set by `prepare`, since its red package id is read directly.
     * The body sends the platform as the `userIdentity` string.
     */
    public void robRedPicket() {
        Map<String, Object> map = new HashMap<>();
        map.put("promotionId", TextUtils.isEmpty(mPromotionId) ? "" : mPromotionId);
        map.put("redPaperId", mPromotionItem.getRedPackageId());
        map.put("userIdentity", "" + mPlatform);
        map.put("activityId", activityId);
        QuiclyHttpUtils.createMap().setRequestJson(GsonUtil.getGson().toJson(map)).request(Constants.GET_RED_PICKET, RedPicketResponse.class, new QuiclyHttpUtils.Callback<RedPicketResponse>() {
            @Override
            public void call(boolean success, RedPicketResponse response, String error) {
                if (!success) {
                    // On failure, the server's message is preferred when a response exists,
                    // otherwise the error text is shown; the amount and view are left unchanged.
                    ToastUtil.showToast(mContext, response != null ? response.getResultMsg() : error);
                    return;
                }
                // A null response on success keeps the previous amount, which is still reported to
                // the listener.
                if (response != null) {
                    mAmount = response.getData();
                }
                if (listener != null) {
                    listener.OnUpDateAmount(mAmount);
                }
                refreshData();
            }
        });
    }

    /**
     * Builds the reward text rather than setting anything. A `uType` of 1 uses one unit and any
     * other value uses the other; for example, amount 20 with `uType` 2 gives "恭喜你获得20积分".
     */
    public String setAmount(int amount, int uType) {

        String unit = uType == 1 ? "学币" : "积分";

        return "恭喜你获得" +String.valueOf(amount) + unit;
    }


    public void setRedPicketStatusListener(RedPicketStatusListener listener) {
        // A null listener is ignored, so an earlier listener stays in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 判断两次点击的时间间隔（默认1000毫秒）
     */
    public boolean isFastDoubleClick() {
        long curTime = System.currentTimeMillis();
        long timeD = curTime - lastClickTime;
        // Example: with the last accepted tap at 10000 ms, a tap at 10600 is rejected and the
        // stored time is not moved, while a tap at 11200 passes and is stored. A zero or negative
        // gap, such as after a clock change, also passes.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }
}
