package com.oplus.gallery.basebiz.uikit.fragment.base

interface IFragmentStack {

    /**
     * Returns true when the back press was handled.
     */
    fun backPressed(): Boolean

    fun keyDown(keyCode: Int): Boolean

    fun keyLongPress(keyCode: Int): Boolean

    fun keyMultiple(keyCode: Int, count: Int): Boolean

    fun keyUp(keyCode: Int): Boolean

    fun findFragment(tag: String): StackEntry?

    fun fragmentStackSize(): Int

    fun push(stackEntry: StackEntry)

    fun pop(): Boolean

    /**
     * @param flag 1 also pops the entry with [tag] itself
     */
    fun pop(tag: String, flag: Int = 1): Boolean

    /**
     * @param immediately true will sync remove with FragmentManager, see [androidx.fragment.app.FragmentManager.popBackStackImmediate]
     */
    fun pop(tag: String, flag: Int, onlyPop: Boolean = false, immediately: Boolean = true): Boolean

    fun isTopStackFragment(tag: String): Boolean

    /**
     * Index counts down from the top: 0 is the current top entry.
     */
    fun peek(index: Int = 0): StackEntry?

    val stackClone: List<StackEntry>?

    val dumpInfo: String

    val stateMap: HashMap<String, FragmentState>
}
