/*
 * Shows a team's invite QR code and lets the user save the screen as an image. onCreate reads a
 * serialized TeamHomePageResponse from the launching intent, fills in the blurred background,
 * round logo and team name, then initErCode asks the server for that team's code image. The save
 * button draws the content layout into a bitmap, writes it as a JPEG into the public Pictures
 * directory and asks the media scanner to index it.
 */
package com.bellalia.mumcircle.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dccommonlib.Utils.ImageUtils;
import com.bellalia.dccommonlib.app.BaseActivity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.mumcircle.entity.TeamErCodeResponse;
import com.bellalia.mumcircle.entity.TeamHomePageResponse;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorenim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class YyrPlInviteErCodeActivity extends BaseActivity {
    /**
     * Intent extra key. The launcher must put a Serializable TeamHomePageResponse under it;
     * otherwise onCreate leaves the views at their layout defaults and sends no request.
     */
    public static final String teamHomePageInfo = "pageInfo";

    TeamHomePageResponse info;
    ImageView yyr_pl_ercode;
    ImageView yyr_pl_ercodebackgournd;
    ImageView yyr_pl_ercodebackgourndcircle;
    TextView yyr_pl_teamname;
    RelativeLayout yyr_pl_rl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_inviteercode_activity);
        yyr_pl_ercode = (ImageView) findViewById(R.id.yyr_pl_ercode);
        yyr_pl_ercodebackgournd = (ImageView) findViewById(R.id.yyr_pl_ercodebackgournd);
        yyr_pl_ercodebackgourndcircle = (ImageView) findViewById(R.id.yyr_pl_ercodebackgourndcircle);
        yyr_pl_rl_content = (RelativeLayout) findViewById(R.id.yyr_pl_rl_content);
        info = (TeamHomePageResponse) getIntent().getSerializableExtra(teamHomePageInfo);
        findViewById(R.id.rry_pl_tv_save).setOnClickListener(this);
        yyr_pl_teamname = (TextView) findViewById(R.id.yyr_pl_teamname);
        if (null != info) {
            // With no logo URL the background is a flat grey colour instead of a blurred image,
            // while the round logo below still gets the default team icon as its placeholder.
            if (TextUtils.isEmpty(info.logoImage)) {
                yyr_pl_ercodebackgournd.setBackgroundResource(R.color.color_e5e5e5);
            } else {
                ImageUtils.loadBlur(this, yyr_pl_ercodebackgournd, info.logoImage, R.drawable.yyr_pl_default_team_icon);
            }
            ImageUtils.showHeadPic(yyr_pl_ercodebackgourndcircle, info.logoImage, R.drawable.yyr_pl_default_team_icon);
            yyr_pl_teamname.setText(info.teamName);
            initErCode(info.id);
        }
    }

    /**
     * Millisecond timestamp of the last save, used in the file name so each save writes a new
     * mum_chat_<millis>.jpg instead of overwriting the last one.
     */
    long mTs;

    private void saveSharePic() {
        mTs = Calendar.getInstance().getTimeInMillis();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs can fail without throwing, so existence is checked again below and a failure
        // toast is shown instead of writing.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!dir.exists()) {
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_save_fail_checkcard));
            return;
        }

        File file = new File(dir, "mum_chat_" + mTs + ".jpg");
        final View waterView = yyr_pl_rl_content;

        // Render the content layout into a bitmap
        Bitmap bmp = Bitmap.createBitmap(waterView.getWidth(), waterView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // The layout must already be measured, since createBitmap rejects a zero width or height.
        // The drawing captures whatever the views show at this moment, so the QR code appears only
        // once its image has loaded.
        waterView.draw(canvas);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_save_to_column));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_save_fail_checkcard));
            // Returning here skips the media scan, so a failed write is never indexed.
            return;
        }

        // Registers the new file with the media store so galleries list it; the null MIME types
        // and callback mean no type hint and no completion notice.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rry_pl_tv_save:
                saveSharePic();
                break;

        }
    }

    /**
     * Posts the user's token under both a hyphenated and an underscored key, plus the team id,
     * asynchronously. On success the returned shortUrl is loaded straight into the QR image view,
     * so it is used as an image address; on failure the view is left unchanged.
     */
    public void initErCode(String teamId) {
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String token = DcUserDB.getToken();
        paramsBuilder.putParam("access-token", token);
        paramsBuilder.putParam("access_token", token);
        paramsBuilder.putParam("teamId", teamId);
        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(paramsBuilder)
                .setUrl("/company/teamInvite/shareQrCode");
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<TeamErCodeResponse>() {
            @Override
            public void onSuccessful(String resultCode, TeamErCodeResponse teamErCodeResponse) {
                if (null != teamErCodeResponse) {
                    ImageUtils.loadNoholder(yyr_pl_ercode, teamErCodeResponse.shortUrl, YyrPlInviteErCodeActivity.this.mThis);
                }
                System.err.println("ssssssssss111=" + resultCode);
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<TeamErCodeResponse> responseBean) {

            }
        });
    }
}
