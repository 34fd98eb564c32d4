/*
 * Shows the background colour choices and tracks which one is selected. init reads an icon
 * resource array and creates one PhotoBackgroundEntry per icon id. onViewCreated maps those
 * entries into an ImageMenuAdapter, with adapter positions matching list positions. Each selection
 * saves the old position, moves currentPosition and passes the entry to the listener, which is the
 * sheet. The sheet then calls enableSelection to gate Done, revertSelection to go back after a
 * failed apply, and setSelected to restore a saved entry.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.background

import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.ImageMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoBackgroundEntry
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController

class EditorAiIDPhotoBackgroundUIController(
    context: PictureContext?,
    rootView: ViewGroup?,
    state: EditorBaseState?
) : EditorBaseUIController(context, rootView, state) {
    /**
     * previousPosition is the fallback used by revertSelection. Each selection copies
     * currentPosition into it before moving, so picking 0, then 2, then 3 leaves previous at 2 and
     * current at 3.
     */
    var previousPosition = 0
    var currentPosition = 0
    /**
     * Filled once in init with one entry per icon id, in array order.
     */
    var backgroundEntries: ArrayList<PhotoBackgroundEntry>
        private set

    private lateinit var adapter: ImageMenuAdapter
    /**
     * Set by AiIDPhotoBackgroundSheet.initialize. While it is null, selections only move the
     * positions.
     */
    var onBackgroundChangeListener: OnBackgroundChangeListener? = null

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_background_toolbar_landscape
        } else {
            R.layout.picture3d_editor_background_toolbar
        }
    }

    @StringRes
    override fun getTitle(): Int = R.string.picture3d_aiidphoto_background

    override fun onViewCreated() {
        mListView = mToolBarContainer.findViewById<EditorLinearListView>(R.id.color_list).apply {
            keepLastFocusItem(true)
            setEnableAdjustToSuitableSpacing(true)
        }

        // Each ImageViewData carries its entry's resourceId as the icon, so adapter position i
        // shows backgroundEntries[i].
        val backgroundResources = backgroundEntries.map {
            ImageViewData(0, iconResId = it.resourceId)
        }
        adapter = ImageMenuAdapter(mContext, backgroundResources)
        mListView.setAdapter(adapter)

        adapter.apply {
            // Position 0 is selected at the start to match the initial currentPosition of 0.
            select(0)
            setCanUnselectCurrentPosition(false)
            setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<ImageViewData> {
                override fun onItemClick(view: View?, position: Int, data: ImageViewData?) {
                    // data must be non-null here, because the tracking value is derived from its
                    // icon id.
                    PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick(
                        "background",
                        PictureEditTrackHelper.getAiIDPhotoBackgroundValue(data!!.iconResId)
                    )
                }

                override fun onItemUnselected(
                    view: View?,
                    position: Int,
                    data: ImageViewData?
                ) {
                }

                // Positions are updated before the listener is notified, so a failed apply can
                // revert to the entry that was shown before this tap.
                override fun onItemSelected(view: View?, position: Int, data: ImageViewData?) {
                    previousPosition = currentPosition
                    currentPosition = position
                    onBackgroundChangeListener?.onBackgroundChange(backgroundEntries[position])
                }
            })
        }
    }

    override fun onUiConfigChanged(
        activity: BaseActivity,
        changedFlag: Int,
        appUiConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(activity, changedFlag, appUiConfig)
        // as? gives null for any other state type, so only ID-photo base states update their tip
        // icon.
        val editorState = mEditorState
        (editorState as? EditorAiIDPhotoBaseState)?.updateTipIconLayoutParams()
    }

    /**
     * Only changes whether the Done button is clickable; the adapter and list are not touched.
     */
    fun enableSelection(enable: Boolean) {
        updateDoneIconButtonClickable(enable)
    }

    /**
     * Reads backgroundEntries at currentPosition, so an empty list throws instead of returning
     * null.
     */
    val currentBackgroundEntry: PhotoBackgroundEntry?
        get() = backgroundEntries[currentPosition]

    /**
     * Needs onViewCreated to have run, since adapter is lateinit. previousPosition is left as it
     * is, so a second call selects the same item again.
     */
    fun revertSelection() {
        currentPosition = previousPosition
        adapter.select(currentPosition)
    }

    /**
     * Matches by resourceId, not by object identity. A null or unknown entry leaves both positions
     * and the selection unchanged. Both positions are set to the match, so a later revert stays on
     * it.
     */
    fun setSelected(entry: PhotoBackgroundEntry?) {
        for (i in backgroundEntries.indices) {
            if (entry == null || backgroundEntries[i].resourceId != entry.resourceId) {
                continue
            }

            previousPosition = i
            currentPosition = i

            adapter.select(i)
            mListView.scrollToPosition(i)
            break
        }
    }

    /**
     * Runs during construction and fills backgroundEntries, which onViewCreated later maps into
     * adapter items. A null icon array throws at the !!.
     */
    init {
        val colorIcons = ResourceUtils.getResourceIdArrays(
            mContext,
            R.array.picture3d_editor_array_background_color_icon_array
        )
        backgroundEntries = ArrayList<PhotoBackgroundEntry>().apply {
            colorIcons!!.forEach {
                add(PhotoBackgroundEntry(it))
            }
        }
        mReconfigureViewIds = listOf(R.id.toolbar_layout, R.id.color_list)
    }

    /**
     * Implemented by AiIDPhotoBackgroundSheet, which ignores null entries.
     */
    interface OnBackgroundChangeListener {
        fun onBackgroundChange(entry: PhotoBackgroundEntry?)
    }
}
