/*
 * Callbacks for a promotion load: data with a voice url, data with a background bitmap, and a
 * background image url.
 */
package com.bellalia.promotionsdk.interfaces;

import android.graphics.Bitmap;

import com.bellalia.promotionsdk.bean.PromotionInfo;

/**
 * response回调，进行数据解析
 */ 
public interface LoadDataStatusListener {
	public void OnDataSuccess(PromotionInfo promotionInfo, String voiceUrl);
	public void OnNewYearDataSuccess(PromotionInfo promotionInfo,
                                     Bitmap bgBitmap);

	public void onBgImageSuccess(String imgUrl);
}
