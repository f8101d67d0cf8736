package com.bellalia.yiyaorenim.im.ui.activity

import android.content.DialogInterface

/**
 * Dialog button handler that only closes the dialog, whichever button was pressed.
 */
internal object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
