/*
 * Shows a bottom-anchored, full-width dialog with two actions, allocation and recycling, plus a
 * cancel button. The constructor inflates the layout, sizes the window and wires each button.
 * Callers register callbacks with the two setters and then call show. Picking either action runs
 * its callback before the dialog closes.
 */
package com.bellalia.mumcircle.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.bellalia.yiyaorenim.R

class MeetingRoomTimeChangeDialog(context: Context) {

    private val view = View.inflate(context, R.layout.dialog_meeting_room_time_change, null)
    private val dialog = Dialog(context, R.style.dialog)

    init {
        dialog.setContentView(view)
        val window = dialog.window
        // Bottom gravity, a transparent background and zero decor padding let the layout span edge
        // to edge.
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the edited attributes back is what applies the width and height to the window.
        window?.attributes = attributes

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.id_allocation_time).setOnClickListener {
            // The property is read at click time, so a callback set after construction still takes
            // effect.
            this.allocationListener()
            dismiss()
        }
        view.findViewById<View>(R.id.id_recycling_time).setOnClickListener {
            this.recyclingListener()
            dismiss()
        }
    }

    /**
     * No-op by default, so a click before any setter is called only dismisses.
     */
    private var allocationListener = {}

    private var recyclingListener = {}


    fun setOnAllocationListener(list: () -> Unit) {
        allocationListener = list
    }

    fun setOnRecyclingListener(list: () -> Unit) {
        recyclingListener = list
    }


    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
