package com.bellalia.videolink.entity.event

/**
 * 解除医生好友关系
 */
class DeleteDoctorFriendEvent(val doctorId: String)
