/*
 * Builds the LnS data-change log text on invoke, appending the view data, which may be null, and a
 * trailing space.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSViewData

/**
 * @description 构建 onLnSViewDataChanged 的日志内容，在调用时才拼接字符串。
 */
class LnSDataChangedLog(private val lnSResultData: LnSViewData?) : Function0<String?> {
    override fun invoke(): String? = newLogBuilder("onLnSViewDataChanged, lnSResultData=").append(lnSResultData)
        .append(' ').toString()
}
