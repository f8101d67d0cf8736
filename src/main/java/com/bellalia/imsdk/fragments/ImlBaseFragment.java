/*
 * An abstract base fragment that reports lifecycle calls to tracking aspects and turns hide/show
 * and visibility-hint changes into onPause and onResume calls. Static join-point descriptors are
 * built once when the class loads. Each tracked callback wraps one of them in a JoinPoint and
 * hands it to FragmentStartTimeTack or FragmentTack. onCreate makes a progress dialog that
 * showDilog and dismissDialog toggle. Subclasses supply their layout through getLayoutResource.
 */
package com.bellalia.imsdk.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;
import com.bellalia.imsdk.R;

import bellalia.aspectjx.track.FragmentTack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class ImlBaseFragment extends BellaliaBaseFragment {

	/**
	 * 埋点用的方法执行连接点
	 */
	private static JoinPoint.StaticPart onResumePart;
	private static JoinPoint.StaticPart onCreateViewPart;
	private static JoinPoint.StaticPart onHiddenChangedPart;
	private static JoinPoint.StaticPart setUserVisibleHintPart;
	private static JoinPoint.StaticPart onDestroyViewPart;

	/**
	 * 上一次onresume时间
	 */
	private long lastOnResume = 0;
	/**
	 * 进度提示框
	 */
	public ProgressDialog mDialog;

	static {
		// Runs at class load, so every static part exists before any instance callback builds a
		// JoinPoint from it.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		// Every signature built here names ImlBaseFragment as the declaring type, whatever
		// subclass is actually running.
		Factory factory = new Factory("ImlBaseFragment.java", ImlBaseFragment.class);
		onResumePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onResume", "com.bellalia.imsdk.fragments.ImlBaseFragment", "", "", "", "void"),
				26);
		onCreateViewPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreateView", "com.bellalia.imsdk.fragments.ImlBaseFragment",
				"android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
				"inflater:container:savedInstanceState", "", "android.view.View"), 40);
		onHiddenChangedPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onHiddenChanged", "com.bellalia.imsdk.fragments.ImlBaseFragment", "boolean",
				"hidden", "", "void"), 50);
		setUserVisibleHintPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setUserVisibleHint", "com.bellalia.imsdk.fragments.ImlBaseFragment",
				"boolean", "isVisibleToUser", "", "void"), 59);
		onDestroyViewPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onDestroyView", "com.bellalia.imsdk.fragments.ImlBaseFragment", "", "", "",
				"void"), 79);
	}

	@Override
	public void onResume() {
		// The JoinPoint is built before the body so that the finally block can always report it,
		// even when super.onResume throws.
		JoinPoint point = Factory.makeJP(onResumePart, this, this);
		try {
			// Stamped before super.onResume, so the 1000 ms guards below measure from the start of
			// this resume, including resumes that those guards trigger.
			lastOnResume = System.currentTimeMillis();
			super.onResume();
			Log.d("MadicalBaseFragment", "onResume: name = " + getClass().getSimpleName() + " time = " + System.currentTimeMillis());
		} finally {
			FragmentStartTimeTack.aspectOf().onResume(point);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		JoinPoint point = Factory.makeJP(onCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
		// Reported before inflating, outside any try, so the aspect sees the call even if
		// inflation fails.
		FragmentStartTimeTack.aspectOf().onCreateView(point);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutResource(), container, false);
	}

	/**
	 * Subclasses override this to supply their own layout; otherwise this default is used.
	 */
	public int getLayoutResource() {
		return R.layout.im_fragment_base_layout;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		JoinPoint point = Factory.makeJP(onHiddenChangedPart, this, this, Conversions.booleanObject(hidden));
		try {
			super.onHiddenChanged(hidden);
			// Skipped before the view exists or within 1000 ms of the last onResume. Example:
			// resumed at t=5000 and hidden at t=5600 gives 600 ms, so onPause is not called;
			// hidden at t=6200 gives 1200 ms, so onPause runs.
			if (getView() != null && System.currentTimeMillis() - lastOnResume >= 1000) {
				if (hidden) {
					onPause();
				} else {
					// Calling onResume here restamps lastOnResume, so a hide that arrives less
					// than 1000 ms later will not trigger onPause.
					onResume();
				}
			}
		} finally {
			FragmentTack.aspectOf().onHiddenChanged(point);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		JoinPoint point = Factory.makeJP(setUserVisibleHintPart, this, this, Conversions.booleanObject(isVisibleToUser));
		try {
			super.setUserVisibleHint(isVisibleToUser);
			// Mirrors onHiddenChanged with the flag inverted: becoming visible resumes and
			// becoming invisible pauses, under the same view and 1000 ms guard.
			if (getView() != null && System.currentTimeMillis() - lastOnResume >= 1000) {
				if (isVisibleToUser) {
					onResume();
				} else {
					onPause();
				}
			}
		} finally {
			FragmentTack.aspectOf().setUserVisibleHint(point);
		}
	}

	protected FragmentManager getSupportFragmentManager() {
		// Requires the fragment to be attached, because getActivity() returns null otherwise and
		// this call then throws NullPointerException.
		return getActivity().getSupportFragmentManager();
	}

	/**
	 * A public accessor for the child fragment manager, used by nested fragments.
	 */
	public FragmentManager getChildrenFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public void onDestroyView() {
		JoinPoint point = Factory.makeJP(onDestroyViewPart, this, this);
		// Tracking is reported before super.onDestroyView runs.
		FragmentStartTimeTack.aspectOf().onDestroyView(point);
		super.onDestroyView();
	}

	/**
	 * An empty hook for subclasses; nothing in this class calls it.
	 */
	public void initViews(){}


	/**
	 * 初始化progressDialog
	 */
	private void initProgressDialog() {
		// getContext() is available here because onCreate runs after the fragment is attached.
		mDialog = new BellaliaProgressDialog(getContext());
		// Touches outside the dialog do not close it; it is closed through dismissDialog.
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 关闭进度条
	 */
	@Override
	public void dismissDialog() {
		// Guarded so that a call with no dialog, or with the dialog already hidden, does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void showDilog() {
		// The same guard in reverse: showing a dialog that is already visible does nothing.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	

}
