/*
 * Holds a meeting id and its list of token entries. Each entry pairs a token string with an Agora
 * uid and an expiry value.
 */
package com.bellalia.agoravideo.entity;

import java.util.ArrayList;

public class AgoraTokenResult {

    /**
     * agoraTokenList : [{"token":"string","agoraUid":0,"expire":0}]
     * meetingId : string
     */

    public String meetingId;
    public ArrayList<TokenInfo> agoraTokenList;

    public static class TokenInfo{
        /**
         * token : string
         * agoraUid : 0
         * expire : 0
         */

        public String token;
        public int agoraUid;
        public long expire;
    }
}
