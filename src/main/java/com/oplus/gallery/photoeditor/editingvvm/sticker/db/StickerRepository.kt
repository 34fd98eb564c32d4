/*
 * Gives callers one entry point to the sticker item and category tables by forwarding each call to
 * a single DAO method and returning its result unchanged. Query contents, ordering and conflict
 * handling therefore come from the DAOs. The Flow methods return the DAO's stream, while the
 * others return their result directly, so the caller chooses the thread they run on.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.db

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategoryWithItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerNameAndCategoryTuple
import kotlinx.coroutines.flow.Flow

class StickerRepository(
    private val stickerItemDao: StickerItemDao,
    private val stickerCategoryDao: StickerCategoryDao
) {

    fun getAllStickerCategory(): List<StickerCategory> {
        return stickerCategoryDao.getAllCategoryItem()
    }

    /**
     * The Int id goes to a DAO query named after position, so what it matches is set by that
     * query, not by the string category ids used elsewhere here.
     */
    fun getStickerItemByCategoryId(id: Int): StickerCategoryWithItem {
        return stickerCategoryDao.getAllStickersByPosition(id)
    }

    fun insertCustomStickerItems(stickers: MutableList<StickerItem>) {
        stickerItemDao.insertList(stickers)
    }

    fun insertCustomStickerItem(sticker: StickerItem): Long {
        return stickerItemDao.insert(sticker)
    }

    fun deleteCustomStickers(stickers: List<Int>) {
        stickerItemDao.deleteStickersByIds(stickers)
    }

    fun getAllStickerCategoryFlow(): Flow<List<StickerCategory>> {
        return stickerCategoryDao.getAllCategoryItemFlow()
    }

    fun getStickerItemByCategoryIdFlow(id: Int): Flow<StickerCategoryWithItem> {
        return stickerCategoryDao.getAllStickersByPositionFlow(id)
    }

    fun getAllStickerItemsByCategory(): List<StickerCategoryWithItem> {
        return stickerCategoryDao.getAllStickerByCategory()
    }

    fun getStickerNameTupleByIdList(idList: List<String>): List<StickerNameAndCategoryTuple> {
        return stickerItemDao.getStickerNameAndCategoryById(idList)
    }

    fun getRecentStickerCategoryFlow(): Flow<List<StickerItem>> {
        return stickerItemDao.getRecentStickerListFlow()
    }

    fun getRecentStickerCategory(): List<StickerItem> {
        return stickerItemDao.getRecentStickerList()
    }

    fun getStickerItemById(id: Int): StickerItem? {
        return stickerItemDao.getStickerById(id)
    }

    /**
     * Looks up the fixed row id 1; returns null when no such row exists.
     */
    fun getDeleteStickerItem(): StickerItem? {
        return getStickerItemById(1)
    }

    fun getStickerItemCountByCategoryId(categoryId: String): Int {
        return stickerItemDao.getStickerCountByCategory(categoryId)
    }

    fun updateSticker(sticker: StickerItem): Int {
        return stickerItemDao.update(sticker)
    }

    fun getStickerByCategory(categoryId: String): List<StickerItem> {
        return stickerItemDao.getStickerListByCategoryId(categoryId)
    }

    /**
     * Sends the whole id list in a single DAO call and returns the DAO's Int result.
     */
    fun resetBatchStickerRequestTime(idList: List<Int>): Int {
        return stickerItemDao.resetBatchStickerRequestTime(idList)
    }
}
