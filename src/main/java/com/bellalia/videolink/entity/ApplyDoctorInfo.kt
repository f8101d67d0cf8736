/*
 * Carries one doctor from a friend-request search result and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same sixteen
 * values in the same order, with the two flags stored as bytes. CREATOR rebuilds instances from a
 * Parcel. The departments and title getters replace a null value with a default resource string.
 */
package com.bellalia.videolink.entity

import android.os.Parcel
import android.os.Parcelable
import com.bellalia.videolink.R
import com.bellalia.videolink.utils.Utils

/**
 * 申请添加好友搜索医生 - 列表item
 */
class ApplyDoctorInfo(val city: String?,
                                      private val _departments: String?,
                                      val headPicFileName: String?,
                                      val hospital: String?,
                                      val hospitalId: String?,
                                      val id: Int,
                                      val logoUrl: String?,
                                      val name: String?,
                                      val province: String?,
                                      val sex: Int,
                                      val status: Int,
                                      val telephone: String?,
                                      private val _title: String?,
                                      val userId: Int,
                                      // 是否已经添加该医生为好友
                                      val existFriend: Boolean,
                                      // 是否对该医生操作过好友申请
                                      val existFriendApply: Boolean) : Parcelable {

    /**
     * Reads are positional, so this order must match writeToParcel exactly. Swapping or adding a
     * field on one side only shifts every later value.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readByte() != 0.toByte(),
            source.readByte() != 0.toByte()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(city)
        // Writes through the getter, so a null _departments is stored as the default text and
        // comes back as that text rather than null. Title below behaves the same way.
        writeString(departments)
        writeString(headPicFileName)
        writeString(hospital)
        writeString(hospitalId)
        writeInt(id)
        writeString(logoUrl)
        writeString(name)
        writeString(province)
        writeInt(sex)
        writeInt(status)
        writeString(telephone)
        writeString(title)
        writeInt(userId)
        // Stored as 1 or 0. The reader treats any nonzero byte as true.
        writeByte((if (existFriend) 1 else 0).toByte())
        writeByte((if (existFriendApply) 1 else 0).toByte())
    }

    // 为空时返回默认文案
    val departments: String
        get() {
            // Only null triggers the placeholder. An empty string is returned unchanged, and the
            // text is looked up again on each access.
            if (_departments == null) {
                return Utils.getString(R.string.vcs_not_departments)
            }
            return _departments
        }

    // 为空时返回默认文案
    val title: String
        get() {
            if (_title == null) {
                return Utils.getString(R.string.vcs_not_title)
            }
            return _title
        }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcel looks up
     * to rebuild this class. newArray returns an array of nulls of the given size.
     */
    companion object CREATOR : Parcelable.Creator<ApplyDoctorInfo> {
        override fun createFromParcel(source: Parcel): ApplyDoctorInfo = ApplyDoctorInfo(source)
        override fun newArray(size: Int): Array<ApplyDoctorInfo?> = arrayOfNulls(size)
    }

}
