/*
 * RecyclerView adapter that shows one image per OLiveThumbnailItem bitmap. updateThumbnailList
 * swaps the whole list and refreshes every row, while release recycles the bitmaps and empties the
 * list.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem

/**
 * OLive封面缩略图layout适配器
 */
class OLiveThumbnailLayoutAdapter(private val context: Context) :
    RecyclerView.Adapter<OLiveThumbnailLayoutAdapter.CoverHolder>() {

    override fun getItemCount(): Int = thumbnailList.size

    private var thumbnailList = emptyList<OLiveThumbnailItem>()

    /**
     * Items whose bitmap is null are skipped, and afterwards getItemCount returns 0, though no
     * notify call is made here.
     */
    fun release() {
        thumbnailList.forEach { cover ->
            cover.bitmap?.recycle()
        }
        thumbnailList = emptyList()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateThumbnailList(oLiveThumbnailData: List<OLiveThumbnailItem>) {
        // The caller's list is stored as given, and notifyDataSetChanged rebinds every visible
        // row.
        thumbnailList = oLiveThumbnailData
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CoverHolder, position: Int) {
        // Out-of-range positions only log, leaving the holder's previous image in place.
        if (position in thumbnailList.indices) {
            // A null bitmap clears the image view.
            thumbnailList[position].bitmap?.let { bitmap ->
                holder.imageView.setImageBitmap(bitmap)
            } ?: holder.imageView.setImageDrawable(null)
        } else {
            GLog.w(TAG, "[onBindViewHolder] position: $position, not in list")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverHolder {
        // Inflates with the adapter's own context, and attachToRoot is false because RecyclerView
        // adds the view itself.
        val itemView =
            LayoutInflater.from(context)
                .inflate(R.layout.olive_edit_thumbnail_item_view_layout, parent, false)
        return CoverHolder(itemView)
    }

    inner class CoverHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: AppCompatImageView =
            itemView.findViewById(R.id.oliveedit_thumbnail_item_image_view)
    }

    companion object {
        private const val TAG = "OLiveThumbnailLayoutAdapter"
    }
}
