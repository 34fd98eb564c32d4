/*
 * Base class for scanners that wrap a model-backed object of type T behind a reference count. The
 * first successful initialize downloads the model synchronously and builds the target through
 * createTarget. Later calls only count, and release frees the target through releaseTarget once
 * the count falls to zero. Subclasses supply the model config and loading template and may hook
 * afterInit and modelUpdate. Shared helpers load a rotated local thumbnail and split lists into
 * batches of BATCH_SIZE.
 */
package com.oplus.gallery.framework.abilities.scan.scan

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.template.ModelLoadingTemplate
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation
import com.oplus.gallery.framework.abilities.scan.template.modelconfig.SeniorSelectModelConfig
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.max
import kotlin.math.min

abstract class AbsScanner<T>(private val context: Context) {
    companion object {
        const val BATCH_SIZE: Int = 50
    }

    /**
     * Read and written only inside the synchronized initialize and release, which keeps counting
     * consistent across threads.
     */
    private var refCount: Int = 0

    @VisibleForTesting
    var target: T? = null

    /**
     * Set on the first initialize to the higher of the built-in and current model versions.
     */
    var version: Int = -1
        private set

    /**
     * Returns null when the resourcing ability, the resource key or the bitmap is missing; it
     * reads from local sources only and rotates the result by the item's thumbnail rotation.
     */
    fun getThumbnail(mediaItem: MediaItem): Bitmap? {
        val resourcingAbility = (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(IResourcingAbility::class.java)
        val bitmap = resourcingAbility?.let { ability ->
            ResourceKeyFactory.createResourceKey(mediaItem)?.let { resourceKey ->
                val options = ResourceGetOptions(1, inSourceOperation = SourceOperation.ReadLocal)
                ability.requestBitmap(resourceKey, options)?.result
            }
        }
        return if (bitmap == null) {
            GLog.w(tag) { "getThumbnail. Can't get thumbnail. path=${PathMask.mask(mediaItem.filePath)}" }
            null
        } else {
            val orientation = mediaItem.getThumbnailRotation()
            BitmapUtils.rotateBitmap(bitmap, orientation, true)
        }
    }

    open val tag: String = "AbsScanner"

    abstract val modelConfig: SeniorSelectModelConfig

    abstract val modelLoadingTemplate: ModelLoadingTemplate

    abstract fun createTarget(modelDirPath: String): T

    @Synchronized
    fun initialize(): Boolean {
        if (target == null) {
            // Example: built-in 4 and current 2 give version 4, computed before the download can
            // change currentVersion.
            version = max(modelConfig.buildInVersion, modelConfig.currentVersion)
            val iDownloadAbility = (context.applicationContext as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)
            iDownloadAbility?.use {
                // Blocks until the download ability has handled the template, so the model files
                // can be checked right after.
                it.downloadFileSync(modelLoadingTemplate)
            }
            val modelDir = File(modelConfig.currentComponentPath, modelConfig.modelFileName).absolutePath
            if (modelDir == null || !modelConfig.isModelReady) {
                return false
            }
            try {
                target = createTarget(modelDir)
                val modelVersion = modelConfig.currentVersion
                // In the example above, currentVersion 2 differs from 4, so modelUpdate(2, 4) runs
                // and the stored version becomes 4.
                if (modelVersion != version) {
                    modelUpdate(modelVersion, version)
                    modelConfig.currentVersion = version
                }
                afterInit()
            } catch (e: Exception) {
                GLog.e(tag, "initialize", e)
                return false
            }
        }
        refCount++
        return true
    }

    open fun afterInit() {
    }

    open fun modelUpdate(oldVersion: Int, newVersion: Int) {
        GLog.d(tag, "modelUpdate, ${modelConfig.modelName} model upgrade")
    }

    @Synchronized
    fun release() {
        // Clamping at zero keeps an extra release from driving the count negative.
        refCount--
        if (refCount < 0) {
            refCount = 0
        }
        if (refCount == 0) {
            // Also runs on a release made when the count was already zero.
            releaseTarget()
        }
    }

    abstract fun releaseTarget()

    fun <K> getSubItems(items: List<K>): List<List<K>> {
        val array = ArrayList<List<K>>()
        // Ceiling division: 120 items give (119 / 50) + 1 = 3 batches covering 0–50, 50–100 and
        // 100–120. An empty list gives (-1 / 50) + 1 = 1, yielding a single empty batch.
        val batchNum = (items.size - 1) / BATCH_SIZE + 1
        for (i in 0 until batchNum) {
            // subList returns views backed by items, so the input list must not be structurally
            // changed while the batches are in use.
            array.add(items.subList(i * BATCH_SIZE, min((i + 1) * BATCH_SIZE, items.size)))
        }
        return array
    }
}
