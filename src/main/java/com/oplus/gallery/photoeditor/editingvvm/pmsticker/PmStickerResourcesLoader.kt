/*
 * Loads pairs of normal and locked sticker drawables from a separate resource package and keeps
 * them in memory for the process. getOrLoad switches to the given dispatcher and holds a mutex, so
 * concurrent callers load at most once. It fills the shared list only while that list is empty and
 * returns the list itself, not a copy. The loader reads two typed arrays named "normal" and
 * "locked" and pairs their drawables by index.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker

import android.graphics.drawable.Drawable
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PmStickerResourcesLoader {

    /**
     * id is the index within both arrays, so for 6 pairs the ids run from 0 to 5.
     */
    data class PmStickerEntry(val id: Int, val normal: Drawable?, val locked: Drawable?) {
        override fun toString(): String {
            return "PmStickerEntry(id=$id, normal=$normal, locked=$locked)"
        }
    }

    private val mutex = Mutex()
    private val entries = mutableListOf<PmStickerEntry>()
    private const val INVALID_ID = 0

    /**
     * Emptying the list makes the next getOrLoad load again, and this call does not take the
     * mutex.
     */
    @VisibleForTesting
    fun clearStickerEntries() {
        entries.clear()
    }

    suspend fun getOrLoad(dispatcher: CoroutineDispatcher = Dispatchers.IO): List<PmStickerEntry> =
        withContext(dispatcher) {
            return@withContext mutex.withLock {
                // A load that yields nothing, including a failed one, leaves the cache empty, so
                // the next call retries.
                if (entries.isEmpty()) {
                    entries.addAll(loadFromPmStickerResPackage(dispatcher))
                }
                entries
            }
        }

    @VisibleForTesting
    suspend fun loadFromPmStickerResPackage(dispatcher: CoroutineDispatcher): List<PmStickerEntry> {
        return withContext(dispatcher) {
            // Any exception, such as createPackageContext failing when the package is absent, is
            // logged and turned into an empty list.
            runCatching {
                val entries = mutableListOf<PmStickerEntry>()

                val pmResPkgName = AppBrandConstants.Package.PACKAGE_NAME_PM_RES
                val pmResPkgContext = ContextGetter.context.createPackageContext(pmResPkgName, 0)
                val resources = pmResPkgContext.resources

                val normalArrayId = resources.getIdentifier("normal", "array", pmResPkgName)
                val lockedArrayId = resources.getIdentifier("locked", "array", pmResPkgName)
                // getIdentifier returns 0 for a resource that doesn't exist, so both arrays must
                // be present or no entries are produced.
                if (normalArrayId != INVALID_ID && lockedArrayId != INVALID_ID) {
                    val normalArray = resources.obtainTypedArray(normalArrayId)
                    val lockedArray = resources.obtainTypedArray(lockedArrayId)
                    try {
                        val normalCount = normalArray.length()
                        val lockedCount = lockedArray.length()
                        // Arrays of different lengths can't be paired by index, so 5 normal and 4
                        // locked drawables give an empty list rather than 4 entries.
                        if (normalCount == lockedCount) {
                            for (i in 0 until normalCount) {
                                entries.add(
                                        PmStickerEntry(
                                            i,
                                            normalArray.getDrawable(i),
                                            lockedArray.getDrawable(i)
                                        )
                                    )
                            }
                        }
                    } finally {
                        // The finally block recycles both typed arrays even when reading a
                        // drawable throws.
                        normalArray.recycle()
                        lockedArray.recycle()
                    }
                }

                entries
            }.onFailure { e ->
                GLog.e("PmStickerResourcesLoader", "Error getting drawable, e: $e")
            }.getOrDefault(emptyList())
        }
    }

}
