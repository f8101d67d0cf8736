package com.bellalia.agoravideo.service;

import com.bellalia.agoravideo.entity.VMeetingMsg;

import java.util.List;

/**
 * The meeting chat poller's listener type (the poller in use is VMeetingPollingV2): new messages
 * as they arrive, older pages as they are asked for.
 */
public class VMeetingPolling {

    public static class VMeetingPollingListener {
        public void onNewMsgList(List<VMeetingMsg> msgList) {
        }

        /** A page of older messages (msgList null and err set when the request failed). */
        public void onOldMsgList(List<VMeetingMsg> msgList, boolean hasOld, String err) {
        }
    }
}
