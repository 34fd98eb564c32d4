/*
 * A scheduler job that never decodes anything: every call returns null, so its result is always
 * empty.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class EmptyImageRequest : Job<ImageData> {
    override fun call(jc: JobContext): ImageData? {
        return null
    }
}
