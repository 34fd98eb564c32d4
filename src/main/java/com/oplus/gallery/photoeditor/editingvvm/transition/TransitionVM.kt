/*
 * Bridges transition requests to published topics on the editing bus. Four replier channels each
 * take a single argument under one topic name and republish it on a publisher channel under
 * another. For example, a value sent to TransitionVM/Transition comes out on
 * TransitionVM/TransitionTrigger, which TransitionSection subscribes to. All eight registrations
 * happen in init and are undone in onDestroy. If vmBus is null nothing is registered, the channels
 * stay null and every notify call does nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.EditingTransitionParams

class TransitionVM(
    editingVM: EditingVM
) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "TransitionVM"
    }

    /**
     * Republishes each state on TransitionVM/TransitionState, where waitUntilAnimStop listeners
     * look for ENTER_END or EXIT_END.
     */
    val transitionStateChangedRep = object : SingleArgReplierChannel<TransitionState, Unit>() {
        override fun onSingleReply(arg: TransitionState) {
            notifyTransitionStateChanged(arg)
        }
    }

    /**
     * Forwards to TransitionVM/EnterAnimationParams, which beginEnterTransition reads with
     * vBus.get.
     */
    val enterAnimationParamsReadyRep = object : SingleArgReplierChannel<EditingTransitionParams, Unit>() {
        override fun onSingleReply(arg: EditingTransitionParams) {
            notifyEnterAnimationParamsReady(arg)
        }
    }

    /**
     * Forwards to TransitionVM/ExitAnimationParams, which beginExitTransition reads.
     */
    val exitAnimationParamsReadyRep = object : SingleArgReplierChannel<EditingTransitionParams, Unit>() {
        override fun onSingleReply(arg: EditingTransitionParams) {
            notifyExitAnimationParamsReady(arg)
        }
    }

    val transitionRep = object : SingleArgReplierChannel<TransitionTrigger, Unit>() {
        override fun onSingleReply(arg: TransitionTrigger) {
            notifyTransition(arg)
        }
    }

    /**
     * Assigned only in init from vmBus; they remain null when vmBus is null.
     */
    private var transitionTriggerChannel: PublisherChannel<TransitionTrigger>? = null
    private var transitionStateChannel: PublisherChannel<TransitionState>? = null
    private var enterAnimationParamsChannel: PublisherChannel<EditingTransitionParams>? = null
    private var exitAnimationParamsChannel: PublisherChannel<EditingTransitionParams>? = null


    /**
     * Each publisher channel is registered under a different name from the replier that feeds it.
     */
    init {
        vmBus?.apply {
            register(
                "TransitionVM/TransitionStateChanged", transitionStateChangedRep
            )
            register(
                "TransitionVM/EnterAnimationParamsReady", enterAnimationParamsReadyRep
            )
            register(
                "TransitionVM/ExitAnimationParamsReady", exitAnimationParamsReadyRep
            )
            register(
                "TransitionVM/Transition", transitionRep
            )
            transitionTriggerChannel = register("TransitionVM/TransitionTrigger")
            // Registered with an initial UNINITIALIZED value, unlike the other three publisher
            // channels, which get none.
            transitionStateChannel = register(
                "TransitionVM/TransitionState", TransitionState.UNINITIALIZED
            )
            enterAnimationParamsChannel = register("TransitionVM/EnterAnimationParams")
            exitAnimationParamsChannel = register("TransitionVM/ExitAnimationParams")
        }
    }

    fun notifyEnterAnimationParamsReady(params: EditingTransitionParams) {
        enterAnimationParamsChannel?.publish(params)
    }

    fun notifyExitAnimationParamsReady(params: EditingTransitionParams) {
        exitAnimationParamsChannel?.publish(params)
    }

    fun notifyTransition(trigger: TransitionTrigger) {
        transitionTriggerChannel?.publish(trigger)
    }


    /**
     * Public, so callers can also publish a state directly instead of going through the replier.
     */
    fun notifyTransitionStateChanged(state: TransitionState) {
        transitionStateChannel?.publish(state)
    }

    /**
     * Unregisters the same instances registered in init; channel fields passed here may be null.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            unregister("TransitionVM/TransitionStateChanged", transitionStateChangedRep)
            unregister("TransitionVM/EnterAnimationParamsReady", enterAnimationParamsReadyRep)
            unregister("TransitionVM/ExitAnimationParamsReady", exitAnimationParamsReadyRep)
            unregister("TransitionVM/Transition", transitionRep)
            unregisterT("TransitionVM/TransitionTrigger", transitionTriggerChannel)
            unregisterT("TransitionVM/TransitionState", transitionStateChannel)
            unregisterT("TransitionVM/EnterAnimationParams", enterAnimationParamsChannel)
            unregisterT("TransitionVM/ExitAnimationParams", exitAnimationParamsChannel)
        }
    }
}
