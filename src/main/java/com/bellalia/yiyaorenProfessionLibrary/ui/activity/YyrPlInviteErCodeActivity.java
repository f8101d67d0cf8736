/*
 * Team invitation QR-code screen that reads the team's page info from the "pageInfo" intent extra.
 * It shows a blurred logo background, a round logo and the team name, then requests a share QR
 * code for the team id and loads the returned shortUrl into the code image. The save action
 * renders the content layout into a bitmap, writes it as a JPEG to the public Pictures directory,
 * and asks the media scanner to index the file. Without pageInfo nothing is shown or requested,
 * though the save button is still wired.
 */
package com.bellalia.yiyaorenProfessionLibrary.ui.activity;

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
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamErCodeResponse;
import com.bellalia.yiyaorenProfessionLibrary.response.TeamHomePageResponse;
import com.bellalia.yiyaorenProfessionLibrary.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class YyrPlInviteErCodeActivity extends PlBaseActivity {
    ImageView yyr_pl_ercode, yyr_pl_ercodebackgournd, yyr_pl_ercodebackgourndcircle;
    RelativeLayout yyr_pl_rl_content;
    TextView yyr_pl_teamname;
    TeamHomePageResponse info;
    /**
     * Millisecond timestamp taken at the start of each save and used in the saved file's name.
     */
    long mTs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_inviteercode_activity);
        yyr_pl_ercode = (ImageView) findViewById(R.id.yyr_pl_ercode);
        yyr_pl_ercodebackgournd = (ImageView) findViewById(R.id.yyr_pl_ercodebackgournd);
        yyr_pl_ercodebackgourndcircle = (ImageView) findViewById(R.id.yyr_pl_ercodebackgourndcircle);
        yyr_pl_rl_content = (RelativeLayout) findViewById(R.id.yyr_pl_rl_content);
        info = (TeamHomePageResponse) getIntent().getSerializableExtra("pageInfo");
        findViewById(R.id.rry_pl_tv_save).setOnClickListener(this);
        yyr_pl_teamname = (TextView) findViewById(R.id.yyr_pl_teamname);
        if (null != info) {
            // An empty logo URL gets a flat grey background instead of a blurred image; the round
            // logo is loaded either way with the default team icon passed along.
            if (!TextUtils.isEmpty(info.logoImage)) {
                ImageUtils.loadBlur(YyrPlInviteErCodeActivity.this, yyr_pl_ercodebackgournd, info.logoImage, R.drawable.yyr_pl_default_team_icon);
            } else {
                yyr_pl_ercodebackgournd.setBackgroundResource(R.color.color_e5e5e5);
            }
            ImageUtils.showHeadPic(yyr_pl_ercodebackgourndcircle, info.logoImage, R.drawable.yyr_pl_default_team_icon);
            yyr_pl_teamname.setText(info.teamName);
            initErCode(info.id);
        }
    }

    /**
     * 保存二维码分享图
     */
    private void saveSharePic() {
        mTs = Calendar.getInstance().getTimeInMillis();
        File appDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs can fail, so existence is checked again; a still-missing directory is reported
        // with the check-storage-card toast and nothing is drawn.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        if (!appDir.exists()) {// SD卡未成功挂载
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_save_fail_checkcard));
            return;
        }
        String fileName = "ysq_chat_" + mTs + ".jpg";
        File file = new File(appDir, fileName);
        // The bitmap matches the content layout's current size, and drawing the view into its
        // canvas captures the QR code, logo and team name as displayed.
        Bitmap bitmap = Bitmap.createBitmap(yyr_pl_rl_content.getWidth(), yyr_pl_rl_content.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        yyr_pl_rl_content.draw(c);
        try {
            // 写入影像
            FileOutputStream trans = new FileOutputStream(file);
            // JPEG at quality 80. The success toast is shown only after compress succeeds and
            // close completes without throwing.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, trans);
            // Closing before the result check releases the file, so a failed write can be deleted
            // afterwards.
            trans.close();
            if (!written) {
                // A false compress deletes the partial file and throws into the catch block,
                // giving the same failure toast as an I/O error.
                file.delete();
                throw new IOException("JPEG compress returned false");
            }
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_save_to_column));
            // 更新媒体库
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                    null, null);
        } catch (Exception e) {
            // Any exception during writing, including the compress failure above, ends with the
            // check-storage-card toast and no media scan.
            e.printStackTrace();
            ToastUtil.showToast(this, getResources().getString(R.string.yyr_pl_save_fail_checkcard));
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handler sees every click first; only the save button triggers the picture
        // save here.
        super.onClick(view);
        if (view.getId() == R.id.rry_pl_tv_save) {
            saveSharePic();
        }
    }

    /**
     * Posts teamId with the token to the share-QR-code endpoint. On success the response's
     * shortUrl is loaded into the code image, and a failure changes nothing on screen.
     */
    public void initErCode(final String teamId) {
        RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        builder.putParam("access-token", token);
        builder.putParam("access_token", token);
        builder.putParam("teamId", teamId);
        RequestBean.Builder rbuilder = RequestBean
                .builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl("/company/teamInvite/shareQrCode");

        DcNet.with(this).doAsynRequest(rbuilder,
                new NormalResponseCallback<TeamErCodeResponse>() {

                    @Override
                    public void onFailure(int code, String msg, String resultStr,
                                          ResponseBean<TeamErCodeResponse> response) {

                    }

                    @Override
                    public void onSuccessful(String resultStr, TeamErCodeResponse resp) {
                        // A null parsed response skips loading, leaving the code image unset.
                        if (null != resp) {
                            //下面生成二维码
                            ImageUtils.loadNoholder(yyr_pl_ercode, resp.shortUrl, mThis);
                        }
                        System.err.println("ssssssssss111=" + resultStr);
                    }
                });
    }
}
