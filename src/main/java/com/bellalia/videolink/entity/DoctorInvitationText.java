package com.bellalia.videolink.entity;

import com.bellalia.agoravideo.entity.InvitationText;

/**
 * @Description： 带医生超链接的文案
 */
public class DoctorInvitationText extends InvitationText {
    // 文案，包含显示的title + 超链接医生
    public String doctorContent;
    // 医生名片h5地址
    public String doctorUrl;
}
