/*
 * Behaves as a layouter with nothing laid out: the hit test returns (-1, -1), the range update
 * reports false, and the rect, layout, async layout and click overrides do nothing, while the
 * constructor hands its config, getter, scope and dispatcher to BaseLayouter.
 */
package com.oplus.gallery.business_lib.timeline.layout

import android.graphics.Rect

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class EmptyLayouter(
	config : LayoutConfig,
	getter : OutStateGetter? = null,
	coroutineScope: CoroutineScope,
	dispatcher: CoroutineDispatcher,
) : BaseLayouter(config, getter, coroutineScope, dispatcher) {
	override fun findVisibleItemUnder(
		x: Int,
		y: Int,
		offset: Rect?,
		ignoreBackground: Boolean,
		ignoreInvisible: Boolean,
		forDrag: Boolean,
	) : Pair<Int, Int> {
		// Both halves are -1 for any x and y, whatever the offset or flag arguments.
		return Pair(-1, -1)
	}

	override fun updateVisibleRange(position: Int, nodeParams: List<NodeLayoutParam>, force: Boolean): Boolean {
		return false
	}

	/**
	 * outRect is never written, so callers keep whatever values it already held.
	 */
	override fun rectOfVisibleItem(position: Int, outRect: Rect, ignoreBackground: Boolean)  = Unit

	override fun rectOfItem(position: Int, outRect: Rect, ignoreBackground: Boolean) = Unit

	override fun layoutInternal(position: Int, coroutineScope: CoroutineScope?) = Unit

	override fun layoutSyncInternal(
		position: Int,
		index : Int,
		isPreferDownload: Boolean,
		top: CoroutineScope?,
		operation: Int,
	) = Unit

	override fun layoutAsync(position: Int, index : Int, force: Boolean) = Unit

	override fun dispatchClickEvent(position: Int, flag:Int, doubleTap: Boolean, por : Boolean, operation : Int, listener:OnElementClickListener?) = Unit
}
