/*
 * Runs one of about thirty small, unrelated actions. The branch is picked by actionId, and target
 * is cast to the type that branch needs. Each branch works on state owned by its target: list
 * fragments, pull-to-refresh widgets, startup tasks, cloud sync managers, collage panels and photo
 * page sections. Most branches just call that object's own methods. Some move the work elsewhere:
 * to a coroutine in the fragment's lifecycle on the UI dispatcher, to the IO dispatcher in the app
 * scope, or to a work thread. Callers must pair each id with a target of the matching type,
 * because each branch casts target with as.
 */
package com.oplus.aiunit.vision

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.ui.fragment.BaseListFragment
import com.oplus.gallery.business_lib.ui.fragment.SidePaneAnimationController
import com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment
import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper
import com.oplus.gallery.cloudsyncpage.CloudSyncModule
import com.oplus.gallery.collagepage.CollageMenuPanelFragment
import com.oplus.gallery.collagepage.CollageModule
import com.oplus.gallery.collagepage.Config
import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection
import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorSection
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerOverlay
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.gstartup.GStartupUtils
import com.oplus.gallery.foundation.gstartup.task.Task
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.widget.pullrefresh.DefaultFooter
import com.oplus.gallery.foundation.ui.widget.pullrefresh.DefaultHeader
import com.oplus.gallery.foundation.ui.widget.pullrefresh.PullLayout
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.display.ScreenBurnInPreventer
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.os.currentProcessName
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseConditionManager
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.heycastdlna.HeyDlnaCast
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.ui.SyncStateInfoCreator
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.phoneclonepage.PhoneCloneModule
import com.oplus.gallery.phoneclonepage.br.ai.RecoveryAIData
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListAdapter
import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.MoreFuncPopupWindowWrapper
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineSection
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.PhotoFuncViewModel
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs one of several small actions on [target], chosen by [actionId].
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val actionId: Int
) : Runnable {

    /**
     * Any id outside 0 through 28, including a negative one, falls to the final branch, which
     * treats target as a PhotoFuncViewModel.
     */
    override fun run() {
        when (actionId) {
            0 -> {
                val fragment = target as BaseListFragment<*, *, *>
                // When selection-change notification is disabled, the whole branch is skipped,
                // onSelectionStateChange included.
                if (fragment.isSelectionChangeNotifyEnabled) {
                    // A fragment with no context only logs an error. Neither the adapter refresh
                    // nor onSelectionStateChange runs for it.
                    if (fragment.context == null) {
                        GLog.e(
                            fragment.logTag,
                            "onAllSelectionChange. Fragment $fragment not attached to a context."
                        )
                    } else {
                        // The refresh is launched only when the adapter's visible range is valid.
                        // onSelectionStateChange below runs either way.
                        if (!fragment.recyclerAdapter.visibleRange.isInvalid()) {
                            if (GProperty.DEBUG) {
                                GLog.d(
                                    fragment.logTag,
                                    "onSelectionChange trigger notifyItemRangeChanged, thread:" +
                                        Thread.currentThread().id + ":" + Thread.currentThread().name
                                )
                            }
                            // The refresh is a coroutine on the UI dispatcher, scoped to the
                            // fragment's lifecycle, and loggingExceptionHandler logs its
                            // exceptions. Because it is launched rather than called,
                            // onSelectionStateChange may run before it.
                            fragment.lifecycleScope.launch(Dispatchers.UI + loggingExceptionHandler) {
                                fragment.notifyVisibleRangeChanged()
                            }
                        }
                        fragment.onSelectionStateChange()
                    }
                }
            }
            // Scrolls the list smoothly back to its first item.
            1 -> (target as RecyclerView).smoothScrollToPosition(0)
            // Lets the side pane's timeline view take part in layout again.
            2 -> { (target as SidePaneAnimationController).timelineView.isLayoutEnabled = true }
            3 -> {
                val fragment = target as TimeNodeFragment
                // The back press is sent only while the fragment is resumed. If the fragment has
                // no activity, nothing happens.
                if (fragment.isResumed) {
                    fragment.activity?.onBackPressed()
                }
            }
            4 -> (target as DragAnimationHelper).estimateDragIconSize()
            5 -> {
                val module = target as CloudSyncModule
                ActivityLifecycle.addListener(com.oplus.gallery.cloudsyncpage.CloudSyncLifecycleListener(module))
            }
            6 -> {
                val fragment = target as CollageMenuPanelFragment
                // Without a panel root view, this branch does nothing.
                if (fragment.mPanelRootView != null) {
                    // With at least one template solution, the first tab is opened and its chip is
                    // marked both checked and selected. An empty list only logs a warning.
                    if (fragment.mTemplateSolutions.size > 0) {
                        fragment.switchTab(0)
                        fragment.mChipButtons[0].isChecked = true
                        fragment.mChipButtons[0].isSelected = true
                        val panel = fragment.mScrollablePanel
                        if (panel != null) {
                            panel.startWidth
                            val startHeight = panel.startHeight.toFloat()
                            panel.currentScrollX
                            // The tab switcher group's height is subtracted from the current
                            // scroll Y and from the final height. For example, a scroll Y of 600
                            // with a switcher 120 high passes 480.0.
                            val scrollY = (panel.currentScrollY - fragment.mTabSwitcherGroup.height).toFloat()
                            panel.finalWidth
                            fragment.updateScreenPadding(
                                startHeight,
                                scrollY,
                                (panel.finalHeight - fragment.mTabSwitcherGroup.height).toFloat()
                            )
                        }
                    } else {
                        com.oplus.gallery.collagepage.cobox.utils.GLog.w(
                            "MenuPanelFragment",
                            "onTaskCompleted, load template solution fail!"
                        )
                    }
                }
            }
            // Sets up the collage Config from the module's app, based on screen size.
            7 -> Config.setupWithScreenSize((target as CollageModule).app)
            8 -> (target as PhotoConciseMaskTipsSection).showMaskTipsIfNeeded()
            9 -> {
                val section = target as CShotIndicatorSection
                // Moves the indicator to the pager's current item. This is skipped when the
                // indicator is null.
                section.indicator?.smoothScrollToItem(section.viewModel.pageManagement.currentItem)
            }
            10 -> {
                val overlay = target as CShotPagerOverlay
                // Brings the checkbox in line with the overlay's selection state.
                overlay.checkBox.setChecked(overlay.isSelected)
            }
            // target is the string passed as the content to insert or update.
            11 -> PrivacyPersonalInfoTableHelper.insertOrUpdatePersonalInfoCollectionNumberContent(target as String)
            12 -> {
                val task = target as Task
                // Thread priority is changed only off the main thread, so the main thread keeps
                // its own priority.
                if (!ThreadUtils.isMainThread()) {
                    android.os.Process.setThreadPriority(task.threadPriority.value)
                }
                val startTime = System.currentTimeMillis()
                // state is set to 1 before the body and to 2 after it, whether or not the body
                // ran.
                task.state = 1
                // The body runs inside a trace section named after the task, and only when the
                // current process is in the task's process list. A skipped task still finishes, so
                // its successors and listeners are still told.
                if (task.executeProcesses.contains(currentProcessName)) {
                    GTrace.trace(task.name) { task.run() }
                } else {
                    GLog.d("GStartup") { "skip ${task.name}" }
                }
                task.state = 2
                // Records wall time in milliseconds. For example, a start of 1000 and an end of
                // 1250 record 250.
                task.recordTime(System.currentTimeMillis() - startTime)
                if (task.successors.isNotEmpty()) {
                    // Successors are sorted before they are notified, so GStartupUtils.sort sets
                    // the order in which they hear of this task.
                    GStartupUtils.sort(task.successors)
                    for (successor in task.successors) {
                        successor.onPredecessorFinished(task)
                    }
                }
                if (task.onTaskFinishListeners.isNotEmpty()) {
                    for (listener in task.onTaskFinishListeners) {
                        listener.onTaskFinish(task.name)
                    }
                    // The listener list is cleared after notifying, so a listener added once is
                    // called only once.
                    task.onTaskFinishListeners.clear()
                }
                // Recycling comes last, after every step that reads the task's fields.
                task.recycle()
            }
            // Restarts the footer's animation from where it paused.
            13 -> (target as DefaultFooter).animationView.resumeAnimation()
            // Restarts the header's animation from where it paused.
            14 -> (target as DefaultHeader).animationView.resumeAnimation()
            // Resets the layout's prompt container through the static helper.
            15 -> PullLayout.resetPromptContainer(target as PullLayout)
            16 -> {
                val preventer = target as ScreenBurnInPreventer
                // The warning is shown only while the preventer still highlights, as its own
                // highlight runnable does.
                if (preventer.shouldHighlight) {
                    preventer.onBurnInWarn()
                }
            }
            17 -> {
                val manager = target as BaseConditionManager
                // The refresh runs on the IO dispatcher in the app-wide scope, so no screen's
                // lifecycle cancels it. The quota removal below runs at once without waiting for
                // it.
                AppScope.launch(Dispatchers.IO) {
                    manager.refreshAppState()
                }
                LongBgTaskQuotaManager.remove(
                    ContextGetter.context,
                    "BaseConditionManager.refreshAppStateAction run"
                )
            }
            18 -> {
                val cast = target as HeyDlnaCast
                // The device search is started on a work thread, not the calling thread.
                runOnWorkThread { cast.startSearchDevice() }
            }
            19 -> {
                val manager = (target as CloudSyncStatusManager.CloudPermissionReceiver).statusManager
                // Granted permissions change what may sync, so the album sync state is reapplied.
                manager.applyAlbumSyncState(false)
            }
            20 -> {
                val activity = target as AppCompatActivity
                // The dialog can't be cancelled by back or outside touch, so it closes through one
                // of its two buttons.
                ConfirmDialog.Builder(activity)
                    .setPositiveButton(
                        R.string.cloudspace_dialog_tip_no_space_positive,
                        // The positive button opens the cloud storage upgrade.
                        { _, _ -> com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper.showStorageUpgradeDialog(activity.supportFragmentManager, null) }
                    )
                    .setNegativeButton(R.string.cloudspace_dialog_tip_no_space_negative, null)
                    .setMessage(R.string.cloudspace_dialog_tip_no_space_content)
                    .setCancelable(false)
                    .setTitle(R.string.cloudspace_dialog_tip_no_space_title)
                    .build()
                    .show()
                // Stores the time the tip was shown. If the application context isn't a
                // GalleryApplication or there is no settings ability, nothing is stored. use
                // closes the ability after the write.
                val application = ContextGetter.context.applicationContext as? GalleryApplication
                application?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setLastShowCloudSpaceNotEnoughTipsTime(System.currentTimeMillis())
                }
            }
            21 -> {
                val action = target as SyncStateInfoCreator.SyncStateInfoBroadcastPendingAction
                // The non-null assertion throws if syncStateInfo is null, so it has to be set
                // before this runs. The callback runs after performAction returns and is skipped
                // when unset.
                action.performAction(action.syncStateInfo!!)
                action.onActionPerformed?.invoke()
            }
            // Restores AI data through the module's app, with false as the flag.
            22 -> RecoveryAIData.instance.execute((target as PhoneCloneModule).app, false)
            23 -> {
                val holder = target as PhotoCastingDeviceListAdapter.CastViewHolder
                val itemView = holder.itemView
                val layoutParams = itemView.layoutParams
                // The height is set to WRAP_CONTENT and the params are assigned back. Assigning
                // them requests a new layout, so the row resizes to its content.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.layoutParams = layoutParams
            }
            24 -> {
                val section = target as PhotoDetailsInfoSection
                // Without a value for the current format name, the tag animation is skipped and
                // only logged.
                if (!section.mCurrentFormatNameHasValue) {
                    GLog.d("PhotoInfoSection") { "[startPhotoTagAnimation] skip" }
                } else {
                    val animateData = section.mAnimateData
                    GLog.d("PhotoInfoSection", "[startPhotoTagAnimation] animateData=$animateData")
                    val photoTagView = section.mPhotoTagView
                    if (photoTagView != null) {
                        // The pending tag runnable and any running animation are cancelled first,
                        // so the new fade starts from the view's current alpha.
                        photoTagView.removeCallbacks(section.tagAnimateRunnable)
                        photoTagView.clearAnimation()
                        // Fades to alpha 1 when the tag should show and to 0 otherwise, over 150
                        // ms with the section's ease interpolator.
                        photoTagView.animate()
                            .alpha(if (animateData.shouldVisible) 1.0f else 0.0f)
                            .setDuration(150L)
                            .setInterpolator(PhotoDetailsInfoSection.mEaseInterpolator)
                            .setListener(object : AnimatorListenerAdapter() {
                                // The view becomes visible when a fade-in starts, so the fade can
                                // be seen.
                                override fun onAnimationStart(animation: Animator) {
                                    if (animateData.shouldVisible) {
                                        photoTagView.visibility = View.VISIBLE
                                    }
                                }

                                // The view is set to GONE only when a fade-out ends. This lets the
                                // fade play out before the view stops taking layout space.
                                override fun onAnimationEnd(animation: Animator) {
                                    if (!animateData.shouldVisible) {
                                        photoTagView.visibility = View.GONE
                                    }
                                }
                            })
                            .start()
                    }
                }
            }
            25 -> {
                val wrapper = target as MoreFuncPopupWindowWrapper
                // The items are cleared, and the popup closes once their removal has played.
                wrapper.refreshWithAnimationEnd(emptyList()) { wrapper.dismiss(false) }
            }
            26 -> {
                // The section sets up its lift-and-shift admin in onViewCreated; nothing is left
                // to start here.
                target as PhotoLnSSection
                GLog.d("PhotoLnSSection") { "[initCoBoxAdmin] done" }
            }
            27 -> {
                val section = target as PhotoContainerSection
                GLog.d("PhotoContainerSection") { "[initView] on timeout" }
                // The section builds its views in onCreate, so a timeout has nothing left to build.
            }
            28 -> {
                val section = target as PhotoThumbLineSection
                // Reads the page transition state. A null value counts as not exiting.
                val transitionState = section.viewModel.pageManagement.photoPageTransitionState.value
                // Reading rvThumbLine before it is set throws
                // UninitializedPropertyAccessException. That is turned into null, so the layout
                // work below is skipped.
                val rvThumbLine = try {
                    section.rvThumbLine
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                // Padding and colors are applied only when the page isn't exiting, the section is
                // at least CREATED, and the thumb line exists.
                if (transitionState?.isExiting != true &&
                    section.lifecycle.currentState >= Lifecycle.State.CREATED &&
                    rvThumbLine != null
                ) {
                    val pageInstance = section.sectionPage.pageInstance as PhotoFragment
                    val leftNaviBarHeight = pageInstance.leftNaviBarHeight(false)
                    val rightNaviBarHeight = pageInstance.rightNaviBarHeight(false)
                    // Sets the navigation bar color to 0, which is fully transparent as an ARGB
                    // int.
                    pageInstance.systemBarController.setNaviBarColor(0)
                    val backgroundColor = (section.navibarPlaceholderView?.background as? ColorDrawable)?.color
                    // The placeholder's background is replaced when it isn't a ColorDrawable or
                    // its color differs from the list background. This avoids a redundant set.
                    if (backgroundColor == null || backgroundColor != section.listBackgroundColor) {
                        section.navibarPlaceholderView?.setBackgroundColor(section.listBackgroundColor)
                    }
                    // The left and right padding take the navigation bar sizes, so edge items
                    // aren't covered by a side bar. For example, 0 on the left and 96 on the right
                    // pads only the right.
                    rvThumbLine.setPadding(
                        leftNaviBarHeight,
                        rvThumbLine.paddingTop,
                        rightNaviBarHeight,
                        rvThumbLine.paddingBottom
                    )
                }
            }
            else -> {
                val viewModel = target as PhotoFuncViewModel
                GLog.d("PhotoFuncViewModel", 3) { "[checkFuncTasks] start" }
                // Every queued task that isn't fully detected is handed to the page's background
                // task manager. Fully detected tasks are only logged.
                for (task in viewModel.taskQueue) {
                    if (task.isAllDetected()) {
                        GLog.d("PhotoFuncViewModel", 3) { "[checkFuncTasks] task all detected, skip" }
                        continue
                    }
                    val manager = viewModel.pageViewModel.bgTaskManager
                    manager.addTask(task = task)
                    // When a task completes, the view model is told which task it was.
                    task.onCompleteListener = { viewModel.onFuncTaskComplete(task) }
                }
            }
        }
    }
}
