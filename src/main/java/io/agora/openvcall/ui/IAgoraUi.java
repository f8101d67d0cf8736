package io.agora.openvcall.ui;

import io.agora.openvcall.controller.AbsAgoraUiCtrl;
import io.agora.rtc.IRtcEngineEventHandler;

/** What the meeting's video manager asks of the meeting screen (or its core). */
public interface IAgoraUi {
    void quitCall(boolean notifyServer);

    AbsAgoraUiCtrl getmUiCtrl();

    void fetchState();

    void refreshInviteList();

    void refreshNetState();

    void onRejoin();

    void onVoiceMuteChange();

    void onCamMuteChange();

    void updateMyVol(int vol);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onUserOffline(int uid);

    void onUserJoin(int uid);

    void onWarning(int warn);
}
