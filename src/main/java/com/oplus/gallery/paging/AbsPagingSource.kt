/*
 * Runs item queries and reloads one at a time under a per-instance lock. It holds a version number
 * drawn from one generator shared by every subclass. It also keeps a changed flag that callers
 * raise with markAsChanged and clear with markAsResolved.
 */
package com.oplus.gallery.paging

abstract class AbsPagingSource<T : Any> : PagingSource<T> {

    companion object {
        /**
         * The generator sits in the companion so versions keep rising across all sources, not per
         * instance.
         */
        private val versionGenerator = VersionGenerator()
    }

    /**
     * The version stays -1 until nextVersion or setVersion assigns one.
     */
    private var currentVersion = -1L

    override fun getVersion(): Long = currentVersion

    override fun setVersion(j: Long) {
        currentVersion = j
    }

    var mightBeChanged = false
        private set
    private var lock: Any = Any()

    fun markAsChanged() {
        mightBeChanged = true
    }

    fun markAsResolved() {
        mightBeChanged = false
    }

    fun nextVersion() {
        version = versionGenerator.nextVersion()
    }

    /**
     * 当前搜索条件下,媒体库的个数
     */
    abstract val mediaCount: Int

    /**
     * 根据搜索条件，获取媒体库项的个数
     */
    abstract fun getSpecifiedMediaCount(selection : String): Int

    /**
     * 根据查询条件，获取媒体库的项
     * start 数据偏移量
     * count 一次获取项的个数
     */
    fun getMediaItems(start: Int, count: Int): List<T> {
        return lockingQuery {
            onQueryMediaItems(start, count)
        }
    }

    abstract fun onQueryMediaItems(offset: Int, limit: Int): List<T>

    override fun reload(): Long {
        return lockingQuery {
            onReload()
        }
    }

    abstract fun onReload(): Long

    /**
     * Queries and reload both pass through this lock, so on one source they never overlap.
     */
    fun <R> lockingQuery(block: () -> R): R {
        return synchronized(lock) {
            block()
        }
    }
}
