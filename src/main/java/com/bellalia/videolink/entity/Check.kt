package com.bellalia.videolink.entity

/**
 * Every field is non-null, and unlike Doctor none of them falls back to default text.
 */
data class Check (
        // 签发时间
        val checkTime: Long,
        // 签发人
        val checker: String,
        // 签发人id
        val checkerId: String,
        // 科室
        val departments: String,
        // 科室id
        val deptId: String,
        // 科室电话
        val deptPhone: String,
        // 医院
        val hospital: String,
        // 医院id
        val hospitalId: String,
        // 执业证/资格证过期时间
        val licenseExpire: String,
        // 执业证/资格证号
        val licenseNum: String,
        // 审核不成功的原因提示
        val remark: String,
        // 职称
        val title: String
)
