/*
 * Binds one lesson list item: cover image, lecturer line, source text, label chips, viewer count
 * and start-time text. The constructor looks up the views once, and the adapter calls the setters
 * on each bind. The source text summarises several circles as the first name plus a count and the
 * business type from StartupBridge. The time text picks minutes, hours to one decimal, or a date
 * string, depending on the gap to the start.
 */
package com.bellalia.microschool.adapter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.glide.GlideCropRoundTransform;
import com.bellalia.common.utils.SpannableStringUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseRangeModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.utils.BackgroundDrawableSpan;

import java.util.ArrayList;
import java.util.List;

public class LessonItemHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView timeText;
    public TextView tagText;

    public TextView memberText;
    public Space dividerSpace;//间隔

    TextView labelText;//这里是滚动Text，其实是会显示多个标签的～！
    TextView nameText;
    TextView companyText;
    ImageView img;
    TextView fromText;
    public LessonItemHolder(View itemView) {
        super(itemView);

        fromText = (TextView) itemView.findViewById(R.id.fromText);
        tagText = (TextView) itemView.findViewById(R.id.tagText);

        timeText = (TextView) itemView.findViewById(R.id.timeText);
        memberText = (TextView) itemView.findViewById(R.id.memberText);
        labelText = (TextView) itemView.findViewById(R.id.labelText);

        dividerSpace = (Space) itemView.findViewById(R.id.dividerSpace);

        titleText = (TextView) itemView.findViewById(R.id.titleText);

        img = (ImageView) itemView.findViewById(R.id.img);
        nameText = (TextView) itemView.findViewById(R.id.nameText);
        companyText = (TextView) itemView.findViewById(R.id.companyText);

    }

    /**
     * 设置讲师的相关信息！
     * @param creator
     */
    public void setOwnerInfo(WxtCreatorModel creator) {
        if (creator != null){
            StringBuilder info = new StringBuilder();
            // userName and deptName are always joined with "|", and academicTitle is added only
            // when it is non-empty, for example "Name|Dept|Title". A null creator changes nothing.
            info.append(creator.userName);
            info.append("|");
            info.append(creator.deptName);
            if (!TextUtils.isEmpty(creator.academicTitle)) {
                info.append("|");
                info.append(creator.academicTitle);
            }
            nameText.setText(info.toString());
            // An empty hospital name hides the company line rather than showing a blank.
            if (TextUtils.isEmpty(creator.hospitalName)) {
                companyText.setVisibility(View.GONE);
            }else{
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(creator.hospitalName);
            }
        }

    }


    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE, and applies it to both
     * lecturer texts.
     */
    public void setOwnerVisibility(int show){
        nameText.setVisibility(show);
        companyText.setVisibility(show);
    }

    public void setCoverImage(Context context, String imageUrl){
        // Disk caching is off, so each bind loads the image again. The image is centre-cropped and
        // then rounded, and the default picture is shown while loading and on failure.
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.item_default_pic)
                .transform(new CenterCrop(), new GlideCropRoundTransform(context))
                .error(R.drawable.item_default_pic)
                .into(img);
    }

    /**
     * 按圈子列表设置来源文字
     * @param wxtCourseRangeModels
     * @param preText
     */
    public void setFromText(ArrayList<WxtCourseRangeModel> wxtCourseRangeModels, String preText) {
        if (wxtCourseRangeModels == null || wxtCourseRangeModels.size() == 0){
            fromText.setVisibility(View.GONE);
        }else{
            fromText.setVisibility(View.VISIBLE);
            int size = wxtCourseRangeModels.size();
            // Only the first circle name is shown; a null or empty name becomes "".
            String circleName = wxtCourseRangeModels.get(0).circleName;
            if (TextUtils.isEmpty(circleName)) {
                circleName = "";
            }

            if (size == 1) {
                fromText.setText(preText + circleName);
            }else{
                StringBuilder builder = new StringBuilder(preText);
                builder.append(circleName);
                if (size > 0) {
                    // Example: three circles with the first named "A" and preText "P" give "PA等3个"
                    // followed by the business type.
                    builder.append("等").append(size).append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                }
                fromText.setText(builder.toString());
            }
        }
    }


    public void setFromText(String from, String preText) {
        if (TextUtils.isEmpty(from)){
            fromText.setVisibility(View.GONE);
        }else{
            fromText.setVisibility(View.VISIBLE);
            // Example: "A#B#C" splits into 3 parts and gives preText + "A等3个" + business type.
            // String.split drops trailing empty parts, so "A#" counts as 1.
            if (from.contains("#")) {
                String[] formArray = from.split("#");

                StringBuilder builder = new StringBuilder(preText).append(formArray[0]).append("等").append(formArray.length)
                        .append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());

                fromText.setText(builder.toString());
            }else{
                fromText.setText(preText + from);
            }
        }
    }

    /**
     * 设置标签文字，每个标签带背景
     * @param labelContent
     */
    public void setScrollLabelText(List<String> labelContent) {
        if (labelContent == null || labelContent.size() <= 0) {
            labelText.setText("");
        } else {
            int length = labelContent.size();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            for (int i = 0; i < length; i++) {
                // A new span is made for each label because one span object marks a single range.
                // The trailing space keeps neighbouring backgrounds apart.
                BackgroundDrawableSpan drawableSpan = new BackgroundDrawableSpan(0xFF4BA7F7);
                SpannableStringUtils.spannableAppend(stringBuilder, labelContent.get(i), drawableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//添加小标签

                stringBuilder.append(" ");
            }
            labelText.setText(stringBuilder);
        }
    }

    /**
     * 设置进入的数目
     * @param total_view
     */
    public void setEnterCountText(String total_view) {
        // An empty or null count shows "0" instead of blank text.
        if (TextUtils.isEmpty(total_view)){
            memberText.setText("0");
        }else{
            memberText.setText(total_view);
        }
    }

    private static final int ONE_MINUTE = 1000 * 60;//一分钟的毫秒值

    /**
     * A true flag shows the date text from setNoTodayTime instead of a relative time.
     */
    public void setTodayTime(long start, long now, boolean todayTime) {

        if (todayTime) {
            setNoTodayTime(start);
            return;
        }

        long startTime = start;
        long nowTime = now;

        // The absolute difference is cut to whole minutes, so past and future starts use the same
        // scale.
        long theTime = Math.abs(startTime - nowTime) / ONE_MINUTE;
        // Under an hour the text is red when the start has passed (start <= now) and green when it
        // is still ahead.
        if (theTime < 60) {//小于一个小时、显示多少分钟！
            if (startTime <= nowTime) {
                timeText.setTextColor(0xFFF85D5D);
                timeText.setText("已开课" + theTime + "分钟");
            } else {
                timeText.setTextColor(0xFF07D1A2);
                timeText.setText("距开课" + theTime + "分钟");
            }
        } else {//大于一个小时、显示多少小时
            timeText.setTextColor(0xFF999999);
            // Hours are truncated to one decimal: 135 minutes gives 135*10/60 = 22, then 22/10.0 =
            // 2.2.
            float theSecondTime = (theTime * 10 / 60) / 10.0f;
            if (startTime <= nowTime) {
                timeText.setText("已开课" + theSecondTime + "小时");
            } else {
                timeText.setText("距开课" + theSecondTime + "小时");
            }
        }
    }

    public void setNoTodayTime(long start){
        timeText.setTextColor(0xFF999999);
        timeText.setText(TimeUtils.week_long_2_str_d(start));
    }
}
