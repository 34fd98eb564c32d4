/*
 * Drives a memories-detail header: it inflates the header layout once, shows the album's title,
 * description and cover, and shows a blurred copy of the cover behind it. Thumbnail-loaded
 * callbacks blur the bitmap on the CPU dispatcher, which stores it in blurredCover, then switch to
 * the UI dispatcher to set the cover. That order lets setContentDrawable read a background that is
 * already computed. Layout params given before onCreateView are kept and applied once the
 * container is found. copyLayout returns this same instance, so every holder gets the same header
 * view.
 */
package com.oplus.gallery.explorepage.memories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.ui.view.AlbumLoadViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.explorepage.R
import com.oplus.gallery.foundation.effect.BlurHelper
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.graphics.drawable.toRoundDrawable

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemoriesDetailViewDataBinding(
    context: Context,
    var albumViewData: AlbumViewData,
    var playButtonClickCallback: (() -> Unit)? = null,
    var onViewCreated: ((View) -> Unit)? = null,
    pool: IStylePool?,
    val fragmentCoroutineScope: CoroutineScope,
) : AlbumLoadViewDataBinding<ViewData>(context, pool) {

    private lateinit var memoryHeaderView: MemoriesHeaderView

    /**
     * Null when no style pool is given, so covers that are not yet loaded then show nothing
     * instead of a placeholder.
     */
    private val placeholderDrawable: Drawable? = pool?.let {
        StyleDrawableMaker(it.getStyle(StyleType.TYPE_THUMB_STYLE))
            .generateDrawable(
                ColorDrawable(
                    context.getColor(com.oplus.gallery.basebiz.R.color.base_placeholder_color)
                )
            )
    }

    private var headerContainer: FrameLayout? = null

    private var coverLayoutParams: ConstraintLayout.LayoutParams? = null

    /**
     * Written on the CPU dispatcher by processOriginBitmap and read on the UI dispatcher by
     * setContentDrawable; it stays null until a thumbnail bitmap has been blurred.
     */
    private var blurredCover: Drawable? = null

    init {
        val headerLayout: View = LayoutInflater.from(context).inflate(
            R.layout.explore_memory_header_layout, null, false
        )
        memoryHeaderView = headerLayout.findViewById(R.id.explore_memory_detail_header)
        // Shows the placeholder as both cover and background before any data is bound; this runs
        // before view is assigned, so onViewCreated gets the layout first.
        setContentDrawable(null)
        onViewCreated?.invoke(headerLayout)
        view = headerLayout
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        headerContainer = findViewById(R.id.explore_memory_detail_header_container)
        // Applies params stored by setMemoriesCoverLayoutParams if it ran before the container had
        // been looked up.
        coverLayoutParams?.apply { headerContainer?.layoutParams = this }
        return view
    }

    override fun onBindViewHolder(itemViewHolder: BaseListViewHolder<ViewData>, position: Int, info: ViewData?) {
        val itemView = itemViewHolder.view
        // The tag is what processThumbnailLoaded compares against to skip updates for a view that
        // now shows another item.
        itemView.tag = albumViewData
        val title = albumViewData.title.takeIf { !albumViewData.title.isNullOrEmpty() } ?: ""
        val subTitle = albumViewData.description.takeIf { !albumViewData.description.isNullOrEmpty() } ?: ""
        memoryHeaderView.setTitle(title)
        memoryHeaderView.setSubTitle(subTitle)
        // With a thumbnail, this registers its load callback and shows its current content at
        // once; a null content still falls back to the placeholder.
        setContentDrawable(
            albumViewData.thumbnail?.let {
                processThumbnailLoaded(it, albumViewData, itemView)
                it.content
            }
        )
    }

    private fun applyCoverDrawable(drawable: Drawable?) {
        // The blur must finish before the UI step, otherwise setContentDrawable would pair the new
        // cover with the old background.
        fragmentCoroutineScope?.launch(Dispatchers.CPU) {
            processOriginBitmap(albumViewData.thumbnail?.bitmap)
            withContext(Dispatchers.UI) { setContentDrawable(drawable) }
        }
    }

    fun setMemoriesCoverLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        coverLayoutParams = layoutParams
        headerContainer?.layoutParams = layoutParams
    }

    /**
     * Shows any content already loaded, then takes over onThumbnailLoaded; processThumbnailLoaded
     * assigns the same property, and whichever runs last decides the callback.
     */
    fun setThumbnailLoaded() {
        (albumViewData.thumbnail?.content)?.let {
            applyCoverDrawable(it)
        }
        albumViewData.thumbnail?.onThumbnailLoaded = { drawable -> applyCoverDrawable(drawable) }
    }

    override fun copyLayout(context: Context): ViewDataBinding<ViewData> {
        return this
    }

    override fun refreshEditState() {
        // In select mode the header is greyed by ashingMask and the play callback is removed;
        // leaving select mode restores it.
        view.isEnabled = false
        memoryHeaderView.setForeground(if (isSelectMode(selectModeSpec)) ashingMask else null)
        memoryHeaderView.setClickCallback(if (isSelectMode(selectModeSpec)) null else playButtonClickCallback)
    }

    override fun setContentDrawable(contentDrawable: Drawable?) {
        // Cover and background fall back to the placeholder independently, so a loaded cover can
        // sit over a placeholder background.
        memoryHeaderView.setCover(contentDrawable ?: placeholderDrawable)
        memoryHeaderView.setBackgroundCover(blurredCover ?: placeholderDrawable)
    }

    override fun processOriginBitmap(bitmap: Bitmap?) {
        super.processOriginBitmap(bitmap)
        bitmap?.let { orgBitmap ->
            val blurDrawable = BitmapDrawable(
                null,
                BlurHelper.getInstance(context).createBlurBitmap(orgBitmap.copy(orgBitmap.config, true))
            )
            blurredCover = blurDrawable.toRoundDrawable(
                rotate = (albumViewData.supportedAbilities?.getInt("thumbRotation") ?: 0).toFloat()
            )
        }
    }

    override fun processThumbnailLoaded(thumbnailTask: BaseThumbnailTask, viewData: ViewData, contentView: View) {
        // Held weakly so a pending thumbnail callback does not keep a recycled view alive.
        val viewRef = WeakReference(contentView)
        thumbnailTask.onThumbnailLoaded = { drawable ->
            val itemId = viewData.id
            val holderViewId = (viewRef.get()?.tag as? ViewData)?.id
            // Only update when the view is still bound to the same item
            if (itemId == holderViewId) {
                // Nothing runs if the view has no lifecycle owner; otherwise the work is cancelled
                // when that lifecycle ends.
                this@MemoriesDetailViewDataBinding.view?.findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.CPU) {
                    processOriginBitmap(thumbnailTask.bitmap)
                    withContext(Dispatchers.UI) {
                        setContentDrawable(processDrawable(drawable, viewData))
                        updateCount(viewData)
                    }
                }
            }
        }
    }

    companion object
}
