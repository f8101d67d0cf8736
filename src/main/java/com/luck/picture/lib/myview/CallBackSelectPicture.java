package com.luck.picture.lib.myview;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Told the pictures or videos chosen in a SelectPictureView whenever they change.
 */
public interface CallBackSelectPicture {
    void onCallBack(List<LocalMedia> selectList);
}
