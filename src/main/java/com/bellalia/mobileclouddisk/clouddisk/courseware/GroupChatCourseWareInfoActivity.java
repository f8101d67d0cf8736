/*
 * Screen showing the details of one courseware. launch puts the id in the intent, and onCreate
 * reads it, binds the views and requests the detail from the server. The response callback then
 * fills the views through setupView. Until that request succeeds, only the empty layout is shown.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;

public class GroupChatCourseWareInfoActivity extends BellaLiaBaseActivity {
    /**
     * Intent extra key that carries the courseware id from launch to onCreate.
     */
    public static final String COURSE_WARE_ID = "course_ware_id";

    private ImageView courseWareIconIv;
    private TextView courseWareNameTv;
    private TextView courseWareCreateAuthorTv;
    private TextView courseWareCreateTimeTv;
    private TextView courseWareReadTimeTv;
    private TextView courseWareDownloadTimeTv;
    private Context mContext;
    private String mId;

    /**
     * Used by the courseware dialog's details button with the model id.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, GroupChatCourseWareInfoActivity.class);
        intent.putExtra(COURSE_WARE_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_ware_info);

        Intent intent = getIntent();
        // Without an intent or the extra, mId stays null and is concatenated into the request path
        // as is.
        if (intent != null) {
            mId = intent.getStringExtra(COURSE_WARE_ID);
        }
        // Set before detailCourseWare, which passes it to DcNet and to the callbacks.
        mContext = this;
        courseWareIconIv = findViewById(R.id.course_ware_icon_iv);
        courseWareNameTv = findViewById(R.id.course_ware_name_tv);
        courseWareCreateAuthorTv = findViewById(R.id.course_ware_create_author_tv);
        courseWareCreateTimeTv = findViewById(R.id.course_ware_create_time_tv);
        courseWareReadTimeTv = findViewById(R.id.course_ware_read_time_tv);
        courseWareDownloadTimeTv = findViewById(R.id.course_ware_download_time_tv);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        // Runs after every view is looked up, so setupView can fill them when the response
        // arrives.
        detailCourseWare();
    }

    /**
     * Uses the same icon rule as the dialog: non-tif image types load a remote thumbnail, and the
     * rest get a suffix-based icon. Unlike the dialog, it formats the create time with
     * TimeUtils.f_long_3_str and also shows the read and download counts.
     */
    public void setupView(GroupChatCourseWareModel model) {
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(model.suffix);
        if (mimeType != null && mimeType.startsWith("image") && !"tif".equals(model.suffix)) {
            Glide.with(mContext).load(model.url + "?imageView2/3/h/100/w/100").centerCrop()
                    .error(com.bellalia.imsdk.R.drawable.im_image_fail_icon)
                    .into(courseWareIconIv);
        } else {
            int icon = ArchiveUtils.getCommonFileIcon(model.suffix);
            courseWareIconIv.setScaleType(ImageView.ScaleType.CENTER);
            courseWareIconIv.setImageResource(icon);
        }
        courseWareNameTv.setText(CourseWareUrlConstants.appendFileType(model));
        courseWareCreateAuthorTv.setText(model.creatorName);
        courseWareCreateTimeTv.setText(TimeUtils.f_long_3_str(model.createTime));
        // Counts go through Integer.toString because TextView.setText(int) would treat the number
        // as a string resource id.
        courseWareReadTimeTv.setText(Integer.toString(model.readCount));
        courseWareDownloadTimeTv.setText(Integer.toString(model.downloadCount));
    }

    private void detailCourseWare() {
        String url = "circle-chat/courseware/detail/" + mId;

        RequestBean.Builder builder = new RequestBean.Builder()
                .setUrl(url)
                .setMethod("GET");

        DcNet.with(mContext).doAsynRequest(builder, new SimpleResponseCallback<GroupChatCourseWareModel>() {
            @Override
            public void onSuccessful(String url, ResponseBean<GroupChatCourseWareModel> response) {
                // Only resultCode 1 fills the screen; other codes show the server message, and a
                // transport failure leaves the screen unfilled.
                if (response.resultCode == 1) {
                    setupView(response.data);
                } else {
                    ToastUtil.show(mContext, response.resultMsg);
                }
            }

            @Override
            public void onFailure(int code, String message, String url, ResponseBean<GroupChatCourseWareModel> response) {

            }
        });
    }
}
