/*
 * A view model for the person album list. It turns each PersonAlbum into a PersonAlbumViewData
 * carrying its selection state and a memory-creation flag, refuses selection of the "other person"
 * entry, and gives that entry a grid thumbnail. Items of any other type fall through to
 * AlbumSetViewModel. Every method here reaches selection through getSelectionModel(), so a
 * subclass that overrides it, as OtherPersonAlbumSetViewModel does, changes the model they all
 * use.
 */
package com.oplus.gallery.explorepage.person

import android.app.Application
import android.os.Bundle
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.person.set.OtherPersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.standard_lib.graphics.StyleData

open class PersonAlbumSetViewModel(application: Application) : AlbumSetViewModel(application) {
    override val tag: String get() = "PersonAlbumSetViewModel"

    override val id: String get() = "PersonAlbumSet"

    override val albumsetTaskName: String get() = "PersonAlbumSetLoad"

    private val selectionModel: ISelectionModel<Path> =
        PathQuickSelectionModel().apply { setRealModel(SelectionModelCache.getAlbumSetCache("/Person/PersonAlbumSet")) }

    override fun getSelectionModel() = selectionModel

    override fun onCreateViewData(mediaSet: MediaSet, position: Int): AlbumViewData {
        // The branch is chosen by comparing itemType with PersonAlbum's class name. The cast below
        // relies on that match.
        return when (mediaSet.itemType) {
            PersonAlbum::class.java.name -> {
                val id = mediaSet.path.toString()
                val modelType = DataRepository.getModelType(mediaSet)
                val isMediaAlbum = mediaSet.isMediaAlbum
                val dataVersion = mediaSet.dataVersion
                val name = mediaSet.name
                val noteName = mediaSet.noteName
                val groupId = (mediaSet as PersonAlbum).groupId
                val supportedAbilities = Bundle()
                // The selected state is captured when the view data is created, so it reflects the
                // selection as it stood at that moment.
                val isSelected = getSelectionModel().isItemSelected(mediaSet.path)
                supportedAbilities.putBoolean("isSelected", isSelected)
                // 支持人物创建回忆时透传能力
                val isSupportCreateMemory = (mediaSet.supportedOperations and 0x10000000L) != 0L
                supportedAbilities.putBoolean("isSupportCreateMemory", isSupportCreateMemory)

                // Matched by position, count is 0 and extra, task and supportedAbilities are null.
                // The Bundle built above fills extraData, and groupId becomes personId.
                PersonAlbumViewData(
                    id,
                    position,
                    modelType,
                    isMediaAlbum,
                    dataVersion,
                    0,
                    name,
                    noteName,
                    null,
                    null,
                    null,
                    supportedAbilities,
                    groupId
                )
            }

            else -> super.onCreateViewData(mediaSet, position)
        }
    }

    override fun selectItem(position: Int, select: Boolean): Boolean {
        val item = getCacheData(position)
        // The cached item is cast to MediaSet. A missing item gives a null path, and the method
        // then returns false without calling super.
        val id: Path? = if (item == null) null else (item as MediaSet).path
        if (id == null) {
            return false
        }
        // The "other person" entry is matched by its path string, so it can never be selected or
        // deselected through this method.
        if (SourceConstants.Person.PATH_SET_PERSON_OTHER.toString() == id.toString()) {
            GLog.d(tag, "selectItem, item is disable to select")
            return false
        }
        return super.selectItem(position, select)
    }

    override fun createThumbnailTask(
        set: MediaSet?, viewData: AlbumViewData, thumbStyle: StyleData
    ): BaseThumbnailTask? {
        // A null set, or a set whose coverItems is null, returns null right away, as does an empty
        // cover list. In each of these cases no thumbnail task is built.
        val coverItems = (set?.coverItems ?: return null)
        if (coverItems.isEmpty()) {
            return null
        }
        if (set is OtherPersonAlbumSet) {
            // A Bundle is created first when none exists, so the flag is always stored before the
            // grid task is returned.
            if (viewData.supportedAbilities == null) viewData.supportedAbilities = Bundle()
            viewData.supportedAbilities?.putBoolean("isOtherPersonAlbumSet", true)
            return createGridThumbnailTask(set)
        }
        return super.createThumbnailTask(set, viewData, thumbStyle)
    }

    companion object
}
