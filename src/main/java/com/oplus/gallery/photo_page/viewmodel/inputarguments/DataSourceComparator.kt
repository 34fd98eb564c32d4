/*
 * Decides, after a photo edit, whether the photo page should move to a new data source or stay on
 * the source album. isUseNewDataSource compares the source and target album paths and uses
 * isFilterLocalPath to recognise the "FilterLocal" variants of the timeline and camera albums.
 * When no rule decides the case, it falls back to DataManager's keep-original-page setting.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local.PATH_ALBUM_CAMERA_ANY
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local.PATH_ALBUM_EXT_UNLOCK_CAMERA
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local.PATH_ALBUM_TIMELINE_ANY
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local.PATH_ALBUM_TIMELINE_IMAGE
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local.PATH_ALBUM_TIMELINE_VIDEO
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Picked.PATH_ALBUM_DAY_ANY
import com.oplus.gallery.foundation.util.debug.GLog

class DataSourceComparator {

    /**
     * True only when path exactly equals the string form of rootPath after TagPath.toNewPath
     * applies the "FilterLocal" tag.
     */
    fun isFilterLocalPath(rootPath: Path, path: String): Boolean {
        return SourceConstants.TagPath.toNewPath(rootPath, "FilterLocal").toString() == path
    }

    fun isUseNewDataSource(sourceAlbumPath: Path, targetAlbumPath: Path, editSkill: String?): Boolean {
        GLog.d(TAG) { "isNeedNewDataSource, sourceAlbumPath = $sourceAlbumPath, targetAlbumPath = $targetAlbumPath, editSkill = $editSkill" }
        // This is a substring test on the string forms, so it is also true when both paths are
        // identical.
        val isSourceContainTarget = targetAlbumPath.toString().contains(sourceAlbumPath.toString())
        val isSameAlbumSuffix = sourceAlbumPath.suffix == targetAlbumPath.suffix
        GLog.d(TAG) { "isNeedNewDataSource, isSourceContainTarget=$isSourceContainTarget,isSameAlbumSuffix=$isSameAlbumSuffix" }
        // A portrait blur edit returns false before any album checks, so it never gets a new
        // source.
        if (PhotoEditorType.isPortraitBlurEditor(editSkill)) return false
        //new datasource adapt keep original page after edit
        val srcPathString = sourceAlbumPath.toString()
        val isSrcTimePath = (PATH_ALBUM_TIMELINE_ANY.toString() == srcPathString)
                || isFilterLocalPath(PATH_ALBUM_TIMELINE_ANY, srcPathString)
                || isFilterLocalPath(PATH_ALBUM_TIMELINE_IMAGE, srcPathString)
                || isFilterLocalPath(PATH_ALBUM_TIMELINE_VIDEO, srcPathString)
        val isSrcDayPath = (PATH_ALBUM_DAY_ANY.toString() == srcPathString)
        val isSrcCameraPath = PATH_ALBUM_CAMERA_ANY.toString() == srcPathString
                || isFilterLocalPath(PATH_ALBUM_CAMERA_ANY, srcPathString)
                || PATH_ALBUM_EXT_UNLOCK_CAMERA.toString() == srcPathString
                || PATH_ALBUM_EXT_LOCK_CAMERA.toString() == srcPathString
        val isSrcCardCasePath = PATH_ALBUM_CARD_CASE_ANY.toString() == srcPathString
        // Returns true at once only when the source is not a timeline, day, camera or card case
        // album, its string is not inside the target's, and the suffixes differ. For example,
        // matching suffixes skip this branch.
        if (!isSrcTimePath && !isSrcDayPath && !isSrcCameraPath && !isSrcCardCasePath &&
            !isSourceContainTarget && !isSameAlbumSuffix
        ) {
            return true
        }
        // Every other case, including the listed albums, returns true only when DataManager does
        // not keep the source album's page after edit.
        return DataManager.isKeepOriginalPageAfterEdit(sourceAlbumPath).not()
    }

    companion object {
        const val TAG = "DataSourceComparator"
    }
}
