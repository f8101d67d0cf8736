/*
 * Shared intent-extra key for a circle id, plus the codes 1 to 4 that identify how an invitation
 * is sent.
 */
package com.bellalia.mumcircle.entity;

public class ExtraConstans {
    public static final String EXTRA_CIRCLE_ID = "circle_id";

    public static class SendMsgType {
        public static final int SMS = 1;
        public static final int WECHAT = 2;
        public static final int WECHAT_FRIENDS = 3;
        public static final int QR_CODE = 4;
    }
}
