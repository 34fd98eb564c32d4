package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.gallerypaging.bean.DataResult
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent as PagingDiffEvent
import com.oplus.gallery.framework.abilities.data.Snapshot

private fun DataResult<PhotoItemViewData>.toDiffedPhotoViewDataSet(): DiffedPhotoViewDataSet {
    val dataSnapshot = DataSnapshot(dataSet.version, dataSet.totalCount, dataSet.dataRange, dataSet.data)
    // A null diffResult yields no events. Each paging event maps one-to-one, with AddEvent
    // becoming InsertEvent.
    val list = diffResult?.diffEvents?.map { event ->
        when (event) {
            is PagingDiffEvent.AddEvent -> DiffEvent.InsertEvent(event.start, event.count)
            is PagingDiffEvent.RemoveEvent -> DiffEvent.RemoveEvent(event.start, event.count)
            is PagingDiffEvent.MoveEvent -> DiffEvent.MoveEvent(event.from, event.to)
            is PagingDiffEvent.ChangeEvent -> DiffEvent.ChangeEvent(event.start, event.count)
        }
    } ?: emptyList()
    // Without a diffResult both versions are -1.
    val photoDiffResult = PhotoDiffResult(
        oldVersion = diffResult?.oldVersion ?: -1L,
        newVersion = diffResult?.newVersion ?: -1L,
        events = list
    )
    // The first argument is the old version, so it is -1 when no diff exists.
    return DiffedPhotoViewDataSet(
        photoDiffResult.oldVersion,
        diffResult = photoDiffResult,
        dataSet = PhotoViewDataSet(dataSnapshot)
    )
}

private fun Snapshot.toViewDataSnapshot(): DataSnapshot<PhotoItemViewData> {
    // The cast throws for non-MediaItem entries. The index counts source entries, so positions
    // stay aligned even when results are dropped. For example, a range starting at 40 gives the
    // third item position 42.
    val list = data.mapIndexedNotNull { index, item ->
        item as MediaItem
        PhotoItemViewData.fromMediaItemLoaded(
            item,
            indexRange.first + index
        )
    }
    return DataSnapshot(
        version = version,
        totalCount = totalCount,
        dataRange = indexRange,
        data = list
    )
}
