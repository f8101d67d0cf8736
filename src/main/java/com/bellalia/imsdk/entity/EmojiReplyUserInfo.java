/*
 * A BaseResponse with public fields describing a user: a type code, an id, a picture, a name and a
 * telephone.
 */
package com.bellalia.imsdk.entity;

import com.bellalia.common.http.BaseResponse;

public class EmojiReplyUserInfo extends BaseResponse {
    public int userType;
    public String id;
    public String headPic;
    public String name;
    public String telephone;
}
