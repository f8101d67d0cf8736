/*
 * Shows a subclass's content view under a shared title bar that has back, title and next controls.
 * onCreate sets the title layout, binds the bar views, asks getContentView for the body, and
 * constrains it below the title to fill the rest of the screen. Only after that does it call
 * initView and then initListener, so subclasses can use the bound views in both. The setter
 * helpers restyle the bar, and the next button either calls onNext or opens a SimplePop that is
 * created on first use. Each time the window gains focus, VideoLinkUtils.checkClipboard runs.
 */
package com.bellalia.videolink.activity.login

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.videolink.R
import com.bellalia.videolink.dialog.SimplePop
import com.bellalia.videolink.entity.SimplePopItemInfo
import com.bellalia.videolink.utils.Delegate
import com.bellalia.videolink.utils.Utils
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils

/**
 *  带标题栏的基础 Activity，简单封装。
 */
abstract class BaseTitleActivity : BellaLiaBaseActivity() {

    //context 区布局
    lateinit var clContext: ConstraintLayout
    //返回按钮
    protected lateinit var tvBack: TextView
    //标题
    protected lateinit var tvTitle: TextView
    //下一步按钮
    protected lateinit var tvNext: TextView
    //标题 view ，配置标题背景的时候回用到
    lateinit var viewTitle: View
    //右上角 pop ，用到的时候再实例化
    var simplePop: SimplePop? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Removes the window's default background drawable, so only the inflated layouts paint
        // behind the screen.
        window.setBackgroundDrawable(null)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.title_activity)
        clContext = findViewById(R.id.cl_context)
        tvBack = findViewById(R.id.tv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvNext = findViewById(R.id.tv_next)
        viewTitle = findViewById(R.id.view_title)
        // Called after the bar views are bound, so implementations may touch them, but before
        // initView, so state that subclasses set in initView is not ready here.
        val contextView = getContentView()

        // 内容 view 放在标题下方，填满剩余区域
        val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        // Anchored to tvTitle rather than viewTitle, so the content's top follows the bottom edge
        // of the title text view.
        lp.topToBottom = tvTitle.id
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        clContext.addView(contextView, lp)

        // 初始化 view / 数据/
        initView()
        // 初始化 监听器
        initListener()

    }

    //初始化 view ，需要自己定义标题
    abstract fun initView()

    //context view
    abstract fun getContentView(): View

    //初始化 监听器
    protected open fun initListener() {
        // Default back behaviour; subclasses that override initListener keep it only by calling
        // super, as BindEmailActivity does.
        tvBack.setOnClickListener { onBackPressed() }
    }

    // 标题背景
    protected open fun setBaseTitleColor(color: Int) {
        viewTitle.setBackgroundColor(color)
    }

    // 标题
    protected open fun setTitleStr(title: CharSequence?) {
        tvTitle.text = title
    }

    // 标题
    protected open fun setTitleStr(@StringRes resId: Int) {
        setTitleStr(Utils.getString(resId))
    }

    // 返回按钮
    protected open fun setBackStr(text: CharSequence?) {
        tvBack.text = text
    }

    // 返回按钮
    protected open fun setBackStr(@StringRes resId: Int) {
        setBackStr(Utils.getString(resId))
    }

    // 返回按钮icon
    protected open fun setBackIcon(@DrawableRes resId: Int) {
        setBackIcon(Utils.getDrawable(resId))
    }

    // 返回按钮icon
    protected open fun setBackIcon(drawable: Drawable?) {
        tvBack.setCompoundDrawables(drawable, null, null, null)
    }

    // 下一步按钮
    protected open fun setNextStr(text: CharSequence?) {
        tvNext.text = text
        // Null or empty text clears the listener, so a blank next button does not call onNext.
        tvNext.setOnClickListener(if (text.isNullOrEmpty()) null else View.OnClickListener { onNext() })
    }

    // 下一步按钮icon
    protected open fun setNextIcon(@DrawableRes resId: Int) {
        setNextIcon(Utils.getDrawable(resId))
    }

    // 下一步按钮icon
    protected open fun setNextIcon(drawable: Drawable?) {
        tvNext.setCompoundDrawables(drawable, null, null, null)
    }

    // 下一步按钮
    protected open fun setNextStr(@StringRes resId: Int) {
        setNextStr(Utils.getString(resId))
    }

    // 下一步按钮 点击事件
    protected open fun onNext() {
        //do nothing
    }

    // pop 点击事件
    // pop 颜色大小 写死了
    open fun setMorePop(infos: List<SimplePopItemInfo>, listener: SimplePop.SimplePopItemClickListener) {
        // The pop is built only once; later calls keep the first infos and listener and only
        // restyle and rebind the button.
        if (simplePop == null) {
            simplePop = SimplePop(this, infos)
            simplePop!!.setOnItemClickListener(listener)
        }
        //右上角 pop 的字体大小是 24sp
        tvNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        tvNext.setTextColor(Utils.getColor(R.color.color_333333))
        // Replaces any onNext listener that setNextStr installed.
        tvNext.setOnClickListener { simplePop!!.showAsDropDown(tvNext) }
    }

    // 隐藏右上角的pop按钮的时候使用，
    open fun hideMorePop() {
        tvNext.visibility = View.GONE
        // Dropping the reference lets the next setMorePop call build a new pop with new items.
        simplePop = null
    }

    // 下一步按钮颜色
    protected open fun setNextStrColor(color: Int) {
        tvNext.setTextColor(color)
    }

    // 标题颜色
    protected open fun setTitleStrColor(color: Int) {
        tvTitle.setTextColor(color)
    }

    // 返回按钮颜色
    protected open fun setBackStrColor(color: Int) {
        tvBack.setTextColor(color)
    }

    protected open fun inflate(@LayoutRes layoutId: Int): View {
        // Inflated with no parent, so the root's own layout params are not kept; onCreate adds the
        // view with its own constraint params.
        return View.inflate(mThis, layoutId, null)
    }

    open fun <T : Parcelable> extra(key: String): Delegate<T> {
        // Returns a Delegate built only from key; how it reads the value lives in Delegate.
        return Delegate(key)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, including a return from another app or after a dialog closes.
        if (hasFocus) {
            VideoLinkUtils.checkClipboard(this)
        }
    }
}
