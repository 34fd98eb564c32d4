/*
 * Carries seven text fields for the download service: fillBody writes each one under a fixed key
 * into a given Bundle, and buildTerms reads them back into a new instance, so both sides must use
 * the same key strings.
 */
package com.oplus.aiunit.download.api

import android.os.Bundle
import kotlin.jvm.JvmStatic

/**
 * 向AIUnit下载服务传入自定义提示词的类，通过Bundle写入和读取
 */
class CustomTerms {

    @Deprecated("不再使用")
    var aliasName = ""

    var title = ""
    var description = ""

    var downloadRetry = ""
    var installRetry = ""

    var downloading = ""
    var complete = ""

    /**
     * Returns the same Bundle it was passed, after overwriting these seven keys; empty fields are
     * still written as empty strings.
     */
    fun fillBody(body: Bundle) = body.also {
        it.putString("ai::download::key::alias_name", aliasName)
        it.putString("ai::download::key::title", title)
        it.putString("ai::download::key::description", description)
        it.putString("ai::download::key::term_download_retry", downloadRetry)
        it.putString("ai::download::key::term_install_retry", installRetry)
        it.putString("ai::download::key::term_downloading", downloading)
        it.putString("ai::download::key::term_download_complete", complete)
    }

    companion object {

        @JvmStatic
        fun buildTerms(body: Bundle): CustomTerms = CustomTerms().apply {
            // A missing key or null value yields an empty string, so absent terms keep the same
            // default as a fresh instance.
            aliasName = body.getString("ai::download::key::alias_name", "")
            title = body.getString("ai::download::key::title", "")
            description = body.getString("ai::download::key::description", "")
            downloadRetry = body.getString("ai::download::key::term_download_retry", "")
            installRetry = body.getString("ai::download::key::term_install_retry", "")
            downloading = body.getString("ai::download::key::term_downloading", "")
            complete = body.getString("ai::download::key::term_download_complete", "")
        }
    }
}
