/*
 * Mirrors a FragmentManager back stack as a LinkedList of StackEntry whose last element is the
 * top. push appends an entry and caps the previous top fragment at STARTED. The pop methods remove
 * entries from the top down to a given tag and pop the FragmentManager back stack for each one
 * unless onlyPop is set. Back presses and key events go to the top entry's fragment. The public
 * methods that change the stack or dispatch events assert the main thread.
 */
package com.oplus.gallery.basebiz.uikit.fragment.base

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils

import java.util.LinkedList

class FragmentStack(
    manager: FragmentManager
) : IFragmentStack {

    companion object {
        private const val TAG = "FragmentStack"
    }

    private val fragmentManager: FragmentManager = manager

    @get:Synchronized
    override val stateMap = hashMapOf<String, FragmentState>()
    /**
     * The first element is the bottom and the last is the top; peek, popInner, findFragment and
     * the pop loop all rely on this order.
     */
    val stack: LinkedList<StackEntry> = LinkedList()

    @Synchronized
    private fun popInner(onlyPop: Boolean, immediately: Boolean): Boolean {
        val currPeek = stack.peekLast()
        return if (currPeek != null) {
            GLog.d(TAG, "popInner: pop fragment: $currPeek,size=${stack.size}," +
                    "immediately=$immediately onlyPop=$onlyPop current: ${stack.peekLast()}")
            if (onlyPop) {
                stack.pollLast()
            } else {
                runCatching {
                    if (immediately) {
                        fragmentManager.popBackStackImmediate(currPeek.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } else {
                        fragmentManager.popBackStack(currPeek.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                }.onFailure {
                    GLog.e(TAG, "popInner: ", it)
                }.onSuccess {
                    stack.pollLast()
                }
            }
            true
        } else {
            GLog.d(TAG, "popInner: stack size is 0")
            false
        }
    }

    @Synchronized
    override fun backPressed(): Boolean {
        ThreadUtils.assertInMainThread()

        var canBack = false
        val peekStackEntry = peek()
        if (peekStackEntry != null) {
            val fragment = peekStackEntry.getFragment(fragmentManager)
            if (fragment != null) {
                canBack = fragment.onBackPressed()
                GLog.d(TAG, "backPressed: current: ${fragment.tag}, canBack: $canBack")
            } else {
                canBack = true
                GLog.w(TAG, "backPressed: not found fragment , stack.size: ${stack.size} $peekStackEntry;$stack")
                stack.pollLast()
            }
        } else {
            GLog.w(TAG, "backPressed: stack size is 0")
        }
        return canBack
    }

    @Synchronized
    override fun findFragment(tag: String): StackEntry? {
        // Searches from the top, so with duplicate tags the entry nearest the top is returned.
        return stack.findLast {
            it.tag == tag
        }
    }

    @Synchronized
    override fun fragmentStackSize() = stack.size

    override val dumpInfo: String
        get() {
            val stringBuilder = StringBuilder()
            fragmentManager.fragments.forEach { item ->
                stringBuilder.append("tag:")
                    .append(item.tag)
                    .append(";")
            }
            return "current stack:$stack, fragments:[${stringBuilder}]"
        }

    @Synchronized
    override fun isTopStackFragment(tag: String) =
        peek()?.let {
            tag == it.tag
        } ?: false

    @get:Synchronized
    override val stackClone: List<StackEntry>?
        get() = stack.clone() as? List<StackEntry>

    /**
     * Returns the top fragment's result, or false when the stack is empty or the top entry has no
     * fragment; keyLongPress, keyMultiple and keyUp work the same way.
     */
    override fun keyDown(keyCode: Int): Boolean {
        ThreadUtils.assertInMainThread()
        var isControl = false
        val peek = peek()
        if (peek != null) {
            val fragment = peek.getFragment(fragmentManager)
            if (fragment != null) {
                isControl = fragment.onKeyDown(keyCode)
                GLog.d(TAG, "keyDown: current: ${fragment.tag}, canBack: $isControl")
                return isControl
            }
        }
        GLog.d(TAG, "keyDown: stack size is 0")
        return isControl
    }

    override fun keyLongPress(keyCode: Int): Boolean {
        ThreadUtils.assertInMainThread()
        var isControl = false
        val peek = peek()
        if (peek != null) {
            val fragment = peek.getFragment(fragmentManager)
            if (fragment != null) {
                isControl = fragment.onKeyLongPress(keyCode)
                GLog.d(TAG, "keyLongPress: current: ${fragment.tag}, canBack: $isControl")
                return isControl
            }
        }
        GLog.d(TAG, "keyLongPress: stack size is 0")
        return isControl
    }

    override fun keyMultiple(keyCode: Int, count: Int): Boolean {
        ThreadUtils.assertInMainThread()
        var isControl = false
        val peek = peek()
        if (peek != null) {
            val fragment = peek.getFragment(fragmentManager)
            if (fragment != null) {
                isControl = fragment.onKeyMultiple(keyCode, count)
                GLog.d(TAG, "keyMultiple: current: ${fragment.tag}, canBack: $isControl")
                return isControl
            }
        }
        GLog.d(TAG, "keyMultiple: stack size is 0")
        return isControl
    }

    override fun keyUp(keyCode: Int): Boolean {
        ThreadUtils.assertInMainThread()
        var isControl = false
        val peek = peek()
        if (peek != null) {
            val fragment = peek.getFragment(fragmentManager)
            if (fragment != null) {
                isControl = fragment.onKeyUp(keyCode)
                GLog.d(TAG, "keyUp: current: ${fragment.tag}, canBack: $isControl")
                return isControl
            }
        }
        GLog.d(TAG, "keyUp: stack size is 0")
        return isControl
    }

    @Synchronized
    override fun peek(index: Int): StackEntry? {
        //使用addLast添加栈顶，用pollLast结果是LinkedList的顺序是反的，因此index取反
        val realIndex = stack.size - index - 1
        // Index 0 is the top. With 3 entries, index 0 maps to list position 2 and index 2 to
        // position 0; index 3 gives -1, so any out-of-range index returns null instead of
        // throwing.
        val stackEntry = if (realIndex in stack.indices) {
            stack[realIndex]
        } else {
            null
        }
        GLog.d(TAG, "peek: size=${stack.size} realIndex=$realIndex index=$index, entry: $stackEntry")
        return stackEntry
    }

    @Synchronized
    override fun pop(): Boolean {
        ThreadUtils.assertInMainThread()
        // pop(it) resolves to pop(tag, flag = 1), so the top entry and its back stack state are
        // removed synchronously.
        return stack.peekLast()?.tag?.let {
            pop(it)
        } ?: let {
            GLog.d(TAG, "pop: stack size is 0")
            false
        }
    }

    @Synchronized
    override fun push(stackEntry: StackEntry) {
        ThreadUtils.assertInMainThread()
        val fragment = peek()
        stack.add(stackEntry)
        GLog.d(TAG, "push:size=${stack.size} top=$fragment add=$stackEntry")
        // The top read before the add is limited to STARTED, so it leaves RESUMED under the new
        // entry. The transaction only changes that max lifecycle, and commitAllowingStateLoss lets
        // it commit even after state is saved.
        val transaction = fragmentManager.beginTransaction()
        fragment?.getFragment(fragmentManager)?.also {
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        transaction.commitAllowingStateLoss()
    }

    @Synchronized
    override fun pop(tag: String, flag: Int): Boolean {
        return pop(tag, flag, onlyPop = false, immediately = true)
    }

    override fun pop(tag: String, flag: Int, onlyPop: Boolean, immediately: Boolean): Boolean {
        ThreadUtils.assertInMainThread()
        GLog.d(TAG, "pop: tag: $tag, flag: $flag")
        // A destroyed FragmentManager cannot pop, so the call is refused before the list is
        // touched.
        if (fragmentManager.isDestroyed) {
            GLog.d(TAG, "pop: is destroyed. cannot exec pop.")
            return false
        }
        // An unknown tag returns false and changes nothing. Otherwise entries above the match are
        // popped one by one: for [A, B, C], pop("B", 1) leaves [A] and pop("B", 0) leaves [A, B].
        return if (findFragment(tag) != null) {
            while (!stack.isEmpty()) {
                val entry = stack.peekLast()
                if (entry?.tag == tag) {
                    if (flag == 1) {
                        popInner(onlyPop, immediately)
                    }
                    break
                } else {
                    // Stops if nothing was popped or the top is still the same object, as happens
                    // when the FragmentManager call threw, so the loop cannot spin on an entry it
                    // cannot remove.
                    if (!popInner(onlyPop, immediately) || stack.peekLast() === entry) {
                        break
                    }
                }
            }
            true
        } else {
            GLog.d(TAG, "pop: stack size is 0")
            false
        }
    }
}
