/*
 * Supplies the base picker with the top-level entries of external storage. The listing is read on
 * an IO thread and handed to the listener on the main thread. getInstance packs the condition into
 * arguments.
 */
package com.bellalia.mobileclouddisk.clouddisk.fragment.imchoose

import android.os.Bundle
import android.os.Environment

import com.bellalia.mobileclouddisk.clouddisk.entity.ImChooseFileConditionInfo

import java.io.File

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 从手机磁盘选择文件集合
 *
 */
class ImChooseDiskFileFragment : ImChooseFileFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getInitialFileList(listener: (ArrayList<File>) -> Unit) {
        // defer postpones the listing until subscription, so it runs on the io scheduler rather
        // than the caller's thread.
        Observable.defer {
            // A null storage directory or null listFiles result falls back to an empty list, so
            // the listener always receives a list.
            val list = Environment.getExternalStorageDirectory()?.listFiles()?.toList()
                    ?: arrayListOf()
            Observable.just(ArrayList(list))
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { listener(it) })
    }

    companion object {
        /**
         * The condition may be null; it is stored under "condition" either way.
         */
        fun getInstance(condition: ImChooseFileConditionInfo?): ImChooseDiskFileFragment {
            val args = Bundle()
            val fragment = ImChooseDiskFileFragment()
            args.putParcelable("condition", condition)
            fragment.arguments = args
            return fragment
        }
    }

}
