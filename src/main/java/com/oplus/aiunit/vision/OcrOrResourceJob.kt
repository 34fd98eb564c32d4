/*
 * Wraps three different tasks in one Job, chosen by type. Type 0 runs OcrBitmapCacheJob and type 1
 * runs OcrPathCacheJob. Any other type requests a bitmap from the resourcing ability. The four
 * untyped arguments must match the order each branch casts them to. A wrong type fails with
 * ClassCastException, and a null where a non-null type is expected fails with
 * NullPointerException, both when call runs rather than at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.predecode.PredecodeManager
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.business_lib.supertext.SuperTextAbility.OcrBitmapCacheJob
import com.oplus.gallery.business_lib.supertext.SuperTextAbility.OcrPathCacheJob
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.supertext.core.data.OcrResultWrap

class OcrOrResourceJob(
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val quaternary: Any?,
    private val type: Int
) : Job<Any?> {
    /**
     * The JobContext is forwarded to both OCR branches. The resource branch does not use it.
     */
    override fun call(context: JobContext): Any? = when (type) {
        // Expects image info, AI-unit OCR result wrap, OCR result wrap and ability, in that order.
        0 -> OcrBitmapCacheJob.execute(
            primary as SuperTextImageInfo,
            secondary as AiUnitOcrResultWrap,
            tertiary as OcrResultWrap,
            quaternary as SuperTextAbility,
            context
        )

        // Takes the same argument order as type 0. Only the executed cache job differs.
        1 -> OcrPathCacheJob.execute(
            primary as SuperTextImageInfo,
            secondary as AiUnitOcrResultWrap,
            tertiary as OcrResultWrap,
            quaternary as SuperTextAbility,
            context
        )

        else -> {
            // All four casts run before the ability lookup, so a mismatched argument fails before
            // any bitmap request starts.
            val predecodeManager = primary as PredecodeManager
            val resourceKey = secondary as ResourceKey
            val resourceGetOptions = tertiary as ResourceGetOptions
            val cancelable = quaternary as Cancelable
            ((predecodeManager.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IResourcingAbility::class.java))
                ?.use {
                    // Returns the requested bitmap result. If the context is not a
                    // GalleryApplication or the ability is missing, the job returns null.
                    it.requestBitmap(resourceKey, resourceGetOptions, cancelable)
                }
        }
    }
}
