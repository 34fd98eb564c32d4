/*
 * Runs the pm sticker page. onViewCreated binds the toolbar list view and a new StickerView
 * overlay, gets a PmStickerViewModel scoped to the activity, and feeds its sticker LiveData into
 * the list. A click on a list item places that item's drawable as a new focused sticker. onPreSave
 * draws the stickers into the bitmap being saved, and hasModified reports edits. The views and
 * view model are lateinit fields, so setViews and setViewModel must run before any method that
 * uses them. destroyView undoes each registration made in onViewCreated.
 */
package com.oplus.gallery.pictureeditorpage.app.pmsticker

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerContract
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerItem
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerLinearListView
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerMissionChecker
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController

/**
 * The UI controller of the pm sticker editor page.
 *
 * @property state the [EditorPmStickerState] owning this controller.
 * @property mStickerView the instance of [StickerView] to edit stickers.
 * @property mStickerListView the instance of [PmStickerContract.StickerListView] to show stickers and
 *                             dispatch click event of stickers.
 */
class EditorPmStickerUIController(
    context: PictureContext?,
    rootView: ViewGroup?,
    private val state: EditorPmStickerState
) : EditorBaseUIController(context, rootView, state), PmStickerContract.UiController,
    DoodleSheet.DoodleSaveCallback {

    // the pm sticker view model
    private lateinit var mViewModel: PmStickerViewModel

    /**
     * Created on first use in onViewCreated and released in destroyView.
     */
    private val mIconPack: BitmapIconPack by lazy { BitmapIconPack(mContext) }

    // the given list view to show pm sticker
    private lateinit var mStickerListView: PmStickerContract.StickerListView

    // the given view to show pm sticker
    private lateinit var mStickerView: StickerView

    private var mNeedReloadStickers = false

    /**
     * Set the given views.
     * @param stickerListView the given list view to show pm sticker
     * @param stickerView the given view to show pm sticker
     */
    @VisibleForTesting
    override fun setViews(stickerListView: PmStickerContract.StickerListView, stickerView: StickerView) {
        mStickerListView = stickerListView
        mStickerView = stickerView
    }

    @VisibleForTesting
    fun setViewModel(viewModel: PmStickerViewModel) {
        mViewModel = viewModel
    }

    /**
     * Needs mToolBarContainer to hold the layout from getToolbarLayoutId, because that layout
     * supplies pm_sticker_horizontal_list.
     */
    @VisibleForTesting
    override fun onViewCreated() {
        // binds views
        val listView =
            mToolBarContainer.findViewById<View>(R.id.pm_sticker_horizontal_list) as PmStickerLinearListView
        // The sticker size is read from resources in pixels and passed to the StickerView as a
        // float.
        val defaultStickerSize = mContext.resources.getDimensionPixelSize(
            R.dimen.pciture3d_editor_default_pm_sticker_size
        ).toFloat()
        val stickerView = StickerView(mContext, null, defaultStickerSize)
        setViews(listView, stickerView)
        mStickerListView.setUiController(this)
        mStickerView.setForceDarkAllowed(false)
        mStickerView.setDelIcon(mIconPack.delIconDrawable)
        mStickerView.setRotateIcon(mIconPack.rotateIconDrawable)
        mStickerView.setStretchIcon(mIconPack.stretchIconDrawable)
        // The control icons use the delete icon's intrinsic width as their width.
        mStickerView.setOpIconWidth(mIconPack.delIconDrawable.intrinsicWidth.toFloat())
        mStickerView.setGestureAnimator(mEditorState.gestureAnimator)
        // Whenever the sticker view asks for a redraw, it goes through the editor state's GL
        // render request.
        mStickerView.setGLInvalidateRequest { mEditorState.requestGLRender() }
        // Add extra view to RootView
        addExtraViewToRootView(mStickerView, true, false)
        // Default sizes are calculated only after the view has been added to the root view.
        stickerView.calculateDefaultSize()
        // set gesture listener
        stickerView.setSimpleGestureListener(GestureListener())
        val context: Context = mRootView.context
        // The cast throws if the root view's context is not an AppCompatActivity.
        val activity = context as AppCompatActivity
        // Scoping to the activity returns the same view model for every controller created in that
        // activity.
        ViewModelProvider(activity)[PmStickerViewModel::class.java].apply {
            setViewModel(this)
            observeStickers(activity)
        }
        // A mission status change reloads the stickers, and the new list reaches the list view
        // through mStickersObserver.
        PmStickerMissionChecker.startObservingMissionStatus { mViewModel.reloadStickers() }
    }

    @VisibleForTesting
    fun observeStickers(activity: AppCompatActivity) {
        mViewModel.stickers.observe(activity, mStickersObserver)
    }

    /**
     * Kept as one field instance so that destroyView can remove the same observer it registered.
     */
    private var mStickersObserver: Observer<List<PmStickerItem>> = Observer { stickers ->
        mStickerListView.displayStickers(stickers)
    }

    /**
     * Stays -1 until an item is clicked. It is used to restore the scroll position after a UI
     * config change.
     */
    private var mLastSelectIndex = -1

    /**
     * Clears up in this order: releases the icons, detaches the overlay, stops mission observation
     * and removes the LiveData observer, then calls super last.
     */
    override fun destroyView() {
        mIconPack.release()
        removeExtraViewFromRootView(mStickerView, false)
        PmStickerMissionChecker.stopObservingMissionStatus()
        mViewModel.stickers.removeObserver(mStickersObserver)
        mStickerView.removeSimpleGestureListener()
        super.destroyView()
    }

    /**
     * The paused flag is not read. Every call drops the focus from the current sticker.
     */
    override fun pause(paused: Boolean) {
        // back to normal
        mStickerView.unselectFocusedStickerDrawable()
    }

    override fun onPreSave(bitmap: Bitmap): Bitmap? {
        return mStickerView.save(bitmap)
    }

    override fun hasModified(): Boolean {
        return mStickerView.isModified()
    }

    override fun onPostRender() {
        // invalidate is called directly only on the main thread. Other threads schedule the redraw
        // for the next animation frame.
        if (ThreadUtils.isMainThread()) {
            mStickerView.invalidate()
        } else {
            mStickerView.postInvalidateOnAnimation()
        }
    }

    /**
     * add a new sticker when [item] clicked.
     */
    override fun onStickerItemClicked(index: Int, item: PmStickerItem?) {
        // The index is recorded even when item is null.
        mLastSelectIndex = index
        item?.let { pmStickerItem ->
            // clear last sticker status
            mStickerView.unselectFocusedStickerDrawable()
            // add new sticker into display context
            pmStickerItem.drawableIcon?.let {
                // Nothing is added when the item has no drawable icon. The new sticker is centred
                // on the state's default display rect.
                mStickerView.createAndFocusStickerDrawable(
                    it,
                    centerPoint = state.getDefaultDisplayRect()
                )
            }
        }
    }

    override fun onUiConfigChanged(
        activity: BaseActivity,
        changes: Int,
        newConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(activity, changes, newConfig)
        // scrollToPosition receives -1 if nothing has been clicked yet. The next line needs the
        // list view to be an EditorLinearListView and sets its orientation from the new config.
        mStickerListView.scrollToPosition(mLastSelectIndex)
        (mStickerListView as EditorLinearListView).setOrientation(
            EditorUIConfig.getListOrientation(newConfig.appUiConfig)
        )
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        // The landscape toolbar layout is used when the editor config is landscape. Otherwise the
        // portrait layout is used.
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_pm_sticker_menu_layout_landscape
        } else {
            R.layout.picture3d_editor_pm_sticker_menu_layout
        }
    }

    override fun getBottomTitleLayoutId(): Int {
        return R.layout.picture3d_editor_pm_sticker_bottom_action_bar_layout
    }
}
