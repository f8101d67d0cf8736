package com.bellalia.wwhappy;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.common.utils.UrlUtil;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.wwhappy.ui.WWHappyWelcomeActivity;

public class WWHAppLike extends DApplicationLike {
    @Override
    public boolean onEventDispatch(Event actionToken, String targetId, Object... datas) {
        Log.e("onEventDispatch_wwh",String.valueOf(targetId));
        // Only here does a blank target return false without reaching super.onEventDispatch.
        if (TextUtils.isEmpty(targetId)) return false;
        if (targetId.startsWith("app://weeksHappy")) {
            Log.e("onEventDispatch_wwh", "跳转周周乐");
            String id = UrlUtil.getParamFormUrl(targetId,"id");
            Intent intent = new Intent();
            intent.putExtra("wwhappy_id",id);
            // The start is made from the Application context rather than an Activity, which
            // Android only allows with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(getApplication(), WWHappyWelcomeActivity.class);
            getApplication().startActivity(intent);
            return true;
        }
        return super.onEventDispatch(actionToken, targetId, datas);
    }

    @Override
    public String getModuleName() {
        return "WWH";
    }

    @Override
    public void onVirtualCreate(Application application) {

    }

    @Override
    public void onCreateOnUI(Application application) {

    }

    @Override
    public void onCreateOnThread(Application application) {

    }
}
