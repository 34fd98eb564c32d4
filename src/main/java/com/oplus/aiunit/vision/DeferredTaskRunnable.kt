/*
 * Bundles a piece of deferred work into a Runnable. The primary constructor captures a target
 * object, an argument and an integer selector. run() switches on the selector, casts target and
 * argument to the types that branch expects, and acts on them. The branches cover unrelated UI,
 * playback, cloud-sync, search-index, paging and animation jobs; they share no state, and the
 * object holds only its three immutable fields. Callers must pair each selector with a target and
 * argument of the matching types, or the cast fails with a ClassCastException when run() is
 * called. Any selector outside 0 to 28 falls into the thumbnail-line animation branch.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.scrollview.COUINestedScrollView
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.oplus.channel.client.ClientProxy
import com.oplus.dmp.sdk.analyzer.local.dict.cache.control.AbstractCacheControl
import com.oplus.gallery.albumsetpage.allalbum.ui.AlbumSetTabFragment
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionTabFragment
import com.oplus.gallery.basebiz.sidepane.PageLayoutDisabledAdjust
import com.oplus.gallery.basebiz.widget.FloatingTipsView
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.menuoperation.item.AlbumCreateMemoryOperation
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.business_lib.ui.dialog.DetailsDialogHelper
import com.oplus.gallery.business_lib.ui.dialog.DetailsHelper
import com.oplus.gallery.business_lib.ui.view.SlotFooterViewDataBinding
import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PresentationPlaybackViewModel
import com.oplus.gallery.collagepage.AbsPermissionActivity
import com.oplus.gallery.collagepage.cobox.view.MenuListItem
import com.oplus.gallery.cshot_page.ui.section.CShotContainerSection
import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorSection
import com.oplus.gallery.cshot_page.ui.transition.CShotEnterCoverMaskAnimManager
import com.oplus.gallery.explorepage.label.LabelAlbumSetFragment
import com.oplus.gallery.explorepage.location.LocationAlbumSetFragment
import com.oplus.gallery.explorepage.memories.MemoriesAlbumSetFragment
import com.oplus.gallery.explorepage.person.PersonAlbumSetFragment
import com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper
import com.oplus.gallery.foundation.gallerypaging.loader.LoadRequest
import com.oplus.gallery.foundation.gallerypaging.loader.LoaderRequestHandler
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams
import com.oplus.gallery.foundation.ui.animation.RectAnimator
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.ui.notification.NotificationDisplayManager
import com.oplus.gallery.foundation.util.cpu.CPUCoreBindUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.abilities.ocloudsync.ui.SyncStateInfoCreator
import com.oplus.gallery.framework.taskmanage.dispatcher.AbsLoadTaskDispatcher
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.TaskReplacedLog
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListAdapter
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.MoreFuncPopupWindowWrapper
import com.oplus.gallery.photo_page.ui.section.thumblinesection.AnimationCancelListener
import com.oplus.gallery.photo_page.ui.section.thumblinesection.LayoutUpdateListener
import com.oplus.gallery.photo_page.ui.section.thumblinesection.MoveFinishedListener
import com.oplus.gallery.photo_page.ui.section.thumblinesection.MoveStartingListener
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineAnimator
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Runs one of several deferred tasks, chosen by [method], on the captured [target] and [argument].
 */
class DeferredTaskRunnable(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val method: Int
) : Runnable {

    /**
     * Secondary constructor for callers that have a String argument first; it only reorders the
     * parameters into the primary constructor, so target and argument end up in the same fields
     * either way.
     */
    constructor(argument: String, target: Any?, method: Int) : this(target, argument, method)

    /**
     * Every branch reads target and argument through casts. The early returns in some branches,
     * including those inside inline let blocks, leave run() entirely, not just the enclosing
     * block.
     */
    override fun run() {
        when (method) {
            0 -> {
                // Selector 0 hands the String argument to ClientProxy's static handler together
                // with the proxy instance.
                ClientProxy.handleMessage(target as ClientProxy, argument as String)
            }
            1 -> {
                // Selector 1 passes the argument on untyped; applyCacheValue interprets it for the
                // given cache control.
                AbstractCacheControl.applyCacheValue(target as AbstractCacheControl<*>, argument)
            }
            2 -> {
                val func = argument as () -> Unit
                // The callback runs only while the fragment is still attached and has a context;
                // otherwise it is dropped, so it never touches a page that has gone.
                if (!(target as AlbumSetTabFragment).isDetached && target.context != null) {
                    func.invoke()
                }
            }
            3 -> {
                // The pager's off-screen page limit is set to the adapter's current item count, so
                // three tabs give a limit of 3.
                val fragment = argument as SelectionTabFragment
                (target as COUIViewPager2).offscreenPageLimit = fragment.fragmentAdapter.itemCount
            }
            4 -> {
                // Selector 4 binds the view to the layout and records its visibility as it is at
                // the moment run() executes.
                val layout = target as PageLayoutDisabledAdjust
                val view = argument as View
                layout.boundView = view
                layout.savedVisibility = view.visibility
            }
            // The detail page is opened with a path built from the entry's memories id, as a child
            // of the any-memories album path, converted to a string.
            5 -> {
                (target as AlbumCreateMemoryOperation).jumpToMemoriesDetail(
                    SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild((argument as MemoriesHelper.MemoriesEntry).mMemoriesId).toString()
                )
            }
            6 -> {
                val details = target as DetailsDialogHelper.DetailsAdapter
                val address = argument as String
                // The line shown is the detail name for index 4, then " :", then the address; a
                // name N and an address A give "N :A".
                val sb = StringBuilder(String.format("%s :%s", DetailsHelper.getDetailsName(details.dialogHelper.activity, 4), address))
                // The line is inserted only when an address slot exists (addressIndex is not -1)
                // and the same text is not already listed, so running this twice adds one line.
                // The views are refreshed in both cases.
                if (details.addressIndex != -1 && !details.items.contains(sb.toString())) {
                    details.items.add(details.addressIndex, sb.toString())
                }
                details.populateViews()
                details.notifyDataSetChanged()
            }
            7 -> {
                val scrollView = target as COUINestedScrollView
                val view2 = argument as View
                // canScrollVertically(1) asks whether the content can still scroll down. The
                // indicator shows while more lies below and turns INVISIBLE at the end, where it
                // keeps its space.
                if (scrollView.canScrollVertically(1)) {
                    view2.visibility = View.VISIBLE
                } else {
                    view2.visibility = View.INVISIBLE
                }
            }
            8 -> {
                val recyclerView = target as RecyclerView
                val dataBinding = argument as SlotFooterViewDataBinding
                // The offset is the gap between the list's inner bottom edge and the footer's
                // bottom, floored at 0. Bottom 2000, padding 100 and footer bottom 1500 give 400.
                // A footer bottom of 1950 gives -50, which is clamped to 0, so the footer is never
                // moved upward.
                val translationY = (recyclerView.bottom - recyclerView.paddingBottom - dataBinding.view.bottom).coerceAtLeast(0).toFloat()
                GLog.d("SlotFooter", "onLayoutChange. ${dataBinding.view}, transitionY=$translationY")
                dataBinding.view.translationY = translationY
            }
            9 -> {
                val viewModel = target as PresentationPlaybackViewModel
                val taskRef = argument as Ref.ObjectRef<*>
                // Only the task still stored as pending may publish. compareAndSet clears the slot
                // if it holds this task's element; if a newer task has replaced it, the call fails
                // and only a log line is written.
                if ((viewModel.pendingUpdateTask as AtomicReference<Any?>).compareAndSet(taskRef.element, null)) {
                    var playbackInfo: PlaybackInfo? = null
                    // With an invalid player, playbackInfo stays null, and that null is posted if
                    // the current value differs.
                    if (!viewModel.playbackControlManager.curPhotoPlaybackControl.isInvalidPlayer) {
                        val control = viewModel.playbackControlManager.curPhotoPlaybackControl
                        val playerToken = control.playerToken
                        val playbackInfo2 = control.currentPlayingInfo
                        val isPlaying = playbackInfo2.isPlaying
                        val duration = playbackInfo2.duration
                        val position = playbackInfo2.currentPosition
                        val isMute = playbackInfo2.isMute
                        val isSeeking = playbackInfo2.isSeeking
                        // isHdr is set only for colorTransfer values 6 and 7.
                        val isHdr = playbackInfo2.colorTransfer == 6 || playbackInfo2.colorTransfer == 7
                        // Progress is a fraction in 0.0..1.0. Duration 200 and position 50 give
                        // 0.25. A position at or past the duration gives 1.0, and a duration of 0
                        // or less gives 0.0 without dividing.
                        val progress = if (duration <= 0) 0.0 else if (position >= duration) 1.0 else position.toDouble() / duration
                        val loadingState = playbackInfo2.loadingState
                        // The focused item is only looked up once loading has finished
                        val isLoadingOrPlayable = if (loadingState == AVController.LoadingState.INIT || loadingState == AVController.LoadingState.LOADING) {
                            true
                        } else {
                            // Once loading is over, a duration of 0 or less or a FAILED state
                            // counts as an error.
                            val isError = playbackInfo2.duration <= 0 || playbackInfo2.loadingState == AVController.LoadingState.FAILED
                            // With no focused slot the media item is null, and null is passed on
                            // to both format checks.
                            val mediaItem = viewModel.pageViewModel.focusSlot.value?.let {
                                viewModel.mediaItemGetter.invoke(it)
                            }
                            val supportFormat = MediaItemUtils.isItemSupportFormat(mediaItem, 1024)
                            val supportFormat2 = MediaItemUtils.isItemSupportFormat(mediaItem, 8192)
                            // The result is true only when the item matches neither format flag
                            // and there is no error.
                            !(supportFormat || supportFormat2 || isError)
                        }
                        playbackInfo = PlaybackInfo(
                            playerToken, isMute, isPlaying, isSeeking, duration, progress,
                            isLoadingOrPlayable, isHdr
                        )
                    }
                    // The post is skipped when the new info equals the current value, so observers
                    // are not notified of an unchanged state.
                    if (viewModel.playbackInfoData.value != playbackInfo) {
                        (viewModel.playbackInfoData as MutableLiveData<PlaybackInfo?>).postValue(playbackInfo)
                    }
                } else {
                    GLog.d("PresentationPlaybackViewModel", null, TaskReplacedLog)
                }
            }
            10 -> {
                (target as AbsPermissionActivity).let {
                    (argument as DialogInterface?)?.dismiss()
                    // The dialog, if any, is dismissed before the activity finishes; a null
                    // argument skips only the dismiss.
                    it.finish()
                }
            }
            11 -> {
                // Selector 11 hands a thumbnail drawable to its menu item. With no item, the
                // bitmap is recycled and the drawable's callback is cleared; a null drawable does
                // nothing.
                val item1 = argument as MenuListItem?
                (target as BitmapDrawable?).let { drawable ->
                    if (drawable != null) {
                        if (item1 != null) {
                            item1.setMenuItemThumb(drawable)
                        } else {
                            drawable.bitmap.recycle()
                            drawable.callback = null
                        }
                    }
                }
            }
            12 -> {
                CShotIndicatorIndexLambda.dispatchPageIndex(target as CShotIndicatorSection, argument as Int?)
            }
            13 -> {
                PagerSelectionHandler.setPagerSelection(target as PhotoPager, argument as Int?)
            }
            14 -> {
                val cover = target as android.graphics.Bitmap
                val manager = argument as CShotEnterCoverMaskAnimManager
                // A recycled cover cannot be shown, so the mask is left unchanged and only an
                // error is logged.
                if (cover.isRecycled) {
                    GLog.e("CShotEnterCoverMaskAnimManager") { "[startPresent] start present cover mask fail, cause coverPreview bitmap is recycled!" }
                } else {
                    val rect = manager.getTargetPresentationRect(cover.width, cover.height)
                    // When the manager returns the INVALID_TARGET_PRESENTATION_RECT sentinel, the
                    // mask is not laid out or shown.
                    if (rect == CShotContainerSection.INVALID_TARGET_PRESENTATION_RECT) {
                        GLog.e("CShotEnterCoverMaskAnimManager") { "[startPresent] fail, because target rect is INVALID_TARGET_PRESENTATION_RECT" }
                    } else {
                        // The -1 match-parent sizes are replaced at once by the rect's size, and
                        // the margins place the mask at the rect's top-left. A rect (10, 20, 310,
                        // 420) gives 300 by 400 at left 10, top 20.
                        val params = FrameLayout.LayoutParams(-1, -1)
                        params.width = rect.width()
                        params.height = rect.height()
                        params.leftMargin = rect.left
                        params.topMargin = rect.top
                        manager.coverMaskImageView.layoutParams = params
                        manager.coverMaskImageView.visibility = View.VISIBLE
                        // The view is made visible and given the bitmap only after its layout
                        // params are in place.
                        manager.coverMaskImageView.setImageBitmap(cover)
                        GLog.d("CShotEnterCoverMaskAnimManager") { "[startPresent] coverMaskImageView layout: leftMargin=${rect.left}, topMargin=${rect.top}, width=${params.width}, height=${params.height}" }
                    }
                }
            }
            15 -> {
                val fragment = target as LabelAlbumSetFragment
                val tips = argument as FloatingTipsView
                // The tips view goes to the bottom centre of the page; its margins need the layout
                // params that addView sets.
                (fragment.view as? ViewGroup)?.addView(tips, CoordinatorLayout.LayoutParams(-1, -2).apply {
                    // The -1 width and -2 height make the tips view full width and as tall as its
                    // content.
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                })
                // The margin update runs even when the fragment's root is not a ViewGroup and the
                // tips view was never added.
                fragment.updateFloatingTipsMargin(tips)
            }
            16 -> {
                val fragment = target as LocationAlbumSetFragment
                val tips = argument as FloatingTipsView
                // The tips view goes to the bottom centre of the page; its margins need the layout
                // params that addView sets.
                (fragment.view as? ViewGroup)?.addView(tips, CoordinatorLayout.LayoutParams(-1, -2).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                })
                // Same steps as the label page, applied to the location page.
                fragment.updateFloatingTipsMargin(tips)
            }
            17 -> {
                val fragment = target as MemoriesAlbumSetFragment
                val tips = argument as FloatingTipsView
                // The tips view goes to the bottom centre of the page; its margins need the layout
                // params that addView sets.
                (fragment.view as? ViewGroup)?.addView(tips, CoordinatorLayout.LayoutParams(-1, -2).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                })
                // Same steps again for the memories page.
                fragment.updateFloatingTipsMargin(tips)
            }
            18 -> {
                val fragment = target as PersonAlbumSetFragment
                val tips = argument as FloatingTipsView
                // The tips view goes to the bottom centre of the page; its margins need the layout
                // params that addView sets.
                (fragment.view as? ViewGroup)?.addView(tips, CoordinatorLayout.LayoutParams(-1, -2).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                })
                // Same steps again for the person page.
                fragment.updateFloatingTipsMargin(tips)
            }
            19 -> {
                // Selector 19 reports one written row to the search sync handler. The thread is
                // bound through bindBgCore first, then a message is built from whichever key
                // column the row has.
                val tableName = argument as String
                target as ContentValues?
                CPUCoreBindUtils.bindBgCore(android.os.Process.myTid())
                val message = Message()
                val bundle = Bundle()
                // Rows of the geo_route table are keyed by gps_key. A null row, or a row without
                // gps_key, sends nothing and notifies no listener.
                if ("geo_route" == tableName) {
                    if (GProperty.DEBUG) {
                        GLog.d("SearchInfoSyncHelper", "insert, table:$tableName")
                    }
                    if (target != null) {
                        target.getAsString("gps_key")?.let { tmpValue ->
                            val arr = arrayOf(tmpValue)
                            bundle.putString("selection", "gps_key = ?")
                            bundle.putStringArray("selectionArgs", arr)
                            // A message with what 5 carries the selection and its single argument
                            // to the handler, and the listener, if set, gets the same selection.
                            message.what = 5
                            message.obj = bundle
                            SearchInfoSyncHelper.handler.sendMessage(message)
                            SearchInfoSyncHelper.searchQueryListener?.onMediaDataUpdate(tableName, "gps_key = ?", arr, target)
                        }
                    }
                } else {
                    if (target != null) {
                        // Other tables are keyed by media_id first, then by _data. The return
                        // inside each inline let exits run(), so only the first key found is used.
                        target.getAsString("media_id")?.let { tmpValue ->
                            val arr = arrayOf(tmpValue)
                            bundle.putString("selection", "media_id = ?")
                            bundle.putStringArray("selectionArgs", arr)
                            message.what = 5
                            message.obj = bundle
                            SearchInfoSyncHelper.handler.sendMessage(message)
                            SearchInfoSyncHelper.searchQueryListener?.onMediaDataUpdate(tableName, "media_id = ?", arr, target)
                            return
                        }
                        target.getAsString("_data")?.let { tmpValue ->
                            val arr = arrayOf(tmpValue)
                            bundle.putString("selection", "_data = ?")
                            bundle.putStringArray("selectionArgs", arr)
                            message.what = 5
                            message.obj = bundle
                            SearchInfoSyncHelper.handler.sendMessage(message)
                            SearchInfoSyncHelper.searchQueryListener?.onMediaDataUpdate(tableName, "_data = ?", arr, target)
                            return
                        }
                    }
                    // With neither key, or with a null row, a message with what 2 and an empty
                    // bundle is sent 500 ms later. Pending what-2 messages are removed first, so a
                    // burst of such rows ends in one message sent 500 ms after the last one.
                    message.what = 2
                    message.obj = bundle
                    SearchInfoSyncHelper.handler.removeMessages(message.what)
                    SearchInfoSyncHelper.handler.sendMessageDelayed(message, 500L)
                    // In this path the listener gets null for both the selection and its
                    // arguments.
                    SearchInfoSyncHelper.searchQueryListener?.onMediaDataUpdate(tableName, null, null, target)
                }
            }
            20 -> {
                target as LoaderRequestHandler<Any, Any>
                val request = argument as LoadRequest<Any, Any>
                // Any throwable from the load is caught and logged, so the two lines below always
                // run.
                val runCatching = kotlin.runCatching { target.performLoadRequest(request) }
                runCatching.exceptionOrNull()?.let {
                    GLog.e("Paging.LoaderRequestHandler", 3, "[trySubmitTask] perform load request failed, error:", it)
                }
                // submitting is cleared before trySubmitTask so the handler can submit its next
                // request, even after a failed load.
                target.submitting = false
                target.trySubmitTask()
            }
            21 -> {
                target as NoTitleLoadingHelper
                val listener = argument as NoTitleLoadingHelper.WindowLayoutChangeListener
                // Selector 21 re-applies the window layout params for the listener's window.
                target.updateWindowLayoutParams(listener.window)
            }
            22 -> {
                target as NotificationDisplayManager
                val windowLayoutInfoImpl = argument as NotificationDisplayManager.WindowLayoutListener
                // Selector 22 passes the listener's window, display rect and dialog height so the
                // notification window layout is recomputed.
                target.updateWindowLayoutParams(windowLayoutInfoImpl.window, windowLayoutInfoImpl.displayRect, windowLayoutInfoImpl.dialogHeight)
            }
            23 -> {
                (target as SyncStateInfo.SyncStateInfoAction).let {
                    val noLocalSpaceInfoWithGuide = argument as SyncStateInfoCreator.NoLocalSpaceInfoWithGuide
                    // Selector 23 turns the optimize-space switch on and shows a short toast. It
                    // then records the guide action with the action's text and the guide text,
                    // whose value is cast to String.
                    SwitchStateManager.setOptimizeSpace(true)
                    ToastUtil.showShortToast(R.string.cloudsync_open_optimize_storage_toast)
                    SyncStateInfoCreator.trackGuideAction(false, it.text, noLocalSpaceInfoWithGuide.guideText.value as String, null)
                }
            }
            24 -> {
                (target as Context).let {
                    val syncAlbumDirGuideInfo = argument as SyncStateInfoCreator.SyncAlbumDirGuideInfo
                    // The Context must be an Activity. An invalid activity ends run() with a
                    // warning before any setting is touched.
                    if ((it as Activity).isActivityInvalid()) {
                        GLog.w("SyncStateInfoCreator", "SyncAlbumDirGuideInfo.performAction, activity is invalid, $it")
                        return
                    }
                    GLog.d("SyncStateInfoCreator", "SyncAlbumDirGuideInfo.performAction, go_setting")
                    // onGoSetting runs with the application context before the sync album
                    // directory page is opened from the activity.
                    SyncStateInfoCreator.SyncAlbumDirGuideInfo.onGoSetting(syncAlbumDirGuideInfo, it.application)
                    CloudPageHelper.gotoSyncAlbumDirPage(it)
                }
            }
            25 -> {
                val activity = target as Activity
                val pendingAction = argument as SyncStateInfoCreator.SyncStateInfoActivityPendingAction
                // The pending action and then its optional afterAction run only on a valid
                // activity.
                if (activity.isActivityInvalid()) {
                    GLog.w("SyncStateInfoCreator", "SyncStateInfoActivityPendingAction, MainActivity.onResumed activity is invalid")
                    return
                }
                pendingAction.performAction(activity)
                pendingAction.afterAction?.invoke()
            }
            26 -> {
                target as AbsLoadTaskDispatcher
                val entrance = argument as String
                // The entrance and the current thread's id and name are logged so each panel
                // request can be traced.
                GLog.d(
                    "LOADTASK.AbsLoadTaskDispatcher",
                    "[showTasksInfoMonitor] entrance:$entrance, thread:${Thread.currentThread().id}:${Thread.currentThread().name}"
                )
                // The monitor panel receives the dispatcher's four task collections: completed,
                // running, canceled and pending.
                target.taskMonitor.showMonitorPanel(target.completedTasks, target.runningTasks, target.canceledTasks, target.pendingTasks)
            }
            27 -> {
                val holder = target as PhotoCastingDeviceListAdapter.CastViewHolder
                val layoutParams = argument as ViewGroup.LayoutParams
                // Selector 27 applies the given layout params to the holder's state name text
                // view.
                holder.stateNameTextView.layoutParams = layoutParams
            }
            28 -> {
                val popupWindowWrapper = target as MoreFuncPopupWindowWrapper
                val listener2 = argument as RecyclerView.ItemAnimator.ItemAnimatorFinishedListener
                // isRunning with a listener calls it back once the current item animations finish,
                // or at once if none are running; the returned boolean is ignored.
                popupWindowWrapper.recyclerView.itemAnimator?.isRunning(listener2)
            }
            else -> {
                // Every other selector treats target as one batch of thumbnail holder changes to
                // animate with the given animator.
                val infoList = target as MutableList<PhotoThumbLineAnimator.ItemHolderChange>
                val animator = argument as PhotoThumbLineAnimator
                for (holderChange in infoList) {
                    // Each change animates from its pre rect to its post rect over moveDuration,
                    // with no start delay and the shared interpolator.
                    val animationKeyParams = AnimationKeyParams(
                        animator.moveDuration, 0L, arrayOf(
                            holderChange.preInfo, holderChange.postInfo
                        ),
                        interpolator = PhotoThumbLineAnimator.ANIMATOR_INTERPOLATOR
                    )
                    // The layout-update, start, finish and cancel listeners are each bound to this
                    // change. The rect animator is stored on the change so it can be reached
                    // later.
                    val rectAnimator = RectAnimator(LayoutUpdateListener(holderChange))
                    val listeners = MoveStartingListener(animator, holderChange)
                    val moveFinishedListener = MoveFinishedListener(animator, holderChange)
                    rectAnimator.animatePositions(
                        animationKeyParams, listeners, moveFinishedListener, AnimationCancelListener(holderChange)
                    )
                    holderChange.rectAnimator = rectAnimator
                    // Each started change is added to the animator's changeItems.
                    animator.changeItems.add(holderChange)
                }
                // Once every change has started, the batch is emptied and removed from
                // moveBatches.
                infoList.clear()
                animator.moveBatches.remove(infoList)
            }
        }
    }
}
