/*
 * Shows one contact's sex, name and meeting number, and a meeting row whose clickability can be
 * switched on or off. Values can arrive through setPersinalInfo, setmMeetingNum and
 * setNotClickVideo before or after the views exist. Each setter stores its value in a field and
 * touches views only when they are non-null. onViewCreated binds the views, then re-applies the
 * stored click flag and contact, and the contact setter re-applies the stored meeting number. Two
 * static helpers build an instance of a named class by reflection and call one of its methods,
 * passing the current activity.
 */
package com.bellalia.dcenterpriseorg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.AppManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcenterpriseorg.R;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;
import com.bellalia.dcenterpriseorg.entity.CompanyContactListEntity;
import com.bellalia.dcenterpriseorg.entity.MeetingNumResponse;

import java.lang.reflect.Method;

public class ContactPersonFragment extends BaseFragment implements View.OnClickListener {
    CompanyContactListEntity entity;
    private View fragmentView;
    private TextView                   mSex, mNickName;
    MeetingNumResponse meetingNum;
    private TextView mMeetingNum;
    public String userName;
    View divider_sex;
    RelativeLayout rl_sex;
    RelativeLayout rl_metting;
    TextView tv_video;
    /**
     * Starts true, so the meeting row is clickable unless setNotClickVideo(false) is called; the
     * field keeps that choice until the views are bound.
     */
    boolean videoCanClick = true;

    public ContactPersonFragment() {
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.contact_person_fragment, null);
        return fragmentView;
    }

    /**
     * The value is stored before the view check, so a number set early is shown later, when
     * setPersinalInfo calls this method again with the stored field.
     */
    public void setmMeetingNum(MeetingNumResponse meetingNum) {
        this.meetingNum = meetingNum;
        if (mMeetingNum != null && meetingNum != null) {
            String num = meetingNum.meetingNumber;
            if (!TextUtils.isEmpty(num)) {
                try {
                    // Puts a space after every full group of three characters: "1234567" becomes
                    // "123 456 7", and "123456" becomes "123 456 " with a trailing space.
                    num = num.replaceAll("(.{3})", "$1 ");
                } catch (Exception e) {

                }
                mMeetingNum.setText(num);
            }
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSex = (TextView) fragmentView.findViewById(R.id.sex);
        mNickName = (TextView) fragmentView.findViewById(R.id.nick_name);
        mMeetingNum = (TextView) fragmentView.findViewById(R.id.meeting_num);
        divider_sex = fragmentView.findViewById(R.id.divider_sex);
        rl_sex = (RelativeLayout) fragmentView.findViewById(R.id.rl_sex);
        tv_video = (TextView) fragmentView.findViewById(R.id.tv_video);
        rl_metting = (RelativeLayout) fragmentView.findViewById(R.id.rl_metting);

        // The listener set here is removed again on the next line when the stored flag is false,
        // so setNotClickVideo decides the final state.
        fragmentView.findViewById(R.id.rl_metting).setOnClickListener(this);
        setNotClickVideo(videoCanClick);
        // Re-applies a contact that was set before the views existed; now that mSex is bound, the
        // sex row gets filled.
        setPersinalInfo(entity);
    }

    public void setPersinalInfo(CompanyContactListEntity entity) {
        this.entity = entity;
        // A null mSex means the views are not bound yet, so only the entity is stored.
        if (entity != null && mSex != null) {
            rl_sex.setVisibility(View.VISIBLE);
            divider_sex.setVisibility(View.VISIBLE);
            // The codes "1", "2" and "0" each pick their own string. Any other value, including
            // null, sets a fallback text and then hides the row and its divider.
            if (TextUtils.equals(entity.sex, "1")) {
                mSex.setText(getResources().getString(R.string.man_str));
            } else if (TextUtils.equals(entity.sex, "2")) {
                mSex.setText(getResources().getString(R.string.woman_str));
            } else if (TextUtils.equals(entity.sex, "0")) {
                mSex.setText(getResources().getString(R.string.secret_str));
            } else {
                mSex.setText(getResources().getString(R.string.notkonw_str));
                rl_sex.setVisibility(View.GONE);
                divider_sex.setVisibility(View.GONE);
            }
        }
        setmMeetingNum(meetingNum);
        if (mNickName != null && entity != null) {
            mNickName.setText(entity.name);
        }
    }

    /**
     * Safe to call before onViewCreated: the null checks skip the views, and onViewCreated applies
     * the stored flag later.
     */
    public void setNotClickVideo(boolean canClick) {
        videoCanClick = canClick;
        if (!videoCanClick) {
            if (rl_metting != null) {
                rl_metting.setOnClickListener(null);
            }
            if (tv_video != null) {
                tv_video.setBackgroundResource(R.drawable.org_circoe_round_blue_20_cccccc);
            }
        } else {
            if (rl_metting != null) {
                rl_metting.setOnClickListener(this);
            }
            if (tv_video != null) {
                tv_video.setBackgroundResource(R.drawable.org_btn_blue_select);
            }
        }
    }


    /**
     * Loads the class by name and creates it through its no-argument constructor. It then calls
     * the named method with the current activity followed by the first two params.
     */
    public static void callMethodInvoke(String clazz, String methodName, String... params) {
        try {
            final Class aClass = Class.forName(clazz);
            final Object o = aClass.newInstance();
            // With fewer than two params the instance is still created, but no method is looked
            // up; params after the second are ignored.
            if (params.length > 1) {
                // The parameter types come from the arguments' runtime class, which is always
                // String, so the target must declare exactly (Activity, String, String).
                // getDeclaredMethod does not search superclasses.
                Method method = o.getClass().getDeclaredMethod(methodName, Activity.class, params[0].getClass(), params[1].getClass());
                method.invoke(o, AppManager.getAppManager().currentActivity(), params[0], params[1]);

            }
        } catch (Exception e) {
            // Any failure, such as a missing class, constructor or method, or an exception thrown
            // by the target, is shown as a toast with its message and then logged.
            ToastUtil.showToast(DCEnterpriseOrgLike.getInstance().getApplication(), e.getMessage());
            e.printStackTrace();
        }
    }

    public static void callMethodInvoke(String clazz, String methodName) {
        try {
            final Class aClass = Class.forName(clazz);
            final Object o = aClass.newInstance();
            // The target must declare a method taking exactly one Activity, in the class itself
            // and not inherited.
            Method method = o.getClass().getDeclaredMethod(methodName, Activity.class);
            method.invoke(o, AppManager.getAppManager().currentActivity());

        } catch (Exception e) {
            ToastUtil.showToast(DCEnterpriseOrgLike.getInstance().getApplication(), e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_metting:
                break;
            default:
                break;
        }
    }
}
