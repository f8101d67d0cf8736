/*
 * Builds the starting file list for a file-choosing fragment from WeChat and QQ files, loading it
 * on an IO thread and handing the merged list to the listener on the main thread.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment.imchoose

import android.os.Bundle

import com.bellalia.mobileclouddisk.clouddisk.entity.ImChooseFileConditionInfo
import com.bellalia.mobileclouddisk.clouddisk.util.QQAndWechatUtil

import java.io.File
import java.util.ArrayList

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ImChooseQQAndWechatFileFragment : ImChooseFileFragment() {
    override fun getInitialFileList(listener: (ArrayList<File>) -> Unit) {
        // defer postpones both lookups until subscription, so they run on the IO scheduler and not
        // on the calling thread.
        Observable.defer {
            val fileLit = QQAndWechatUtil.getWeChatFileList()
            // QQ files are appended after the WeChat ones, so WeChat entries come first in the
            // list the listener gets.
            fileLit.addAll(QQAndWechatUtil.getQQFileList())
            Observable.just(fileLit)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(it) }
    }

    companion object {
        fun getInstance(condition: ImChooseFileConditionInfo?): ImChooseQQAndWechatFileFragment {
            val fragment = ImChooseQQAndWechatFileFragment()
            val b = Bundle()
            // A null condition is still stored under the "condition" key.
            b.putParcelable("condition", condition)
            fragment.arguments = b
            return fragment
        }
    }
}
