/*
 * Wraps one BaseModel as a DataGateWay, serving windowed reads, index lookups and details, and
 * relaying the model's change notifications to its own listeners. Every read first pushes the
 * caller's sort options into the model, then reloads it and reads count and items. After close()
 * the relay is detached from the model and the listener list is emptied. From then on, reads
 * return an invalid snapshot, -1 or an invalid detail without touching the model.
 */
package com.oplus.gallery.framework.dataability.impl

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import com.oplus.gallery.framework.abilities.data.DataKey
import com.oplus.gallery.framework.abilities.data.Detail
import com.oplus.gallery.framework.abilities.data.Dimension
import com.oplus.gallery.framework.abilities.data.IOperator
import com.oplus.gallery.framework.abilities.data.LoadOptions
import com.oplus.gallery.framework.abilities.data.Order
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.dataability.DataGateWay
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DataModelGateway 直接操作model，提供数据获取等能力
 */
class DataModelGateway<DATA>(
    override val id: DataKey,
    internal val model: BaseModel<DATA>,
    override val operator: IOperator? = null
) : DataGateWay<DATA> {
    companion object {
        private const val TAG = "DataAbility.DataModelGateway"
    }

    private val closed = AtomicBoolean(false)

    /**
     * Copy-on-write list, so a notification can iterate while another thread registers or
     * unregisters; the same listener added twice is stored twice and notified twice.
     */
    internal val listeners = CopyOnWriteArrayList<OnContentChangedListener>()
    /**
     * Registered on the model in init; it passes the changed model unchanged to each listener and
     * drops notifications that arrive after close has set the flag.
     */
    private val contentListener = OnContentChangedListener { changedModel ->
        if (isClosed.not()) {
            GLog.i(TAG) { "[contentListener] content changed, id:$id, real model:${changedModel}" }
            listeners.forEach { it.onContentChanged(changedModel) }
        }
    }

    /**
     * Options from the previous read, kept so that applyOptions can skip re-sending the sort order
     * when a caller repeats equal options.
     */
    private var lastOptions: LoadOptions? = null

    override val isClosed: Boolean
        get() = closed.get()

    override fun registerContentChangedListener(onContentChangedListener: OnContentChangedListener) {
        GLog.i(TAG) {
            "[registerContentChangedListener] register listener, id:$id, listener:$onContentChangedListener"
        }
        listeners.add(onContentChangedListener)
    }

    override fun unregisterContentChangedListener(onContentChangedListener: OnContentChangedListener) {
        GLog.i(TAG) {
            "[unregisterContentChangedListener] unregister listener, id:$id, listener:$onContentChangedListener"
        }
        listeners.remove(onContentChangedListener)
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below
     * contentListener; above it, the listener passed here would still be null.
     */
    init {
        model.registerContentChangedListener(contentListener)
    }

    /**
     * Resolves path to a position through findIndex, with options.hint as the hint, then reads
     * dataSize items from there. The model is reloaded in both steps; the second applyOptions call
     * sees the same options and changes nothing.
     */
    override fun getData(path: Path, dataSize: Int, options: LoadOptions): Snapshot<DATA> {
        if (isGatewayClosed()) {
            GLog.i(TAG) { "[getData] getData failed,cause: data model gateway is close, id:$id" }
            return Snapshot.INVALID_SNAPSHOT as Snapshot<DATA>
        }
        val index = findIndex(path, options.hint, options)
        return getData(index, dataSize, options)
    }

    override fun getData(start: Int, limit: Int, options: LoadOptions): Snapshot<DATA> {
        if (isGatewayClosed()) {
            GLog.i(TAG) { "[getData] getData failed,cause: data model gateway is close, id:$id" }
            return Snapshot.INVALID_SNAPSHOT as Snapshot<DATA>
        }
        applyOptions(options)
        val version = model.reload()
        val totalCount = model.count
        val items = model.getItems(start, limit)
        // The range covers only the items actually returned: start 10 with 5 items gives 10..14
        // even if limit was 20, and no items gives an empty range.
        val range = if (items.isNullOrEmpty()) {
            IntRange.EMPTY
        } else {
            val endIndex = start + items.size - 1
            IntRange(start, endIndex)
        }
        return Snapshot(version, totalCount, range, items)
    }

    override fun findIndex(path: Path, hint: Int, options: LoadOptions): Int {
        if (isGatewayClosed()) {
            GLog.i(TAG) { "[findIndex] findIndex failed,cause: data model gateway is close, id:$id" }
            return -1
        }
        applyOptions(options)
        // Reloaded before the lookup so the position is taken from freshly loaded content; the
        // version returned by reload is not used here.
        model.reload()
        return model.getIndexOfItem(path, hint)
    }

    override val detail: Detail
        get() {
            if (isGatewayClosed()) {
                GLog.i(TAG) { "[getDetail] getData failed,cause: data model gateway is close, id:$id" }
                return Detail.INVALID_DETAIL
            }
            val version = model.reload()
            val details = model.details
            return Detail(version, model.count, details)
        }

    /**
     * Detaches from the model before setting the flag. Once the flag is set, the relay ignores
     * late notifications and the listener list is cleared; nothing in this class clears the flag
     * again.
     */
    override fun close() {
        if (isClosed) {
            GLog.i(TAG) { "[close] close failed, cause:data model gateway is close, id:$id" }
            return
        }
        GLog.i(TAG) { "[close] data model gateway unregister listener, dataKey:$id,listener:$contentListener" }
        model.unregisterContentChangedListener(contentListener)
        closed.set(true)
        listeners.clear()
    }

    private fun isGatewayClosed(): Boolean = isClosed

    /**
     * 根据 options 更新 model 内部排序规则（目前仅处理 positiveOrder）
     * 只有在 options 发生变化时才会更新配置
     */
    private fun applyOptions(options: LoadOptions) {
        // Compared with equals against the previous options, and lastOptions is updated either
        // way. ASC maps to positive order and any other order to negative. When no DateTaken rule
        // exists, setPositiveOrder is not called.
        if (options != lastOptions) {
            // 目前只看 DateTaken 的排序顺序
            options.sortRules.firstOrNull { it.dimension == Dimension.DateTaken }?.let { rule ->
                val isPositive = rule.order == Order.ASC
                GLog.i(TAG) { "[setPositiveOrder] positiveOrder:$isPositive, id:$id" }
                model.setPositiveOrder(isPositive)
            }
        }
        lastOptions = options
    }
}
