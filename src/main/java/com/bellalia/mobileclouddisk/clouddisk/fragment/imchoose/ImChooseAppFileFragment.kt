/*
 * Shows a pager of three file-picking pages under a sliding tab strip. All three pages are built
 * from the same "condition" argument that getInstance stores. Key events go to whichever page is
 * currently shown.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment.imchoose

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.bellalia.common.widget.PagerSlidingTabStrip
import com.bellalia.mobileclouddisk.R
import com.bellalia.mobileclouddisk.clouddisk.adapter.SimpleFragmentPagerAdapter
import com.bellalia.mobileclouddisk.clouddisk.entity.ImChooseFileConditionInfo
import com.bellalia.mobileclouddisk.clouddisk.fragment.BaseFragment

/**
 * 从应用选取文件集合页面
 *
 */
class ImChooseAppFileFragment : BaseFragment() {

    /**
     * Child pages in tab order; assigned only in onViewCreated, so it stays uninitialized until
     * the view exists.
     */
    private lateinit var fragments: List<BaseFragment>

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResource(): Int = R.layout.fragment_im_choose_app_file

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // May be null if arguments are absent; the same value is handed to all three child pages.
        val fileConditionInfo = arguments?.getParcelable<ImChooseFileConditionInfo>("condition")
        val pagerAdapter = SimpleFragmentPagerAdapter(context,childFragmentManager)
        // Order must match the titles set below: index 0 pairs with the first title, index 1 with
        // the second, and so on.
        fragments = arrayListOf(
                ImChooseQQAndWechatFileFragment.getInstance(fileConditionInfo),
                ImChooseWechatFileFragment.getInstance(fileConditionInfo),
                ImChooseQQFileFragment.getInstance(fileConditionInfo)

        )
        pagerAdapter.setFragments(fragments)
        pagerAdapter.setTitles(arrayOf("所有", "微信", "QQ"))
        // With three pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild child views.
        requireView().findViewById<ViewPager>(R.id.vp_app).offscreenPageLimit = 3

        requireView().findViewById<ViewPager>(R.id.vp_app).adapter = pagerAdapter
        requireView().findViewById<PagerSlidingTabStrip>(R.id.sliding_tab).setShouldExpand(true)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.sliding_tab).setIndicatorinFollowerTv(true)
        requireView().findViewById<PagerSlidingTabStrip>(R.id.sliding_tab)
                .setViewPager(requireView().findViewById(R.id.vp_app))
        requireView().findViewById<PagerSlidingTabStrip>(R.id.sliding_tab)
                .setTabBackground(R.color.bg_color)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Guards against a key event arriving before onViewCreated, where reading the lateinit
        // list would throw.
        if (this::fragments.isInitialized) {
            // The pager's current index picks the child, e.g. index 1 forwards to the second page;
            // the child's result is discarded and super's is returned.
            fragments.let { fragments -> requireView().findViewById<ViewPager>(R.id.vp_app).currentItem
                    .let { fragments[it] }.onKeyDown(keyCode,event) }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * Stores the condition under the "condition" key that onViewCreated reads back.
         */
        fun getInstance(condition: ImChooseFileConditionInfo): ImChooseAppFileFragment {
            val args = Bundle()
            val fragment = ImChooseAppFileFragment()
            args.putParcelable("condition",condition)
            fragment.arguments = args
            return fragment
        }

    }

}
