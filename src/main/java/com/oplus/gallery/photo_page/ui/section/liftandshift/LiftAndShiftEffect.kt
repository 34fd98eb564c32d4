/*
 * Implements the ILnSEffect contract by forwarding every call unchanged to one LnSEffectImpl
 * instance, which holds all selection, view and animation state. The methods marked @MainThread
 * (view creation, show and hide, drag and press handling, selection) must be called on the main
 * thread. The getters and the listener register and unregister calls carry no such mark. Callers
 * reach the effect through this wrapper only.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.content.Context
import android.view.View
import androidx.annotation.MainThread
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem

class LiftAndShiftEffect : ILnSEffect {

    /**
     * Created together with the wrapper and kept for its whole life, so every call below acts on
     * the same selection and view state.
     */
    private val impl: LnSEffectImpl = LnSEffectImpl()

    @MainThread
    override fun clickItem(lnSResultItem: LnSResultItem) {
        return impl.clickItem(lnSResultItem)
    }

    @MainThread
    override fun createView(context: Context): View? {
        return impl.createView(context)
    }

    /**
     * Reads a property on impl, so each call returns whatever list impl holds at that moment.
     */
    override fun getAllSelectItems(): List<LnSResultItem> {
        return impl.allSelectItems
    }

    override fun getAllSelectedSubIndexes(): List<Int> {
        return impl.allSelectedSubIndexes
    }

    override fun getCurrentState(): EffectState {
        return impl.currentState
    }

    override fun hasSelectItem(): Boolean {
        return impl.hasSelectItem()
    }

    @MainThread
    override fun hide(endListener: AnimatorEndListener) {
        impl.hide(endListener)
    }

    @MainThread
    override fun onDestroy() {
        impl.onDestroy()
    }

    @MainThread
    override fun onDragCancel() {
        impl.onDragCancel()
    }

    @MainThread
    override fun onHandUp() {
        impl.onHandUp()
    }

    @MainThread
    override fun onLongPress(lnSResultItem: LnSResultItem) {
        impl.onLongPress(lnSResultItem)
    }

    @MainThread
    override fun preDrag(endListener: DragAnimatorEndListener) {
        impl.preDrag(endListener)
    }

    override fun registerClickSubjectListener(subjectSelectStateChangeListener: SubjectSelectStateChangeListener) {
        impl.registerClickSubjectListener(subjectSelectStateChangeListener)
    }

    @MainThread
    override fun selectAll() {
        impl.selectAll()
    }

    @MainThread
    override fun show(launchParams: LaunchParams, byUser:Boolean, responseCallback: ShowResponseCallback) {
        impl.show(launchParams, byUser, responseCallback)
    }

    @MainThread
    override fun showStructureAnimator() {
        impl.showStructureAnimator()
    }

    override fun unregisterClickSubjectListener() {
        impl.unregisterClickSubjectListener()
    }
}
