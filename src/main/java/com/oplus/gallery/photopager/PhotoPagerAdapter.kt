/*
 * Serves as the abstract data source for a photo pager. Subclasses supply the slot count, a
 * per-slot overlay drawable and a renderer type, and call the notify methods when their data
 * changes. Each notify method broadcasts through the shared observable, which runs the matching
 * observer callback for every registered observer on the main thread.
 */
package com.oplus.gallery.photopager

import android.graphics.drawable.Drawable
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy

abstract class PhotoPagerAdapter : SlotLoadingProxy {
    /**
     * Every notify method below broadcasts through this field, and because it is internal, only
     * code in the same module can register observers on it.
     */
    internal val observable: PhotoPagerAdapterObservable<PhotoPagerAdapterObserver> =
        PhotoPagerAdapterObservable()

    /**
     * 给_slot_这个 Item 提供对应的渲染器对象的类型
     *
     * @param slot slot
     * @return type
     */
    @Deprecated(
        message = "可能废弃此实现，请不要使用"
    )
    abstract fun getSlotRendererType(slot: Int): Int
    abstract fun getSlotOverlay(slot: Int, loader: Any): Drawable
    abstract fun getSlotCount(): Int
    /**
     * The default does nothing, so subclasses override it only if they need it.
     */
    open fun onSlotFocused(slot: Int, focused: Boolean) {}

    open fun notifyDataSetChanged() {
        observable.fireEvent {
            // The log call sits inside the per-observer block, so it is written once for each
            // registered observer and not at all when none is registered.
            Debugger.d(
                TAG
            ) { "[notifyDataSetChanged]" }
            it.onDataSetChanged()
        }
    }

    open fun notifySlotChanged(slot: Int) {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifySlotChanged] (slot: Int = $slot)" }
            // A single-slot change is sent as a batch of one, so a change to slot 5 reaches
            // observers as onSlotBatchChanged(5, 1).
            it.onSlotBatchChanged(slot, 1)
        }
    }

    open fun notifySlotInvalidate(slot: Int) {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifySlotInvalidate] (slot: Int = $slot)" }
            it.onSlotInvalidated(slot)
        }
    }

    open fun notifySlotBatchChanged(start: Int, count: Int) {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifySlotBatchChanged] (start: Int = $start, count: Int = $count)" }
            it.onSlotBatchChanged(start, count)
        }
    }

    open fun notifySlotBatchEventFinished() {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifySlotBatchEventFinished]" }
            it.onSlotBatchEventFinished()
        }
    }

    open fun notifySlotBatchRemoved(start: Int, count: Int) {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifySlotBatchRemoved] (start: Int = $start, count: Int = $count)" }
            it.onSlotBatchRemoved(start, count)
        }
    }

    open fun notifySlotBatchInserted(start: Int, count: Int) {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifySlotBatchInserted] (start: Int = $start, count: Int = $count)" }
            it.onSlotBatchInserted(start, count)
        }
    }

    open fun notifySlotMoved(from: Int, to: Int) {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifySlotMoved] (from: Int = $from, to: Int = $to)" }
            // Both indices are passed on as given, with no range check against getSlotCount().
            it.onSlotMoved(from, to)
        }
    }

    open fun notifyDataSetInvalidate() {
        observable.fireEvent {
            Debugger.d(
                TAG
            ) { "[notifyDataSetInvalidate]" }
            it.onDataSetInvalidated()
        }
    }

    companion object {
        private const val TAG = "PhotoPagerAdapter"
    }
}
