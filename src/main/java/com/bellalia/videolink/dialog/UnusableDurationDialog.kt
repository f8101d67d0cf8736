/*
 * Shows a list of unusable durations in a dialog pinned to the bottom of the screen. Property
 * initializers run in declaration order before init, so the adapter and the inflated view already
 * exist when the dialog takes the view as its content and when init wires up the close button and
 * the list. show and dismiss only forward to the dialog.
 */
package com.bellalia.videolink.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellalia.videolink.R
import com.bellalia.videolink.adapter.RecyclerSpace
import com.bellalia.videolink.adapter.UnusableDurationAdapter
import com.bellalia.videolink.entity.UnusableDurationInfo
import com.bellalia.videolink.utils.http.Utils

class UnusableDurationDialog(context: Context, list: List<UnusableDurationInfo.DurationsDTO>) {
    private val adapter = UnusableDurationAdapter()
    private val view: View = View.inflate(context, R.layout.dialog_unusable_duration, null)

    /**
     * Assigning attributes back makes the window apply the full width and the fixed 435 dp height,
     * converted to pixels.
     */
    private val dialog: Dialog = Dialog(context,R.style.dialog).apply {
        setContentView(view)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0,0,0,0)
            with(attributes){
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = Utils.dipToPx(435)
                attributes = this
            }
        }
    }

    init {
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.rv_list).apply{
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                RecyclerSpace(
                    Utils.dipToPx(1),
                    Utils.getColor(R.color.grey_f2f2f2)
                )
            )
            // The qualifier is needed because, inside apply, a bare adapter means the
            // RecyclerView's own property.
            adapter = this@UnusableDurationDialog.adapter
        }
        adapter.setData(list)
    }

    fun show(){
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }
}
