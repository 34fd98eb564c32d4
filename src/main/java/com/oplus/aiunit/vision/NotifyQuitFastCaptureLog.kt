/*
 * Builds a log line from the page management model's fast capture support flag and its pending
 * browsing flag, both read when the line is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import kotlin.jvm.internal.Lambda

class NotifyQuitFastCaptureLog(private val model: PhotoPageManagementViewModel) : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "[notifyQuitFastCaptureBrowsingIfNeeded] is support quick public: " + model.isFastCaptureEnabled + ", has notify: " + model.hasPendingBrowsing
}
