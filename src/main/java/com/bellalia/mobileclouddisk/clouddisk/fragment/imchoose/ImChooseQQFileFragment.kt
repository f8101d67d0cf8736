/*
 * Supplies the starting file list for a file-choosing fragment from QQ files only, loading them on
 * an IO thread and calling the listener on the main thread; the factory puts the optional
 * condition into the arguments.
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

class ImChooseQQFileFragment : ImChooseFileFragment() {
    override fun getInitialFileList(listener: (ArrayList<File>) -> Unit) {
        // defer keeps the QQ lookup from running until subscription, which places it on the IO
        // scheduler.
        Observable.defer {
            Observable.just(QQAndWechatUtil.getQQFileList())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(it) }
    }

    companion object {
        fun getInstance(condition: ImChooseFileConditionInfo?): ImChooseQQFileFragment {
            val fragment = ImChooseQQFileFragment()
            val b = Bundle()
            b.putParcelable("condition", condition)
            fragment.arguments = b
            return fragment
        }
    }
}
