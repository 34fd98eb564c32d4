/*
 * Runs one action against a single target object, chosen by an integer code fixed at construction,
 * so one Runnable class carries many unrelated small callbacks. Each branch casts target to the
 * class that code expects and calls into it. Branches 15 and 22 do more: one fetches pay info and
 * posts a result for both success and failure, the other hands a finished animation result or its
 * exception to copies of the task's listener lists. Code 27 delays a wrapped Runnable.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.COUIRecyclerView
import com.ai.slp.library.impl.component.BaseEngine
import com.allawn.cryptography.Session
import com.garberex.appcompat.card.BaseCardInstructionAdapter
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.input.COUILockScreenPwdInputView
import com.garberex.appcompat.reddot.COUIRedDotFrameLayout
import com.garberex.appcompat.soundloadutil.COUIAsyncSoundUtil
import com.garberex.appcompat.tablayout.COUITabView
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.google.android.material.appbar.COUICollapsableAppBarLayout
import com.google.android.material.motion.MaterialBackOrchestrator
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel
import com.heytap.cloudkit.libsync.cloudswitch.CloudSwitchManager
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.space.CloudInfoQueryUtil
import com.oplus.aiunit.core.protocol.AIProtocolObserver
import com.oplus.aiunit.eraser.client.InpaintClient
import com.oplus.anim.EffectiveAnimationListener
import com.oplus.anim.EffectiveAnimationTask
import com.oplus.anim.utils.Logger
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.serviceLayer.BaseInterfaceLayerProvider
import com.oplus.cardwidgethelper.CardWidgetHelper
import com.oplus.channel.client.ClientProxy
import com.oplus.gallery.albumsetpage.allalbum.ui.AlbumSetTabFragment
import com.oplus.gallery.albumsetpage.selection.albums.ui.LinearTopSmoothScroller

/**
 * Type and target must match: each branch casts target unchecked, so a mismatched pair throws
 * ClassCastException when run() executes, not at construction.
 */
class TargetDispatchRunnable (val target: Any,private val type: Int): Runnable {
    override fun run() {
        when(type) {
            1 -> COUIRecyclerView.a(target as COUIRecyclerView)

            2 -> (target as BaseEngine).stop()

            3 -> {
                val session = target as Session

                // The field is set before a() is called on the same session.
                session.h = true
                session.a()
            }

            4 -> {
                val helper = target as BaseCardInstructionAdapter.BaseHolder

                BaseCardInstructionAdapter.BaseHolder.a(helper)
            }

            5 -> COUIEmptyStateView.a(target as COUIEmptyStateView)

            6 -> COUILockScreenPwdInputView.a(target as COUILockScreenPwdInputView)

            7 -> COUIRedDotFrameLayout.b(target as COUIRedDotFrameLayout)

            // Here target is a plain IntArray rather than a component instance.
            8 -> COUIAsyncSoundUtil.a(target as IntArray)

            9 -> COUITabView.a(target as COUITabView)

            10 -> FeedbackActivity.feedbackc.a(target as FeedbackActivity.feedbackc)

            11 -> (target as COUICollapsableAppBarLayout).updateSubtitle()

            14 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()

            15 -> {
            val cloudUpgradeViewModel = target as CloudUpgradeViewModel

            // getPayInfo runs synchronously on whatever thread executes this Runnable.
            val payInfo = CloudUpgradeRepository.getPayInfo()

            cloudUpgradeViewModel.a("reqUpgradeSpace getSpacePackageInfo", payInfo)
            // Only code 200 posts the response's data, cast to a nullable
            // CloudUpgradeSpaceResponse; any other code posts a freshly constructed empty
            // response, so observers get a value in both cases.
            if (payInfo.code == 200) {
                cloudUpgradeViewModel.e.postValue(payInfo.data as CloudUpgradeSpaceResponse?)
            } else {
                cloudUpgradeViewModel.e.postValue(CloudUpgradeSpaceResponse())
            }
            }

            16 -> (target as CloudSwitchManager).getAppSettingSyncSwitch()

            17 -> (target as CloudSwitchReportManager).runUnSyncSwitchReport()

            18 -> CloudMetaDataSyncMgr.D(target as CloudDataType)

            19 -> CloudInfoQueryUtil.a(target as ICloudResponseCallback<*>)

            20 -> {
                // Every element of the observer's collection is told onSubscribeResult(0); an
                // empty collection does nothing.
                for (result in (target as AIProtocolObserver).g) {

                    result.onSubscribeResult(0)
                }
            }

            // The callback is passed to its own runThresholdAnimation as the argument.
            21 -> (target as InpaintClient.InternalPaintCallback).let { it.runThresholdAnimation(it) }

            22 -> {
                @Suppress("UNCHECKED_CAST")
                val task = target as EffectiveAnimationTask<Any?>

                // A null result means nothing is dispatched; otherwise a non-null value goes to
                // one listener list and a null value sends the result's exception to the other.
                val result = task.d
            if (result != null) {
                if (result.value != null) {
                    val value = result.value
                    // Locking on the task itself.
                    synchronized(target) {
                        val loadedListenerCopy: MutableList<EffectiveAnimationListener<Any?>>
                        // Iterating a copy means a listener that changes the task's list during
                        // onResult cannot break this loop.
                        loadedListenerCopy = java.util.ArrayList(task.a)
                        for (listener in loadedListenerCopy) {
                            listener.onResult(value)
                        }
                    }
                } else {
                    val exception = result.exception
                    synchronized(target) {
                        val failureListenersCopy = java.util.ArrayList(task.b)
                        // With no failure listeners the exception is only logged as a warning, not
                        // rethrown.
                        if (failureListenersCopy.isEmpty()) {
                            Logger.warning(
                                "EffectiveAnimation encountered an error but no failure listener was added:",
                                exception
                            )
                        } else {
                            for (listener in failureListenersCopy) {
                                listener.onResult(exception)
                            }
                        }
                    }
                }
            }
            }

            23 -> AppCardWidgetProvider.d(target as AppCardWidgetProvider)

            24 -> BaseInterfaceLayerProvider.a(target as BaseInterfaceLayerProvider)

            25 -> CardWidgetHelper.a(target as Class<*>)

            26 -> ClientProxy.c(target as ClientProxy)

            27 -> {
                // For code 27 the target is itself the Runnable to execute.
                val runnable = target as Runnable

                try {
                    // Blocks the calling thread for 2000 ms before running the wrapped runnable;
                    // an interrupt ends the wait early and keeps the thread's interrupt flag set.
                    // The runnable still runs, since the caller waits on the lock it releases.
                    Thread.sleep(2000L)
                } catch (ignored: InterruptedException) {
                    Thread.currentThread().interrupt()
                }

                runnable.run()
            }

            28 -> (target as AlbumSetTabFragment).updateFloatingButton()

            else -> {
                // Every code without its own branch, including 12 and 13, lands here, so target
                // must then be a LinearTopSmoothScroller; a null onArrived makes this a no-op.
                val scroller = target as LinearTopSmoothScroller
                scroller.onArrived?.invoke()
            }
        }
    }
}
