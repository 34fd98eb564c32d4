/*
 * Predicate that accepts only GooglePassScan items and stores each accepted item into a shared
 * reference the caller reads afterwards.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

import kotlin.jvm.internal.Ref

class GooglePassScanFilter(
    private val googlePassScanItem: Ref.ObjectRef<FuncItem.GooglePassScan?>
) : Function1<FuncItem, Boolean> {
    override fun invoke(it: FuncItem): Boolean {

        return if (it is FuncItem.GooglePassScan) {
            // 记录匹配到的扫码功能项
            googlePassScanItem.element = it
            true
        } else {
            false
        }
    }
}
