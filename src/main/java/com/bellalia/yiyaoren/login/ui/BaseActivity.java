/*
 * Keeps each login screen registered with the shared AppManager from onCreate until onDestroy.
 * Network results that are BaseResponse objects go to NetCheckIntercept with their result code and
 * message.
 */
package com.bellalia.yiyaoren.login.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.Logger;

public class BaseActivity extends BellaLiaBaseActivity {
	public TextView tv_title;

 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// Registering here lets AppManager calls such as finishAllActivityExcept or finishActivity
 		// reach this screen.
 		AppManager.getAppManager().addActivity(this);
 	}

	@Override
	public boolean onIntercept(int requestId, Object result) {
		Logger.e("TAG", "----------onIntercept-----------");
		// Null results and results of any other type are not intercepted, and false is returned.
		if (null != result && result instanceof BaseResponse) {
			BaseResponse bResult = (BaseResponse)result;
			String nResultCode = bResult.getResultCode();
			String strResultMsg = bResult.getResultMsg();
			return NetCheckIntercept.onIntercept(nResultCode, strResultMsg);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
