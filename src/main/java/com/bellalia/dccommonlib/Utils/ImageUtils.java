/*
 * Static helpers that load a URL into an ImageView. The display variants return early on a null
 * view, take the context from the view itself and hand off to GlideUtils with a shape and a
 * default drawable. The loadBlur pair builds a Glide request directly, center-cropping and then
 * blurring. loadListener and loadListener2 load through Ion and report to a callback whether a
 * load succeeded, judged only by a non-null result.
 */
package com.bellalia.dccommonlib.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.dccommonlib.R;
import com.bellalia.dccommonlib.interfaces.ImageLoadOver;
import com.bellalia.dccommonlib.interfaces.ImageLoadOver2;
import com.bellalia.dccommonlib.views.BlurTransformation;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

public class ImageUtils {

    /**
     * 圆形头像
     */
    public static void showHeadPic(ImageView imageView, String url, Context mContext){
        // Like the other Context-taking display helpers here, this ignores mContext and uses
        // imageView's own context.
        if(imageView==null){
            return;
        }
        GlideUtils.loadCircle2(imageView.getContext(), url,imageView, R.drawable.org_default_people);
    }

    public static void showHeadPic(ImageView imageView, String url, int defaultImageId){
        if(imageView==null){
            return;
        }
        GlideUtils.loadCircle2(imageView.getContext(), url,imageView, defaultImageId);
    }
    /**
     * 圆角图片
     */
    public static void showRoundedCornersPic(ImageView imageView, String url, Context mContext){
        if(imageView==null){
            return;
        }
        // Goes through GlideUtils.loadCornerTopPic, unlike the method named loadCornerTopPic
        // below, which calls loadCornerPic.
        GlideUtils.loadCornerTopPic(imageView.getContext(), imageView, url,R.drawable.org_default_app_icon);
    }

    /**
     * 图片圆角显示
     */
    public static void loadCornerTopPic(ImageView imageView, String url, Context mContext){
        if(imageView==null){
            return;
        }
        GlideUtils.loadCornerPic(imageView.getContext(), imageView, url,R.drawable.org_default_app_icon);
    }

    /**
     * 图片显示
     */
    public static void loadNoholder(ImageView imageView, String url, Context mContext){
        if(imageView==null){
            return;
        }
        // Passes 0 for both placeholder and error resources, while the int overload below passes
        // the caller's resId for both.
        GlideUtils.loadNoholder(imageView.getContext(), url, imageView,0,0);
    }


    public static void loadNoholder(ImageView imageView, String url, int resId){
        if(imageView==null){
            return;
        }
        GlideUtils.loadNoholder(imageView.getContext(), url, imageView,resId,resId);
    }


    /**
     * 四个圆角
     */
    public static void loadCirclePictureBound(ImageView imageView, String url, Context mContext){
        if(imageView==null){
            return;
        }
        // Same GlideUtils.loadCornerPic call and default drawable as loadCornerTopPic above.
        GlideUtils.loadCornerPic(imageView.getContext(), imageView, url,R.drawable.org_default_app_icon);
    }

    /**
     *
     *  高斯模糊
     * @param context
     */
    public static void loadBlur(Context context , ImageView imageView , String imageUrl , int imageDefalt){
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load( imageUrl ) // 图片地址
                .diskCacheStrategy(DiskCacheStrategy.DATA))
                .transform(new CenterCrop(),new BlurTransformation(context, 250))) // 模糊处理
                .placeholder(imageDefalt)) // 在图片加载出来前，显示的图片
                .error(imageDefalt)) // 在图片加载失败后，显示的图片
                .into( imageView ); // 图片最终要展示的地方
    }
    /**
     *高斯模糊
     * @param context
     * @param imageView
     * @param imageUrl
     * @param imageDefalt
     * @param num   虚化设置数值
     */
    public static void loadBlur(Context context , ImageView imageView , String imageUrl , int imageDefalt , int num){
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load( imageUrl ) // 图片地址
                .diskCacheStrategy(DiskCacheStrategy.DATA))
                .transform(new CenterCrop(),new BlurTransformation(context, num))) // 模糊处理
                .placeholder(imageDefalt)) // 在图片加载出来前，显示的图片
                .error(imageDefalt)) // 在图片加载失败后，显示的图片
                .into( imageView ); // 图片最终要展示的地方
    }


    /**
     * 图片加载的监听
     */
    public static void loadListener(Context context , String urlString , final ImageView imageView , int type, final ImageLoadOver loadOver ) {
         // An exception thrown while building a request is dropped and no callback fires. loadOver
         // is used only inside the callback, which runs after this method returns, so a null
         // loadOver fails there, outside this try.
         try {
             Builders.IV.F iv;
             // A non-zero type loads with deepZoom into the view and reports that request's own
             // result. Type 0 loads into the view and separately fetches the same URL as a Bitmap,
             // reporting only on the Bitmap fetch.
             if (type != 0) {

                 iv = (Builders.IV.F) Ion.with(imageView)
                         .deepZoom();
                 iv
                         .load( urlString )

                         .setCallback(new FutureCallback() {
                             @Override
                             public void onCompleted(Exception e, Object result) {
                                 // Success is judged only by a non-null result; e is not passed on
                                 // to loadOver.
                                 if (result != null) {
                                    loadOver.loadOver();
                                 }else{
                                     loadOver.loadErr();
                                 }
                             }
                         });
             } else {
                 Ion
                         .with(imageView)
                         .load( urlString );
                 // The callback follows this Bitmap request, not the load into imageView just
                 // above.
                 Ion
                         .with(context)
                         .load( urlString )
                         .asBitmap()
                         .setCallback(new FutureCallback<Bitmap>() {
                             @Override
                             public void onCompleted(Exception e, Bitmap result) {
                                    if (result != null) {
                                        loadOver.loadOver();
                                    }else{
                                        loadOver.loadErr();
                                    }
                             }
                         });
             }

         } catch (Exception ex) {
         }
    }


    /**
     * Uses the same two requests as the type 0 branch of loadListener, but hands the decoded
     * Bitmap to loadOver on success.
     */
    public static void loadListener2(final android.content.Context mContext, final String urlString, final ImageView imageView, final ImageLoadOver2 loadOver  ) {

        try {
            Ion
                    .with(imageView)
                    .load( urlString );
            Ion
                    .with(mContext)
                    .load( urlString )
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            if (result != null) {
                                loadOver.loadOver(result);
                            }else{
                                loadOver.loadErr();
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }


}
