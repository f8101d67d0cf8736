package com.bellalia.videolink.entity

/**
 * 医生信息
 */
data class DoctorInfo(
    val doctor: Doctor,
    val headPicFileName: String,
    val name: String,
    val telephone: String,
    val status: Int,
    val userId: Int,
    val userType: Int
)
