/*
 * Groups filters by integer order in a sparse array and walks the groups in ascending order,
 * stopping at the first group whose callback returns true, with the group at order -3 kept back
 * for last. Routing an intent runs that walk with a callback that tries each filter in a group.
 * Registering a filter takes the next counter value under the router's lock. It also installs an
 * order-change hook that, under the same lock, re-runs the walk with reorder and update callbacks.
 */
package com.oplus.gallery.foundation.uikit.intentrouter

import android.content.Intent
import androidx.collection.SparseArrayCompat
import com.oplus.aiunit.vision.IntentFilterOrderUpdater
import com.oplus.aiunit.vision.IntentFilterReorderFilter
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * Dispatches intents to the registered [IntentFilter]s in ascending order.
 *
 * Each filter created by [intentFilter] gets its own order. Filters with order -3 are
 * dispatched last, and only if no other filter has handled the intent.
 */
class IntentRouter {
    /**
     * Starts at -1 because intentFilter uses incrementAndGet, so the first filter registered gets
     * order 0, the next 1, and so on.
     */
    @JvmField
    var orderCounter = AtomicInteger(-1)

    @JvmField
    val filterListsByOrder = SparseArrayCompat<MutableList<IntentFilter>>()

    /**
     * The callback returns true to stop the walk; ascending order means, for keys 2, -3, 0, groups
     * 0 and 2 are offered before -3.
     */
    fun dispatchToFilters(filter: (order: Int, filters: MutableList<IntentFilter>) -> Boolean) {
        if (filterListsByOrder.isEmpty()) return

        // Keys are copied before any callback runs, so the set of orders visited is fixed even if
        // a callback changes the array.
        val orders = mutableListOf<Int>()
        repeat(filterListsByOrder.size()) { i ->
            orders.add(filterListsByOrder.keyAt(i))
        }

        // 按order升序分发，order为-3的过滤器放到最后
        orders.sort()
        for (order in orders) {
            if (order != -3) {
                // An order removed from the array after the snapshot yields null here and is
                // skipped.
                val filters = filterListsByOrder[order] ?: continue
                if (filter(order, filters)) {
                    return
                }
            }
        }

        // 前面没有过滤器处理时，最后交给order为-3的过滤器
        filterListsByOrder[-3]?.let { filter(-3, it) }
    }

    /**
     * Within a group, filters are tried in list order, each with a new EnsuredIntent around the
     * same intent; the first true ends both this group and the whole walk.
     */
    fun filter(intent: Intent) = dispatchToFilters { _, filters ->
        filters.forEach { filter ->
            if (filter.filter(EnsuredIntent(intent), intent)) {
                return@dispatchToFilters true
            }
        }

        return@dispatchToFilters false
    }

    fun intentFilter() = IntentFilter().apply {
        onValuesChanged.onOrderChanged = { orderBeforeUpdate ->
            // 确保同一时间只有一个线程能执行这个块
            synchronized(this@IntentRouter) {
                // These refs start false and are passed to the reorder callback as flags it can
                // set.
                val removed = Ref.BooleanRef()
                val needDefaultOrder = Ref.BooleanRef()

                dispatchToFilters(IntentFilterReorderFilter(this@apply, removed, orderBeforeUpdate, needDefaultOrder))
                // 没有加入已有列表时，为该order新建一个列表
                if (!needDefaultOrder.element) {
                    filterListsByOrder.put(orderBeforeUpdate, mutableListOf(this@apply))
                }
                // 列表为空对象无须重排
                if (!filterListsByOrder.isEmpty()) {
                    val counter = Ref.IntRef()
                    dispatchToFilters(IntentFilterOrderUpdater(this@IntentRouter, counter))
                }
            }
        }
        // The counter step and the append share the router lock with the order-change hook, so a
        // new key and its list appear together.
        val newOrder = synchronized(this@IntentRouter) {
            val nextOrder = orderCounter.incrementAndGet()
            filterListsByOrder.append(nextOrder, mutableListOf(this@apply))
            nextOrder
        }
        order(newOrder)
    }
}
