/*
 * Links fragments into a parent/child tree by tag through a shared stateMap and sends lifecycle
 * states to the fragment with each tag. setParent registers this node, ties it to a registered
 * parent and dispatches to both. removeParent unlinks it, resumes the parent and caps this
 * fragment at STARTED.
 */
package com.oplus.gallery.basebiz.uikit.fragment.base

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.oplus.aiunit.vision.ChangeFragmentLifecycleCoroutine
import com.oplus.gallery.foundation.util.debug.GLog

class FragmentState(
    fm: FragmentManager,
    internal val stateMap: MutableMap<String, FragmentState>
) {

    companion object {
        private const val TAG = "FragmentState"
    }

    private val fragmentManager: FragmentManager = fm
    internal var tag: String? = null
    private var parentTag: String? = null
    private val childTags = mutableListOf<String>()

    /**
     * A nested dispatchState on this instance while one is running returns without effect.
     */
    private var canUpdate = true
    fun dispatchState(state: Lifecycle.State, should: String?) {
        if (!canUpdate) {
            return
        }
        canUpdate = false
        // should names a tag to skip: if it equals this tag nothing is dispatched, and null always
        // dispatches.
        if (should == null || should != tag) {
            val fragmentForState = fragmentManager.findFragmentByTag(tag)
            fragmentForState?.also {
                // Copied so later changes to childTags do not reach the launched coroutine.
                val tagList = ArrayList(childTags)
                it.lifecycleScope.launchWhenCreated { ChangeFragmentLifecycleCoroutine(it, fragmentManager, tagList, this@FragmentState, state, should).run() }
            }
        }
        canUpdate = true
    }

    fun removeParent() {
        GLog.d(TAG, "removeParent: tag: $tag, parentTag:$parentTag")
        parentTag?.also {
            val parentFragmentState = stateMap[it]
            if (parentFragmentState != null) {
                parentFragmentState.childTags.remove(tag)
                parentFragmentState.dispatchState(Lifecycle.State.RESUMED, null)
            }
        }
        fragmentManager.findFragmentByTag(tag)?.also {
            // Only RESUMED is above STARTED, so only a resumed fragment is dropped to STARTED.
            if (it.lifecycle.currentState > Lifecycle.State.STARTED) {
                dispatchState(Lifecycle.State.STARTED, null)
            }
        }
        // Removes the entry only if it is still this instance, so a newer FragmentState under the
        // same tag is kept.
        if (stateMap[tag] == this) {
            stateMap.remove(tag)
        }
    }

    fun setParent(
        tag: String,
        thisLifecycleState: Lifecycle.State,
        parentTag: String?,
        parentLifecycleState: Lifecycle.State
    ) {
        this.tag = tag
        GLog.d(
            TAG,
            "setParent: this : $this, parent : $parentTag, parentLevel: $parentLifecycleState, thisLevel : $thisLifecycleState"
        )
        val parentFragmentState = stateMap[parentTag]
        if (parentFragmentState != null) {
            this.parentTag = parentTag
            // The parent dispatches while this tag is left out of its child list, and the tag is
            // added back afterwards.
            parentFragmentState.childTags.remove(tag)
            parentFragmentState.dispatchState(parentLifecycleState, null)
            parentFragmentState.childTags.add(tag)
        }
        stateMap[tag] = this
        dispatchState(thisLifecycleState, null)
    }

    override fun toString(): String {
        return "FragmentState(tag='$tag')"
    }
}
