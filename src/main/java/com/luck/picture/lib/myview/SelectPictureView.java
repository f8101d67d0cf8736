/*
 * A four-column grid of picked media that lets the user add photos or a video through a dialog,
 * preview items on tap, and upload the list. Tapping the add cell leads to showAddMenu, whose
 * dialog opens the PictureSelector gallery or camera, or opens ShootIngActivity. Media captured in
 * ShootIngActivity come back as EventSelectPicture posts on RxBus, which eventBus appends to
 * selectList and reports through CallBackSelectPicture. selectList is the one list shared by the
 * adapter, the dialog logic and the upload progress callback. The view registers itself on RxBus
 * when built, and its owner must call unRegisterRXBus to undo that.
 */
package com.luck.picture.lib.myview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.common.widget.JCVideoPlayerActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.EventSelectPicture;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;
import com.luck.picture.lib.tools.DcLocalPictureQiNiuUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPictureView extends RecyclerView {

  /**
   * Cap on items the grid may hold. startSelect asks the gallery for maxSelectNum minus the
   * current count, and eventBus and the album branch reset it to 3 or 9 depending on selectMode.
   */
  private int maxSelectNum = 9;
  private GridImageAdapter mGridImageAdapter;
  /**
   * The single backing list, handed to the adapter in the constructor. Every add mutates this same
   * instance, so the adapter shows it after notifyDataSetChanged; the callback, the getters and
   * the uploader all receive this list.
   */
  private List<LocalMedia> selectList = new ArrayList<>();
  /**
   * Mode 1 limits the grid to photos with a cap of 3 and never offers video shooting. Any other
   * value allows photos or a video, with a cap of 9.
   */
  private int selectMode;
  private FragmentActivity mContext;
  /**
   * Recomputed on each showAddMenu call. It is true only for an empty list outside mode 1, and it
   * turns the first dialog entry into the video-shooting one.
   */
  private boolean isShowVideo;
  private CallBackSelectPicture mCallBackSelectPicture;
  /**
   * In mode 1 the adapter is told its mode again and redrawn before the dialog opens. Both
   * branches end in showAddMenu.
   */
  private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
    @Override
    public void onAddPicClick() {
      if (selectMode == 1) {
        mGridImageAdapter.setSelectMode(1);
        mGridImageAdapter.notifyDataSetChanged();
        showAddMenu();
      } else {
        showAddMenu();
      }
    }
  };
  private int chooseMode = PictureMimeType.ofAll();
  /**
   * Style used by the previews, the gallery and the camera. The constructor sets the default
   * picture style, and setThemeId replaces it for later launches.
   */
  private int themeId ;
  /**
   * true by default, which makes both launchers use selectionMode 2; false makes them use 1.
   */
  public boolean checkMode;
  public boolean isCrop;
  public boolean isCompress;
  public boolean isCameraShow;
  public boolean cropToolShow;
  /**
   * Crop ratio passed to withAspectRatio in both launchers. Both values stay 0 until
   * setAspectRatio is called.
   */
  private int aspect_ratio_x;
  private int aspect_ratio_y;
  public boolean ropCircular;

  /**
   * Casts the context to FragmentActivity, so the view must be inflated in such an activity or the
   * cast throws ClassCastException. The isRegistered check keeps the bus from registering this
   * view twice.
   */
  public SelectPictureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext=(FragmentActivity)context;
    if (!RxBus.getDefault().isRegistered(this)) {
      RxBus.getDefault().register(this);
    }
    themeId = R.style.picture_default_style;
    checkMode=true;
    // The adapter gets the add-cell listener and the very selectList instance, so later additions
    // to the field appear without another setList call.
    mGridImageAdapter = new GridImageAdapter(context, onAddPicClickListener);
    mGridImageAdapter.setList(selectList);
    // Four columns, matching imageSpanCount(4) in both launchers.
    FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
    this.setLayoutManager(manager);
    this.setAdapter(mGridImageAdapter);
    mGridImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(final int position, View v) {
        // Previewing is gated behind the camera permission request. The tap does anything only
        // when the callback reports isClick.
        RequesPermission.requsetCamera(mContext, new RequesPermission.RequestPermissionCallback() {
          @Override
          public void onResultPermission(boolean isClick, boolean isNeverAskAgain, boolean deniedPermissions) {
            if (isClick){
              // Guards against calling get on an empty list. The tapped position indexes
              // selectList directly.
              if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                // The MIME type is mapped to 1 for an image, 2 for a video and 3 for audio, as the
                // case comments show.
                int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                switch (pictureType) {
                  case 1:
                    // 预览图片
                    PictureSelector.create(mContext).themeStyle(themeId).openExternalPreview(position, selectList);
                    break;
                  case 2:
                    // A video with an image URL, such as one recorded in ShootIngActivity, plays
                    // in JCVideoPlayerActivity, with getPath as the videoUrl and getImageUrl as
                    // the play_first extra. A video without an image URL goes to PictureSelector's
                    // own video preview.
                    if (!TextUtils.isEmpty(media.getImageUrl())){
                      Intent intent  = new Intent(mContext, JCVideoPlayerActivity.class);
                      intent.putExtra("videoUrl", media.getPath());;
                      intent.putExtra("play_first", media.getImageUrl());
                      intent.putExtra("play_auto", true);
                      mContext.startActivity(intent);
                    }else {
                      // 预览视频
                      PictureSelector.create(mContext).externalPictureVideo(media.getPath());
                    }
                    break;
                  case 3:
                    // 预览音频
                    PictureSelector.create(mContext).externalPictureAudio(media.getPath());
                    break;
                }
              }
            }
          }
        });
      }
    });
  }

  public int getSelectMode() {
    return selectMode;
  }

  /**
   * Keeps the adapter's mode in step with the view's and redraws the grid so the add cell reflects
   * it.
   */
  public void setSelectMode(int selectMode) {
    this.selectMode = selectMode;
    if (mGridImageAdapter!=null){
      mGridImageAdapter.setSelectMode(selectMode);
      mGridImageAdapter.notifyDataSetChanged();
    }
  }

  public void setCallBackSelectPicture(CallBackSelectPicture callBackSelectPicture) {
    mCallBackSelectPicture = callBackSelectPicture;
  }

  public SelectPictureView setChoseMode(int chooseMode) {
    this.chooseMode = chooseMode;
    return this;
  }

  public SelectPictureView setThemeId(int themeId) {
    this.themeId = themeId;
    return this;
  }

  /**
   * Also pushes the cap to the adapter. eventBus and the album branch later overwrite maxSelectNum
   * with 3 or 9, so a value set here holds only until one of them runs.
   */
  public SelectPictureView setmaxSelectNum(int maxSelectNum) {
    this.maxSelectNum = maxSelectNum;
    if (mGridImageAdapter!=null){
      mGridImageAdapter.setSelectMax(maxSelectNum);
      mGridImageAdapter.notifyDataSetChanged();
    }
    return this;
  }

  public SelectPictureView setCrop(boolean crop) {
    isCrop = crop;
    return this;
  }

  public SelectPictureView setCameraShow(boolean cameraShow) {
    isCameraShow = cameraShow;
    return this;
  }

  public SelectPictureView setCheckMode(boolean checkMode) {
    this.checkMode = checkMode;
    return this;
  }

  public SelectPictureView setCompress(boolean compress) {
    isCompress = compress;
    return this;
  }

  public SelectPictureView setAspectRatio(int aspect_ratio_x, int aspect_ratio_y) {
    this.aspect_ratio_x = aspect_ratio_x;
    this.aspect_ratio_y = aspect_ratio_y;
    return this;
  }

  public SelectPictureView setCropToolShow(boolean cropToolShow) {
    this.cropToolShow = cropToolShow;
    return this;
  }

  public SelectPictureView setRopCircular(boolean ropCircular) {
    this.ropCircular = ropCircular;
    return this;
  }

  /**
   * Runs on the main thread because it mutates selectList and redraws the adapter. Code 10001 is a
   * recorded video: the adapter is capped at 1 and only the first media is added. Code 10000 is a
   * photo: all media are added and the cap is reset to 3 in mode 1 or 9 otherwise. Any other code
   * adds all media and caps the adapter at 1 if the first item is a video. The callback always
   * receives the whole list, not just the new items.
   */
  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void eventBus(EventSelectPicture event){
    if (event.what==10001){//判断是否是视频
      mGridImageAdapter.setSelectMax(1);
      selectList.add(event.medias.get(0));
    }else if (event.what==10000){//判断是否是拍图
      selectList.addAll(event.medias);
      if (selectMode == 1){
        maxSelectNum=3;
      }else {
        maxSelectNum=9;
      }
      mGridImageAdapter.setSelectMax(maxSelectNum);
    }else {
      // event.medias must hold at least one item here, because the first item decides the cap for
      // the whole batch.
      if (PictureMimeType.isVideo(event.medias.get(0).getPictureType())) {
        mGridImageAdapter.setSelectMax(1);
      }
      selectList.addAll(event.medias);
    }
    mGridImageAdapter.notifyDataSetChanged();
    if (mCallBackSelectPicture!=null){
      mCallBackSelectPicture.onCallBack(selectList);
    }
  }

  /*包含拍照/拍摄，从相册选择*/
  public void showAddMenu(){
    // Video shooting is offered only for the first item outside mode 1. For example, an empty list
    // in mode 0 shows 拍摄, while a list that already holds one photo shows 拍照.
    if (selectList.size()==0&&selectMode!=1){
      isShowVideo = true;
    }else {
      isShowVideo=false;
    }
    // These titles are also the switch keys below, so each row's text must match its case label
    // exactly.
    final String[] titles = new String[]{isShowVideo?"拍摄":"拍照", "从相册选择"};
    SelectDialog dialog = new SelectDialog(mContext, R.style.transparentFrameWindowStyle,new SelectDialog.SelectDialogListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (titles[position]) {
          case "拍照":
            // 拍照 asks for file read/write permission, then opens the PictureSelector camera for a
            // still image.
            RequesPermission.requsetFileRW(mContext, new RequesPermission.RequestPermissionCallback() {
              @Override
              public void onResultPermission(boolean isClick, boolean isNeverAskAgain, boolean deniedPermissions) {
                if (isClick){
                  startCamera(PictureMimeType.ofImage());
                }
              }
            });
            break;
          case "拍摄":
            // 拍摄 needs camera and microphone permission. When the list already has items,
            // ShootIngActivity receives etra_state 257, which it shows with the tap-to-photo tip
            // and passes to setFeatures. Otherwise the activity falls back to its default of 259.
            RequesPermission.requsetCameraAndMic(mContext, new RequesPermission.RequestPermissionCallback() {
              @Override
              public void onResultPermission(boolean isClick, boolean isNeverAskAgain, boolean deniedPermissions) {
                if (isClick){
                  Intent intent = new Intent(mContext, ShootIngActivity.class);
                  if (selectList.size()>0){
                    intent.putExtra("etra_state",257);
                  }
                  mContext.startActivity(intent);
                }
              }
            });
            break;
          case "从相册选择":
            RequesPermission.requsetFileRW(mContext, new RequesPermission.RequestPermissionCallback() {
              @Override
              public void onResultPermission(boolean isClick, boolean isNeverAskAgain, boolean deniedPermissions) {
                if (isClick){
                  // An empty list resets the cap (3 in mode 1, 9 otherwise) before launching,
                  // since an earlier video capture may have lowered the adapter's cap to 1.
                  if (selectMode == 1){
                    if (selectList.size()==0){
                      maxSelectNum=3;
                      mGridImageAdapter.setSelectMax(3);
                    }
                    startSelect(PictureMimeType.ofImage());
                  }else {
                    if (selectList.size()==0){
                      maxSelectNum=9;
                      mGridImageAdapter.setSelectMax(9);
                    }
                    // A non-empty list locks the gallery to the kind of the first item, so photos
                    // and a video never mix. Only an empty list opens all media types.
                    if (selectList.size()>0){//图片或视频只能选择一种类型
                      if (PictureMimeType.isVideo(selectList.get(0).getPictureType())) {//视频
                        startSelect(PictureMimeType.ofVideo());
                      }else {//图片
                        startSelect(PictureMimeType.ofImage());
                      }
                    }
                    else {
                      startSelect(PictureMimeType.ofAll());
                    }
                  }
                }
              }
            });
            break;
        }
      }

    }, Arrays.asList(titles));
    // Skipped while the activity is finishing, since the dialog would have no live window to
    // attach to. The keyboard is hidden in either case.
    if (!mContext.isFinishing()){
      dialog.show();
    }
    KeyboardUtils.hideSoftInput(mContext);
  }

  /**
   * Opens the gallery for the given media kind, limited to the room left. For example, a cap of 9
   * with 4 items already held lets 5 more be picked. As the forResult comment says, results go to
   * the host activity's onActivityResult under code 188, not to this view.
   */
  private void startSelect(int choseMode) {
    // 进入相册
    PictureSelector.create(mContext)
        .openGallery(choseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
        .theme(themeId)// 主题样式设置
        .maxSelectNum(maxSelectNum-selectList.size())// 最大图片选择数量
        .minSelectNum(1)// 最小选择数量
        .imageSpanCount(4)// 每行显示个数
        .selectionMode(checkMode?2:1)// 多选 or 单选
        .previewImage(true)// 是否可预览图片
        .previewVideo(true)// 是否可预览视频
        .enablePreviewAudio(true) // 是否可播放音频
        .isCamera(isCameraShow)// 是否显示拍照按钮
        .isZoomAnim(true)// 图片列表点击 缩放效果
        .enableCrop(isCrop)// 是否裁剪 true or false
        .compress(isCompress)// 是否压缩 true or false
        .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
        .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        .isGif(true)// 是否显示gif图片 true or false
        .openClickSound(false)// 是否开启点击声音 true or false
        .hideBottomControls(!cropToolShow)// 是否显示uCrop工具栏 true or false
        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
        .circleDimmedLayer(ropCircular)// 是否圆形裁剪 true or false
        .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
        .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
        .videoMaxSecond(30)// 显示多少秒以内的视频or音频也可适用
        .synOrAsy(true)//同步true或异步false 压缩
        .minimumCompressSize(100)// 小于100kb的图片不压缩
        .forResult(188);//结果回调onActivityResult code
    mGridImageAdapter.notifyDataSetChanged();
  }

  /**
   * Uses the same options as startSelect, but with a limit of 1 and no video length cap. Results
   * also arrive through onActivityResult with code 188.
   */
  private void startCamera(int choseMode) {
    // 打开相机
    PictureSelector.create(mContext)
            .openCamera(choseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(themeId)// 主题样式设置
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(checkMode?2:1)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(true) // 是否可播放音频
            .isCamera(isCameraShow)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(isCrop)// 是否裁剪 true or false
            .compress(isCompress)// 是否压缩 true or false
            .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .isGif(true)// 是否显示gif图片 true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .hideBottomControls(!cropToolShow)// 是否显示uCrop工具栏 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(ropCircular)// 是否圆形裁剪 true or false
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
            .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
            .synOrAsy(true)//同步true或异步false 压缩
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(188);//结果回调onActivityResult code
    mGridImageAdapter.notifyDataSetChanged();
  }

  /**
   * The owner must call this when the view goes away, because the constructor registered it on the
   * shared bus. The check lets it be called more than once.
   */
  public void unRegisterRXBus() {
    if (RxBus.getDefault().isRegistered(this)) {
      RxBus.getDefault().unregister(this);
    }
  }

  /**
   * Wraps each link as an already-uploaded JPEG item whose path and image URL are both the link,
   * so the upload progress loop never re-flags it. Returns the shared list itself rather than a
   * copy.
   */
  public List<LocalMedia> setPictureUrl(List<String> list){
    for (String link:list){
      LocalMedia media=new LocalMedia();
      media.setImageUrl(link);
      media.setPath(link);
      media.setUpLaod(true);
      media.setPictureType("image/jpeg");
      selectList.add(media);
    }
    mGridImageAdapter.notifyDataSetChanged();
    return selectList;
  }

  public void setDataUrl(List<LocalMedia> list){
    selectList.addAll(list);
    mGridImageAdapter.notifyDataSetChanged();
  }

  /**
   * Returns the shared list itself, so callers also see later additions.
   */
  public List<LocalMedia> setDataUrl(LocalMedia media){
    selectList.add(media);
    mGridImageAdapter.notifyDataSetChanged();
    return selectList;
  }

  public void cancelUpload(){
    DcLocalPictureQiNiuUtils.cancelUpload();
  }

  /**
   * On an empty list nothing happens and the caller's callback is never invoked. Otherwise the
   * whole selectList goes to the upload helper, and its success and error results are forwarded
   * unchanged to mQiNiuCallback.
   */
  public void startUpLoadFile(final DcLocalPictureQiNiuUtils.QiNiuLocalMediaCallback mQiNiuCallback){
    if (selectList.size() > 0) {
      DcLocalPictureQiNiuUtils.getUpTokenAndUploadFile(mContext, selectList, new DcLocalPictureQiNiuUtils.QiNiuLocalMediaCallback() {
        @Override
        public void onSuccess(List<LocalMedia> listFile) {
          mQiNiuCallback.onSuccess(listFile);
        }

        @Override
        public void onError(String message) {
          mQiNiuCallback.onError(message);
        }
      }, new DcLocalPictureQiNiuUtils.UpLoadProgress() {
        @Override
        public void onProgress(String filePath, double percent) {
          // Only a finished file (percent exactly 1.0) marks items, and items already flagged are
          // skipped. The path compared follows the same flags used when picking: the cut path when
          // isCrop is set, else the compressed path when isCompress is set, else the original
          // path. With crop on, for example, a finished report for an item's cut path flags that
          // item.
          if (percent == 1.0){
            for (LocalMedia media : selectList){
              if (!media.isUpLaod()){
                if (isCrop){
                  if (filePath.equals(media.getCutPath())){
                    media.setUpLaod(true);
                  }
                }else if (isCompress){
                  if (filePath.equals(media.getCompressPath())){
                    media.setUpLaod(true);
                  }
                }else{
                  if (filePath.equals(media.getPath())){
                    media.setUpLaod(true);
                  }
                }
              }
            }
          }
        }
      });
    }
  }

}
