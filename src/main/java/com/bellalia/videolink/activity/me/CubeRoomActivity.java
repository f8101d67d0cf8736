/*
 * Shows the details of one meeting room passed in the "roomInfo" intent extra: its name, capacity,
 * expiry date and whether it has expired, and, for rooms of type "thirdparty", whether a device is
 * bound. Tapping the name row opens a reusable dialog whose confirm button posts the new name to
 * the server; on success it updates both the shown text and the room object. Tapping the bind row
 * of a bound room opens an unbind confirmation, which posts the device number and current user id.
 * On success it broadcasts an UnbindQeNoEvent carrying the room and closes the screen. All view
 * fields and roomInfo are set in initView, so the listeners depend on it having run.
 */
package com.bellalia.videolink.activity.me;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.constants.VideoLinkUrls;
import com.bellalia.videolink.entity.MeetingRoomInfoV2;
import com.bellalia.videolink.entity.event.UnbindQeNoEvent;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.bellalia.videolink.view.UnBindDevicesDialog;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CubeRoomActivity extends BaseTitleActivity {

    private TextView tvName;
    private View llName;
    private TextView tvExpireTime;
    private TextView tvExpireState;
    private View llBind;
    private TextView tvBind;

    /**
     * Created on the first showEditDialog call and reused afterwards, so its close listener and
     * text watcher are attached only once.
     */
    private Dialog dEditName;
    /**
     * Read from the intent in initView and dereferenced without a check, so the caller must supply
     * the "roomInfo" extra.
     */
    private MeetingRoomInfoV2 roomInfo;
    private TextView tvCube;

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_cube_room);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        setTitleStr(R.string.my_meeting);
        roomInfo = (MeetingRoomInfoV2)getIntent().getSerializableExtra("roomInfo");
        tvName = findViewById(R.id.tv_name);
        llName = findViewById(R.id.ll_name);
        tvExpireTime = findViewById(R.id.tv_expire_time);
        tvExpireState = findViewById(R.id.tv_expire_state);
        llBind = findViewById(R.id.ll_bind);
        tvBind = findViewById(R.id.tv_bind);

        tvName.setText(roomInfo.name);
        tvCube = findViewById(R.id.tv_cube);
        // A cubeVolume of -1 means no limit; any other value is formatted into vcs_cube_volume, so
        // 50 fills the template with 50.
        tvCube.setText(roomInfo.cubeVolume == -1 ? Utils.getString(R.string.unlimited) :
                getString(R.string.vcs_cube_volume, roomInfo.cubeVolume));
        tvExpireTime.setText(TimeUtils.s_long_2_str(roomInfo.expireTime));
        // Compared with the server's time rather than the device clock; an expireTime equal to
        // serverTime still counts as not expired.
        tvExpireState.setVisibility(roomInfo.expireTime < roomInfo.serverTime ? View.VISIBLE : View.GONE);
        if ("thirdparty".equals(roomInfo.type)) {
            llBind.setVisibility(View.VISIBLE);
            // A null or empty eqNo counts as unbound, which picks both the label and the red
            // colour.
            tvBind.setText(Utils.getString(TextUtils.isEmpty(roomInfo.eqNo) ? R.string.vcs_un_bound : R.string.vcs_bound));
            tvBind.setTextColor(Utils.getColor(TextUtils.isEmpty(roomInfo.eqNo) ? R.color.color_ff4949 : R.color.color_999999));
            if (!TextUtils.isEmpty(roomInfo.eqNo)) {
                // Only a bound room gets a click handler, so tapping an unbound row does nothing.
                llBind.setOnClickListener(v -> {
                    UnBindDevicesDialog dialog = new UnBindDevicesDialog(mThis);
                    dialog.setOnUnbindListener(() -> {
                        unBind(roomInfo.eqNo);
                        // The unbind listener's method returns a value, so null is returned after
                        // the request starts.
                        return null;
                    });
                    dialog.show();
                });
            } else {
                // Clears the label's compound drawables, so an unbound row shows no icon beside
                // its text.
                tvBind.setCompoundDrawables(null, null, null, null);
            }
        } else {
            llBind.setVisibility(View.GONE);
        }
        llName.setOnClickListener(v -> showEditDialog(roomInfo));
    }


    /**
     * Fills the shared dialog with the room's current name and rebinds the confirm button to this
     * room on every call.
     */
    private void showEditDialog(MeetingRoomInfo meetingRoomInfo) {
        boolean firstShow = dEditName == null;
        if (firstShow) {
            dEditName = new Dialog(mThis, R.style.DimDialog);
            dEditName.setContentView(R.layout.dialog_change_room_name);
            dEditName.findViewById(R.id.iv_close).setOnClickListener(v -> dEditName.dismiss());
        }
        EditText etInput = dEditName.findViewById(R.id.et_input);
        etInput.setText(meetingRoomInfo.name);
        // Puts the caret after the last character; the name must be non-null here.
        etInput.setSelection(meetingRoomInfo.name.length());
        // Room names may not contain spaces and are limited to 30 characters
        etInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Blocks only input that is exactly one space; pasted text containing spaces gets
                // through this filter and is cleaned by the watcher below.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        }, new InputFilter.LengthFilter(30)});
        // Text watchers accumulate on an EditText, so adding one on every show would stack
        // duplicate watchers.
        if (firstShow) etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = etInput.getText().toString();
                if (text.contains(" ")) {
                    // This setText fires onTextChanged again, but the new text has no spaces, so
                    // the second pass changes nothing and the loop ends.
                    etInput.setText(text.replaceAll(" ", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Replacing the listener on each show keeps the button tied to the latest meetingRoomInfo.
        dEditName.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Trimming removes leading or trailing whitespace other than spaces. If nothing is
            // left, a toast is shown and the dialog stays open.
            final String name = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(mThis, getString(R.string.please_enter_the_name));
                return;
            }
            updateName(name, meetingRoomInfo);
        });
        dEditName.show();
    }


    /**
     * Sends the room number and new name to the server; the dialog and displayed name change only
     * after the server accepts the rename.
     */
    private void updateName(final String name, final MeetingRoomInfo meetingRoomInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetingNumber", meetingRoomInfo.meetingNumber);
        params.put("name", name);
        OkHttpUtils.post(mThis, VideoLinkUrls.updateMeetingName()).upJson(params)
                .execute(new LoadingCommonCallBack<String>(mThis) {
                    @Override
                    public void onSuccess(String result, int errCode, String errMsg) {
                        // Only the success path closes the dialog; on failure it stays open with
                        // the typed text.
                        dEditName.dismiss();
                        // Writes into the object passed in, which is roomInfo, so reopening the
                        // dialog pre-fills the new name.
                        meetingRoomInfo.name = name;
                        tvName.setText(name);
                    }
                });
    }

    /**
     * Removes the binding between the device number and the current user, then closes the screen
     * on success.
     */
    private void unBind(String eqNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("eqNo", eqNo);
        params.put("relUserId", DcUserDB.getUserId());
        OkHttpUtils.post(mThis, "/esy-account-manage/meeting/account/unbind/delRelAccount").upJson(params)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object result, int errCode, String errMsg) {
                        // Posting the room lets subscribers know which room lost its device before
                        // this screen finishes.
                        EventBus.getDefault().post(new UnbindQeNoEvent(roomInfo));
                        finish();
                    }
                });
    }
}
