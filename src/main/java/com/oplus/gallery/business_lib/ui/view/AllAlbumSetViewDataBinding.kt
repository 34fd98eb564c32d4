/*
 * Customizes album-set cells in the all-albums list by branching on each AlbumViewData's modelType
 * string. The "/Local/OtherAlbumSet" and "/Shared/SharedAlbumSet" entries show their subTitle as
 * detail text. In select mode they are disabled and masked. Their cover grid also gets an extra
 * layer on top: a "+N" text for albums that don't fit, or a share mark on one grid cell. The
 * favorites album gets its own mark icon, and every other type falls back to the parent's behavior
 * in each override.
 */
package com.oplus.gallery.business_lib.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.graphics.drawable.TextDrawable

class AllAlbumSetViewDataBinding(
    context: Context, canShowSelectionCheckBox: Boolean = true, pool: IStylePool?
) : AlbumSetViewDataBinding(context, canShowSelectionCheckBox, pool) {
    /**
     * Both icons are loaded once, on first use; the !! throws if the resource resolves to null.
     */
    private val favoriteMarkIcon by lazy { ContextCompat.getDrawable(context, R.drawable.base_icon_albumfavorite_small)!! }
    private val shareMarkIcon by lazy { ContextCompat.getDrawable(context, R.drawable.common_share_album_mark)!! }

    override fun getDetailText(viewData: AlbumViewData): String? {
        return when (viewData.modelType) {
            "/Local/OtherAlbumSet",
            "/Shared/SharedAlbumSet" -> viewData.subTitle
            else -> super.getDetailText(viewData)
        }
    }

    @VisibleForTesting
    fun getOtherAlbumShowCount(viewData: AlbumViewData, gridSize: Int): Int {
        // Counts the albums left over after filling the grid. For example, 12 albums in a 2x2 grid
        // (size 4) gives 8, and 3 albums gives 0 because of the floor.
        return (viewData.totalCount - gridSize).coerceAtLeast(0)
    }

    @VisibleForTesting
    fun getShareAlbumCoverIndex(viewData: AlbumViewData, gridSize: Int): Int {
        // Picks the cell that gets the share mark: the last cell when the grid is full, otherwise
        // the last filled cell. With gridSize 4, a totalCount of 9 gives 3, 2 gives 1, and 0 gives
        // 0.
        return if (viewData.totalCount > gridSize) {
            gridSize - 1
        } else if (viewData.totalCount > 0) {
            viewData.totalCount - 1
        } else {
            0
        }
    }

    override fun onSetMarkIconShow(viewData: AlbumViewData) {
        if (viewData.modelType == "/Local/FavoritesAlbum") {
            slotView?.apply {
                this.showMarkIcon = true
                // Assigns the drawable only when a different one is set, so rebinding a favorites
                // cell doesn't call the setter again.
                if (this.markIconDrawable != favoriteMarkIcon) {
                    this.markIconDrawable = favoriteMarkIcon
                }
            }
        } else {
            // Every non-favorites type hides the mark explicitly instead of leaving whatever value
            // the slot had before.
            slotView?.showMarkIcon = false
        }
    }

    override fun refreshEditState() {
        // Without an AlbumViewData tag, the enabled state and foreground are left untouched.
        val albumViewData = this.view.tag as? AlbumViewData ?: return
        val isDisable =
            albumViewData.modelType == "/Shared/SharedAlbumSet" || albumViewData.modelType == "/Local/OtherAlbumSet"
        // Outside select mode every cell is enabled with no foreground; in select mode only the
        // two aggregate types are disabled and covered with ashingMask.
        view.isEnabled = !isSelectMode(selectModeSpec) || !isDisable
        view.foreground = if (isSelectMode(selectModeSpec) && isDisable) ashingMask else null
    }

    override fun copyLayout(context: Context): AllAlbumSetViewDataBinding {
        // The copy keeps this binding's canShowSelectionCheckBox and style pool.
        return AllAlbumSetViewDataBinding(context, canShowSelectionCheckBox, stylePool)
    }

    /**
     * 根据albumViewData的modelType，为其他相册集叠加剩余数量、为共享相册集叠加共享标记
     */
    override fun processDrawable(drawable: Drawable?, viewData: AlbumViewData): Drawable? {
        // Only the two aggregate types produce an overlay; a null result sends the drawable to the
        // parent's processDrawable unchanged.
        val drawableParam = when (viewData.modelType) {
            "/Local/OtherAlbumSet" -> {
                val (row, col) = getGridRowCol()
                val gridSize = row * col
                val otherAlbumShowCount = getOtherAlbumShowCount(viewData, gridSize)
                // The overlay always goes in the last cell (gridSize - 1), and the number is
                // formatted for the locale. For example, a 2x3 grid with 10 albums draws "+4" in
                // cell 5, and 6 or fewer albums draw nothing.
                if (otherAlbumShowCount > 0) {
                    generateCoverGridDrawable(
                        TextDrawable(
                            '+' + LocaleUtils.getLocaleFormattedNumber(otherAlbumShowCount),
                            context.resources.getDimension(R.dimen.base_grid_drawable_addition_text_size),
                            Color.WHITE
                        ),
                        row, col, gridSize - 1
                    )
                } else {
                    null
                }
            }

            "/Shared/SharedAlbumSet" -> {
                val (row, col) = getGridRowCol()
                val shareAlbumCoverIndex = getShareAlbumCoverIndex(viewData, row * col)
                generateCoverGridDrawable(shareMarkIcon, row, col, shareAlbumCoverIndex)
            }

            else -> null
        }
        return if (drawableParam != null) {
            // The original cover is the bottom layer and the overlay is drawn over it.
            LayerDrawable(arrayOf(drawable, drawableParam))
        } else {
            super.processDrawable(drawable, viewData)
        }
    }
}
