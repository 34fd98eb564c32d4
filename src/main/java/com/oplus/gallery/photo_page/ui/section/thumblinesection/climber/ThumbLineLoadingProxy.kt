/*
 * Binds thumbnail-strip slots to photo view data and loads or releases their micro thumbnails for
 * the climber state machine. bindData answers at once from the current view data set when it can;
 * otherwise it parks a DataRequester in pendingRequests under that slot. updateBindDataRequests
 * drains the map whenever one of four observed LiveData values changes, and parks again any
 * request whose data is still missing. isPageTransitioning starts true and turns false once the
 * page reaches PRESENTED, after which visibility no longer holds requests back. loadContent relies
 * on viewData set by a successful bind, and unloadContent keeps content whose slot still matches
 * the data set unless release is forced.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.climber

import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.getTotalCount
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.standard_lib.app.UI
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ThumbLineLoadingProxy(
    owner: LifecycleOwner?,
    internal val viewModel: PhotoViewModel,
    private val isSlotVisibleToUser: (Int) -> Boolean,
) : ThumbLineClimberStateMachine.IThumbLineLoadingProxy {

    companion object {
        private const val TAG = "ThumbLineLoadingProxy"
    }

    /**
     * Keyed by slot, so binding the same slot again replaces its earlier requester instead of
     * adding a second one. The concurrent map lets entries be removed and re-added while
     * updateBindDataRequests iterates and while its launched UI coroutines run.
     */
    internal val pendingRequests = ConcurrentHashMap<ThumbLineSlot, DataRequester>()

    /**
     * Nothing here sets this back to true. While it is true, isSlotInvisible asks the visibility
     * callback for each slot.
     */
    private var isPageTransitioning: Boolean = true

    init {
        // With a null owner no observer is registered, and updateBindDataRequests has no other
        // caller in this class, so parked requests are then not drained here.
        owner?.run {
            viewModel.dataLoading.diffedPhotoViewDataSet.observe(this) {
                GTrace.trace({ "$TAG.diffedPhotoViewDataSet" }) {
                    updateBindDataRequests()
                }
            }
            viewModel.pageManagement.photoPageTransitionState.observe(this) {
                // Only PRESENTED ends the transition; other states leave both the flag and the
                // pending requests as they are.
                if (it == PhotoPageManagementViewModel.PageTransitionState.PRESENTED) {
                    isPageTransitioning = false
                    updateBindDataRequests()
                }
            }
            viewModel.pageManagement.isUnderImmersionInteractive.observe(this) {
                // Only the switch to false triggers a retry, because isNeedLoadData can block only
                // while this value is true.
                if (!it) {
                    updateBindDataRequests()
                }
            }
            viewModel.pageManagement.firstFrameRenderingStatus.observe(this) {
                if (it.isContentReady || it.isThumbnailReady) {
                    updateBindDataRequests()
                }
            }
        }
    }

    /**
     * 每次处理LiveData回调时触发处理请求
     */
    private fun updateBindDataRequests() {
        if (isNeedLoadData()) {
            for ((request, requester) in pendingRequests) {
                val slot = requester.thumbLineSlot.slot
                if (isSlotInvisible(slot)) {
                    continue
                }

                // The entry is removed before the coroutine is launched. The data set is read
                // later on the UI dispatcher, so the lookup sees the data present when the
                // coroutine runs, not when the loop ran.
                pendingRequests.remove(request)
                viewModel.launch(Dispatchers.UI) {
                    val viewData = getPhotoViewDataSet(viewModel.dataLoading)?.get(slot)
                    if (viewData != null) {
                        requester.dataBindCallback(viewData)
                    } else {
                        // 数据仍未就绪，重新挂起等待下次处理
                        pendingRequests[request] = requester
                    }
                }
            }
        }
    }

    /**
     * Returns false when the rendering status is unknown, or when immersion interaction is on and
     * no first frame is ready. For example, with immersion on, isContentReady false and
     * isThumbnailReady true, it returns true.
     */
    private fun isNeedLoadData(): Boolean {
        //当前所有请求都必须基于此条件进行数据加载。
        val renderingStatus = viewModel.pageManagement.firstFrameRenderingStatus.value
        if (renderingStatus == null) {
            GLog.w(TAG, "[isNeedLoadData] renderingStatus is null")
            return false
        }

        val firstFrameReady = renderingStatus.isContentReady || renderingStatus.isThumbnailReady
        if (viewModel.pageManagement.isUnderImmersionInteractive.value == true && !firstFrameReady) {
            //处于沉浸式交互且【第一帧未上屏】时延迟数据绑定
            GLog.d(TAG, "[isNeedLoadData] Delayed data binding")
            return false
        }

        return true
    }

    /**
     * Once the transition is over, every slot counts as visible. During it, View.NO_ID (-1) counts
     * as invisible without asking the callback.
     */
    private fun isSlotInvisible(slot: Int) : Boolean {
        if (isPageTransitioning == false) {
            return false
        }
        if (slot == View.NO_ID) {
            return true
        }
        return !isSlotVisibleToUser(slot)
    }

    override fun bindData(thumbLineSlot: ThumbLineSlot, bindDataReply: (Boolean) -> Unit) {
        val position = thumbLineSlot.slot

        // With a total count of 10, positions 0 to 9 pass and 10 is rejected with a false reply.
        // An empty set rejects every position.
        if (position !in 0 until getTotalCount(viewModel.dataLoading)) {
            GLog.e(TAG) { "bindData error, position is $position not in range:[0:${getTotalCount(viewModel.dataLoading)}" }
            bindDataReply.invoke(false)
            return
        }

        // 处于页面动画场景，View未上屏，不需遍历加载Slot
        if (isSlotInvisible(position) || !isNeedLoadData()) {
            // 在外部统一pendingRequests的处理时机
            pendingRequests[thumbLineSlot] = DataRequester(thumbLineSlot) { data ->
                thumbLineSlot.viewData = data
                // This reply comes only when updateBindDataRequests later finds data for the slot,
                // so the caller waits without a timeout.
                bindDataReply.invoke(true)
            }
            return
        }

        // A null set or a missing entry is handled the same way as a deferred request: the
        // requester is parked until a LiveData change drains it.
        var viewData: PhotoItemViewData? = getPhotoViewDataSet(viewModel.dataLoading)?.get(position)
        if (viewData == null) {
            // 工作原则：若未获取到查询数据队列就await等待队列ready
            val request = DataRequester(thumbLineSlot) { data ->
                thumbLineSlot.viewData = data
                bindDataReply.invoke(true)
            }
            pendingRequests[thumbLineSlot] = request
            return
        } else {
            // 此处已获取到当前所需数据，故更新缩略图的viewData
            thumbLineSlot.viewData = viewData
            bindDataReply.invoke(true)
        }
    }

    override fun loadContent(thumbLineSlot: ThumbLineSlot, callback: (Drawable?) -> Unit) {
        val viewData = thumbLineSlot.viewData
        if (viewData != null) {
            // The completion lambda compares the slot's current viewData with the one captured
            // here. An unbind or rebind that happens before loading finishes makes the drawable be
            // dropped and logged instead of shown.
            viewModel.contentLoading.startLoadContent(
                viewData,
                SizeType.MicroThumb(1)
            ) { drawable: Drawable? ->
                if (thumbLineSlot.viewData == viewData) {
                    // A null drawable never reaches the callback.
                    drawable?.let(callback)
                } else {
                    GLog.w(TAG) {
                        "[loadContent] content:${drawable?.hashCode() ?: 0}, but viewData:$viewData, " +
                            "slotViewData:${thumbLineSlot.viewData}, not equals"
                    }
                }
            }
        } else {
            GLog.w(TAG) { "[loadContent] viewData is null for position ${thumbLineSlot.slot}" }
        }
    }

    override fun unbindData(thumbLineSlot: ThumbLineSlot) {
        // Clearing viewData also makes any loadContent still in flight for this slot discard its
        // result, and removing the pending entry stops a later drain from rebinding it.
        thumbLineSlot.viewData = null
        pendingRequests.remove(thumbLineSlot)
    }

    override fun unloadContent(stateReply: ThumbLineClimberStateMachine.ReleaseContentStateReply) {
        val viewData = stateReply.thumbLineSlot.viewData

        if (viewData != null) {
            // Content is released when release is forced, when the page lifecycle is null or below
            // CREATED, or when the slot is not on standby. Otherwise it is kept and only logged.
            val isOnStandbyShouldRelease = stateReply.forceReleaseContent ||
                !(viewModel.pageLifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true && isOnStandby(stateReply))
            if (isOnStandbyShouldRelease) {
                viewModel.contentLoading.releaseLoadedContent(viewData, SizeType.MicroThumb(1))
                // The slot's content is cleared together with the release, so the slot holds no
                // drawable that has been handed back to content loading.
                stateReply.thumbLineSlot.content = null
            } else {
                GLog.d(TAG,
                        "[unloadContent], " +
                        "position:${stateReply.thumbLineSlot.slot}, " +
                        "data:${stateReply.thumbLineSlot.viewData} " +
                        "should not be release."
                )
            }
        } else {
            GLog.w(TAG) { "[unloadContent] viewData is null for position ${stateReply.thumbLineSlot.slot}" }
        }
    }

    /**
     * slot仍在数据范围内且其数据与当前数据集一致时返回true，此时内容不需释放
     */
    private fun isOnStandby(stateReply: ThumbLineClimberStateMachine.ReleaseContentStateReply) : Boolean {
        // A missing or empty data range yields false. Otherwise the slot must lie inside the
        // range, and its viewData id must equal the id at that position in the current set; a null
        // viewData also yields false.
        val onStandby = getPhotoViewDataSet(viewModel.dataLoading)?.dataRange?.takeUnless(IntRange::isEmpty)?.run {
            (stateReply.thumbLineSlot.slot in this)
            && (stateReply.thumbLineSlot.viewData?.id?.let {
                it == getPhotoViewDataSet(viewModel.dataLoading)?.get(stateReply.thumbLineSlot.slot)?.id
            } == true)
        } ?: false
        return onStandby
    }

    internal class DataRequester(
        val thumbLineSlot: ThumbLineSlot,
        val dataBindCallback: ((PhotoItemViewData?) -> Unit),
    ) {
        /**
         * Requesters are equal only when they share both the slot and the same callback object.
         * pendingRequests is keyed by slot, so its lookups here do not use this method.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DataRequester) return false

            if (thumbLineSlot != other.thumbLineSlot) return false
            if (dataBindCallback != other.dataBindCallback) return false

            return true
        }

        override fun hashCode(): Int {
            var result = thumbLineSlot.hashCode()
            result = 31 * result + dataBindCallback.hashCode()
            return result
        }

        override fun toString(): String {
            return "DataRequester(thumbLineSlot=$thumbLineSlot, dataBindCallback=$dataBindCallback)"
        }
    }
}
