/*
 * Base response plus a nested Data describing one invitation: the inviter's and invitee's ids and
 * names, the inviter's head picture, and the state and flag values. All of these are held as
 * strings.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

public class WxtInviteDetailResponse extends BaseResponse {


    public Data data;

    public static class Data {

        public String inviteToUserName;
        public String inviteUserId;
        public String inviteToUserId;
        public String inviteUserHeadPic;
        public String relieveFlag;
        public String inviteUserName;
        public String inviteId;
        public String inviteState;
    }

}
