/*
 * Forwards each download progress percent to the interceptor's progress notification, always
 * paired with the plugin-installing string resource.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.photoeditor.editingvvm.component.ModelBackgroundDownloadInterceptor

internal class ProgressNotificationLambda(private val interceptor: ModelBackgroundDownloadInterceptor) :
    (@ParameterName(name = "percent") Int) -> Unit {
    override fun invoke(percent: Int) {
        interceptor.postProgressNotification(percent, R.string.base_plugin_installing)
    }
}
