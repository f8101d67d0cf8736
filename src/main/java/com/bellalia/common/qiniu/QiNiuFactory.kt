/*
 * Fetches a Qiniu upload token and domain synchronously. The bucket variant maps the bucket to a
 * request path through AppConfig and hands it to the path variant. That variant sends the request
 * through DcNet on the calling thread and parses the JSON reply. A reply without resultCode 1 and
 * data.upToken yields a default QiNiuTokenData.
 */
package com.bellalia.common.qiniu

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.bellalia.common.AppConfig
import com.bellalia.net.DcNet
import com.bellalia.net.bean.RequestBean

object QiNiuFactory {

    fun syncGetUploadTokenByBucket(context: Context, bucket: String): QiNiuTokenData {

        val path = AppConfig.getQiniuTokenUrlPath(bucket)

        return syncGetUploadTokenByPath(context, path)
    }

    fun syncGetUploadTokenByPath(context: Context, path: String): QiNiuTokenData {
        val requestBeanBuilder = RequestBean.builder().setUrl(path)

        // The response is returned directly, so this call blocks the calling thread until it
        // arrives.
        val res = DcNet.with(context).doSynRequest(requestBeanBuilder)

        val resJson = JSONObject.parseObject(res)

        if (resJson.containsKey("resultCode")) {
            val resultCode = resJson.getInteger("resultCode")
            // A missing resultCode, or any value other than 1, falls through to the default
            // result.
            if (resultCode != null && resultCode == 1) {
                if (resJson.containsKey("data")) {
                    val data = resJson.getJSONObject("data")
                    if (data.containsKey("upToken")) {
                        val token = data.getString("upToken")
                        // domain is read without a presence check, so it can be null while the
                        // token is set.
                        val domain = data.getString("domain")

                        return QiNiuTokenData(token, domain)
                    }
                }
            }
        }

        return QiNiuTokenData()
    }
}
