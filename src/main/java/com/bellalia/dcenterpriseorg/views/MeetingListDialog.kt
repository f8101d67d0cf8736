/*
 * Shows a bottom-anchored, full-width dialog that lists RoomInfo entries in a vertical
 * RecyclerView. The constructor inflates the layout, styles the window and hands the list to the
 * adapter once. Callers attach an item callback, then call show, which sizes the list by its item
 * count before displaying it.
 */
package com.bellalia.dcenterpriseorg.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.common.adapter.recycle.RecyclerSpace
import com.bellalia.common.media.utils.DisplayUtil
import com.bellalia.dcenterpriseorg.R
import com.bellalia.dcenterpriseorg.adapter.MeetingListAdapter
import com.bellalia.dcenterpriseorg.entity.RoomInfo

class MeetingListDialog(val context: Context, list: List<RoomInfo>) {

    private val view: View = View.inflate(context, R.layout.dialog_meeting_list, null)
    private val dialog = Dialog(context, R.style.Dialog)
    private lateinit var rvList: RecyclerView
    private val adapter = MeetingListAdapter()

    init {
        dialog.setContentView(view)
        // The window may be null, in which case styling is skipped; the transparent background and
        // zero decor padding let the content span the screen width.
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawable(ColorDrawable(0))
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // Writing the attributes back is what applies the MATCH_PARENT width.
            it.attributes = lp
        }

        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        rvList = view.findViewById(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.addItemDecoration(RecyclerSpace(DisplayUtil.dip2px(context, 1f), context.resources.getColor(R.color.grey_f2f2f2)))
        rvList.adapter = adapter
        // The list is supplied only at construction; this class has no method to replace it.
        adapter.setData(list)
    }

    fun setOnItemClickListener(listener: (RoomInfo) -> Unit) {
        // The position and view arguments are dropped, so the caller receives only the tapped
        // RoomInfo.
        adapter.setOnItemClickListener { _, _, item ->
            listener.invoke(item)
        }
    }

    fun show() {
        // Cap the list height when there are more than six rooms
        if (adapter.itemCount > 6) {
            // With seven or more rooms the list is fixed at 360dp and scrolls; with six or fewer
            // it wraps its content.
            rvList.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 360f))
        } else {
            rvList.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        rvList.requestLayout()
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
