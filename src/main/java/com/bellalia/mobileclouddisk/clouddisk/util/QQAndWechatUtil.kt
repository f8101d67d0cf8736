/*
 * Works out where QQ and WeChat keep received files and images on external storage, lists every
 * file under those folders and tests whether a path lies in them. The public path getters pick a
 * newer or older folder by the installed app's version code, worked out once on first access. The
 * list and check methods skip that choice and always cover every known folder, new and old. All
 * paths are built from one storage root read when the object is first used.
 */
package com.bellalia.mobileclouddisk.clouddisk.util

import android.content.pm.PackageInfo
import android.os.Environment
import java.io.File

object QQAndWechatUtil {
    /**
     * Read once when the object is set up, so every path below shares this root.
     */
    private val storagePath = Environment.getExternalStorageDirectory().absolutePath

    /**
     * 版本适配
     */
    private val qqFilePathLazy by lazy {
        // A missing package or failed lookup gives 0, so the old path is picked; for example
        // version 1346 or higher gives the new path. The lazy result is cached, so a later upgrade
        // is not seen until the process restarts.
        val versionCode = getPackageInfo("com.tencent.mobileqq")?.versionCode ?: 0
        if (versionCode >= qqVersion) {
            newQQFilePath
        } else {
            oldQQFilePath
        }
    }
    private val qqPicturesPathLazy by lazy {
        // The QQ picture folder does not depend on the app version.
        newQQPicturesPath
    }
    private val wechatFilePathLazy by lazy {
        val versionCode = getPackageInfo("com.tencent.mm")?.versionCode ?: 0
        if (versionCode >= wechatVersion) {
            newWechatFilePath
        } else {
            oldWechatFilePath
        }
    }
    private val wechatPicturesPathLazy by lazy {
        // This uses the same threshold as the WeChat file path.
        val versionCode = getPackageInfo("com.tencent.mm")?.versionCode ?: 0
        if (versionCode >= wechatVersion) {
            newWechatPicturesPath
        } else {
            oldWechatPicturesPath
        }
    }

    /**
     * 获取QQ文件相关目录下的文件
     */
    fun getQQFileList(): ArrayList<File> {
        val list = arrayListOf<File>()
        // Folders are read in this fixed order, so the new file folder's files come first.
        list.addAll(getFileList(newQQFilePath)) // 文件目录
        list.addAll(getFileList(newQQPicturesPath)) // 图片目录
        list.addAll(getFileList(oldQQFilePath))
        return list
    }

    /**
     * 是否是QQ接收文件目录下的文件
     */
    fun isQQFile(path: String): Boolean {
        // This is a plain string prefix test, with no path normalisation.
        return path.startsWith(newQQFilePath) || path.startsWith(newQQPicturesPath) || path.startsWith(oldQQFilePath)
    }

    /**
     * 获取微信文件相关目录下的文件
     */
    fun getWeChatFileList(): ArrayList<File> {
        val list = arrayListOf<File>()
        list.addAll(getFileList(newWechatFilePath)) // 文件目录
        list.addAll(getFileList(oldWechatFilePath)) // 文件目录
        list.addAll(getFileList(newWechatPicturesPath)) // 图片目录
        list.addAll(getFileList(oldWechatPicturesPath)) // 图片目录
        return list
    }

    /**
     * 是否是微信接收文件目录下的文件
     */
    fun isWechatFile(path: String): Boolean {
        return path.startsWith(newWechatFilePath) ||
                path.startsWith(oldWechatFilePath) ||
                path.startsWith(newWechatPicturesPath) ||
                path.startsWith(oldWechatPicturesPath)
    }

    private fun getPackageInfo(packageName: String): PackageInfo? {
        return try {
            // Any exception, such as an unknown package, is caught below and becomes null.
            val packageManager = Util.getContext()?.packageManager
            packageManager?.getPackageInfo(packageName, 0)
        } catch (e: Exception) {
            null
        }
    }

    private fun getFileList(filePath: String): ArrayList<File> {
        val list = arrayListOf<File>()
        // listFiles gives null for a missing or unreadable folder, which adds nothing. Subfolders
        // are walked depth-first and only files are kept.
        File(filePath).listFiles()?.forEach {
            if (it.isDirectory) {
                list.addAll(getFileList(it.absolutePath))
            } else {
                list.add(it)
            }
        }
        return list
    }

    val qqFilePath get() = qqFilePathLazy
    /**
     * qqFilePathLazy compares the installed version code against this value.
     */
    private const val qqVersion = 1346

    private val oldQQFilePath by lazy {
        "$storagePath/tencent/QQfile_recv"
    }

    private val newQQFilePath by lazy {
        "$storagePath/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"
    }

    val qqPicturesPath get() = qqPicturesPathLazy

    private val newQQPicturesPath by lazy {
        "$storagePath/tencent/QQ_Images"
    }

    val wechatFilePath get() = wechatFilePathLazy
    /**
     * Both WeChat path choices compare against this value.
     */
    private const val wechatVersion = 1680

    private val oldWechatFilePath by lazy {
        "$storagePath/tencent/MicroMsg/Download"
    }

    private val newWechatFilePath by lazy {
        "$storagePath/Android/data/com.tencent.mm/MicroMsg/Download"
    }

    val wechatPicturesPath get() = wechatPicturesPathLazy

    private val oldWechatPicturesPath by lazy {
        "$storagePath/tencent/MicroMsg/WeiXin"
    }

    private val newWechatPicturesPath by lazy {
        "$storagePath/Pictures/WeiXin"
    }
}
