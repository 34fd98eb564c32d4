/*
 * An AlbumViewData that passes each constructor argument unchanged to its parent and adds only the
 * read-only personId. Since personId has no default, callers must give it, either by name or as
 * the last positional argument after all twelve parent parameters.
 */
package com.oplus.gallery.explorepage.person

import android.annotation.SuppressLint
import android.os.Bundle
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData

@SuppressLint("ParcelCreator")
class PersonAlbumViewData(
    id: String,
    itemPosition: Int,
    modelType: String,
    isMediaAlbum: Boolean,
    dataVersion: Long,
    count: Int = 0,
    name: String? = null,
    noteName: String? = null,
    extra: String? = null,
    task: BaseThumbnailTask? = null,
    supportedAbilities: Bundle? = null,
    extraData: Bundle? = null,
    val personId: Long
) : AlbumViewData(
    id,
    itemPosition,
    modelType,
    isMediaAlbum,
    dataVersion,
    count,
    name,
    noteName,
    extra,
    task,
    supportedAbilities,
    extraData
)
