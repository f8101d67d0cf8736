/*
 * Opens the activity's edit dialog for the host password. The input takes only digits, at most
 * four. A confirmed text of exactly four characters is sent as passWord through updateName.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import com.bellalia.common.utils.ToastUtil
import com.bellalia.yiyaorenim.R

internal class PsdDescClickListener(private val owner: CompanyMeetingRoomsDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.showEditDialog(
            owner.getString(R.string.yyr_change_host_password),
            owner.getString(R.string.yyr_please_input_password),
            {
                it.inputType = InputType.TYPE_CLASS_NUMBER
                it.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
                it.hint = owner.getString(R.string.yyr_please_enter_a_4_digit_password)
            },
            {
                // The length filter only caps the entry, so shorter input such as "123" reaches
                // this check and gets the toast instead of an update.
                if (it.length == 4) {
                    owner.updateName(hashMapOf("passWord" to it))
                } else {
                    ToastUtil.showToast(owner.mThis as Context, owner.getString(R.string.yyr_please_enter_a_4_digit_password))
                }
            })
    }
}
