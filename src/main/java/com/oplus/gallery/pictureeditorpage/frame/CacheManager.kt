/*
 * Keeps an undo/redo history of edited bitmaps in a texture stack, plus optional extension stacks
 * per EditCacheType that follow the same operations. Each push, pop, undo or redo runs on the
 * texture stack first. Only when that yields a ResultState do the extension stacks run the
 * matching call, and their entries are merged into that result's extendCacheMap. The thumbnail is
 * rebuilt from the result's bitmap, and the result is kept as lastState so peek can return it
 * without touching the stacks while it stays valid. Extension stacks are created only when a push
 * carries an HDR_IMAGE or OLIVE_PHOTO entry.
 */
package com.oplus.gallery.pictureeditorpage.frame

import android.content.Context
import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.pictureeditorpage.app.olive.data.OlivePhotoStack
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheEntry
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType
import com.oplus.gallery.pictureeditorpage.frame.data.FilesCacheManager
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.pictureeditorpage.frame.data.TextureStack
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageStack

import java.util.EnumMap

/**
 * The cache key is turned into a string to name the texture stack's cache; needAlphaChannel is
 * handed to it unchanged.
 */
class CacheManager(private val context: Context, cacheKey: Int, needAlphaChannel: Boolean) {

    private val textureStack = TextureStack(context, cacheKey.toString(), needAlphaChannel)
    /**
     * An EnumMap iterates in enum declaration order, so extension stacks are always visited in
     * that order. Entries are added only by ensureExtendStack and never removed.
     */
    private val extendStacks = EnumMap<EditCacheType, ExtendCacheStack<EditCacheEntry, *>>(EditCacheType::class.java)

    /**
     * This is not cleared when a later source bitmap is null or recycled, so it can still show an
     * earlier state.
     */
    var thumbnail: Bitmap? = null
        private set

    /**
     * Set by push, pop, undo, redo and by peek(true); reset only by clear. resetInitState leaves
     * it unchanged.
     */
    private var lastState: ResultState? = null

    private fun createThumbnail(srcBitmap: Bitmap?) {
        if ((srcBitmap != null) && !srcBitmap.isRecycled) {
            thumbnail = BitmapUtils.resizeByLongSide(srcBitmap, PREFERRED_THUMBNAIL_WIDTH, false)
            return
        }
        GLog.w(TAG, "createThumbnail, srcBitmap is null!")
    }

    /**
     * This mutates and returns the same ResultState. A stack whose call gives null adds nothing,
     * so any entry already stored under that type stays.
     */
    private fun fillExtendCache(
        result: ResultState,
        func: (stack: ExtendCacheStack<EditCacheEntry, *>) -> EditCacheEntry?
    ): ResultState {

        for (entry in extendStacks) {
            func.invoke(entry.value)?.let {
                result.extendCacheMap[entry.key] = it
            }
        }

        return result
    }

    fun containStack(key: EditCacheType) = extendStacks[key] != null

    /**
     * Once added, a stack stays for the manager's lifetime; clear empties it but keeps the map
     * entry.
     */
    private fun ensureExtendStack(maps: Map<EditCacheType, EditCacheEntry>) {
        if (maps.containsKey(EditCacheType.HDR_IMAGE) && !extendStacks.containsKey(EditCacheType.HDR_IMAGE)) {
            GLog.d(TAG, "[ensureExtendStack] add HDR stack")
            extendStacks[EditCacheType.HDR_IMAGE] = HdrImageStack(context) as ExtendCacheStack<EditCacheEntry, *>
        }
        if (maps.containsKey(EditCacheType.OLIVE_PHOTO) && !extendStacks.containsKey(EditCacheType.OLIVE_PHOTO)) {
            GLog.d(TAG, "[ensureExtendStack] add LIVE stack")
            extendStacks[EditCacheType.OLIVE_PHOTO] = OlivePhotoStack(context) as ExtendCacheStack<EditCacheEntry, *>
        }
    }

    /**
     * All stacks must agree. With no extension stacks the answer depends on the texture stack
     * alone.
     */
    fun canRedo(): Boolean {
        if (!textureStack.canRedo()) {
            return false
        }
        for (stack in extendStacks) {
            if (!stack.value.canRedo()) {
                return false
            }
        }
        return true
    }

    fun canUndo(): Boolean {
        if (!textureStack.canUndo()) {
            return false
        }
        for (stack in extendStacks) {
            if (!stack.value.canUndo()) {
                return false
            }
        }
        return true
    }

    fun clear() {
        textureStack.clear()
        extendStacks.forEach {
            it.value.clear()
        }
        // The texture and extension stacks are cleared before the shared file cache.
        FilesCacheManager.clearOtherCache(context)
        thumbnail = null
        lastState = null
    }

    fun deleteTmpFile() {
        textureStack.deleteTmpFile()
    }

    fun getCurrentTextureIndex(): Int {
        return textureStack.currentIndex
    }

    fun hasPreEffectTexture(): Boolean {
        return !textureStack.isEmpty()
    }

    /**
     * Gives false when no stack exists for the key.
     */
    fun isStackAllValid(key: EditCacheType): Boolean {
        return extendStacks[key]?.isAllVaild() ?: false
    }

    fun hasTmpFile(): Boolean {
        return textureStack.hasTmpFile()
    }

    fun loadTmpFile(): Bitmap? {
        return textureStack.loadTmpFile()
    }

    @JvmOverloads
    fun peek(fillCache: Boolean = false): ResultState? {
        // While the cached state is valid, the stacks are not read at all.
        lastState?.run {
            if (this.isValid()) {
                return this
            }
        }
        // With fillCache false, the texture result has no extension entries merged in and is not
        // cached.
        return textureStack.peek()?.run {
            if (fillCache) {
                fillExtendCache(this) { stack ->
                    stack.peek()
                }
                lastState = this
            }
            this
        }
    }

    fun pop(): ResultState? {
        return textureStack.pop()?.run {
            createThumbnail(this.bitmap)
            fillExtendCache(this) { stack ->
                stack.pop()
            }
            lastState = this
            this
        }
    }

    @JvmOverloads
    fun push(bitmap: Bitmap, maps: Map<EditCacheType, EditCacheEntry>? = null): Boolean {
        // When the texture push gives null, no thumbnail, extension stack or lastState is updated,
        // and false is returned.
        textureStack.push(bitmap, -1)?.run {
            createThumbnail(bitmap)
            (maps ?: emptyMap()).let {
                ensureExtendStack(it)
                // Every extension stack is pushed on each push. It gets null when maps has no
                // entry for its type.
                for (stack in extendStacks) {
                    val entry = it[stack.key]
                    stack.value.push(entry)?.let { result ->
                        this.extendCacheMap[stack.key] = result
                    }
                }
            }
            lastState = this
            // Reports success only when the result's state is 0, though lastState was already
            // replaced.
            return this.state == 0
        }
        return false
    }

    fun redo(): ResultState? {
        return textureStack.redo()?.run {
            createThumbnail(this.bitmap)
            fillExtendCache(this) { stack ->
                stack.redo()
            }
            lastState = this
            this
        }
    }

    /**
     * Only the texture stack and thumbnail change here, so a following peek may still return the
     * previous lastState.
     */
    fun resetInitState():ResultState? {
        return textureStack.resetInitState()?.run {
            createThumbnail(this.bitmap)
            this
        }
    }

    fun saveTmpFile(bitmap: Bitmap?) {
        textureStack.saveTmpFile(bitmap)
    }

    fun undo(): ResultState? {
        return textureStack.undo()?.run {
            createThumbnail(this.bitmap)
            fillExtendCache(this) { stack ->
                stack.undo()
            }
            lastState = this
            this
        }
    }


    companion object {
        private const val TAG = "CacheManager"
        private const val PREFERRED_THUMBNAIL_WIDTH = 960
    }
}
