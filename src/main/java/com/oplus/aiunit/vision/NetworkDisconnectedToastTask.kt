/*
 * Coroutine task that shows a short toast saying the network is disconnected, using a shared
 * string resource.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import com.oplus.gallery.basebiz.R as BaseBizR

class NetworkDisconnectedToastTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ToastUtil.showShortToast(BaseBizR.string.common_network_disconnected)
    }
}
