/*
 * Publishes the photo pager's scroll and selection state to the coordinator and sends position
 * events to it. onContract registers one page-change listener and onDecontract removes that same
 * listener, so pager updates flow only while the contract is active. Each pager callback takes a
 * pooled copy of the current state, changes only the fields for that callback and hands the copy
 * to updateState. Scroll-state changes also emit an event. initPosition and changeFocusHint send
 * events directly.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import androidx.core.util.Pools

import com.oplus.gallery.business.coordinate.Contract
import com.oplus.gallery.business.coordinate.Coordinator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.thumblinesection.IReuse
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoThumbLineCoordinator.PhotoThumbLineCoordinateEvent
import com.oplus.gallery.photopager.viewpager.widget.ViewPager.OnPageChangeCallback

/**
 * The two lambdas give the contract access to the pager's listener list without holding the pager
 * itself.
 */
class PhotoPagerContract(
    id: String = CONTRACT_ID_KEY_PHOTO_PAGER,
    private val registerOnPageChangeCallback: (OnPageChangeCallback) -> Unit,
    private val unregisterOnPageChangeCallback: (OnPageChangeCallback) -> Unit
) : Contract<PhotoThumbLineCoordinator.PhotoCoordinatorState>(id) {
    companion object {
        private const val TAG = "PhotoPagerContract"
        private const val CONTRACT_ID_KEY_PHOTO_PAGER: String = "PhotoPagerContract"
        private const val CONTRACT_ID_KEY_THUMB_LINE: String = "contract_id_thumb_line"
    }

    fun initPosition(position: Int) {
        GLog.i(TAG) { "[initPosition] init position $position" }
        sendEvent(PhotoThumbLineCoordinateEvent.InitPositionEvent(position))
    }

    fun changeFocusHint(position: Int, id: String) {
        GLog.i(TAG) { "[focusHint] focus hint position $position" }
        sendEvent(PhotoThumbLineCoordinateEvent.FocusHintEvent(position, id))
    }

    /**
     * Declares that this contract depends on the thumb line contract's id.
     */
    override fun dependency(): List<String> {
        return listOf(CONTRACT_ID_KEY_THUMB_LINE)
    }

    /**
     * Incoming events and state changes are ignored; this contract only produces them.
     */
    override fun onCoordinateEvent(event: Coordinator.CoordinateEvent) = Unit

    override fun onCoordinateState() = Unit

    internal override fun onContract() {
        registerOnPageChangeCallback(onPageChangeCallback)
    }

    internal override fun onDecontract() {
        unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    /**
     * Immutable-by-convention snapshots of pager state. A new pooled copy is made for each update,
     * so a state already handed to updateState is not changed later. The pool keeps up to 3
     * instances.
     */
    class PhotoPagerContractState private constructor() : Contract.ContractState(), IReuse<PhotoPagerContractState> {
        companion object {
            private val pool = Pools.SimplePool<PhotoPagerContractState>(3)

            /**
             * A reused instance is cleared here, on acquire, because recycle() does not clear it.
             */
            fun obtain(): PhotoPagerContractState = pool.acquire()?.apply { reset() } ?: PhotoPagerContractState()

            /**
             * A null source, such as before the first update, yields a zeroed state.
             */
            fun obtain(source: PhotoPagerContractState?) = source?.copy() ?: obtain()
        }

        var scrolledPosition: Int = 0
        var scrolledOffset: Float = 0.0f
        var scrolledOffsetPixels: Int = 0
        var pageSelectedPosition: Int = 0
        var pageScrollState: Int = 0

        override fun copy(): PhotoPagerContractState {
            val newState = obtain()
            newState.scrolledPosition = scrolledPosition
            newState.scrolledOffset = scrolledOffset
            newState.scrolledOffsetPixels = scrolledOffsetPixels
            newState.pageSelectedPosition = pageSelectedPosition
            newState.pageScrollState = pageScrollState
            return newState
        }

        /**
         * Fields keep their values until the next obtain() resets them.
         */
        override fun recycle() {
            pool.release(this)
        }

        override fun reset() {
            scrolledPosition = 0
            scrolledOffset = 0.0f
            scrolledOffsetPixels = 0
            pageSelectedPosition = 0
            pageScrollState = 0
        }
    }

    /**
     * One shared instance, so unregistering in onDecontract removes exactly the listener added in
     * onContract.
     */
    private val onPageChangeCallback = object : OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            val currentContractState = currState<PhotoPagerContractState>()
            val newContractState = PhotoPagerContractState.obtain(currentContractState)
            newContractState.pageScrollState = state
            // The second argument is true only when the new scroll state equals 1. The event is
            // sent after the state is updated, so receivers can read the new state.
            updateState(newContractState, state == 1)
            sendEvent(PhotoThumbLineCoordinateEvent.ScrollStateChangedEvent(id, state))
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val currentContractState = currState<PhotoPagerContractState>()
            val newContractState = PhotoPagerContractState.obtain(currentContractState)
            // For example, position 2 with offset 0.25 stores 2 and 0.25 and keeps the selected
            // position and scroll state copied from the old state.
            newContractState.scrolledPosition = position
            newContractState.scrolledOffset = positionOffset
            newContractState.scrolledOffsetPixels = positionOffsetPixels
            updateState(newContractState, false)
        }

        override fun onPageSelected(position: Int) {
            val currentContractState = currState<PhotoPagerContractState>()
            val newContractState = PhotoPagerContractState.obtain(currentContractState)
            // Selection also moves scrolledPosition to the selected page, so both fields agree
            // until the next scroll callback.
            newContractState.scrolledPosition = position
            newContractState.pageSelectedPosition = position
            updateState(newContractState, false)
        }
    }
}
