/*
 * Creates and recycles per-slot photo overlays by looking up a registered record by the overlay's
 * class. Each record pairs a creator with a destroyer, which defaults to doing nothing.
 * obtainOverlay needs the section page's context and hands each created overlay to the caller
 * through a callback. recycleOverlay sends the overlay to the same record's destroyer.
 */
package com.oplus.gallery.photo_page.ui

import android.content.Context
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photopager.PhotoSlotOverlay

/**
 * 所有的 slotOverlay 的注册，统一都到 [PhotoSlotOverlayScratch] 来完成，并按类型创建和回收 [PhotoSlotOverlay]。
 */
class PhotoSlotOverlayScratch(
    private val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    slotOverlayRecords: List<PhotoSlotOverlayRecord>,
) {

    /**
     * Keys are exact classes, so a subclass does not match its parent's record. If two records
     * share a class, associateBy keeps the last one.
     */
    private val recordsByClass: Map<Class<out PhotoSlotOverlay>, PhotoSlotOverlayRecord> =
        slotOverlayRecords.associateBy { it.clazz }

    /**
     * The reified form uses the caller's static type T as the lookup key, not the overlay's
     * runtime class.
     */
    internal inline fun <reified T : PhotoSlotOverlay> obtainOverlay(
        slot: Int,
        callback: OnOverlayCreatedCallback<T>,
    ) {
        obtainOverlay(T::class.java, slot, callback)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T : PhotoSlotOverlay> obtainOverlay(
        clazz: Class<out T>,
        slot: Int,
        callback: OnOverlayCreatedCallback<T>,
    ) {
        val context = sectionPage.pageContext
        // Without a page context nothing is created and the callback is never called.
        if (context == null) {
            GLog.e(TAG) {
                "[obtainOverlay] can't get pageContext from sectionPage, " +
                    "clazz=$clazz, slot=$slot"
            }
            return
        }
        val record = recordsByClass[clazz]
        if (record != null) {
            // The creator decides when to call back, so onOverlayCreated may fire later or never.
            // A created overlay that is not a T is dropped without a log.
            record.creator.create(context, slot) { overlay ->
                // 仅在回调对象为 PhotoSlotOverlay 时通知调用方
                (overlay as? T)?.let { callback.onOverlayCreated(slot, it) }
            }
        } else {
            GLog.w(TAG) {
                "[obtainOverlay] unknown overlay, clazz=$clazz, slot=$slot"
            }
        }
    }

    internal inline fun <reified T : PhotoSlotOverlay> recycleOverlay(
        slot: Int,
        slotOverlay: T,
    ) {
        recycleOverlay(T::class.java, slot, slotOverlay)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T : PhotoSlotOverlay> recycleOverlay(
        clazz: Class<out T>,
        slot: Int,
        slotOverlay: T,
    ) {
        val record = recordsByClass[clazz]
        if (record != null) {
            // The overlay is passed back to the destroyer registered for that class. With the
            // default NoOpOverlayDestroyer, recycling has no effect.
            record.destroyer.destroy(slot, slotOverlay)
        } else {
            GLog.w(TAG) {
                "[recycleOverlay] unknown overlay, clazz=$clazz, " +
                    "slot=$slot, slotOverlay=$slotOverlay"
            }
        }
    }

    fun interface OnOverlayCreatedCallback<T : PhotoSlotOverlay> {
        fun onOverlayCreated(slot: Int, overlay: T)
    }

    fun interface OverlayCreator<T : PhotoSlotOverlay> {
        fun create(context: Context, slot: Int, callback: (T) -> Unit)
    }

    fun interface OverlayDestroyer<T : PhotoSlotOverlay> {
        fun destroy(slot: Int, slotOverlay: T)
    }

    /**
     * This is the default destroyer for records whose overlays need no cleanup.
     */
    object NoOpOverlayDestroyer : OverlayDestroyer<PhotoSlotOverlay> {
        override fun destroy(slot: Int, slotOverlay: PhotoSlotOverlay) {
            // Do nothing
        }
    }

    /**
     * The contravariant creator and destroyer types let one record accept a handler written for
     * PhotoSlotOverlay itself.
     */
    data class PhotoSlotOverlayRecord(
        val clazz: Class<out PhotoSlotOverlay>,
        val creator: OverlayCreator<in PhotoSlotOverlay>,
        val destroyer: OverlayDestroyer<in PhotoSlotOverlay> = NoOpOverlayDestroyer,
    )

    companion object {
        private const val TAG = "PhotoSlotOverlayScratch"
    }
}
