/*
 * Adds people to the loaded meeting room through a two-option action sheet. The first option opens
 * the company contact chooser with the room's company id and current user ids. The other option
 * opens the department chooser with the room's current department ids.
 */
package com.bellalia.mumcircle.activity

import android.content.Context
import android.view.View
import com.baoyz.actionsheet.ActionSheet
import com.bellalia.dcenterpriseorg.activity.ChoicePeopleInCompanyActivity
import com.bellalia.yiyaorenim.R

internal class AddUserClickListener(private val activity: CompanyMeetingRoomsDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // While roomInfo is null a click shows nothing, which also keeps the roomInfo reads inside
        // the sheet listener from meeting null.
        if (activity.roomInfo != null) {
            // Tapping outside cannot close the sheet, so only the cancel button or an option does,
            // and onDismiss ignores how it closed.
            ActionSheet.createBuilder(activity as Context, activity.getSupportFragmentManager())
                    .setCancelButtonTitle(activity.getString(R.string.cancel))
                    .setOtherButtonTitles(activity.getString(R.string.yyr_add_company_employees), activity.getString(R.string.yyr_add_company_department))
                    .setCancelableOnTouchOutside(false).setListener(object : ActionSheet.ActionSheetListener {

                        override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                            // Index 0 is the first other button (employees, code 10000); any other
                            // index, here only 1, takes the department call with code 10001.
                            if (index == 0) {
                                ChoicePeopleInCompanyActivity.startCompanyContactChoice(activity.mThis, 10000, activity.roomInfo.companyId, "", activity.roomInfo.userIds, null, null, false, true, false, "1", activity.getString(R.string.yyr_choose_user))
                            } else {
                                ChoicePeopleInCompanyActivity.startCompanyContactChoice(activity.mThis, 10001, activity.roomInfo.deptIds, null, null, null, "")
                            }
                        }

                        override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {

                        }
                    }).show()
        }
    }

}
