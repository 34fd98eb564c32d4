/*
 * Keeps the eliminate editor's history as up to three parallel stacks: a texture stack of result
 * bitmaps that always exists, plus a panoramic segmentation stack and a passerby stack that exist
 * only when their support flag is true. Push, pop, undo, redo and clear each go to the texture
 * stack first and then to whichever optional stacks exist, so all stacks move in step. The current
 * index and the undo and redo checks are read from the texture stack alone. A change made to one
 * stack directly would leave the stacks at different positions.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.cache

import android.content.Context
import android.graphics.Bitmap

import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai.PanoramicSegmentationInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.passerby.PasserbyInfo
import com.oplus.gallery.pictureeditorpage.frame.CacheTopStack
import com.oplus.gallery.pictureeditorpage.frame.IPhotoEditCacheStack
import com.oplus.gallery.pictureeditorpage.frame.cacheTop
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.pictureeditorpage.frame.data.TextureStack

/**
 * 以 [IPhotoEditCacheStack] 为标准的消除专属画布。
 */
internal class EliminateStack(
    private val context: Context,
    private val aiEliminateSupport: Boolean,
    private val passerbyEliminateSupport: Boolean
) {

    /**
     * 在启动后支持程度不再改变。
     */
    val isAIEliminateSupport: Boolean
        get() = aiEliminateSupport

    val isPasserbyEliminateSupport: Boolean
        get() = passerbyEliminateSupport

    /**
     * Created on first access. It stays null when AI eliminate is unsupported, so every call on it
     * below is skipped through the safe call.
     */
    private val panoramicStackLazy = lazy {
        if (isAIEliminateSupport) PanoramicSegmentationStack(context).cacheTop() else null
    }

    private val panoramicCacheStack get() = panoramicStackLazy.value

    /**
     * The name joins this instance's hash code with TAG, so instances with different hash codes
     * get different names.
     */
    private val textureStackLazy = lazy {
        TextureStack(context, "${hashCode()}//$TAG").cacheTop()
    }

    private val textureCacheStack get() = textureStackLazy.value

    /**
     * Same pattern as the panoramic stack, but gated by passerby support.
     */
    private val passerbyStackLazy = lazy {
        if (isPasserbyEliminateSupport) PasserbyStack(context).cacheTop() else null
    }

    private val passerbyCacheStack get() = passerbyStackLazy.value

    // 当前栈的索引
    val currentIndex get() = textureCacheStack.currentIndex

    fun pop() {
        textureCacheStack.pop()
        panoramicCacheStack?.pop()
        passerbyCacheStack?.pop()
    }

    /**
     * Each existing stack gets a push even when its info argument is null, so the optional stacks
     * gain one entry per push and stay level with the texture stack. invalidCache runs on the
     * texture stack only after all pushes.
     */
    fun push(
        completeBitmap: Bitmap,
        panoramicSegmentationInfo: PanoramicSegmentationInfo? = null,
        passerbyInfo: PasserbyInfo? = null
    ) {
        textureCacheStack.push(completeBitmap)
        panoramicCacheStack?.push(panoramicSegmentationInfo)
        passerbyCacheStack?.push(passerbyInfo)
        textureCacheStack.invalidCache()
    }

    /**
     * Unlike push, this leaves the texture stack untouched and skips any stack whose info argument
     * is null. The stamp is passed through to choose which entry is fixed.
     */
    fun fix(
        stamp: Int,
        panoramicSegmentationInfo: PanoramicSegmentationInfo? = null,
        passerbyInfo: PasserbyInfo? = null
    ) {
        panoramicSegmentationInfo?.let { panoramicCacheStack?.fix(panoramicSegmentationInfo, stamp) }
        passerbyInfo?.let { passerbyCacheStack?.fix(passerbyInfo, stamp) }
    }

    /**
     * Reads the current entry. The overload below reads the entry for a given stamp. Both return
     * null when AI eliminate is unsupported.
     */
    fun peekPanoramicSegmentation(): PanoramicSegmentationInfo? {
        return panoramicCacheStack?.peek()
    }

    fun peekPanoramicSegmentation(stamp: Int): PanoramicSegmentationInfo? {
        return panoramicCacheStack?.peek(stamp)
    }

    fun peekPasserbyLayers(): PasserbyInfo? {
        return passerbyCacheStack?.peek()
    }

    fun peekPasserbyLayers(stamp: Int): PasserbyInfo? {
        return passerbyCacheStack?.peek(stamp)
    }

    /**
     * Returns only the bitmap of the texture entry, or null when the stack gives no entry.
     */
    fun peekPostBitmap(): Bitmap? {
        return textureCacheStack.peek()?.bitmap
    }

    fun peekPostBitmap(stamp: Int): Bitmap? {
        return textureCacheStack.peek(stamp)?.bitmap
    }

    /**
     * Undo and redo availability come from the texture stack only, which relies on the optional
     * stacks holding the same number of entries.
     */
    fun canUndo() = textureCacheStack.canUndo()

    fun canRedo() = textureCacheStack.canRedo()

    fun undo() {
        textureCacheStack.undo()
        panoramicCacheStack?.undo()
        passerbyCacheStack?.undo()
    }

    fun redo() {
        textureCacheStack.redo()
        panoramicCacheStack?.redo()
        passerbyCacheStack?.redo()
    }

    fun clear() {
        textureCacheStack.clear()
        panoramicCacheStack?.clear()
        passerbyCacheStack?.clear()
    }

    companion object {
        private const val TAG = "eliminate"
    }
}
