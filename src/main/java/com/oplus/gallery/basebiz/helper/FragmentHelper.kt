/*
 * Opens fragments in a container while keeping a separate IFragmentStack and each fragment's
 * FragmentState in step. The PostCard overloads resolve a route to a fragment class and pass it on
 * to the full start. The full start either reuses a fragment already found under the tag, or
 * creates a new one, adds or replaces it, and can push a StackEntry. setFragmentStateParent then
 * links the fragment's state to a parent entry. Call start on the main thread; every transaction
 * here commits allowing state loss.
 */
package com.oplus.gallery.basebiz.helper

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.addon.osense.CpuFrequencyManager
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentState
import com.oplus.gallery.basebiz.uikit.fragment.base.IFragmentStack
import com.oplus.gallery.basebiz.uikit.fragment.base.StackEntry
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * Passed to setCustomAnimations as enter, exit, popEnter and popExit; zero means no animation for
 * that slot.
 */
val NO_ANIM_ARRAY: IntArray = intArrayOf(0, 0, 0, 0)

/**
 * Tools for navigating to fragment.
 *  @startType: the input startType is used first, otherwise the fragment's own startType.
 *  @tag: the tag is used as the custom fragment tag store in in fragmentStack, default is fragment clazz name.
 *  @data: same as activity intent bundle.
 *  @addToBackStack: if true fragment stack will push the fragment tag.
 */
fun FragmentManager.start(
    startType: Int? = null,
    resId: Int, postCard: PostCard, tag: String = "default_tag",
    requestCode: Int? = null, data: Bundle? = null, fragmentStack: IFragmentStack,
    addToBackStack: Boolean = false, anim: IntArray = NO_ANIM_ARRAY, flags: Int = 0,
): Fragment? {
    // Returns null when the router has no route or no routerClass for the PostCard.
    return RouterManager.routerCenter.getRouter(postCard)?.routerClass?.let {
        @Suppress("UNCHECKED_CAST")
        start(startType, resId, it as Class<out BaseFragment>, tag, requestCode, data, fragmentStack, addToBackStack, anim, flags)
    }
}

fun FragmentManager.start(
    startType: Int? = null, resId: Int, fragmentClass: Class<out BaseFragment>,
    tag: String = "default_tag", requestCode: Int? = null, data: Bundle? = null, localStack: IFragmentStack,
    addToBackStack: Boolean = false, anim: IntArray = NO_ANIM_ARRAY, flags: Int = 0,
): Fragment? {
    // Passes needParent as true, so a newly created fragment takes the current stack top as its
    // parent.
    return start(startType, resId, fragmentClass, tag, requestCode, data, localStack, addToBackStack, anim, flags, true)
}

fun FragmentManager.findFragmentByPostCard(postCard: PostCard): Fragment? {
    // Uses the route's clazz value as the fragment tag; returns null when there is no route or no
    // fragment with that tag.
    return RouterManager.routerCenter.getRouter(postCard)?.clazz?.let { findFragmentByTag(it) }
}

fun createFragmentByPostCard(postCard: PostCard): Fragment? {
    // Only instantiates by reflection; the fragment is not added to any manager or stack.
    return RouterManager.routerCenter.getRouter(postCard)?.routerClass?.let { it.newInstance() as Fragment }
}

/**
 * Does nothing when no fragment has this tag; commitAllowingStateLoss lets the call run after
 * state is saved.
 */
fun FragmentManager.show(tag: String) {
    val fragment = findFragmentByTag(tag)
    if (fragment != null) {
        val targetFragment = beginTransaction()
        targetFragment.show(fragment)
        targetFragment.commitAllowingStateLoss()
    }
}

/**
 * Mirrors show: does nothing for an unknown tag.
 */
fun FragmentManager.hide(tag: String) {
    val fragment = findFragmentByTag(tag)
    if (fragment != null) {
        val targetFragment = beginTransaction()
        targetFragment.hide(fragment)
        targetFragment.commitAllowingStateLoss()
    }
}

fun FragmentManager.start(
    startType: Int? = null, resId: Int, fragmentClass: Class<out BaseFragment>,
    tag: String = "default_tag", requestCode: Int? = null, data: Bundle? = null,
    localStack: IFragmentStack, addToBackStack: Boolean = false, anim: IntArray = NO_ANIM_ARRAY,
    flags: Int = 0, needParent: Boolean,
): Fragment? {
    return GTrace.trace("FragmentHelper.start") {
        CpuFrequencyManager.setAction(CpuFrequencyManager.Action.GAME_BOOST_L3, 120)
        // Off the main thread, debug builds throw, while other builds only log and go on.
        if (!Looper.getMainLooper().isCurrentThread) {
            if (GProperty.DEBUG) {
                throw IllegalArgumentException("Must invoke FragmentManager.start() in main thread!")
            } else {
                GLog.e("FragmentHelper", "FragmentManager.start(). Must invoke FragmentManager.start() in main thread!")
            }
        }
        // The "default_tag" sentinel falls back to the class name, so a call that leaves tag at
        // its default for class X stores the fragment under X's name.
        val realTag = if (tag == "default_tag") null else tag
        val realFragmentTag = realTag ?: fragmentClass.name
        val localFragment = findFragmentByTag(realFragmentTag)
        // The stack has an entry but the manager has no such fragment; this inconsistent case
        // starts nothing.
        if (localFragment == null && localStack.findFragment(realFragmentTag) != null) {
            GLog.w("FragmentHelper", "FragmentManager.start(). localFragmentTag not post to FragmentStore!")
            return@trace null
        }
        var parentEntry: StackEntry? = null
        (localFragment as? BaseFragment)?.let { oldFragment ->
            if (localStack.findFragment(realFragmentTag) == null) {
                // The manager holds the fragment but the stack does not, so the stale fragment is
                // removed and a new one is created below.
                val transaction = beginTransaction()
                transaction.remove(localFragment)
                transaction.commitAllowingStateLoss()
                GLog.e("FragmentHelper", "FragmentManager.start localFragment:$localFragment but localStack don't have realTag:$realFragmentTag")
            } else {
                // Reusing after state is saved is refused, and null is returned.
                if (isStateSaved) {
                    GLog.e("FragmentHelper", "start: isStateSaved")
                    return@trace null
                }
                oldFragment.arguments = data
                val dupEntry = localStack.findFragment(realFragmentTag)
                if (dupEntry != null) {
                    // Clears the existing entry's state, then pops the stack at this tag, passing
                    // the caller's flags.
                    dupEntry.getFragment(this)?.fragmentState = null
                    localStack.pop(realFragmentTag, flags.toInt())
                }
                // With flags 1 the old fragment is not reused and a new one is started below.
                if (flags != 1) {
                    // The reuse path commits no transaction; it only relinks state and returns the
                    // old fragment with the new arguments.
                    parentEntry = localStack.peek(1)
                    val tmpState = oldFragment.fragmentState
                        ?: FragmentState(this, localStack.stateMap).also { oldFragment.fragmentState = it }
                    setFragmentStateParent(oldFragment, addToBackStack, realFragmentTag, parentEntry, requestCode, tmpState)
                    return@trace oldFragment
                }
            }
        }

        // No reusable fragment, create a new one.
        val newFragment = fragmentClass.newInstance()
        newFragment.arguments = data
        if (needParent) {
            // Read before any push, so the parent is the entry that was on top before this
            // fragment.
            parentEntry = localStack.peek()
        }
        val targetFragment = beginTransaction()
        targetFragment.setCustomAnimations(anim[0], anim[1], anim[2], anim[3])
        // 0 adds the fragment, 1 replaces the container's content.
        when (startType ?: newFragment.startType()) {
            0 -> targetFragment.add(resId, newFragment, realFragmentTag)
            1 -> targetFragment.replace(resId, newFragment, realFragmentTag)
            else -> throw IllegalArgumentException("do not use type <FragmentStartType.UNDEFINED>")
        }
        if (addToBackStack) {
            // The first fragment in an empty stack is not put on the manager's back stack, yet it
            // is still pushed onto localStack.
            if (localStack.fragmentStackSize() > 0) {
                targetFragment.addToBackStack(realFragmentTag)
            }
            localStack.push(StackEntry(realFragmentTag))
        }
        targetFragment.commitAllowingStateLoss()
        // Keeps any state the fragment already has, or else creates one backed by the stack's
        // shared stateMap.
        val tmpState = newFragment.fragmentState
            ?: FragmentState(this, localStack.stateMap).also { newFragment.fragmentState = it }
        setFragmentStateParent(newFragment, addToBackStack, realFragmentTag, parentEntry, requestCode, tmpState)
        newFragment
    }
}

/**
 * Set the parent in pair and link fragment with state, if add it to back stack update parent target fragment.
 */
fun FragmentManager.setFragmentStateParent(
    fragment: Fragment,
    addToBackStack: Boolean, localTag: String,
    parentEntry: StackEntry?, requestCode: Int?,
    fragmentState: FragmentState,
) {
    // On the back stack, the fragment is RESUMED and its parent held at STARTED; otherwise both
    // are RESUMED.
    if (addToBackStack) {
        fragmentState.setParent(
            localTag, Lifecycle.State.RESUMED,
            parentEntry?.tag, Lifecycle.State.STARTED
        )
        if (requestCode != null) {
            // A null parentEntry sets a null target fragment.
            fragment.setTargetFragment(parentEntry?.getFragment(this), requestCode)
        }
    } else {
        fragmentState.setParent(localTag, Lifecycle.State.RESUMED, parentEntry?.tag, Lifecycle.State.RESUMED)
    }
}
