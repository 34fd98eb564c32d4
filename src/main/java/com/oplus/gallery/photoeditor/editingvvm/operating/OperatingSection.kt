/*
 * Keeps the photo editor's bottom action bar and compare button in step with the view model by
 * exchanging messages over the section bus. onCreate binds the two views and builds the default
 * fade-in and fade-out animators. It then subscribes three observers, and onDestroy unsubscribes
 * them with the same topic keys and lambda instances. The view-state observer maps flag sets onto
 * the bar's buttons and title, the animator observer swaps the registered enter and exit
 * animators, and the save-status observer shows or hides a loading dialog. Back presses and
 * compare touches are not acted on here; they are posted to the bus as actions for the view model.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import android.animation.ObjectAnimator
import com.oplus.aiunit.vision.EditorCallbackDispatcher
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.EnterAlpha
import com.oplus.gallery.photoeditor.common.ExitAlpha
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.util.isBackgroundEnable
import com.oplus.gallery.photoeditor.util.isClickable
import com.oplus.gallery.photoeditor.util.isEnable
import com.oplus.gallery.photoeditor.util.isVisible
import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar
import com.oplus.gallery.photoeditor.widget.EditorCompareButton
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * Section placed in the title bar container, whose inflated content is expected to be an
 * EditorBottomActionBar.
 */
class OperatingSection(
    sectionBus: ISectionBus<EditingFragment, EditingVM>
) : BaseEditingSection(sectionBus) {

    /**
     * Default animators from onCreate, kept in fields so that a RESET update can register them
     * again after the animator observer has swapped in replacements.
     */
    private var enterAnimator: ObjectAnimator? = null
    private var exitAnimator: ObjectAnimator? = null
    /**
     * Null when the content view is not an EditorBottomActionBar; every use goes through safe
     * calls, so in that case the bar updates do nothing.
     */
    private var bottomActionBar: EditorBottomActionBar? = null
    /**
     * Looked up from the root view rather than this section's content, so it stays null if the
     * layout has no compare_button.
     */
    private var compareButton: EditorCompareButton? = null

    override fun getContainerViewID(): Int {
        return R.id.title_bar_container
    }

    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return R.layout.picture3d_editor_preview_bottom_action_bar_layout
    }

    /**
     * Always returns true, so back is consumed here whatever isBackHandled says, including during
     * a fast repeat tap.
     */
    override fun onBackPressed(isBackHandled: Boolean): Boolean {
        // 防止快速点击，导致退出编辑界面
        if (DoubleClickUtils.isFastDoubleClick()) return true
        GLog.d(TAG, "onBackPressed: isBackHandled = $isBackHandled")
        // Back is turned into the same OperatingAction id as the cancel text, so any exit logic
        // lives with whoever handles that action.
        vBus.notifyOnce<Any>("OperatingVM/Action", OperatingAction(R.id.editor_id_text_action_cancel))
        return true
    }

    override fun onCreate() {
        super.onCreate()
        this.bottomActionBar = (sectionContentView as? EditorBottomActionBar)?.apply {
            setOnActionItemClickListener(EditorCallbackDispatcher(this@OperatingSection, 5))
        }
        // While the button is pressed the view model is asked for the pre-effect image, and on
        // release it is asked to recover the current effect.
        this.compareButton =
            sectionBus.rootView.findViewById<EditorCompareButton?>(R.id.compare_button)?.apply {
                setCompareButtonTouchEventListener(object :
                    EditorCompareButton.OnCompareButtonTouchEventListener {
                    override fun onCompareTouchDown() {
                        vBus.notifyOnce<Any>("OperatingVM/CompareTarget", CompareTarget.PreEffect)
                    }

                    override fun onCompareTouchUp() {
                        vBus.notifyOnce<Any>("OperatingVM/CompareTarget", CompareTarget.RecoverEffect)
                    }
                })
            }
        // Fade-in runs 180 ms after a 180 ms delay, and fade-out runs 180 ms with no delay
        // argument; each is registered only if creation returned non-null.
        this.enterAnimator = EditorAnimationUtils.createAlphaAnimator(
            bottomActionBar,
            true,
            180,
            EnterAlpha.INTERPOLATOR,
            180
        )?.also { addEnterAnimator(it) }
        this.exitAnimator = EditorAnimationUtils.createAlphaAnimator(
            bottomActionBar,
            false,
            180,
            ExitAlpha.INTERPOLATOR
        )?.also { addExitAnimator(it) }
        // Observers are stored vals so these exact instances can be passed to unsubscribe in
        // onDestroy.
        vBus.subscribeT("OperatingVM/OperatingViewState", viewStateObserver)
        vBus.subscribeT("OperatingAction/SaveStatus", saveStatusObserver)
        vBus.subscribeT("OperatingVM/OperatingAnimatorUpdate", animatorUpdateObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        vBus.unsubscribe("OperatingVM/OperatingViewState", viewStateObserver)
        vBus.unsubscribe("OperatingAction/SaveStatus", saveStatusObserver)
        vBus.unsubscribe("OperatingVM/OperatingAnimatorUpdate", animatorUpdateObserver)
    }

    /**
     * Skips every bar update when the bar is null, but the compare button's visibility is still
     * applied.
     */
    private val viewStateObserver: (OperatingViewState) -> Unit = { state ->
        compareButton?.setVisible(state.compareBtnFlags.isVisible)
        if (bottomActionBar != null) {
            bottomActionBar?.setActionType(state.operatingBarType)
            bottomActionBar?.setTitleVisible(state.titleTextFlags.isVisible)
            val showUndoRedo = state.undoBtnFlags.isVisible || state.redoBtnFlags.isVisible
            val showRestoreBtn = state.restoreBtnFlags.isVisible
            val restoreEnable = state.restoreBtnFlags.isEnable
            val alphaAnimatorFun = state.restoreChangeWithAnimator
            GLog.d(
                TAG,
                "[updateOperatingBar] showUndoRedo: $showUndoRedo, restoreBtn: $showRestoreBtn, restoreEnable: $restoreEnable"
            )
            // Restore is toggled only while undo/redo is hidden. For example, if undo and restore
            // are both visible, neither the restore toggle nor the undo/redo block below runs, and
            // the title is left unchanged.
            if (!showUndoRedo) {
                // A restoreChangeWithAnimator value of 1 animates the change; any other value
                // applies it at once.
                when (alphaAnimatorFun) {
                    1 -> bottomActionBar?.onRestoreChanged(showRestoreBtn)
                    else -> bottomActionBar?.onRestoreChangedWithoutAnimator(showRestoreBtn)
                }
            }
            // Undo/redo enable state and visibility are only written while restore is hidden, so
            // the two controls never get updated in the same pass.
            if (!showRestoreBtn) {
                GLog.d(
                    TAG,
                    "[updateOperatingBar] undoEnable: ${state.undoBtnFlags.isEnable}, redoEnable: ${state.redoBtnFlags.isEnable}"
                )
                bottomActionBar?.setUndoViewEnable(state.undoBtnFlags.isEnable)
                bottomActionBar?.setRedoViewEnable(state.redoBtnFlags.isEnable)
                bottomActionBar?.setUndoRedoBarVisible(showUndoRedo)
            }

            // The title is shown only when neither control occupies the bar; a titleText of 0
            // clears it instead of being looked up as a resource.
            if (!showUndoRedo && !showRestoreBtn) {
                if (state.titleText != 0) {
                    bottomActionBar?.setTitle(
                        bottomActionBar?.context?.resources?.getString(state.titleText) ?: ""
                    )
                } else {
                    bottomActionBar?.setTitle("")
                }
            }
            // A doneBtnText of 0 means no label and sets empty text rather than resolving a string
            // id.
            if (state.doneBtnText != 0) {
                bottomActionBar?.setDoneText(
                    bottomActionBar?.context?.resources?.getString(state.doneBtnText) ?: ""
                )
            } else {
                bottomActionBar?.setDoneText("")
            }
            bottomActionBar?.setDoneTextEnable(state.doneBtnFlags.isEnable)
            bottomActionBar?.setDoneTextClickable(state.doneBtnFlags.isClickable)
            bottomActionBar?.setCancelTextEnable(state.cancelFlags.isEnable)
            bottomActionBar?.setCancelTextClickable(state.cancelFlags.isClickable)
            bottomActionBar?.setCancelTextBackgroundEnable(state.cancelFlags.isBackgroundEnable())
            bottomActionBar?.setSaveTextEnable(state.saveBtnFlags.isEnable)
            bottomActionBar?.setSaveTextBackgroundEnable(state.saveBtnFlags.isBackgroundEnable())
            bottomActionBar?.setRecoverTextEnable(state.recoverFlags.isEnable)
            bottomActionBar?.setRecoverTextVisible(state.recoverFlags.isVisible)
            bottomActionBar?.setRecoverTextBackgroundEnable(state.recoverFlags.isBackgroundEnable())
            // Applied on every update, even in passes where the restore button's visibility was
            // left unchanged.
            bottomActionBar?.setRestoreViewEnable(restoreEnable)
        }
    }

    /**
     * Replacement animators are registered but not stored in enterAnimator or exitAnimator, so
     * those fields always keep the onCreate defaults.
     */
    private val animatorUpdateObserver: (OperatingAnimatorUpdater) -> Unit = { animatorUpdater: OperatingAnimatorUpdater ->
        when (animatorUpdater.type) {
            AnimatorUpdateType.ENTERING -> {
                // Clears the current enter animators before adding the new one, so only one
                // fade-in stays registered.
                clearEnterAnimator()
                EditorAnimationUtils.createAlphaAnimator(
                    bottomActionBar,
                    true,
                    animatorUpdater.duration,
                    animatorUpdater.interpolator,
                    animatorUpdater.delay
                ).also { addEnterAnimator(it) }
            }
            AnimatorUpdateType.EXITING -> {
                clearExitAnimator()
                EditorAnimationUtils.createAlphaAnimator(
                    bottomActionBar,
                    false,
                    animatorUpdater.duration,
                    animatorUpdater.interpolator,
                    animatorUpdater.delay
                ).also { addExitAnimator(it) }
            }
            // Drops any replacements and registers the onCreate defaults again; if a default was
            // never created, no animator is left for that direction.
            AnimatorUpdateType.RESET -> {
                clearEnterAnimator()
                clearExitAnimator()
                // Restore the default animators created in onCreate
                enterAnimator?.let { addEnterAnimator(it) }
                exitAnimator?.let { addExitAnimator(it) }
            }
            else -> {}
        }
    }

    /**
     * Only SAVE_BEGIN and SAVE_COMPLETE change the dialog; any other status is ignored.
     */
    private val saveStatusObserver: (SaveStatus) -> Unit = { saveStatus: SaveStatus ->
        when (saveStatus) {
            SaveStatus.SAVE_BEGIN -> showLoadingDialog(300L)
            SaveStatus.SAVE_COMPLETE -> hideLoadingDialog()
            else -> {}
        }
    }

    companion object {
        const val TAG = "OperatingSection"

        /**
         * Spec built from this class for use wherever sections are declared.
         */
        val SPEC: SectionSpec = SectionSpec(OperatingSection::class.java)
    }
}
