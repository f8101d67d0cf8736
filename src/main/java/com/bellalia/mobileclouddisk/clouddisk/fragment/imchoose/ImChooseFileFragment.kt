/*
 * Shows a browsable, filtered list of local files to pick from in a RecyclerView. Subclasses
 * supply the starting files through getInitialFileList, and getFileList filters and sorts any file
 * list on an IO thread before handing it back on the main thread to replace the adapter data.
 * Tapping a directory saves the current list and scroll position on stackFile and loads that
 * directory's children, while onKeyDown pops the stack to go back one level. The filter reads the
 * condition that onViewCreated loads from the arguments, so no listing may run before that
 * assignment.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment.imchoose

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellalia.common.utils.ProgressDialogUtil
import com.bellalia.mobileclouddisk.R
import com.bellalia.mobileclouddisk.clouddisk.adapter.ChooseImFileAdapter
import com.bellalia.mobileclouddisk.clouddisk.adapter.OnRecyclerItemClickListener
import com.bellalia.mobileclouddisk.clouddisk.entity.ChooseFileInfo
import com.bellalia.mobileclouddisk.clouddisk.entity.ImChooseFileConditionInfo
import com.bellalia.mobileclouddisk.clouddisk.entity.ImChooseFileEvent
import com.bellalia.mobileclouddisk.clouddisk.fragment.BaseFragment
import com.bellalia.mobileclouddisk.clouddisk.util.RecyclerSpace
import com.bellalia.mobileclouddisk.clouddisk.util.Util

import java.io.File
import java.util.Stack

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func0
import rx.schedulers.Schedulers

@SuppressLint("NotifyDataSetChanged")
abstract class ImChooseFileFragment : BaseFragment() {
    lateinit var fileAdapter: ChooseImFileAdapter
    lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var condition: ImChooseFileConditionInfo

    /**
     * Each entry holds the first visible item position and a copy of the list shown before a
     * directory was opened, and the top entry is the level that the next back press restores.
     */
    val stackFile = Stack<Pair<Int, ArrayList<ChooseFileInfo>>>()
    override fun getLayoutResource(): Int {
        return R.layout.fragment_im_choose_file
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "condition" argument falls back to a default ImChooseFileConditionInfo, so
        // filter always has a condition to read.
        condition = arguments?.getParcelable<ImChooseFileConditionInfo>("condition")
            ?: ImChooseFileConditionInfo()
        val maxCount = condition.maxCount
        fileAdapter = ChooseImFileAdapter(maxCount)
        linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_file).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_file).adapter = fileAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_file).addItemDecoration(
            RecyclerSpace(
                1,
                Util.getColor(R.color.color_ECEFF2)
            ).setPaddingHorizontal(Util.dipToPx(15))
        )
        fileAdapter.setEmptyView(requireView().findViewById<TextView>(R.id.tv_empty))
        // The subclass delivers the raw top-level files here, and they go through the same
        // hidden-name check, filter and sort as any directory's children.
        getInitialFileList { files ->
            getFileList(files) {
                fileAdapter.setData(it)
            }
        }
        fileAdapter.setOnItemClickListener(object :
            OnRecyclerItemClickListener<ChooseImFileAdapter.ViewHolder, ChooseFileInfo> {
            override fun onItemClick(holder: ChooseImFileAdapter.ViewHolder, position: Int, t: ChooseFileInfo) {
                if (t.isDirectory) {
                    // Remember the current list and scroll position so that onKeyDown can go back
                    stackFile.push(
                        Pair(
                            linearLayoutManager.findFirstVisibleItemPosition(),
                            ArrayList(fileAdapter.data)
                        )
                    )
                    // listFiles returns null when the directory cannot be read, and that case
                    // becomes an empty list instead of failing.
                    getFileList(t.file.listFiles()?.toList() ?: arrayListOf()) {
                        fileAdapter.setData(it)
                    }
                }
            }
        })
        fileAdapter.setOnSelectCountListener(object : ChooseImFileAdapter.OnSelectCountListener {
            override fun onSelectCount(count: Int) {
                // Every selection count change reported by the adapter posts a new
                // ImChooseFileEvent on the default bus.
                EventBus.getDefault().post(ImChooseFileEvent())
            }
        })
    }

    /**
     * Subclasses pass the starting files to listener, and each call replaces the adapter data once
     * filtering finishes.
     */
    abstract fun getInitialFileList(listener: (ArrayList<File>) -> Unit)

    override fun onFragmentVisibility(visible: Boolean) {
        super.onFragmentVisibility(visible)
        if (visible) {
            fileAdapter.notifyDataSetChanged()
        }
    }

    fun getFileList(
        files: List<File>,
        function: (ArrayList<ChooseFileInfo>) -> Unit
    ) {
        // The dialog is shown before the background work starts and is dismissed only in the
        // subscriber once a result arrives.
        ProgressDialogUtil.show(mDialog)
        // defer postpones the listing until subscription, and subscribeOn moves it to the IO
        // scheduler, so the exists, length and name checks stay off the main thread.
        rx.Observable.defer(object : Func0<rx.Observable<ArrayList<ChooseFileInfo>>> {
            override fun call(): rx.Observable<ArrayList<ChooseFileInfo>> {
                val listFile =
                    ArrayList<ChooseFileInfo>()
                files.forEach {
                    // Names starting with "." are skipped before filter runs, and the same filter
                    // is handed to each ChooseFileInfo.
                    if (!it.name.startsWith(".") && filter(it)) {
                        listFile.add(
                            ChooseFileInfo(
                                it, filter
                            )
                        )
                    }
                }
                // Directories first, then by name ignoring case
                listFile.sortWith { o1, o2 ->
                    when {
                        o1.isDirectory && !o2.isDirectory -> {
                            -1
                        }
                        o2.isDirectory && !o1.isDirectory -> {
                            1
                        }
                        else -> {
                            // For example, the list b.txt, Docs, A.txt with Docs a directory sorts
                            // to Docs, A.txt, b.txt.
                            o1.fileName.compareTo(o2.fileName, ignoreCase = true)
                        }
                    }

                }
                return rx.Observable.just(listFile)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<ArrayList<ChooseFileInfo>> {
                // observeOn makes this run on the main thread, so the callback can update the
                // adapter directly.
                override fun call(t: ArrayList<ChooseFileInfo>) {
                    ProgressDialogUtil.dismiss(mDialog)
                    function.invoke(t)
                }

            })
    }

    // Missing files are dropped, directories are always kept, other files must pass the condition
    private val filter: (File) -> Boolean = {
        when {
            it.exists().not() -> false
            it.isDirectory -> true
            else -> when {
                // A size limit applies only when fileMaxSize is above 1, so with a limit of 1024 a
                // 2048-byte file is rejected, and a limit of 0 or 1 lets files of any size
                // through.
                condition.fileMaxSize > 1 && it.length() > condition.fileMaxSize -> false
                // A null fileNameKey skips this check, and otherwise the file name must contain
                // the key.
                condition.fileNameKey?.run { it.name.contains(this) == false } ?: false -> {
                    false
                }
                // The extension is everything after the last dot, so "a.tar.gz" gives "gz"
                // and a name with no dot gives the whole name.
                condition.excludeSuffixs?.contains(it.name.substringAfterLast(".")) ?: false -> {
                    false
                }
                // Files are excluded by the top-level MIME type, so photo.jpg maps to image/jpeg
                // and is checked as "image".
                condition.excludeFileTypes?.contains(
                    MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(it.name.substringAfterLast("."))
                        ?.substringBefore("/")
                ) ?: false -> {
                    false
                }
                // When suffixs is set, only its result counts, even when that result is false.
                // Otherwise fileTypes decides, and if both are null every remaining file is
                // accepted.
                condition.suffixs?.contains(it.name.substringAfterLast(".")) ?: condition.fileTypes?.contains(
                    MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(it.name.substringAfterLast("."))
                        ?.substringBefore("/")
                ) ?: true -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When a level has been saved, the data and scroll position come from the top entry before
        // it is popped, and true marks the key as handled. With an empty stack, false leaves the
        // key to the caller.
        return if (stackFile.size > 0) {
            fileAdapter.setData(stackFile.peek().second)
            linearLayoutManager.scrollToPositionWithOffset(stackFile.peek().first, 0)
            stackFile.pop()
            true
        } else {
            false
        }
    }
}
