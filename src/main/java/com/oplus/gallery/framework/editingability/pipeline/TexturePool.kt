/*
 * Keeps a pool of OpenGL ES 2D textures, keyed by size and color format, so released textures can
 * be handed out again instead of being generated anew. acquireTexture takes an idle texture from
 * the matching queue, or generates and allocates one, and records it as in use. releaseTexture
 * moves it back to its queue and may trigger cleanup. Cleanup deletes idle textures beyond
 * maxCacheSize, or while the memory counter exceeds maxGpuSize, oldest first. totalMemory is a
 * running whole-MB estimate that rises on creation and falls on each deletion, and all state
 * changes happen under one lock.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.opengl.GLES30
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Every public method issues GLES30 calls, which act on the EGL context current on the calling
 * thread, so that context must be current when they are called.
 */
class TexturePool(private val frameCacheStrategy: FrameCacheStrategy) {

    /**
     * lastUsedTime is set at creation and at each release, and it is the key that eviction sorts
     * on.
     */
    data class Texture(
        val id: Int,
        val width: Int,
        val height: Int,
        val colorFormat: BaseFrame.ColorFormat,
        var lastUsedTime: Long,
    ) {
        /**
         * Equality and hash use only id, so removals from the queues and the in-use list find an
         * entry by its GL name even after lastUsedTime changes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false
            other as Texture
            return id == other.id
        }

        override fun hashCode(): Int {
            return id
        }
    }

    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    /**
     * Idle textures, one FIFO queue per (Size, format) key; Size compares by width and height, so
     * textures with equal dimensions and format share a queue. Every method here reads or changes
     * it only while holding lock.
     */
    private val availableTextures = mutableMapOf<Pair<Size, BaseFrame.ColorFormat>, Queue<Texture>>()
    private val inUseTextures = ConcurrentLinkedQueue<Texture>()
    /**
     * Fractional sizes are truncated to whole MB before being added or subtracted.
     */
    private var totalMemory: Long = 0 // 单位: MB
    private fun calculateMemoryMb(width: Int, height: Int, format: BaseFrame.ColorFormat): Double {
        val bytesPerPixel = if (format == BaseFrame.ColorFormat.ALPHA_8) NUMBER_OF_BYTES_GRAY else NUMBER_OF_BYTES_RGBA
        // Example: 1920x1080 RGBA gives 8294400 bytes / 1024 / 1024 ≈ 7.91, which callers truncate
        // to 7; 512x512 ALPHA_8 gives 0.25 and counts as 0.
        return (width * height * bytesPerPixel) / M_BYTE_SIZE / M_BYTE_SIZE // Convert bytes to MB
    }

    /**
     * 获取一个可用的纹理，没有可复用的纹理时创建新纹理
     * @return 纹理ID
     */
    fun acquireTexture(
        width: Int,
        height: Int,
        colorFormat: BaseFrame.ColorFormat,
    ): Int {
        return lock.withLock {
            val sizeAndFormat = Pair(Size(width, height), colorFormat)
            // poll removes the head, which is the earliest released texture for this key; the
            // result is null when the key has no queue or its queue is empty.
            val texture = availableTextures[sizeAndFormat]?.poll()
            // Remembered so that storage is allocated below only for a freshly generated name.
            val newTexture = texture == null
            var textureId: Int
            if (texture != null) {
                inUseTextures.add(texture)
                textureId = texture.id
            } else {
                // 创建新纹理
                val ids = IntArray(1)
                GLES30.glGenTextures(1, ids, 0)
                checkGlError()
                textureId = ids[0]

                // 更新内存使用统计
                val memory = calculateMemoryMb(width, height, colorFormat)
                totalMemory += memory.toLong()

                // This inner newTexture shadows the Boolean only inside this branch; the
                // allocation check further down still reads the Boolean.
                val newTexture = Texture(textureId, width, height, colorFormat, System.currentTimeMillis())
                inUseTextures.add(newTexture)
                textureId = newTexture.id
            }

            // 绑定并配置纹理
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
            // Parameters are reapplied on reuse too, and the texture is left bound to
            // GL_TEXTURE_2D when this returns.
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_MIN_FILTER,
                GLES30.GL_NEAREST,
            )
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_MAG_FILTER,
                GLES30.GL_NEAREST,
            )
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_WRAP_S,
                GLES30.GL_CLAMP_TO_EDGE,
            )
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_WRAP_T,
                GLES30.GL_CLAMP_TO_EDGE,
            )
            checkGlError()
            // A reused texture already has storage of the same size and format from its first
            // acquisition, so only new names are allocated; null data leaves the contents
            // undefined until they are drawn or uploaded.
            if (newTexture) {
                val internalFormat: Int
                val format: Int
                // ALPHA_8 becomes a single-channel R8 texture of 1 byte per pixel, matching
                // NUMBER_OF_BYTES_GRAY; every other format is RGBA at 4 bytes.
                if (colorFormat == BaseFrame.ColorFormat.ALPHA_8) {
                    internalFormat = GLES30.GL_R8
                    format = GLES30.GL_RED
                } else {
                    internalFormat = GLES30.GL_RGBA
                    format = GLES30.GL_RGBA
                }
                GLES30.glTexImage2D(
                    GLES30.GL_TEXTURE_2D,
                    0,
                    internalFormat,
                    width,
                    height,
                    0,
                    format,
                    GLES30.GL_UNSIGNED_BYTE,
                    null,
                )
                checkGlError()
            }
            checkGlError()
            if (GProperty.DEBUG_EDITING_ABILITY) {
                logState("[acquireTexture]")
            }
            // This is the value of withLock and is returned after the lock is released.
            textureId
        }
    }

    /**
     * Caller holds lock. Only idle textures are considered; the maxCacheSize most recently
     * released are kept while tracked memory is within maxGpuSize, and in-use ones are never touched.
     */
    private fun checkAndCleanupExpiredTextures() {
        // 收集所有纹理
        val allTextures = mutableListOf<Texture>().apply {
            availableTextures.forEach { (_, queue) ->
                addAll(queue)
            }
        }

        // 按最近使用时间降序排序
        if (allTextures.size > 1) {
            // Newest first, so the first maxCacheSize entries are the most recently released.
            // Example: maxCacheSize 3 with five idle textures released at t=1..5 keeps t=5,4,3 and
            // deletes t=2,1.
            allTextures.sortByDescending { it.lastUsedTime }
        }

        // 计算需要删除的纹理
        val texturesToDelete = allTextures.drop(frameCacheStrategy.maxCacheSize)
        texturesToDelete.forEach { texture ->
            val sizeAndFormat = Pair(Size(texture.width, texture.height), texture.colorFormat)
            availableTextures[sizeAndFormat]?.remove(texture)
            deleteTexture(texture)
        }

        // 内存仍超限时，从最久未使用的纹理开始继续删除
        allTextures.take(frameCacheStrategy.maxCacheSize).asReversed().forEach { texture ->
            if (totalMemory > frameCacheStrategy.maxGpuSize) {
                // Walks the kept textures from oldest to newest and deletes each while
                // totalMemory, lowered by every deletion, is above maxGpuSize; in-use textures
                // still count toward totalMemory but are never deleted here.
                val sizeAndFormat = Pair(Size(texture.width, texture.height), texture.colorFormat)
                availableTextures[sizeAndFormat]?.remove(texture)
                deleteTexture(texture)
            }
        }
    }

    /**
     * Only logs the error, and callers carry on. glGetError reports recorded errors one per call,
     * so an error from an earlier call can surface here.
     */
    private fun checkGlError() {
        val error = GLES30.glGetError()
        if (error != GLES30.GL_NO_ERROR) {
            GLog.error(TAG) { "glGetError: errno=$error" }
        }
    }

    /**
     * Deletes in-use textures as well as idle ones, so any id a caller still holds becomes
     * invalid.
     */
    fun cleanup() {
        lock.withLock {
            // 删除所有纹理
            availableTextures.values.flatten().forEach { texture ->
                deleteTexture(texture)
            }
            inUseTextures.forEach {
                deleteTexture(it)
            }

            checkGlError()

            // 清理所有集合
            availableTextures.forEach { (_, textures) ->
                textures.clear()
            }
            availableTextures.clear()
            inUseTextures.clear()

            // Logged before totalMemory is forced to 0, so the reported figure is what the
            // per-texture subtractions left.
            logState("[cleanup]")

            // 重置内存统计
            totalMemory = 0
            logMemoryUsage()
        }
    }

    private fun deleteTexture(texture: Texture) {
        // Subtracts the same truncated MB value that acquireTexture added for this texture, so the
        // counter stays balanced per texture.
        GLES30.glDeleteTextures(1, intArrayOf(texture.id), 0)
        val memory = calculateMemoryMb(texture.width, texture.height, texture.colorFormat)
        totalMemory -= memory.toLong()
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG_TEST) { "【glDeleteTextures】, texture release textureId = ${texture.id}" }
        }
        checkGlError()
    }

    private fun logMemoryUsage() {
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG_TEST) { "[MemInfo] texture spaceUsage:${totalMemory} M" }
        }
    }

    /**
     * Reads the collections without taking lock itself; it is called here only from code that
     * already holds it.
     */
    private fun logState(msg: String) {
        val availableItemMsg = availableTextures.values.flatten().joinToString(", ") { t ->
            "[textureId = ${t.id}] #" +
                " [width = ${t.width}] #" +
                " [height = ${t.height}] #" +
                " [colorFormat = ${t.colorFormat}]\n"
        }
        GLog.debug(TAG_TEST) {
            "$msg availableTextures item availableItemMsg = \n$availableItemMsg"
        }

        val inUseMsg = inUseTextures.joinToString(", ") { t ->
            "[textureId = ${t.id}] #" +
                " [width = ${t.width}] #" +
                " [height = ${t.height}] #" +
                " [colorFormat = ${t.colorFormat}]\n"
        }
        GLog.debug(TAG_TEST) {
            "$msg inUseTextures item inUseTexture = \n$inUseMsg"
        }

        GLog.debug(TAG_TEST) {
            "$msg The memory size occupied by the texture after release totalMemory = $totalMemory M"
        }
    }

    /**
     * 释放纹理
     */
    fun releaseTexture(textureId: Int) {
        lock.withLock {
            // Linear search by id. An id that is unknown or already released is ignored, but the
            // cleanup check and signal below still run.
            val texture = inUseTextures.find { it.id == textureId }
            if (texture != null) {
                inUseTextures.remove(texture)
                val textureSizeAndFormat = Pair(Size(texture.width, texture.height), texture.colorFormat)
                // Stamps the release time that checkAndCleanupExpiredTextures sorts on.
                texture.lastUsedTime = System.currentTimeMillis()
                // When this key's queue already holds maxSingleSize textures, its head, the
                // earliest released, is deleted before the new one is appended. Example:
                // maxSingleSize 2 with queue [A, B]; releasing C gives [B, C].
                availableTextures.getOrPut(textureSizeAndFormat) { ConcurrentLinkedQueue() }.let { textures ->
                    if (textures.size >= frameCacheStrategy.maxSingleSize) {
                        // 删除最旧的纹理
                        textures.poll()?.let { oldestTexture ->
                            deleteTexture(oldestTexture)
                        }
                    }
                    // 放回可用队列
                    textures.offer(texture)
                }

                if (GProperty.DEBUG_EDITING_ABILITY) {
                    GLog.debug(TAG_TEST) { "The currently released texture [textureId = ${texture.id}] # [width = ${texture.width}] # [height = ${texture.height}] # [colorFormat = ${texture.colorFormat.name}]" }
                    logState("[releaseTexture]")
                }
            }

            // 检查并清理过期纹理
            val currentTotalTextures = availableTextures.values.sumOf { it.size }
            // Cleanup runs only when the idle count exceeds maxCacheSize or the MB counter exceeds
            // maxGpuSize.
            if (currentTotalTextures > frameCacheStrategy.maxCacheSize || totalMemory > frameCacheStrategy.maxGpuSize) {
                checkAndCleanupExpiredTextures()
            }

            logMemoryUsage()

            // Wakes every thread waiting on condition, even when the id was not found.
            condition.signalAll()
        }
    }

    companion object {
        private const val NUMBER_OF_BYTES_RGBA = 4

        private const val NUMBER_OF_BYTES_GRAY = 1

        /**
         * Using 1024.0 makes the division floating point, so the MB figure keeps its fraction
         * until callers truncate it.
         */
        private const val M_BYTE_SIZE = 1024.0

        private const val TAG = "TexturePool"

        private const val TAG_TEST = "TAG_TEST"
    }
}
