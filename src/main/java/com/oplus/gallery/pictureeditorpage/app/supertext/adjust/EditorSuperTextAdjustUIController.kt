/*
 * Runs the super-text adjust screen: a horizontal menu of text enhance entries over a CorrectView
 * overlay that edits a copy of originImagePack. onViewCreated builds the menu and selects the
 * entry matching the pack's effect type, and addCorrectView shows the overlay only if
 * originImagePack is already set. Menu clicks and overlay restore callbacks each set a flag, and
 * the title bar's restore state is enabled when either flag is true. getUpdatedImagePack combines
 * the overlay's edited pack with the type of the selected menu entry.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.adjust

import android.animation.Animator
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.enhance.common.EnhanceMenuDataAdapter
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack
import com.oplus.gallery.pictureeditorpage.app.enhance.common.TextEnhanceConstant
import com.oplus.gallery.pictureeditorpage.app.enhance.correct.CorrectView
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils
import com.oplus.gallery.pictureeditorpage.common.adapter.BaseEditRecycleAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

/**
 * Registers itself with CorrectView so that overlay edits reach onRestoreChange.
 */
class EditorSuperTextAdjustUIController(val context: PictureContext, viewGroup: ViewGroup?, editState: EditorBaseState?) :
        EditorBaseUIController(context, viewGroup, editState), CorrectView.RestoreChangeListener {
    companion object {
        private const val TAG = "EditorSuperTextAdjustUIController"
    }

    override fun isComparable(): Boolean = false

    /**
     * Source pack for the overlay copy and for the initial menu selection; a null pack or null
     * effectType makes the selection look up type 0.
     */
    var originImagePack: SuperTextImagePack? = null
    private var correctView: CorrectView? = null
    /**
     * Set by CorrectView callbacks, while adjustChanged tracks whether the menu selection differs
     * from originIndex.
     */
    private var restoreChanged = false
    private var adjustChanged = false
    private var correctViewAnimator: Animator? = null
    /**
     * Created on first access, so destroyView creates the session if onViewCreated never ran.
     */
    private val workerSessionLazy: Lazy<PrioritySession> = lazy { context.getWorkerSession() }
    internal var menuAdapter: EnhanceMenuDataAdapter? = null
    private var loadingHelper: LoadingHelper? = null
    private var entryClickListener: ((TextEnhanceEntry?) -> Unit)? = null

    /**
     * entries of the menu
     */
    internal var entryList: List<TextEnhanceEntry> = emptyList()

    /**
     * origin selected index of the menu
     */
    private var originIndex: Int = -1

    /**
     * current selected index of the menu
     */
    private var currentIndex: Int = -1

    /**
     * last selected index of the menu
     */
    private var lastIndex: Int = -1

    init {
        mReconfigureViewIds = listOf(R.id.horizontal_list)
    }

    fun addCorrectView() {
        // Returns early if the state is destroyed or an overlay already exists, so repeated calls
        // never add a second overlay.
        if (mEditorState.isDestroy || correctView != null) {
            return
        }
        correctView = CorrectView(mContext)
        correctView?.setGestureAnimator(mEditorState.getGestureAnimator())
        correctView?.setForceDarkAllowed(false)
        correctView?.setRestoreChangeListener(this)
        // With no originImagePack the view is built but never added, yet correctView stays set, so
        // later calls return early.
        originImagePack?.run {
            // copy of the origin image pack
            correctView?.setImagePack(SuperTextImagePack(properties))
            // Attaches the overlay to the root view, then fades it in over 100 ms.
            addExtraViewToRootView(correctView, false, false)
            correctViewAnimator = EditorAnimationUtils.createAlphaAnimator(correctView, true, 100, null)
            correctViewAnimator?.start()
        }
    }

    /**
     * update selection of the menu which corresponds to the current [SuperTextImagePack] and scroll the menu to it
     */
    private fun syncSelectionWithImagePack() {
        val currentEntry = TextEnhanceConstant.getEntryByType(originImagePack?.effectType ?: 0)
        // indexOf gives -1 when the entry is missing from the list, and coercion turns that into
        // 0, so the first entry is selected.
        originIndex = entryList.indexOf(currentEntry).coerceAtLeast(0)
        scrollToIndex(originIndex)
        menuAdapter?.setSelection(originIndex)
    }

    private fun scrollToIndex(index: Int) {
        // Clamps to 0, so an unset lastIndex of -1 scrolls to the first entry.
        currentIndex = index.coerceAtLeast(0)
        mListView?.smoothScrollToPosition(currentIndex)
        // keep the selected item focused
        mListView?.setKeepFocusItemPosition(currentIndex)
    }

    override fun dealOnPostLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.dealOnPostLayout(changed, left, top, right, bottom)
        // Redraws the overlay after each layout pass so it matches the new bounds.
        correctView?.invalidate()
    }

    override fun destroyView() {
        super.destroyView()
        removeCorrectView()
        workerSessionLazy.value.clear()
    }

    /**
     * get title id
     */
    override fun getTitle(): Int {
        return R.string.picture3d_super_text_image_adjust
    }

    /**
     * get layout for toolbar
     */
    override fun getToolbarLayoutId(uiConfig: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(uiConfig)) {
            R.layout.picture3d_enhance_text_efffect_toolbar_landscape
        } else {
            R.layout.picture3d_enhance_text_efffect_toolbar
        }
    }

    /**
     * get updated [SuperTextImagePack]
     */
    fun getUpdatedImagePack(effectBitmap: Bitmap? = null): SuperTextImagePack? {
        // Returns null until addCorrectView has created the overlay.
        val correctView = correctView ?: return null
        return correctView.getUpdateImagePack()?.let {
            // A supplied effectBitmap is written into the properties object from the overlay
            // before the new pack wraps it.
            val imagePack = it.properties?.run {
                effectBitmap?.let {
                    this.effectBitmap = it
                }
                SuperTextImagePack(this)
            }
            return imagePack?.apply {
                // The type comes from the selected menu entry, not the overlay; for example,
                // currentIndex 2 gives entryList[2].type.
                effectType = entryList[currentIndex].type
            }
        }
    }

    override fun hideDialog(type: Int) {
        // Only type 2, the adjusting dialog, is handled; other types are ignored.
        when (type) {
            2 -> {
                hideAdjustingDialog()
            }
            else -> {
                // do nothing
            }
        }
    }

    @VisibleForTesting
    fun hideAdjustingDialog() {
        // Hides with no delay; nothing happens if the helper was never created.
        loadingHelper?.hideDialog(0L)
    }

    override fun onRestoreChange(restoreAble: Boolean) {
        restoreChanged = restoreAble
        updateRestoreStatus()
    }

    override fun onViewCreated() {
        // The adapter is attached before syncSelectionWithImagePack, so setSelection applies to
        // the live adapter.
        mListView = mToolBarContainer.findViewById<EditorLinearListView>(R.id.horizontal_list)
        entryList = TextEnhanceConstant.getTextEnhanceEntryList()
        menuAdapter = EnhanceMenuDataAdapter(mContext, entryList).apply {
            setFastClickEnabled(true)
            setItemClickListener(object : BaseEditRecycleAdapter.OnItemClickListener<TextEnhanceEntry> {
                override fun onItemClick(v: View?, pos: Int, entry: TextEnhanceEntry?) {
                    GLog.d(TAG, "onItemClick: position = $pos , entry = $entry")
                    // Tapping the selected entry does nothing: the listener is not called and
                    // lastIndex keeps its value.
                    if (pos == currentIndex) {
                        return
                    }
                    entryClickListener?.invoke(entry)
                    // Stores the previous selection so that selectLastIndex can revert to it.
                    lastIndex = currentIndex
                    scrollToIndex(pos)
                    // For example, with originIndex 0, choosing entry 3 sets true and choosing 0
                    // again sets false.
                    adjustChanged = currentIndex != originIndex
                    updateRestoreStatus()
                }

                override fun onItemSelected(v: View?, pos: Int, entry: TextEnhanceEntry?) {
                }

                override fun onItemUnSelected(pos: Int) {
                }

            })
        }
        workerSessionLazy.value.submit { }
        mListView.adapter = menuAdapter
        syncSelectionWithImagePack()
        EditorAnimationUtils.startAlphaAnimation(mTitleBarView, true, 0, 100, null)
        EditorAnimationUtils.startAlphaAnimation(mToolBarContainer, true, 0, 100, null)
    }

    fun removeCorrectView() {
        // Hides the overlay and cancels a running fade-in before removal; correctView stays set,
        // so addCorrectView will not add it again.
        correctView?.visibility = View.GONE
        val animator = correctViewAnimator
        if (animator?.isRunning == true) {
            animator.cancel()
        }
        removeExtraViewFromRootView(correctView, false)
    }

    override fun restore() {
        // Clears both flags and selects the origin entry again before the overlay restores its own
        // state.
        restoreChanged = false
        adjustChanged = false
        syncSelectionWithImagePack()
        correctView?.restore()
    }

    fun selectLastIndex() {
        // Goes back to the selection before the last accepted click, or to entry 0 if no click has
        // happened.
        scrollToIndex(lastIndex)
        menuAdapter?.setSelection(currentIndex)
    }

    fun setOnEntryClickListener(listener: (TextEnhanceEntry?) -> Unit) {
        entryClickListener = listener
    }

    override fun showDialog(type: Int) {
        when (type) {
            2 -> {
                showAdjustingDialog()
            }
            else -> {
                // do nothing
            }
        }
    }

    @VisibleForTesting
    fun showAdjustingDialog() {
        if (loadingHelper == null) {
            // The helper is created once and reused for later dialogs.
            loadingHelper = LoadingHelper(mPictureContext.getActivity(), R.string.picture3d_super_text_adjusting)
        }
        // Passes a 500 ms delay to the helper, while hiding passes 0.
        loadingHelper?.showDialog(500L)
    }

    @VisibleForTesting
    fun updateRestoreStatus() {
        // Restore is offered if either the overlay or the menu selection differs from the
        // original.
        mTitleBarView.onRestoreChanged(restoreChanged || adjustChanged)
    }
}
