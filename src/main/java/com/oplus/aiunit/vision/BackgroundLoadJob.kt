/*
 * Runs one of several background loads chosen by the type code. The untyped target is cast to the
 * class that branch expects, so target and type must be passed as a matching pair or the cast
 * throws. The result is returned from call: a drawable, a delegated job's result, the result of a
 * main-handler post, a decoded cover, or null.
 */
package com.oplus.aiunit.vision

import android.graphics.BitmapFactory
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.photo_page.task.PhotoBgTask
import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.EditorSuperTextAdjustUIController
import com.oplus.gallery.searchpage.R
import com.oplus.gallery.searchpage.SearchActivity
import com.oplus.gallery.searchpage.SearchRecommendFragment
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class BackgroundLoadJob(private val target: Any, private val type: Int) : Job<Any?> {
    override fun call(jc: JobContext?): Any? {
        when (type) {
            0 -> {
                run {
                    (target as BaseThumbnailTask).apply {
                        // A recycled bitmap is treated as missing, so null is both stored on the
                        // task and handed to the drawable conversion.
                        val bitmap = onLoadBitmap()?.takeIf { !it.isRecycled }
                        this.bitmap = bitmap
                        return onConvertBitmapToDrawable(bitmap)
                    }
                }
            }

            1 -> {
                // Delegates entirely to the task's own job and passes the same job context
                // through.
                return (target as PhotoBgTask<*>).job.call(jc)
            }

            2 -> {
                EditorSuperTextAdjustUIController.run {
                    (target as EditorSuperTextAdjustUIController).apply {
                        // Every entry's thumbnail is decoded before the post, so the runnable
                        // posted next sees all items already filled.
                        for (item in entryList) {
                            item.thumbnail = BitmapFactory.decodeResource(mContext.resources, item.thumbnailId)
                        }
                        return MainSwitchHandler.getInstance().post(PageActionRunnable(this@apply, 7))
                    }
                }
            }

            // This branch returns nothing itself and falls through to the null at the end.
            3 -> {
                (target as SearchActivity).apply {
                    contentResolver.notifyChange(CTAHelper.getNetWorkPermissionNotifyUri(), null)
                    GeoCacheService.scheduleJob(this)
                }
            }

            else -> {
                (target as SearchRecommendFragment).apply {
                    // Any type code other than 0 to 3 ends up here.
                    return DecodeUtils.decode(resources, R.drawable.search_default_recommend_cover)
                }
            }
        }
        return null
    }
}
