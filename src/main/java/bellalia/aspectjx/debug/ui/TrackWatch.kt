/*
 * Shows a window that inspects the object c through reflection. Clicking tvWatch passes the typed
 * command to initParamReflect, which resolves it against c with ReflectState.pathToObj and hands
 * the result to watch, which rebuilds the RecyclerView adapter. show starts by listing c itself.
 * Long-clicking tvWatch hides or shows the content panel, and resetLayoutParams then resizes the
 * window.
 */
package bellalia.aspectjx.debug.ui

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.dclog.R

import bellalia.aspectjx.debug.ReflectHolder
import bellalia.aspectjx.debug.TrackDebug
import bellalia.aspectjx.debug.TrackDebugReflect
import bellalia.aspectjx.track.data.ReflectContent
import bellalia.aspectjx.track.data.ReflectState

class TrackWatch(val c: Any? = null) : TrackDebug() {
    override fun createView(context: Context): View {
        val view = View.inflate(context, R.layout.track_debug_watch_content, null)
        val etText = view.findViewById<EditText>(R.id.etCmd)
        view.findViewById<View>(R.id.tvWatch).apply {
            setOnClickListener { initParamReflect(etText.text.toString()) }
            isSelected = true
            val rlContentRoot = view.findViewById<View>(R.id.rlContentRoot)
                setOnLongClickListener {
                    // Toggles the content panel; the background reflects whether it was shown before
                    val wasVisible = rlContentRoot.visibility == View.VISIBLE
                    rlContentRoot.visibility = if (wasVisible) View.GONE else View.VISIBLE
                    setBackgroundResource(if (wasVisible) R.drawable.bg_circle_track_enter else R.drawable.bg_circle_track_enter2)
                    // Visibility changes the measured height, so the params are recomputed and
                    // reapplied to the window.
                    wm.updateViewLayout(itemView, resetLayoutParams(itemView.layoutParams as WindowManager.LayoutParams))
                    return@setOnLongClickListener true
                }
        }

        // These only fill in the command field; nothing runs until tvWatch is clicked.
        view.findViewById<View>(R.id.tvActivity).setOnClickListener { etText.setText("activity") }
        view.findViewById<View>(R.id.tvUser).setOnClickListener { etText.setText("user") }
        return view
    }

    /**
     * Uses full width and the measured height, centred vertically: with size.y 1920 and height
     * 400, y = (1920 - 400) / 2 = 760. miniMode adds FLAG_NOT_FOCUSABLE; otherwise the window
     * stays focusable, so the EditText can take input.
     */
    fun resetLayoutParams(params: WindowManager.LayoutParams, miniMode: Boolean = false): WindowManager.LayoutParams {
        params.width = WindowManager.LayoutParams.MATCH_PARENT

        // Must run before measuredHeight is read, so the height follows the panel's current
        // visibility.
        itemView.measure(0, 0)
        params.flags = if (miniMode) WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL else WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        params.height = itemView.measuredHeight
        params.y = (size.y - params.height) / 2
        params.x = 0
        return params
    }

    override fun getMoveViewId(itemView: View) = R.id.tvWatch

    override fun layoutParams(): WindowManager.LayoutParams {
        val l = super.layoutParams()
        return resetLayoutParams(l)
    }

    fun initParamReflect(cmd: String) {
        // Empty input shows c. Newlines become ';', so multi-line input is read as one path. An
        // exception or a null result yields null, which watch ignores, so the previous list stays
        // on screen.
        val any = if (cmd.isEmpty()) {
            c
        } else try {
            val reflectState = ReflectState.pathToObj(
                ReflectContent(c, null, null),
                cmd.replace("\n", ";"),
                hashMapOf()
            )
            reflectState?.build()
        } catch (e: Exception) {
            null
        }
        watch(any)
    }

    override fun show(context: Context) {
        super.show(context)
        watch(c)
    }

    private fun watch(target: Any?) {
        target ?: return
        itemView.findViewById<RecyclerView>(R.id.rcWatch).apply {
            layoutManager = LinearLayoutManager(this@TrackWatch.context, RecyclerView.VERTICAL, false)
            adapter = TrackDebugReflect(this@TrackWatch.context, mutableListOf(ReflectHolder("target", target.javaClass, target, null)))
        }
    }
}
