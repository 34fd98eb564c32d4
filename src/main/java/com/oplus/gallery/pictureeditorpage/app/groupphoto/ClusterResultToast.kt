/*
 * Shows a long toast with the number of face clustering results; the pre-handle listener posts it
 * only under a debug flag.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.standard_lib.ui.util.ToastUtil

internal class ClusterResultToast(
    private val size: Int
) : () -> Unit {

    override fun invoke() {
        ToastUtil.showLongToast(StringBuilder("人脸聚类完成的结果回调 size=").append(size).toString())
    }
}
