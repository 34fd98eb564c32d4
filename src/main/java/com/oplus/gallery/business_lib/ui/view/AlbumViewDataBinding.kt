/*
 * Binds one album grid cell to a SlotView. It reads per-item flags from the item's
 * supportedAbilities bundle to set the overlay icons, the duration or recycle text, the checkbox
 * and the mask, then picks the image. The image is the thumbnail content if present, else a fade
 * drawable built from a memory-cached xqip bitmap, else the styled placeholder. Binding also
 * stores the date, duration, media type and mapped position, which setChecked reads to rebuild the
 * TalkBack description. onCreateView must run first, because the other methods return early while
 * slotView is null, and onViewRecycle clears the per-cell image state.
 */
package com.oplus.gallery.business_lib.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.basebiz.widget.SlotView
import com.oplus.gallery.business_lib.helper.TalkBackHelper
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.canShowCheckedMode
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.graphics.drawable.AlphaTransitionDrawable

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance serves a single inflated cell, since it keeps that cell's SlotView and image state
 * in fields; copyLayout makes a fresh instance for every new cell.
 */
class AlbumViewDataBinding(
    context: Context,
    private val positionMapper: ((Int) -> Int)? = null,
    stylePool: IStylePool?,
) : AlbumLoadViewDataBinding<ItemViewData>(context, stylePool) {

    /**
     * Stays null until onCreateView runs; every method that touches the view returns early or does
     * nothing while it is null.
     */
    private var slotView: SlotView? = null

    // for TalkBack description
    private var dateTakenInMs = 0L
    /**
     * Overwritten on every non-null bind, so a later setChecked call from refreshEditState reuses
     * the values of the item bound last.
     */
    private var videoDurationInSec = 0L
    private var mediaType = 0
    /**
     * The adapter position after positionMapper is applied; with a mapper of { it - 1 }, position
     * 5 is announced as 4.
     */
    private var mappedPosition = 0

    /**
     * Null when no style pool is given; setContentDrawable(null) then leaves the current image
     * unchanged instead of clearing it.
     */
    private val placeholderDrawable =
        stylePool?.let { StyleDrawableMaker(it.getStyle(StyleType.TYPE_RECT_THUMB_STYLE)) }
            ?.generateDrawable(
                ColorDrawable(context.getColor(R.color.base_placeholder_color))
            )
    /**
     * Built at most once between recycles: bind only creates it while it is null, and
     * onViewRecycle resets it.
     */
    private var transitionDrawable: AlphaTransitionDrawable? = null
    /**
     * A weak reference, so if the bitmap has already been collected, recycling just skips the pool
     * return.
     */
    private var cachedBitmapRef: WeakReference<Bitmap>? = null
    /**
     * Loaded on the first favorite item bound by this instance and reused after that.
     */
    private val markIconLazy: Lazy<Drawable> = lazy {
        ContextCompat.getDrawable(context, R.drawable.base_icon_albumfavorite_small)!!
    }

    /**
     * The new binding gets the same position mapper and style pool but none of this instance's
     * view or image state.
     */
    override fun copyLayout(context: Context): ViewDataBinding<ItemViewData> {
        return AlbumViewDataBinding(context, positionMapper, stylePool)
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.base_album_item, parent, false)
        // Wires this binding to its cell; every later update goes through this view.
        slotView = view.findViewById(R.id.base_album_item_img)
        view.isForceDarkAllowed = false
        // Passing null shows the placeholder until the first bind supplies content.
        setContentDrawable(null)
        return view
    }

    /**
     * Ends the fade and drops the drawable, so the next bind builds a new one for its own position
     * instead of reusing this one.
     */
    override fun onViewRecycle(itemViewHolder: BaseListViewHolder<ItemViewData>) {
        slotView?.clearCheckBoxState()
        transitionDrawable?.cancelTransition()
        transitionDrawable = null
        cachedBitmapRef?.get()?.let { bitmap ->
            AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
                BitmapPools.recycle(bitmap)
            }
        }
        cachedBitmapRef = null
    }

    /**
     * Syncs the checkbox with the item's selection state without animating; a missing or
     * non-ItemViewData tag counts as unchecked.
     */
    override fun refreshEditState() {
        val slotView = slotView ?: return
        val isChecked = (slotView.tag as? ItemViewData)?.let {
            it.isSelected()
        } ?: false
        // Only acts on a change, so unchanged cells skip the extra TalkBack update.
        if (slotView.isChecked != isChecked) {
            GLog.d(TAG) {
                "[refreshEditState] isChecked=$isChecked, viewData=[${slotView.tag}]"
            }
            setChecked(isChecked, false)
        }
    }

    override fun setChecked(checked: Boolean, withAnim: Boolean) {
        val slotView = slotView ?: return
        slotView.isChecked = checked
        // The description is rebuilt each time, because it includes the checked state just set,
        // along with the stored item fields.
        TalkBackHelper.setItemDescriptionForAlbum(
            slotView,
            mappedPosition,
            mediaType,
            dateTakenInMs,
            videoDurationInSec
        )
        if (!withAnim) {
            // With no animation, drawable state transitions such as the checkbox change jump
            // straight to their end.
            slotView.jumpDrawablesToCurrentState()
        }
    }

    override fun setContentDrawable(drawable: Drawable?) {
        val slotView = slotView ?: return
        // Null input falls back to the placeholder.
        drawable?.let(slotView::setImageDrawable)
            ?: placeholderDrawable?.let(slotView::setImageDrawable)
    }

    /**
     * Writes the icon type back into the item's bundle so a later onBindViewHolder reads the same
     * "mediaIconType"; type 0 means no icon.
     */
    override fun updateIconType(iconType: Int, viewData: ViewData?) {
        if (viewData !is ItemViewData) {
            return
        }

        viewData.supportedAbilities.putInt("mediaIconType", iconType)
        val isRecycle = viewData.supportedAbilities.getBoolean("isRecycle", false)
        val recycleText =
            viewData.supportedAbilities.getString("recycleDurationText", "")
        slotView?.apply {
            // Recycle-bin items show the remaining-time text with a tag rect in place of a type
            // icon, just as in onBindViewHolder.
            if (isRecycle) {
                showTypeIcon = false
                showTimeText = true
                durationText = recycleText
                needTagRect = true
            } else {
                showTypeIcon = iconType != 0
                typeIconDrawable =
                    if (showTypeIcon) SlotOverlayHelper.loadMediaIconDrawable(context, iconType) else null
            }
        }
    }

    override fun onBindViewHolder(
        itemViewHolder: BaseListViewHolder<ItemViewData>,
        position: Int,
        viewData: ItemViewData?
    ) {
        if (GProperty.DEBUG_ALBUM) {
            GLog.d(
                TAG,
                "onBindViewHolder position: $position thumbnail.content=${viewData?.thumbnail?.content} viewData: $viewData"
            )
        }
        // The tag holds the bound item (or null) on the item view.
        itemViewHolder.view.tag = viewData
        var drawable =
            if (viewData == null) null else {
                val iconType =
                    viewData.supportedAbilities.getInt("mediaIconType", 0)
                val videoDurationText =
                    viewData.supportedAbilities.getString("videoDurationText", "")
                val favorite =
                    viewData.supportedAbilities.getBoolean("isFavorite", false)
                val drm = viewData.supportedAbilities.getBoolean("isDRM", false)
                // init showCloudIcon first, then decide whether to show drmIcon
                val localFileStatus =
                    viewData.supportedAbilities.getInt("localFileStatus", 8)
                // The cloud icon shows only while no thumbnail content is loaded, whatever the
                // file status says.
                val showCloudIcon = SlotOverlayHelper.needShowCloudIcon(localFileStatus)
                    && viewData.thumbnail?.content == null
                val isSelected =
                    viewData.supportedAbilities.getBoolean("isSelected", false)
                val canSelect = viewData.supportedAbilities.getBoolean(
                    "isSelectionEnable",
                    true
                )
                val isRecycle = viewData.supportedAbilities.getBoolean("isRecycle", false)
                val recycleText = viewData.supportedAbilities.getString(
                    "recycleDurationText",
                    ""
                )
                dateTakenInMs = viewData.supportedAbilities.getLong(
                    "dateTakenInMs",
                    0L
                )
                videoDurationInSec = viewData.supportedAbilities.getLong(
                    "videoDurationInSec",
                    0L
                )
                mediaType = viewData.mediaType
                mappedPosition = positionMapper?.invoke(position) ?: position
                slotView?.apply {
                    // Negative elevation by position makes earlier cells draw above later ones:
                    // position 0 gets 0.0, position 3 gets -3.0.
                    this.elevation = -position.toFloat()
                    if (isRecycle) {
                        showTypeIcon = false
                        showTimeText = true
                        durationText = recycleText
                        needTagRect = true
                    } else {
                        // In select mode, the type icon is hidden while a duration text is shown
                        showTypeIcon = iconType != 0
                            && !(isSelectMode(selectModeSpec) && videoDurationText.isNotBlank())
                        typeIconDrawable =
                            if (showTypeIcon) SlotOverlayHelper.loadMediaIconDrawable(context, iconType) else null
                        showMarkIcon = favorite
                        markIconDrawable = if (showMarkIcon) markIconLazy.value else null
                        // DRM and cloud icons never show together; cloud wins.
                        showDrmIcon = drm && !showCloudIcon
                        drmIconDrawable = if (showDrmIcon && !showCloudIcon) {
                            ContextCompat.getDrawable(this.context, R.drawable.base_icon_drm)
                        } else null
                        showTimeText = videoDurationText.isNotBlank()
                        durationText = videoDurationText
                    }

                    isCloudIconShow = showCloudIcon
                    cloudIconDrawable =
                        if (isCloudIconShow) {
                            ContextCompat.getDrawable(this.context, R.drawable.base_icon_cloud)
                        } else null
                    // The checkbox needs select mode and checked mode to be allowed, plus either
                    // selection mode allowed or the item already selected.
                    isCheckboxShow =
                        isSelectMode(selectModeSpec)
                                && (canShowCheckedMode(selectModeSpec))
                                && (canShowSelectionMode(selectModeSpec) || isSelected)
                    if (GProperty.DEBUG_ALBUM) {
                        GLog.d(
                            TAG,
                            "onBindViewHolder" +
                                    " isCheckboxShow:" + isCheckboxShow +
                                    ", selectModeSpec:" + selectModeSpec +
                                    ", itemIsSelected:" + isSelected
                        )
                    }
                    // Outside select mode, leftover checkbox state from a previous item is cleared
                    // before setChecked.
                    if (!isSelectMode(selectModeSpec)) {
                        clearCheckBoxState()
                    }
                    // The TalkBack fields above are assigned before this call, so the description
                    // matches the item being bound.
                    setChecked(isSelected, showCheckboxAnim)
                    // The mask covers items that cannot be selected, and checked items too when
                    // the binding's mask flag is on.
                    isMaskVisible = (this@AlbumViewDataBinding.isMaskVisible && isChecked) || !canSelect
                    if (GProperty.DEBUG_ALBUM) {
                        debugInfo = "${viewData.position} ${viewData.id}"
                    }
                }
                // The block's value is the thumbnail content, so drawable is null when there is no
                // thumbnail or it has no content yet.
                viewData.thumbnail?.let { thumbnail ->
                    processThumbnailLoaded(thumbnail, viewData, itemViewHolder.view)
                    thumbnail.content
                }
            }

        // No thumbnail content yet: fall back to the cached xqip bitmap or the placeholder
        if (drawable == null) {
            // No xqip lookup is possible without a scope id; the cell then shows the placeholder.
            val uniqueScopeId = uniqueScopeId
            if (transitionDrawable == null && uniqueScopeId != null) {
                transitionDrawable =
                    ResourceKeyFactory.createXqipResourceKey(uniqueScopeToken = uniqueScopeId, index = position)?.let { key ->
                        (context.applicationContext as? GalleryApplication)
                            ?.getAppAbility(IResourcingAbility::class.java)
                            ?.use { resourcing ->
                                // Try to read memory cache of bitmap
                                val resourceResult =
                                    resourcing.requestBitmap(
                                        key,
                                        ResourceGetOptions(inCacheOperation = CacheOperation.ReadMemCache),
                                        null,
                                        null
                                    ) ?: return@use null
                                // Reads the rotation stored for this position in the xqip cache;
                                // no cache or no entry gives 0.
                                val rotation =
                                    (context.applicationContext as? GalleryApplication)
                                        ?.getAppAbility(ICachingAbility::class.java)
                                        ?.use { caching ->
                                            caching.xqipCache?.getItemRotation(uniqueScopeId, position)
                                        } ?: 0
                                val bitmap = resourceResult.result
                                val bitmapDrawableContent = BitmapDrawable(context.resources, bitmap)
                                // Kept so onViewRecycle can return this bitmap to the pool.
                                cachedBitmapRef = WeakReference(bitmap)
                                AlphaTransitionDrawable().also { transitionDrawable ->
                                    transitionDrawable.updateContent(bitmapDrawableContent, rotation)
                                }
                            }
                    }
            }
            // When the cache had no bitmap, transitionDrawable stays null and the placeholder is
            // used.
            drawable = transitionDrawable ?: placeholderDrawable
        }
        // Both the thumbnail content and the fallback end up on the cell through this call.
        setContentDrawable(drawable)
    }

    companion object {
        private const val TAG = "AlbumViewDataBinding"
    }
}
