/*
 * A vertical section of the album page with two parts. Above is a title and a container of
 * media-type album rows, rebuilt from a list by updateAlbumSet. Below is a container of up to
 * three fixed rows, one each for safe box, photo clean and recycle bin, each tracked by its own
 * field. Each fixed-row update creates, refreshes or removes its row, then calls
 * updateItemDividers to recompute dividers and card backgrounds over the bottom container. The
 * bottom order comes from the insertion points: the safe box goes at index 0, the recycle bin is
 * appended, and photo clean is inserted just before the recycle bin when it exists.
 */
package com.oplus.gallery.albumsetpage.albumset.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.oplus.gallery.albumsetpage.albumset.entry.MediaAlbumItemEntry
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.photoclean.PhotoCleanHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.updateMarginRelative

class MediaAlbumSetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val titleView: View
    private val mediaTypeDataContainer: LinearLayout
    @VisibleForTesting
    val mediaTypeAlbumsContainer: ViewGroup
    private val bottomContainer: ViewGroup
    /**
     * Each of these three is null exactly when its row is not in bottomContainer; the update
     * methods keep the reference and the child list in step.
     */
    private var safeBoxAlbum: MediaAlbumItemView? = null
    private var recycleAlbum: MediaAlbumItemView? = null
    private var photoCleanAlbum: MediaAlbumItemView? = null

    /**
     * Read at click time, so it can be set after rows exist; while null, clicks do nothing.
     */
    var onClickCallback: ((MediaAlbumItemEntry) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.main_media_album_set_layout, this, true)
        orientation = VERTICAL

        titleView = findViewById(R.id.media_type_title)
        // At this point the title's visibility is still the inflated default, so the margin is
        // applied only if the layout shows it.
        updateTitleMargin()
        mediaTypeDataContainer = findViewById(R.id.media_type_data_container)
        mediaTypeAlbumsContainer = findViewById(R.id.media_type_album_container)
        bottomContainer = findViewById(R.id.media_album_set_bottom_container)

        // Both stay hidden until updateAlbumSet receives a non-empty list.
        titleView.visibility = View.GONE
        mediaTypeAlbumsContainer.visibility = View.GONE
    }

    /**
     * The click listener captures this entry; later updateView calls on the same row refresh its
     * content but do not rebind the listener.
     */
    private fun createAlbumItemView(entry: MediaAlbumItemEntry): MediaAlbumItemView {
        return MediaAlbumItemView(context).apply {
            setOnClickListener { onClickCallback?.invoke(entry) }
            updateView(entry)
        }
    }

    /**
     * Every child except the last gets a divider, and each gets a card background from its index
     * and the child count. For example, with 3 children, indices 0 and 1 show dividers and index 2
     * does not.
     */
    private fun updateItemDividers() {
        for (i in 0 until (bottomContainer.childCount)) {
            val child = bottomContainer.getChildAt(i)
            if (i != bottomContainer.childCount - 1) {
                (bottomContainer.getChildAt(i) as? MediaAlbumItemView)?.setItemDividerVisibility(true)
            } else {
                (bottomContainer.getChildAt(i) as? MediaAlbumItemView)?.setItemDividerVisibility(false)
            }
            // 按在分组中的位置设置卡片背景
            COUICardListHelper.setItemCardBackground(
                child,
                COUICardListHelper.getPositionInGroup(
                    bottomContainer.childCount,
                    i
                )
            )
        }
    }

    private fun updateTitleMargin() {
        if (titleView.visibility == View.VISIBLE) {
            var horizontalOffset = 0
            // On large-screen widths the offset is the recycler padding plus the album padding,
            // minus twice the item margin. For example, 24 + 16 − 2×8 gives 24. Otherwise the
            // offset stays 0.
            if (ScreenUtils.isLargeScreenWidth(context)) {
                // 计算 album_set 的水平偏移量
                horizontalOffset = (resources.getDimensionPixelSize(
                    R.dimen.main_all_album_fragment_recycler_view_horizontal_padding
                ) + resources.getDimensionPixelSize(
                    R.dimen.main_all_album_fragment_album_padding_start_and_end
                )
                        - 2 * resources.getDimensionPixelSize(R.dimen.common_media_item_margin_horizontal))
            }
            titleView.updateMarginRelative(horizontalOffset)
        }
    }

    @VisibleForTesting()
    fun checkIfNeedToHideTitle(entryList: List<MediaAlbumItemEntry>) {
        // An empty list hides both the title and its rows; any non-empty list shows both.
        if(entryList.isEmpty()){
            titleView.visibility = View.GONE
            mediaTypeAlbumsContainer.visibility = View.GONE
        }else {
            titleView.visibility = View.VISIBLE
            mediaTypeAlbumsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * 检测配置更新
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Screen width can cross the large-screen threshold on rotation or resize, so the title
        // offset is recomputed here.
        updateTitleMargin()
    }

    /**
     * Only the containers and their current children are changed; rows added afterwards keep their
     * default enabled state.
     */
    fun setViewEnable(isEnable: Boolean) {
        mediaTypeAlbumsContainer.isEnabled = isEnable
        bottomContainer.isEnabled = isEnable
        for (i in 0 until mediaTypeAlbumsContainer.childCount){
            mediaTypeAlbumsContainer.getChildAt(i).isEnabled = isEnable
        }
        for (i in 0 until bottomContainer.childCount){
            bottomContainer.getChildAt(i).isEnabled = isEnable
        }
    }

    fun updateAlbumSet(entryList: List<MediaAlbumItemEntry>) {
        checkIfNeedToHideTitle(entryList)
        // 初始化或更新媒体类型视图
        val entryCount = entryList.size

        // Existing children are reused by position. getChildAt returns null past the end, so each
        // missing slot gets a new row appended.
        for (i in 0 until entryCount) {
            var albumView =
                mediaTypeAlbumsContainer.getChildAt(i) as? MediaAlbumItemView
            if (albumView == null) {
                albumView = MediaAlbumItemView(context)
                mediaTypeAlbumsContainer.addView(albumView)
            }
            albumView.apply {
                val entry = entryList[i]
                // The listener is rebound on every update so a reused row reports its current
                // entry.
                setOnClickListener { onClickCallback?.invoke(entry) }
                updateView(entry)
                setItemDividerVisibility(entryCount - 1 != i)
                // 按在分组中的位置设置卡片背景
                COUICardListHelper.setItemCardBackground(
                    this,
                    COUICardListHelper.getPositionInGroup(
                        entryCount,
                        i
                    )
                )
            }
        }
        GLog.d(
            TAG,
            "updateAlbumSet entryList.size=${entryList.size} mediaTypeAlbumsContainer.childCount=${mediaTypeAlbumsContainer.childCount}"
        )
        // 删掉多余的
        for (i in mediaTypeAlbumsContainer.childCount - 1 downTo entryList.size) {
            mediaTypeAlbumsContainer.removeViewAt(i)
        }
    }

    fun updatePhotoCleanEntry(entry: MediaAlbumItemEntry?) {
        // When photo clean is unsupported, this returns before the dividers are refreshed and
        // leaves the bottom container untouched.
        if (!PhotoCleanHelper.isSupportPhotoClean(context)) {
            GLog.d(TAG, "updatePhotoCleanEntry, not support photoClean")
            return
        }

        if (entry != null) {
            // 需要显示PhotoClean
            if (photoCleanAlbum != null) {
                photoCleanAlbum!!.updateView(entry)
            } else {
                photoCleanAlbum = createAlbumItemView(entry)
                GLog.d(TAG, "updatePhotoCleanEntry addView photoClean")
                // 有回收站的话把photoClean添加到回收站前
                if (recycleAlbum != null) {
                    // The recycle row is always appended, so it is the last child here. For
                    // example, [safeBox, recycle] becomes [safeBox, photoClean, recycle].
                    bottomContainer.addView(photoCleanAlbum, bottomContainer.childCount - 1)
                } else {
                    bottomContainer.addView(photoCleanAlbum)
                }
                // This divider is provisional; updateItemDividers below recomputes it from the
                // final position.
                photoCleanAlbum!!.setItemDividerVisibility(true)
            }
        } else {
            // 不需要显示PhotoClean
            photoCleanAlbum?.let {
                GLog.d(TAG, "updatePhotoCleanEntry removeView PhotoClean")
                bottomContainer.removeView(it)
            }
            GLog.d(TAG, "updatePhotoCleanEntry PhotoClean set null")
            photoCleanAlbum = null

            // The whole bottom section is hidden only once no fixed row remains.
            if (bottomContainer.childCount == 0) {
                GLog.d(TAG, "updatePhotoCleanEntry mediaTypeDataContainer GONE")
                mediaTypeDataContainer.visibility = View.GONE
            }
        }

        // 刷新分隔线与卡片背景
        updateItemDividers()
    }

    fun updateRecycleEntry(entry: MediaAlbumItemEntry?) {
        GLog.d(TAG, "updateRecycleEntry entry : $entry")
        if (entry != null ) {
            // An entry with a count of 0 and a typeIndex of -1 returns early. An existing recycle
            // row stays as it was, and dividers are not refreshed.
            if(entry.fileCount != 0 || entry.typeIndex != -1) {
                mediaTypeDataContainer.visibility = View.VISIBLE
                if (recycleAlbum != null) {
                    // 曾经显示过，那么只刷新视图
                    recycleAlbum!!.updateView(entry)
                } else {
                    // 曾经从来没有显示过，需要初始化视图并设置数据
                    recycleAlbum = createAlbumItemView(entry)

                    GLog.d(TAG, "updateRecycleEntry addView Recycle")
                    // Appended at the end, which keeps the recycle bin last and gives photo clean
                    // its insertion point.
                    bottomContainer.addView(recycleAlbum)
                }
            } else {
                return
            }
        } else {
            recycleAlbum?.let {
                GLog.d(TAG, "updateRecycleEntry removeView Recycle")
                bottomContainer.removeView(it)
            }
            GLog.d(TAG, "updateRecycleEntry recentlyDeletedAlbum set null")
            recycleAlbum = null

            if (bottomContainer.childCount == 0) {
                GLog.d(TAG, "updateRecycleEntry mediaTypeDataContainer GONE")
                mediaTypeDataContainer.visibility = View.GONE
            }
        }

        // 刷新分隔线与卡片背景
        updateItemDividers()
    }

    fun updateSafeBoxEntry(entry: MediaAlbumItemEntry) {
        // 通过本地feature来判断是否支持私密相册功能
        val isSupport = ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")
        // 获取是否显示
        val isShow = ConfigAbilityWrapper.getBoolean("show_safe_box_album", true, true)

        // The row is shown only when the feature flag and the show setting are both true;
        // otherwise it is removed.
        if (isSupport && isShow) {
            mediaTypeDataContainer.visibility = View.VISIBLE
            if (safeBoxAlbum != null) {
                safeBoxAlbum!!.updateView(entry)
            } else {
                safeBoxAlbum = createAlbumItemView(entry)

                GLog.d(TAG, "updateSafeBoxEntry addView SafeBox")
                // Index 0 keeps the safe box first, even when other rows were added earlier.
                bottomContainer.addView(safeBoxAlbum, 0)
            }
            safeBoxAlbum!!.setItemDividerVisibility(true)
        } else {
            safeBoxAlbum?.let {
                GLog.d(TAG, "updateSafeBoxEntry removeView SafeBox")
                bottomContainer.removeView(it)
            }
            GLog.d(TAG, "updateSafeBoxEntry safeBoxAlbum set null")
            safeBoxAlbum = null

            // The bottom container is hidden only when removing the safe box left it empty; other
            // rows keep it visible.
            if (bottomContainer.childCount == 0) {
                GLog.d(TAG, "updateSafeBoxEntry mediaTypeDataContainer GONE")
                mediaTypeDataContainer.visibility = View.GONE
            }
        }
        // 刷新分隔线与卡片背景
        updateItemDividers()
    }

    companion object {
        private const val TAG = "MediaTypeAlbumSetView"
    }
}
