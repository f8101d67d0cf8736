package com.bellalia.videolink.entity

/**
 * 医生申请记录
 */
data class DoctorApplicationRecordInfo(
    val applyType: Int,
    val createTime: Long,
    val departments: String,
    val headPicFileName: String,
    val hospital: String,
    val id: String,
    val name: String,
    val status: Int,
    val telephone: String,
    val title: String,
    val updateTime: Long,
    val userId: Int,
    val userStatus: Int,
    val userType: Int,
    val verifyMsg: String
)
