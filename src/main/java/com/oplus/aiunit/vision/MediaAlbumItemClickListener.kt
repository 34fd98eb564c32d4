package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.albumsetpage.albumset.entry.MediaAlbumItemEntry
import com.oplus.gallery.albumsetpage.albumset.view.MediaAlbumSetView

class MediaAlbumItemClickListener(
  private val site: MediaAlbumSetView,
  private val mediaAlbumItemEntry: MediaAlbumItemEntry,
  private val type: Int,
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // Every click source forwards the entry to the same item click callback.
    when (type) {
      // A null onItemClick makes the click do nothing; the clicked view is never used.
      0 -> site.onClickCallback?.invoke(mediaAlbumItemEntry)
      else -> site.onClickCallback?.invoke(mediaAlbumItemEntry)
    }
  }
}
