/*
 * Shows a header image full-screen-width in a square view, loaded from a URL passed in the intent.
 * It shows the inherited mDialog on open and dismisses it one second later. Any touch on the
 * activity or the back key closes it with no transition animation.
 */
package com.bellalia.dcenterpriseorg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.utils.ResolutionUtils;

public class BigHeaderImageActivity extends BaseActivity{

	/**
	 * Intent extra key that callers must use for the image URL; an empty or absent value leaves
	 * the image unloaded.
	 */
	public final static String HEAD_URL = "heardUrl" ;

	private String mHeardUrl ;
	private ImageView mImageView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHeardUrl = getIntent().getStringExtra(HEAD_URL);
		setContentView(R.layout.dcenter_imageshower);
		mImageView = (ImageView) this.findViewById(R.id.heardView);
		ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams() ;

		// Both sides take ResolutionUtils.getScreenWeight, so the image view is square.
		layoutParams.width = ResolutionUtils.getScreenWeight(this) ;
		layoutParams.height = ResolutionUtils.getScreenWeight(this) ;
		mImageView.setLayoutParams(layoutParams);

		if(!TextUtils.isEmpty(mHeardUrl)){
			ImageUtils.loadNoholder(mImageView ,mHeardUrl ,this) ;
		}

		if(mDialog != null && !mDialog.isShowing()){
			mDialog.show();
		}
		// The Handler is created on the main thread in onCreate, so the dismiss runs there after
		// 1000 ms, independent of whether the image has finished loading.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
		} ,1000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		overridePendingTransition(0, 0);//不要动画
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);//不要动画
	}
}
