/*
 * Supplies the starting file list for a file-choosing fragment from WeChat files only, loading
 * them on an IO thread and calling the listener on the main thread; the factory puts the optional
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

class ImChooseWechatFileFragment : ImChooseFileFragment() {
    override fun getInitialFileList(listener: (ArrayList<File>) -> Unit) {
        // defer keeps the WeChat lookup from running until subscription, which places it on the IO
        // scheduler.
        Observable.defer {
            Observable.just(QQAndWechatUtil.getWeChatFileList())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { listener(it) }
    }

    companion object {
        fun getInstance(condition: ImChooseFileConditionInfo?): ImChooseWechatFileFragment {
            val fragment = ImChooseWechatFileFragment()
            val b = Bundle()
            b.putParcelable("condition", condition)
            fragment.arguments = b
            return fragment
        }
    }
}
