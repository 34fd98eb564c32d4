/*
 * Reads a preference key from the fragment arguments, or from the hosting activity's intent
 * extras, and builds a HighlightPreferenceGroupAdapter with it. It then asks that adapter to
 * highlight the matching item on resume and whenever the list adapter reports a full data change.
 * The data observer is attached in onBindPreferences and detached in onUnbindPreferences, with
 * preferencesBound keeping repeated binds from adding it again. Whether the highlight has already
 * run is kept across saved instance state, so a recreated fragment does not repeat it.
 */
package com.oplus.gallery.settingpage

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.business_lib.ui.fragment.BasePreferenceWithAppbarFragment
import com.oplus.gallery.foundation.util.debug.GLog

open class HighlightPreferenceFragment : BasePreferenceWithAppbarFragment() {

    /**
     * Only onChanged, a whole-dataset change, triggers a highlight check; every range-specific
     * event is ignored.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            checkHighlightIfNeeded()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = Unit

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = Unit

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = Unit

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = Unit

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = Unit
    }

    private var groupAdapter: HighlightPreferenceGroupAdapter? = null

    private var observedAdapter: RecyclerView.Adapter<*>? = null

    private var preferencesBound = false

    /**
     * Seeds the adapter's isHighlightRequested flag; after recreation it holds the saved value, so
     * a completed highlight is not shown again.
     */
    private var highlightRequested = false

    /**
     * Does nothing without a view or while detached. The adapter turns its flag on after the first
     * successful request, so repeated calls produce at most one highlight.
     */
    fun checkHighlightIfNeeded() {
        val rootView = view ?: return
        if (!isAdded) {
            return
        }
        groupAdapter?.requestHighlight(rootView, listView)
    }

    @SuppressLint("RestrictedApi")
    override fun onBindPreferences() {
        if (!preferencesBound) {
            // Detaches the observer from any adapter that was observed before, so it is never
            // attached to two adapters at once.
            observedAdapter?.unregisterAdapterDataObserver(adapterDataObserver)
            observedAdapter = listView.adapter
            observedAdapter?.registerAdapterDataObserver(adapterDataObserver)
            preferencesBound = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved bundle the current value is kept; getBoolean yields false if the key is
        // absent.
        highlightRequested = savedInstanceState?.getBoolean(SAVE_HIGHLIGHTED_KEY) ?: highlightRequested
    }

    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        // The argument key wins; the intent extra is consulted only when the argument is null or
        // empty.
        var key = arguments?.getString(FRAGMENT_ARGS_KEY)
        val intent = activity?.intent
        if (TextUtils.isEmpty(key) && intent != null) {
            key = intent.extras?.getString(FRAGMENT_ARGS_KEY)
        }
        GLog.d(TAG, "[onCreateAdapter] key : $key")
        preferenceScreen?.let {
            groupAdapter = HighlightPreferenceGroupAdapter(it, key, highlightRequested, appBarLayout)
        }
        return groupAdapter!!
    }

    override fun onResume() {
        super.onResume()
        checkHighlightIfNeeded()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        groupAdapter?.let {
            // Saves the adapter's flag, which turns true once the target item has been scrolled
            // to.
            outState.putBoolean(SAVE_HIGHLIGHTED_KEY, it.isHighlightRequested)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onUnbindPreferences() {
        if (preferencesBound) {
            observedAdapter?.unregisterAdapterDataObserver(adapterDataObserver)
            observedAdapter = null
            preferencesBound = false
        }
    }

    companion object {
        private const val TAG = "HighlightPreferenceFragment"
        private const val SAVE_HIGHLIGHTED_KEY = "android:preference_highlighted"
        private const val FRAGMENT_ARGS_KEY = ":settings:fragment_args_key"
    }
}
