/*
 * Shows one local album as a switch row in the cloud-sync album list, built from a
 * LocalAlbumEntry. The init block sets the title, the count summary, the icon and the checked
 * state once, at construction time. Later changes to albumEntry therefore do not update those
 * values. onBindViewHolder runs on each bind, so it rereads mConfigStatus every time. On each bind
 * it sizes the icon and shows or hides the switch.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.album.LocalAlbumEntry

class LocalAlbumPreference(
    var albumEntry: LocalAlbumEntry,
    context: Context
) : COUISwitchPreference(context) {

    var tag: Any? = null

    init {
        setTitle(albumEntry.mMediaSet?.name)
        var picCount = albumEntry.mPictureCount
        var videoCount = albumEntry.mVideoCount
        val configStatus = albumEntry.mConfigStatus
        val summary = StringBuilder()
        // The summary lists only the counts that are positive. For example, 3 pictures and 2
        // videos give picture text, the separator, then video text. 0 pictures and 2 videos give
        // only the video text. Two zero counts leave the summary empty before any default suffix.
        if (picCount > 0 && videoCount > 0) {
            summary.append(
                context.resources.getQuantityString(
                    R.plurals.cloudsync_sync_select_album_picture_state,
                    picCount,
                    picCount
                )
            )
            summary.append(context.resources.getString(R.string.cloudsync_runtime_permission_separator))
            summary.append(
                context.resources.getQuantityString(
                    R.plurals.cloudsync_sync_select_album_video_state,
                    videoCount,
                    videoCount
                )
            )
        } else if (picCount > 0) {
            summary.append(
                context.resources.getQuantityString(
                    R.plurals.cloudsync_sync_select_album_picture_state,
                    picCount,
                    picCount
                )
            )
        } else if (videoCount > 0) {
            summary.append(
                context.resources.getQuantityString(
                    R.plurals.cloudsync_sync_select_album_video_state,
                    videoCount,
                    videoCount
                )
            )
        }
        // Config status 1 appends the default-album label here and also hides the switch in
        // onBindViewHolder.
        if (configStatus == 1) {
            summary.append(context.resources.getString(R.string.cloudsync_sync_select_album_default))
        }
        setSummary(summary.toString())
        // Card-case albums are recognised by comparing itemType with the CardCaseAlbum class name,
        // and they get a dedicated icon.
        if (albumEntry.mMediaSet?.itemType == CardCaseAlbum::class.java.name) {
            setIcon(com.oplus.gallery.basebiz.R.drawable.common_ic_card_case)
            GLog.d(TAG, "init dealCoverImage, mediaSet is CardCaseAlbum")
        } else {
            setIcon(com.oplus.gallery.basebiz.R.drawable.common_album_default_cover_icon)
        }
        isChecked = albumEntry.mOpenState
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val imageView = holder.findViewById(android.R.id.icon)
        (imageView as? COUIRoundImageView)?.apply {
            layoutParams.width =
                context.resources.getDimensionPixelSize(R.dimen.cloudsync_cloud_sync_album_item_image_width_height)
            layoutParams.height =
                context.resources.getDimensionPixelSize(R.dimen.cloudsync_cloud_sync_album_item_image_width_height)
            setBorderRectRadius(context.resources.getDimensionPixelSize(R.dimen.cloudsync_cloud_sync_album_item_image_radius))
        }
        holder.findViewById(android.R.id.switch_widget)?.apply {
            visibility =
                if (albumEntry.mConfigStatus == 1)
                    View.GONE else View.VISIBLE
        }
    }

    companion object {
        private const val TAG = "LocalAlbumPreference"
    }
}
