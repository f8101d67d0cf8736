/*
 * Holds a doctor's profile, its review record in Check, and location and role codes. Department,
 * title and hospital arrive nullable and are exposed through non-null getters. Each getter
 * substitutes its own default resource string, looked up on every access.
 */
package com.bellalia.videolink.entity

import com.bellalia.videolink.R
import com.bellalia.videolink.utils.Utils

class Doctor (
        // 审核信息
        val check: Check,
        // 城市
        val city: String,
        val cityId: Int,
        // 国家
        val country: String,
        val countryId: Int,
        // 科室
        private val _departments: String?,
        // 科室id
        val deptId: String,
        // 科室电话
        val deptPhone: String,
        // 执业证编号
        val doctorNum: String,
        // 医院
        private val _hospital: String?,
        // 医院id
        val hospitalId: String,
        // 省份
        val province: String,
        val provinceId: Int,
        // 执业角色
        val role: Int,
        // 在线状态
        val serviceStatus: Int,
        // 职称
        private val _title: String?,
        // 职称等级
        val titleRank: String,
        // 职称图标
        val titleTag: Int,
        val userTag: Int
) {

    // 为空时返回默认文案
    val departments: String
        get() {
            // A null value yields the department placeholder text. An empty string is returned as
            // is.
            if (_departments == null) {
                return Utils.getString(R.string.vcs_not_departments)
            }
            return _departments
        }

    // 为空时返回默认文案
    val title: String
        get() {
            // Same rule as departments, with the title placeholder.
            if (_title == null) {
                return Utils.getString(R.string.vcs_not_title)
            }
            return _title
        }

    // 为空时返回默认文案
    val hospital: String
        get() {
            // Only null triggers the hospital placeholder. Blank names pass through.
            if (_hospital == null) {
                return Utils.getString(R.string.vcs_not_hospital)
            }
            return _hospital
        }

}
