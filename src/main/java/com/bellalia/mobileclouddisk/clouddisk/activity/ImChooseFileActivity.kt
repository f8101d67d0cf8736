/*
 * Lets the user pick files on two pager pages, one for app files and one for disk files, then
 * returns the chosen files to the caller. The chosen files are kept in a shared static map. Both
 * fragments get the same filter conditions, read from the intent extras. Each ImChooseFileEvent
 * makes the activity re-read the map and refresh the size and count labels. On confirm, the paths
 * are returned directly, or, when isQiniu is set, each file is uploaded by UploadFileTask first.
 * The task's callbacks drive a lazily created progress dialog and build the result list, which is
 * returned after the success callback whose position equals count.
 */
package com.bellalia.mobileclouddisk.clouddisk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.bellalia.android.auto.router.MobileCloudDiskapi.proxy.MobileCloudDiskapiPaths
import com.bellalia.common.BellaLiaBaseActivity
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo
import com.bellalia.imsdk.entity.event.FilePickEvent
import com.bellalia.mobileclouddisk.R
import com.bellalia.mobileclouddisk.clouddisk.adapter.SimpleFragmentPagerAdapter
import com.bellalia.mobileclouddisk.clouddisk.dialog.SimplePop
import com.bellalia.mobileclouddisk.clouddisk.dialog.UploadProgressDialog
import com.bellalia.mobileclouddisk.clouddisk.entity.ImChooseFileConditionInfo
import com.bellalia.mobileclouddisk.clouddisk.entity.ImChooseFileEvent
import com.bellalia.mobileclouddisk.clouddisk.entity.SimplePopItemInfo
import com.bellalia.mobileclouddisk.clouddisk.fragment.BaseFragment
import com.bellalia.mobileclouddisk.clouddisk.fragment.imchoose.ImChooseAppFileFragment
import com.bellalia.mobileclouddisk.clouddisk.fragment.imchoose.ImChooseDiskFileFragment
import com.bellalia.mobileclouddisk.clouddisk.task.UploadFileTask
import com.bellalia.mobileclouddisk.clouddisk.util.FileUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_im_choose_file.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImChooseFileActivity : BellaLiaBaseActivity() {
    companion object {
        /**
         * Keyed by file path, since the sizes are read with File(path). The Long value is used
         * only to order the paths in getCheckFile. Living in the companion, it outlives any single
         * instance and is emptied only in onDestroy.
         */
        val imChooseFile = HashMap<String, Long>()
    }

    private lateinit var fragments: List<BaseFragment>
    private var suffixs: ArrayList<String>? = null
    private var fileTypes: ArrayList<String>? = null
    /**
     * Zero or less means the labels show a plain count with no upper bound.
     */
    private var maxCount: Int = 0
    private var fileNameKey: String? = null
    /**
     * Chooses between returning paths at once and uploading the files before returning.
     */
    private var isQiniu: Boolean = false
    private var fileMaxSize: Long = 0L
    private var excludeFileTypes: ArrayList<String>? = null
    private var excludeSuffixs: ArrayList<String>? = null
    private var uploadProgressDialog: UploadProgressDialog? = null
    /**
     * Assigned only when confirming in upload mode. The dialog's cancel and restart handlers read
     * it, and that dialog is first shown from the task's onStart callback.
     */
    private lateinit var uploadFileTask: UploadFileTask

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_choose_file)
        EventBus.getDefault().register(this)
        // The safe casts below leave a list null when its extra is not an ArrayList.
        val extras = MobileCloudDiskapiPaths.ActivityImChooseFileActivity.with(intent.extras)
        suffixs = extras.suffixs as? ArrayList<String>
        fileTypes = extras.fileTypes as? ArrayList<String>
        maxCount = extras.maxCount
        fileNameKey = extras.fileNameKey
        isQiniu = extras.isQiniu
        fileMaxSize = extras.fileMaxSize
        excludeFileTypes = extras.excludeFileTypes as? ArrayList<String>
        excludeSuffixs = extras.excludeSuffixs as? ArrayList<String>
        // One shared condition object gives both pages the same filters, size limit and maxCount.
        val conditionInfo = ImChooseFileConditionInfo()
        conditionInfo.suffixs = suffixs
        conditionInfo.fileTypes = fileTypes
        conditionInfo.maxCount = maxCount
        conditionInfo.fileNameKey = fileNameKey
        conditionInfo.fileMaxSize = fileMaxSize
        conditionInfo.excludeFileTypes = excludeFileTypes
        conditionInfo.excludeSuffixs = excludeSuffixs
        // The list order must match the pager pages and the popup indices 0 and 1, because
        // onKeyDown and the path popup index by vp.currentItem.
        fragments = arrayListOf(
            ImChooseAppFileFragment.getInstance(conditionInfo),
            ImChooseDiskFileFragment.getInstance(conditionInfo)
        )
        val adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager)
        adapter.setFragments(fragments)
        vp.adapter = adapter
        initListener()
        // Labels start at zero size and zero files before any selection event arrives.
        tv_count.text = getString(R.string.send_file_size, FileUtils.formatFileSize(0L))

        if (maxCount <= 0) {
            tv_ok.text = getString(R.string.send_file_count, 0)
        } else {
            // For example, maxCount 5 gives the send_file_max_count text with 0 and 5.
            tv_ok.text = getString(R.string.send_file_max_count, 0, maxCount)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ImChooseFileEvent) {
        // The total is recomputed from scratch on every event. A path whose file no longer exists
        // adds 0, because File.length returns 0 for a missing file.
        var count = 0L
        for (path in imChooseFile.keys) {
            count += File(path).length()
        }
        tv_count.text = getString(R.string.send_file_size, FileUtils.formatFileSize(count))

        if (maxCount <= 0) {
            tv_ok.text = getString(R.string.send_file_count, imChooseFile.size)
        } else {
            tv_ok.text = getString(R.string.send_file_max_count, imChooseFile.size, maxCount)
        }
        // Confirm is enabled only while at least one file is chosen.
        tv_ok.isEnabled = imChooseFile.size != 0
    }

    fun initListener() {
        tv_back.setOnClickListener {
            finish()
        }
        tv_select_path.setOnClickListener {
            // Each item's number is the pager index it switches to.
            val chooseData = arrayListOf(
                SimplePopItemInfo("常用应用", 0),
                SimplePopItemInfo("内部存储", 1)
            )
            val simplePop = SimplePop(mThis, chooseData)
            simplePop.setOnItemClickListener {
                // Choosing the page already shown does nothing. Otherwise the pager jumps without
                // animation and the label takes the item's name.
                if (vp.currentItem != it) {
                    vp.setCurrentItem(it, false)
                    tv_select_path.text = chooseData[it].name
                }
            }
            simplePop.showAsDropDown(it)
        }

        tv_ok.setOnClickListener {
            if (!isQiniu) {
                val data = Intent()
                // Each result is a map with the single key "path", in getCheckFile order.
                val returnResults = arrayListOf<HashMap<String, String>>()
                getCheckFile().forEach { path ->
                    returnResults.add(hashMapOf("path" to path))
                }
                data.putExtra(Intent.EXTRA_RETURN_RESULT, returnResults)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                // Upload the chosen files first; the result is returned once all uploads succeed
                changeListener.arrayList.clear()
                uploadFileTask = UploadFileTask(getCheckFile())
                uploadFileTask.setOnUploadChangeListener(changeListener)
                uploadFileTask.run()
            }
        }
    }

    private val changeListener = object : UploadFileTask.onUploadChangeListener {
        // Collects one result map per uploaded path, filled by onSucceed.
        val arrayList = arrayListOf<HashMap<String, String>>()
        override fun onStart(filePath: String, position: Int, count: Int) {
            uploadDialog.show()
            uploadDialog.start(filePath, position, count)
        }

        override fun onCheck(position: Int, count: Int) {
            uploadDialog.check()
        }

        override fun onProgress(progress: Double, position: Int, count: Int) {
            uploadDialog.setProgress(progress)
        }

        override fun onError(msg: String, position: Int, count: Int) {
            uploadDialog.error(msg)
        }

        override fun onSucceed(
            info: CloudDiskFileInfo,
            path: String,
            position: Int,
            count: Int
        ) {
            // Removing by path first keeps a single entry per file when the task is re-run from
            // the dialog, so a repeat success replaces the older map.
            arrayList.removeAll { it["path"] == path }
            arrayList.add(hashMapOf("id" to info.id,"url" to info.url,"hash" to info.hash , "path" to path))
            // Every successful upload is broadcast at once, not only the last one.
            EventBus.getDefault().post(FilePickEvent(info))
            // The result is returned only when position equals count. For example, with 3 files it
            // is returned on the success that reports position 3.
            if (position == count) {
                uploadDialog.dismiss()
                val data = Intent()
                data.putExtra(Intent.EXTRA_RETURN_RESULT, arrayList)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }

        override fun onCancel() {
            uploadDialog.dismiss()
        }

    }

    /**
     * Built on first use and reused afterwards. Its cancel button stops the task and closes the
     * dialog.
     */
    private val uploadDialog: UploadProgressDialog
        get() {
            if (uploadProgressDialog == null) {
                uploadProgressDialog = UploadProgressDialog(mThis)
                uploadProgressDialog!!.setOnUploadOperationListener(object :
                    UploadProgressDialog.onUploadOperationListener {
                    override fun cancel() {
                        uploadFileTask.cancel()
                        uploadProgressDialog!!.dismiss()
                    }

                    override fun onStart() {
                        // Restarting from the dialog re-runs the same task and keeps the same
                        // listener, so results go into the same arrayList, one entry per path.
                        uploadFileTask.run()
                    }

                })
            }
            return uploadProgressDialog!!
        }

    // Chosen file paths, ordered by the value stored for each path
    fun getCheckFile(): List<String> {
        // For example, {"a" to 2, "b" to 1} gives ["b", "a"].
        return imChooseFile.toList().sortedBy { it.second }.map { it.first }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key presses go to the visible page's fragment first. The activity's default handling
        // runs only if that fragment returns false.
        if (fragments[vp.currentItem].onKeyDown(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Emptying the static map here means the next launch starts with nothing chosen.
        imChooseFile.clear()
    }
}
