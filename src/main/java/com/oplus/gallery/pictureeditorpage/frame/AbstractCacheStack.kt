/*
 * Keeps an undo/redo history of saved entries with a cursor, while subclasses decide how a value
 * is saved into an entry and loaded back. push drops every entry after the cursor, saves the
 * value, appends the result and moves the cursor onto it. undo, redo and peek move or read the
 * cursor and load that entry; pop removes the last entry; fix saves again into an existing slot.
 * Most methods synchronize on the instance. A lazily created FilesCacheManager, named by this
 * object's hash code, holds the files.
 */
package com.oplus.gallery.pictureeditorpage.frame

import android.content.Context
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.frame.data.FilesCacheManager

abstract class AbstractCacheStack<T, S, R>(
    context: Context,
    cacheName: String
) : IPhotoEditCacheStack<T, S> {
    abstract val tag: String

    /**
     * 加载已落盘的entry，返回对应的出栈数据
     */
    internal abstract fun load(value: T?, entry: R): S?

    /**
     * 保存入栈数据并落盘
     * @param value 待处理的入栈数据
     * @param entry 已有的entry，修正时传入，可为空
     * @return R 实际落盘的entry，保存失败时为空
     */
    internal abstract fun save(value: T?, entry: R? = null): R?

    protected val entries: MutableList<R?> = ArrayList()
    /**
     * Set to -1 when the history is empty or cleared.
     */
    private var currentIndex: Int = PTR_INITIALIZE_VALUE
    private val cacheManagerLazy = lazy { FilesCacheManager(context, "${hashCode()}", cacheName) }
    fun getCacheManager(): FilesCacheManager {
        return cacheManagerLazy.value
    }

    @Synchronized
    override fun push(value: T?): S? {
        // Pushing after an undo discards the redo branch: with 4 entries and the cursor at 1, two
        // entries are removed, each with a deleteCurrentFile call, and the new one lands at index
        // 2.
        while (currentIndex < entries.size - 1) {
            entries.removeLast()
            getCacheManager().deleteCurrentFile()
        }
        val saveEntry = save(value)
        if (saveEntry == null) {
            GLog.e(tag, "[push] error because saveEntry fail")
        }
        // A failed save still takes a slot as null, so the cursor advances and later reads of that
        // slot return null.
        entries.add(saveEntry)
        currentIndex = entries.size - 1
        return saveEntry?.let { load(value, it) }
    }

    @Synchronized
    override fun pop(): S? {
        if (entries.isEmpty()) {
            GLog.e(tag, "[pop] error because saveEntryList is empty")
            return null
        }
        // The cursor moves to the new last index even when the removed slot was null, which
        // returns null without loading.
        val saveInfoV2 = entries.removeLast().also { currentIndex = entries.size - 1 } ?: return null
        currentIndex = entries.size - 1
        val retBitmap = load(null, saveInfoV2)
        // The cache file is deleted only when the load produced a value.
        retBitmap?.also {
            getCacheManager().deleteCurrentFile()
        }
        return retBitmap
    }

    @Synchronized
    override fun undo(): S? {
        if (entries.isEmpty()) {
            GLog.e(tag, "[undo] error because saveEntryList is empty")
            return null
        }
        when {
            currentIndex < 0 -> {
                currentIndex = PTR_INITIALIZE_VALUE
            }

            // At index 0 there is no older entry, so undo returns null and leaves the cursor where
            // it is.
            currentIndex == 0 -> {
                GLog.e(tag, "[undo] error because ptr == 0")
                return null
            }
        }
        --currentIndex
        return entries[currentIndex]?.let { load(null, it) }
    }

    @Synchronized
    override fun peek(): S? {
        if (entries.isEmpty() || currentIndex < 0) {
            GLog.e(tag, "[peek] error because saveEntryList is empty or ptr < 0")
            return null
        }
        // Pulls a cursor that points past the end back to the last entry.
        if (currentIndex >= entries.size) {
            currentIndex = entries.size - 1
        }
        return entries[currentIndex]?.let { load(null, it) }
    }

    @Synchronized
    override fun peek(index: Int): S? {
        if (index < 0 || index >= entries.size) {
            GLog.e(
                tag,
                "[peek] error because index $index is illegal, allSize:${entries.size}"
            )
            return null
        }
        return entries[index]?.let { load(null, it) }
    }

    @Synchronized
    override fun fix(value: T?, index: Int): S? {
        if (index < 0 || index >= entries.size) {
            GLog.e(tag, "[fix] error, illegal index:$index")
            return null
        }
        // The existing entry goes to save so the subclass can correct it, and a failed save leaves
        // null in that slot.
        val saveEntry = save(value, entries[index])
        if (saveEntry == null) {
            GLog.e(tag, "[fix] error because saveEntry fail")
        }
        entries[index] = saveEntry
        return saveEntry?.let { load(value, it) }
    }

    override fun getCurrentIndex(): Int {
        return currentIndex
    }

    @Synchronized
    override fun redo(): S? {
        if (entries.isEmpty()) {
            GLog.e(tag, "[redo] error because saveEntryList is empty")
            return null
        }
        ++currentIndex
        // Redo on the last entry keeps the cursor there and reloads that entry instead of
        // returning null.
        if (currentIndex >= entries.size) {
            currentIndex = entries.size - 1
        }
        return entries[currentIndex]?.let { load(null, it) }
    }

    @Synchronized
    override fun canUndo(): Boolean {
        return currentIndex > 0
    }

    @Synchronized
    override fun canRedo(): Boolean {
        return currentIndex < entries.size - 1
    }

    @Synchronized
    override fun clear() {
        entries.clear()
        currentIndex = PTR_INITIALIZE_VALUE
        // Clears the manager's files as well as the in-memory list.
        getCacheManager().clear()
    }

    /**
     * Returns the manager's current path without creating the file, while requestFilePath creates
     * it first.
     */
    open fun requestEmptyFile(): String {
        return getCacheManager().currentFilePath
    }

    open fun requestFilePath(): String {
        val currentFilePath = getCacheManager().currentFilePath
        FileOperationUtils.createNewFile(currentFilePath)
        return currentFilePath
    }

    companion object {
        const val PTR_INITIALIZE_VALUE = -1
    }
}
