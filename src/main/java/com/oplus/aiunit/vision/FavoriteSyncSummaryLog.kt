/*
 * Lazily formats a gallery-database update summary that pairs the synced-file count with the
 * number of copied paths, and the favorite count with the size of the favorite-entry list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.favorite.FavoritesProviderHelper

internal class FavoriteSyncSummaryLog(
    val successSyncCount:Int?,//成功同步的文件数量
    val copyFilePaths:Array<String> ,//拷贝的文件路径数组
    val favoriteCount:Long ,//收藏列表数量
    val favoriteEntries:List<FavoritesProviderHelper.FavoritesEntry> //收藏信息列表
): Function0<String?> {
    override fun invoke(): String? {
        return StringBuilder()
            .append("[updateGalleryDb], successSyncCount: ")
            .append(successSyncCount)
            .append(" - copyFilesPaths.size: ")
            .append(copyFilePaths.size)
            .append("; favoriteCount: ")
            .append(favoriteCount)
            .append(" - favoriteEntries.size: ")
            .append(favoriteEntries.size)
            .toString()
    }

}
