package com.oplus.gallery.foundation.uikit.intentrouter

import android.content.Intent
import java.io.File

/** IntentFilter for the intent router, works like your [android.content.IntentFilter] */
class IntentFilter {
    private var passAll = false
    private val actions: MutableSet<String> = mutableSetOf()
    private val categories: MutableSet<String> = mutableSetOf()
    private val mimeTypes: MutableSet<String> = mutableSetOf()
    private val schemes: MutableSet<String> = mutableSetOf()

    /** the expected order of this intent filter in the intent Router, default value is -1.*/
    var expectedOrder: Int = ORDER_UNSPECIFIED
        private set

    /** the actual order of this intent filter in the intent Router, default value is -1.*/
    var actualOrder: Int = ORDER_UNSPECIFIED
        internal set

    /** rejects all intents until a handler is given through [handle]. */
    private var filterCallback: (EnsuredIntent, Intent) -> Boolean = { _, _ -> false }

    /**
     * Default listeners do nothing. filterAll() and handle() do not notify them.
     */
    internal val onValuesChanged = IntentFilter.OnIntentFilterChangedCallback()

    /** add an action to this filter, will check if the intent action is equal with any action you have added.*/
    fun action(action: String) = apply {
        actions.add(action)
        onValuesChanged.onActionAdded(action)
    }

    /** add an category to this filter, will check all accept intent has the same categories.*/
    fun category(category: String) = apply {
        categories.add(category)
        onValuesChanged.onCategoryAdded(category)
    }

    internal fun filter(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        // passAll skips only the matching checks. The callback still decides, so filterAll()
        // without handle() accepts nothing.
        if (!passAll) {
            // Case-insensitive. An intent without an action never matches here, so it is rejected
            // unless passAll is set.
            val actionM = ensuredIntent.intent.action?.let { action -> actions.any { it.equals(action, ignoreCase = true) } }
                ?: false
            // Every category on the intent must be registered here, and extra registered ones are
            // fine. An intent with no categories passes.
            val categoryM = ensuredIntent.intent.categories?.let { categories.containsAll(it) } ?: true
            // An intent with no scheme passes only while no scheme was added. Any scheme fails
            // against an empty set.
            val schemeM = ensuredIntent.intent.scheme
                ?.let { schemes.contains(it) }
                ?: run { schemes.isEmpty() }
            val mimeTypeM = ensuredIntent.getMineType()
                ?.let { type ->
                    mimeTypes.any {
                        val parts = it.split(File.separator)
                        val typePart = type.split(File.separator)
                        parts.size == typePart.size && parts.indices.all { part ->
                            parts[part] == typePart[part] || parts[part] == "*"
                        }
                    }
                } ?: run { mimeTypes.isEmpty() }

            if (!actionM || !categoryM || !schemeM || !mimeTypeM) {
                return false
            }
        }

        return filterCallback.invoke(ensuredIntent, intent)
    }


    /** the intent filter will accept all intents when you invoke this method.*/
    fun filterAll() = apply {
        passAll = true
    }

    /** a shorthand of [order] to *first*, is the same of your order assign with -2*/
    fun first() = apply {
        expectedOrder = ORDER_FIRST
        onValuesChanged.onOrderChanged(ORDER_FIRST)
    }

    /**
     * handle the intent was accept.
     * @param block you have to give back your own processing status, like the return value
     * of [android.app.Activity.onOptionsItemSelected]*/
    fun handle(block: (EnsuredIntent, Intent) -> Boolean) {
        this.filterCallback = block
    }

    /** a shorthand of [order] to *last*, is the same of your order assign with -3*/
    fun last() = apply {
        expectedOrder = ORDER_LAST
        onValuesChanged.onOrderChanged(ORDER_LAST)
    }

    /** add a mimeType to the filter, will check if any mimeType in all intent has the same mimeTypes.*/
    fun mimeType(mimeType: String) = apply {
        mimeTypes.add(mimeType)
        onValuesChanged.onMimeTypeAdded(mimeType)
    }

    /**
     * set the expected order of this intent filter.*/
    fun order(order: Int) = apply {
        expectedOrder = order
        onValuesChanged.onOrderChanged(order)
    }

    /**
     * add a scheme to the filter, will check if any scheme in ensured intent has the same scheme.
     * */
    fun scheme(scheme: String) = apply {
        schemes.add(scheme)
        onValuesChanged.onSchemeAdded(scheme)
    }

    companion object {
        /** The http uri scheme */
        const val SCHEME_HTTP = "http"

        /** The https uri scheme */
        const val SCHEME_HTTPS = "https"

        /**
         * Sentinels are negative, so order(-2) has the same effect as first().
         */
        const val ORDER_UNSPECIFIED: Int = -1
        const val ORDER_FIRST: Int = -2
        const val ORDER_LAST: Int = -3
    }

    internal data class OnIntentFilterChangedCallback(
        var onOrderChanged: (Int) -> Unit = {},
        var onActionAdded: (String) -> Unit = {},
        var onCategoryAdded: (String) -> Unit = {},
        var onMimeTypeAdded: (String) -> Unit = {},
        var onSchemeAdded: (String) -> Unit = {},
    )
}
