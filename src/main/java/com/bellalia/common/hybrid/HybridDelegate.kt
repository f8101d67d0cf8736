/*
 * Builds full URLs for share, QR and business web pages by joining a path to a host, and checks
 * whether a URL is a QR address. The three hosts come from a domain list that initDomain fetches
 * from the server. Any host still null falls back to AppConfig.getEnvi(), so URLs built before the
 * fetch succeeds use the environment host. A failed fetch is retried on the main looper, at most
 * three times in all, two seconds apart.
 */
package com.bellalia.common.hybrid

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.bellalia.common.AppConfig
import com.bellalia.common.BellaliaBaseApplication
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean
import com.bellalia.net.bean.ResponseBean
import com.bellalia.net.response.SimpleResponseCallback

class HybridDelegate private constructor() {

    companion object {
        /**
         * Single shared instance, created on first access through SingletonHolder, so the fetched
         * hosts and the retry counter are shared by every caller.
         */
        val instance: HybridDelegate = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = HybridDelegate()
    }

    private val URL_REMOTE_DOMAIN_LIST = "/scan/domain/list"

    /**
     * These stay null until a successful initDomain reply, and the host getters below then return
     * the environment host instead.
     */
    private var remoteShareHost: String? = null //分享 url 域名
    private var remoteQrHost: String? = null //二维码 url 域名
    private var remoteBusinessHost: String? = null //业务域名


    val shareUrlHost: String
        get() {
            return remoteShareHost ?: AppConfig.getEnvi()
        }

    val qrUrlHost: String
        get() {
            return remoteQrHost ?: AppConfig.getEnvi()
        }

    val businessUrlHost: String
        get() {
            return remoteBusinessHost ?: AppConfig.getEnvi()
        }

    /**
     * 构建 分享页面 url
     */
    fun buildShareFullUrl(path: String): String {
        return buildFullUrl("share", path)
    }

    /**
     * 构建 二维码打开或者生成页面 url
     */
    fun buildQrFullUrl(path: String): String {
        return buildFullUrl("qr", path)
    }

    /**
     * 构建 业务 webview页面 url
     */
    fun buildBusinessFullUrl(path: String): String {
        return buildFullUrl("business", path)
    }

    /**
     * An unknown type keeps the environment host. Blank paths and absolute http or https URLs are
     * returned unchanged.
     */
    private fun buildFullUrl(type: String, path: String): String {
        if (path.trim().isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path
        var host = AppConfig.getEnvi()
        when (type) {
            "share" -> host = shareUrlHost
            "qr" -> host = qrUrlHost
            "business" -> host = businessUrlHost
        }
        if (host.endsWith("/")) host = host.substring(0, host.length - 1)
        if (path.startsWith("/")) {
            return host + path
        } else {
            return host + "/" + path
        }
    }

    private val TRYAGAIN_INTERVAL = 2000L
    private val TRYAGAIN_COUNT = 3

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts scheduled retries and is not set back to zero in this class, so the cap of
     * TRYAGAIN_COUNT applies across all initDomain calls.
     */
    private var tryAgainTimes = 0

    fun initDomain() {
        val request = RequestBean.Builder().setMethod("GET").setUrl(URL_REMOTE_DOMAIN_LIST)
        DcNet.with(BellaliaBaseApplication.getApplicationInstance()).doAsynRequest(request, object : SimpleResponseCallback<HybridDomainInfo>() {
            override fun onFailure(code: Int, message: String?, detail: String?, response: ResponseBean<HybridDomainInfo>?) {
                tryAgainDomainList()
            }

            override fun onSuccessful(message: String?, resp: ResponseBean<HybridDomainInfo>?) {
                // A reply counts as success only with resultCode 1 and non-null data. Anything
                // else schedules a retry, the same as a network failure.
                if (resp == null || resp.resultCode != 1 || resp.data == null) {
                    tryAgainDomainList()
                } else {
                    // A field that comes back null here makes that host fall back to the
                    // environment host again.
                    remoteQrHost = resp.data.qrDomain
                    remoteShareHost = resp.data.shareDomain
                    remoteBusinessHost = resp.data.businessDomain
                }
            }
        })
    }

    private fun tryAgainDomainList() {
        if (tryAgainTimes >= TRYAGAIN_COUNT) {
            return
        }
        // The counter rises when a retry is scheduled: values 0, 1 and 2 each post a retry, and at
        // 3 the method returns, so the fourth failure ends the attempts.
        handler.postDelayed(tryAgainRunnable, TRYAGAIN_INTERVAL)
        tryAgainTimes++
    }

    private val tryAgainRunnable = Runnable {
        initDomain()
    }

    /**
     * 判断 url是否是 二维码url
     */
    fun judgeScanQRUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }

        var qrUrlHost = remoteQrHost
        if (!qrUrlHost.isNullOrEmpty() && qrUrlHost.contains("://")) {
            qrUrlHost = qrUrlHost.substring(qrUrlHost.indexOf("://") + 3)
        }

        // 已知的二维码地址，或者服务端下发的二维码域名
        return url.contains("qr-one.example/scan/parse") ||
                url.contains("qr-one.example/health/qr/p/nologin") ||
                url.contains("qr-two.example/scan/parse") ||
                url.contains("qr-two.example/health/qr/p/nologin") ||
                url.contains("qr-three.example/scan/parse") ||
                url.contains("qr-three.example/health/qr/p/nologin") ||
                (!qrUrlHost.isNullOrEmpty() && url.contains(qrUrlHost))
    }

}
