package com.bellalia.promotionsdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.common.utils.UrlUtil;
import com.bellalia.router.promotionsdk.proxy.PromotionPaths;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.router.simpleImpl.Event;

public class PromotionAppLike extends DApplicationLike {
    @Override
    public String getModuleName() {
        return "Promotion";
    }

    @Override
    public void onCreateOnUI(Application app) {

    }

    @Override
    public void onCreateOnThread(Application app) {

    }

    @Override
    public void onVirtualCreate(Application app) {

    }

    /**
     * Returns false for an empty or null tag and true when this module handles the tag. Any other
     * tag goes to the parent class.
     */
    @Override
    public boolean onEventDispatch(Event event, String tag, Object... params) {
        Log.e("onEventDispatch_promo",String.valueOf(tag));
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        if (tag.startsWith("app://internetFair")) {
            try {
                String promotionId = UrlUtil.getParamFormUrl(tag, "id");
                String surveyId = UrlUtil.getParamFormUrl(tag, "surveyId");
                String rewardId = UrlUtil.getParamFormUrl(tag, "rewardId");
                String action = UrlUtil.getParamFormUrl(tag, "action");
                boolean isReview = false;
                if (!TextUtils.isEmpty(action) && "review".equals(action)) {
                    isReview = true;
                }
                PromotionPaths.ActivityScene scene = PromotionPaths.ActivityScene.create();
                scene.setPlatform(1)
                        .setPromotionId(promotionId)
                        .setAction(isReview)
                        .setExtra_surveyid(surveyId)
                        .setExtra_rewardid(rewardId)
                        .start(getApplication());
            } catch (Exception e) {
                // A failure while parsing or starting is only printed, and the tag still counts as
                // handled because true is returned below.
                e.printStackTrace();
            }
            return true;
        } else {
            return super.onEventDispatch(event, tag, params);
        }

    }
}
