/*
 * Declares how callers get image resources addressed by a ResourceKey (region decoders, typed
 * drawables, bitmaps, AV players) and how they save thumbnails from an Intent or a Bitmap. Every
 * method returns a nullable result, and each request accepts an optional ICancelable. The
 * drawable, bitmap and region decoder requests also accept an optional Lifecycle.
 */
package com.oplus.gallery.framework.abilities.resourcing

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.AvPlayerGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceSaveOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.framework.annotation.GalleryApp
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

@GalleryApp
interface IResourcingAbility : AutoCloseable {

    /**
     * The empty default lets implementations that hold nothing skip close, while callers can still
     * use the ability in a use block.
     */
    override fun close() {}

    /**
     * Every parameter after key has a default here (a fresh options object and null cancelable or
     * lifecycle), so a key alone is a valid call; only the Bitmap saveThumbnail overload requires
     * options explicitly.
     */
    fun requestRegionDecoder(
        key: ResourceKey,
        options: ResourceGetOptions = ResourceGetOptions(),
        cancelable: ICancelable? = null,
        lifecycle: Lifecycle? = null
    ): IRegionDecoder?

    fun <T : Drawable> requestDrawable(
        key: ResourceKey,
        options: ResourceGetOptions = ResourceGetOptions(),
        cancelable: ICancelable? = null,
        lifecycle: Lifecycle? = null,
        clazz: Class<out T>? = null
    ): ImageResult<T>?

    fun requestBitmap(
        key: ResourceKey,
        options: ResourceGetOptions = ResourceGetOptions(),
        cancelable: ICancelable? = null,
        lifecycle: Lifecycle? = null
    ): ImageResult<Bitmap>?

    fun requestAVPlayer(
        key: ResourceKey,
        options: AvPlayerGetOptions = AvPlayerGetOptions(),
        cancelable: ICancelable? = null
    ): AVPlayer?

    fun saveThumbnail(
        key: ResourceKey,
        intent: Intent,
        options: ResourceSaveOptions = ResourceSaveOptions(),
        cancelable: ICancelable? = null
    ): Bitmap?

    fun saveThumbnail(
        key: ResourceKey,
        bitmap: Bitmap,
        options: ResourceSaveOptions,
        cancelable: ICancelable? = null
    ): Boolean?
}
