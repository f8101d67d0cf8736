package com.bellalia.microschool;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.ui.WXTMainActivity;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.router.simpleImpl.Event;

import java.util.ArrayList;

public class MicroSchoolAppLike extends DApplicationLike {
    @Override
    public String getModuleName() {
        return "microschool";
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

    @Override
    public boolean onEventDispatch(Event event, String path, Object... args) {
        Log.e("onEventDispatch_micro",String.valueOf(path));
        // Empty or null paths are rejected here, before startsWith could be called on null.
        if(TextUtils.isEmpty(path)){
            return false;
        }
        if(path.startsWith("app://microschool")){
            Log.e("onEventDispatch_promo","跳转微学堂");
            // With no arguments a toast reports a parameter error, yet the event still counts as
            // handled; args[0] must be an ArrayList or the cast throws.
            if(args.length>0){
                ArrayList model = (ArrayList)args[0];
                WXTMainActivity.jumpWXTMainActivity(getApplication(), model,"");
            }else{
                ToastUtil.showToast(getApplication(),"参数错误");
            }
            return true;
        }
        return super.onEventDispatch(event, path, args);
    }
}
