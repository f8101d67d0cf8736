/*
 * Dialog button handler that closes the dialog first and then runs the given block.
 */
package com.bellalia.yiyaorenim.im.ui.activity

import android.content.DialogInterface

internal class ExitMultipleChatListener(private val block: () -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        block()
    }
}
