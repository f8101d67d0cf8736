/*
 * Implements every AbsAgoraUiCtrl hook shown here with an empty body, so each layout, video,
 * voice, screen-share, paging and message call does nothing. The class is open, so a subclass can
 * override only the hooks it needs and inherit the rest as no-ops.
 */
package io.agora.openvcall.controller

import android.os.Message

import com.bellalia.agoravideo.entity.RecentScreenShareInfo
import com.bellalia.imsdk.entity.GroupInfo2Bean

import io.agora.propeller.UserStatusData

open class AgoraSimpleUiCtrl : AbsAgoraUiCtrl() {

    override fun layoutVideoView() {

    }

    override fun removePreview(userId: String) {

    }

    override fun updateActiveId(id: Int) {

    }

    override fun checkPptMode() {

    }

    override fun collapseSmallVideo(collapse: Boolean) {

    }

    override fun refreshUserVoice(userId: String, data: UserStatusData) {

    }

    override fun refreshUserVideoStatus(userId: String, data: UserStatusData) {

    }

    override fun layoutTargetVideo(uid: String) {

    }

    override fun updateShareScreenList(list: MutableList<RecentScreenShareInfo>) {

    }

    override fun refreshLockEnlarge() {

    }

    override fun afterVoiceUpdate() {

    }

    override fun scaleLargeSv(scale: Float) {

    }

    override fun refreshUserInfo(u: GroupInfo2Bean.Data.UserInfo) {

    }

    override fun scrollLargeView(x: Float, y: Float) {

    }

    /**
     * Every Message is dropped without being read.
     */
    override fun handleMsg(msg: Message) {

    }

    /**
     * The page number is ignored; no value has any effect.
     */
    override fun goPage(page: Int) {

    }

    override fun resetMatrix() {

    }
}
