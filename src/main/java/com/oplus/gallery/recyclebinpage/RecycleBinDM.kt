/*
 * Implements IRecycleBinDM as a thin adapter that holds no state. Apart from four fixed type codes
 * it reports, each method forwards to RecycleDataManager or RecycleCachedPathManager. Where the
 * interface method has no context parameter, ContextGetter.context is supplied.
 */
package com.oplus.gallery.recyclebinpage

import android.content.Context

import com.oplus.gallery.business_lib.api.IRecycleBinDM
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.standard_lib.util.os.ContextGetter

@Component(
    interfaceName = "com.oplus.gallery.business_lib.api.IRecycleBinDM"
)
class RecycleBinDM : IRecycleBinDM {
    /**
     * Fixed codes 1 to 4 returned by the getRecycleType getters; nothing else in this class reads
     * them.
     */
    private val typeImage = 1
    private val typeVideo = 2
    private val typeAll = 3
    private val typeAllIgnoreMediaType = 4

    override fun getRecycleTypeImage() = typeImage

    override fun getRecycleTypeVideo() = typeVideo

    override fun getRecycleTypeAll() = typeAll

    override fun getRecycleTypeAllIgnoreMediaType() = typeAllIgnoreMediaType

    /**
     * A new RecycleCachedPathManager is built per call from parentPath, so no path state is kept
     * here.
     */
    override fun getRecycleDirPath(parentPath: String): String =
        RecycleCachedPathManager(parentPath).getCurrentDirPath(ContextGetter.context)

    override fun recycle(type: Int, where: String?, whereArgs: Array<String>?): ArrayList<String> =
        RecycleDataManager.recycle(ContextGetter.context, type, where, whereArgs, false)

    /**
     * Passes on the caller's nullable context rather than ContextGetter.context, as restoreByData
     * does.
     */
    override fun restoreRecycled(
        context: Context?,
        whereClause: String,
        whereArgs: Array<String>?,
        immediatelyNotifyDataUpdate: Boolean
    ) {
        RecycleDataManager.restoreRecycled(context, whereClause, whereArgs, immediatelyNotifyDataUpdate)
    }

    override fun deleteRecycled(
        whereClause: String,
        whereArgs: Array<String>?,
        immediatelyNotifyDataUpdate: Boolean
    ) {
        RecycleDataManager.deleteRecycled(
            ContextGetter.context,
            whereClause,
            whereArgs,
            immediatelyNotifyDataUpdate,
            false
        )
    }

    override fun deleteAllRecycled() = RecycleDataManager.deleteAllRecycled(ContextGetter.context)

    /**
     * refreshRecycler and dealInterruptRestoreCardCaseAlbum go through the RecycleDataManager
     * instance; the other calls are made on RecycleDataManager directly.
     */
    override fun refreshRecycler() = RecycleDataManager.getInstance().refreshRecycler()

    override fun restoreAllRecycled() = RecycleDataManager.restoreAllRecycled(ContextGetter.context)

    override fun isUpgradeEnd(): Boolean = RecycleDataManager.isUpgradeEnd()

    override fun dealInterruptRestoreCardCaseAlbum() =
        RecycleDataManager.getInstance().dealInterruptRestoreCardCaseAlbum()

    /**
     * packageName is accepted but not forwarded here, whereas deleteRecycledByData and
     * recycleByData pass it on.
     */
    override fun restoreByData(
        context: Context?,
        dataList: List<String>,
        packageName: String
    ): Map<String, Long> = RecycleDataManager.restoreByData(context, dataList)

    override fun deleteRecycledByData(
        dataList: List<String>,
        packageName: String
    ): List<String> = RecycleDataManager.deleteRecycledByData(ContextGetter.context, dataList, packageName)

    override fun recycleByData(
        dataList: List<String>,
        packageName: String
    ): List<String> = RecycleDataManager.recycleByData(ContextGetter.context, dataList, packageName)

}
