/*
 * Hosts a capsule that is hidden, shows an entry button, or shows a progress capsule in an
 * enhancing or generating phase, each phase with or without a cancel button. initView looks up the
 * child views and attaches CapsuleClickListener to the button and the progress cancel action, so
 * it must run after the layout's children exist. updateViewStatus is the single point that
 * switches child visibility and progress text, and viewStatus records the last accepted status.
 * The entry-button status is ignored unless setIsContainCapsuleBtn(true) was called first.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.aiunit.vision.CapsuleClickListener
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleViewListener

class CapsuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Changes only through updateViewStatus and keeps its old value when a status is rejected.
     */
    var viewStatus = CapsuleStatus.STATUS_GONE
        private set

    private var capsuleBtnView: View? = null

    private var progressContainer: ViewGroup? = null

    private var progressView: CapsuleProgressView? = null

    internal var clickListener: CapsuleViewListener? = null

    /**
     * Defaults to false, so STATUS_INIT_BTN is dropped until a caller enables it.
     */
    private var isContainCapsuleBtn = false

    companion object

    fun initView() {
        // On a first call the child references are still null, so this only re-applies viewStatus
        // without touching any view.
        updateViewStatus(viewStatus)
        capsuleBtnView =
            findViewById<View>(R.id.capsule_btn_view)?.apply {
                // The button is registered with index 0; the progress cancel action below uses
                // index 1.
                setOnClickListener(CapsuleClickListener(this@CapsuleView, 0))
            }
        progressContainer = findViewById(R.id.layout_capsule_progress)
        progressView =
            findViewById<CapsuleProgressView>(R.id.capsule_progress)?.apply {
                setActionNextClickListener(CapsuleClickListener(this@CapsuleView, 1))
            }

        // Leaves every initView call in the hidden state, whatever viewStatus held before.
        updateViewStatus(CapsuleStatus.STATUS_GONE)
    }

    fun setIsContainCapsuleBtn(isContainCapsuleBtn: Boolean) {
        this.isContainCapsuleBtn = isContainCapsuleBtn
    }

    fun setOnCapsuleClickListener(listener: CapsuleViewListener?) {
        clickListener = listener
    }

    fun updateViewStatus(status: CapsuleStatus) {
        // Example: with isContainCapsuleBtn false, a STATUS_INIT_BTN request returns here and
        // viewStatus stays at its previous value, such as STATUS_GONE.
        if (isContainCapsuleBtn.not() && status == CapsuleStatus.STATUS_INIT_BTN)
            return
        viewStatus = status
        // Each progress branch sets the loading text first and then the cancel flag, which also
        // toggles the title's button-loading style.
        when (status) {
            CapsuleStatus.STATUS_GONE -> {
                capsuleBtnView?.visibility = View.GONE
                progressContainer?.visibility = View.GONE
            }

            CapsuleStatus.STATUS_INIT_BTN -> {
                capsuleBtnView?.visibility = View.VISIBLE
                progressContainer?.visibility = View.GONE
            }

            // This branch and the generating branch below differ only in the text shown and
            // whether the cancel action is visible.
            CapsuleStatus.STATUS_ENHANCING -> {
                capsuleBtnView?.visibility = View.GONE
                progressContainer?.visibility = View.VISIBLE
                progressView?.enterProcessingState()
                progressView?.setCancelBntShowOrHide(false)
            }

            CapsuleStatus.STATUS_ENHANCING_WITH_CANCEL_BTN -> {
                capsuleBtnView?.visibility = View.GONE
                progressContainer?.visibility = View.VISIBLE
                progressView?.enterProcessingState()
                progressView?.setCancelBntShowOrHide(true)
            }

            CapsuleStatus.STATUS_GENERATING -> {
                capsuleBtnView?.visibility = View.GONE
                progressContainer?.visibility = View.VISIBLE
                progressView?.enterBuildingState()
                progressView?.setCancelBntShowOrHide(false)
            }

            CapsuleStatus.STATUS_GENERATING_WITH_CANCEL_BTN -> {
                capsuleBtnView?.visibility = View.GONE
                progressContainer?.visibility = View.VISIBLE
                progressView?.enterBuildingState()
                progressView?.setCancelBntShowOrHide(true)
            }
        }
    }

}
