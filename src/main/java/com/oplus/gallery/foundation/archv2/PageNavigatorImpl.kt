/*
 * Keeps a stack of pages, each built from a composite strategy's section specs and level, and
 * moves sections between foreground and background as pages are launched or backed out. launch
 * pushes a page of higher level, replaces a page of the same level, and throws for a lower level.
 * back pops the top page. Each transition runs the same steps: PageAssembler backgrounds the old
 * page's sections and foregrounds the new ones, dispatchReassembleLifecycle emits detach and then
 * attach events, and sections the new page no longer uses are disposed or recycled.
 * removeDisposedSections then unregisters the disposed sections from the dispatcher. stackLock
 * guards only stack access. After finish releases the pool, assembling and lifecycle dispatch only
 * log warnings.
 */
package com.oplus.gallery.foundation.archv2

import androidx.annotation.MainThread
import com.oplus.gallery.foundation.archv2.compositepage.ICompositeStrategy
import com.oplus.gallery.foundation.archv2.lifecycle.SectionLifecycleDispatcher
import com.oplus.gallery.foundation.archv2.lifecycle.VMLifecycleDispatcher
import com.oplus.gallery.foundation.archv2.section.SectionPool
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Stack

/**
 * 页面导航器，以页面层级决定栈式导航。
 */
@Suppress("TooManyFunctions")
internal class PageNavigatorImpl(
    private val lifecycleDispatcher: SectionLifecycleDispatcher,
    dispatcher: VMLifecycleDispatcher?,
    private val compositeStrategies: Map<Int, ICompositeStrategy>,
    private val sectionPool: SectionPool,
) : PageNavigator {

    /**
     * 页面栈，记录每个页面强绑定的节类。
     */
    private val pageStack = Stack<CompositedPage>()

    /**
     * Lazy, so the assembler is built on the first transition; it shares this navigator's pool and
     * dispatcher.
     */
    private val assemblerLazy = lazy { PageAssembler(sectionPool, lifecycleDispatcher) }

    /**
     * Guards push, pop and peek on pageStack; the isEmpty check in back runs outside it.
     */
    private val stackLock = Any()

    private fun assembler() = assemblerLazy.value

    private fun dispatchReassembleLifecycle() {
        if (!sectionPool.isReleased) {
            lifecycleDispatcher.emitDetachEvent(sectionPool.backgrounds.values.toSet())
            lifecycleDispatcher.emitAttachEvent(sectionPool.foregrounds.values.toSet())
        } else {
            GLog.w(TAG, "dispatchReassembleLifecycle: dispatch failed, sectionPool is released.")
        }
    }

    /**
     * 回退栈
     *
     * @param before 回退之前的回调，返回当前页面的ID
     * @param after 回退完毕后的回调，如果已无前台节，则为true
     */
    @MainThread
    override fun back(before: (Int) -> Unit, after: (Boolean) -> Unit) {
        // On an empty stack neither before nor after is invoked.
        if (pageStack.isEmpty()) {
            GLog.w(TAG, 3) { "back: Stack is empty, unable to back anymore." }
            return
        }
        val removePage =
            synchronized(stackLock) {
                // runCatching turns a failed pop into null, and back then returns without calling
                // either callback.
                runCatching { pageStack.pop() }.getOrNull()
            } ?: return
        // currentPage is the page now on top. It is null after the last page is popped, and before
        // then receives -1.
        val currentPage = peekCompositedPage()
        before(currentPage?.strategyID ?: -1)
        // Disassembling before assembling means a section used by both pages goes to background
        // and then back to foreground.
        assembler().disassemble(removePage)
        currentPage?.let {
            assembler().assemble(currentPage)
        }
        dispatchReassembleLifecycle()
        // Specs of the removed page that the page now on top does not use are disposed. For
        // example, removed [A,B,C] and current [A,B] disposes C. With no current page, every spec
        // of the removed page is disposed.
        val removeSections =
            removePage.sectionSpecs.subtract(currentPage?.sectionSpecs?.toSet() ?: emptySet())
        removeSections.iterator().forEach { spec ->
            sectionPool.get(spec.sectionClazz).dispose()
        }
        // after(true) fires when no foregrounds remain and the dispatcher has no observers,
        // possibly once per disposed section. after(false) fires if foregrounds remain.
        removeDisposedSections(after)
    }

    private fun peekCompositedPage(): CompositedPage? {
        return synchronized(stackLock) {
            if (pageStack.isEmpty()) {
                null
            } else {
                runCatching { pageStack.peek() }.getOrNull()
            }
        }
    }

    /**
     * 入栈
     */
    @Throws(PageLaunchException::class)
    @MainThread
    override fun launch(id: Int) {
        // -1 is the same no-page value that back passes to before.
        if (id == -1) {
            GLog.d(TAG, "launch: Invalid id, can not launch an invalid page.")
            return
        }
        val currentPage = peekCompositedPage()
        // Launching the strategy already on top does nothing.
        if (currentPage != null && currentPage.strategyID == id) {
            GLog.d(
                TAG,
                "launch: " +
                    "The strategyID is same as current one, can not launch same page twice."
            )
            return
        }

        // PageNoFoundException extends PageLaunchException, so catching PageLaunchException covers
        // an unknown id too.
        val compositeStrategy =
            compositeStrategies[id] ?: throw PageNoFoundException(
                "Does not match any strategy : $id , make sure it's exists."
            )
        val page = CompositedPage(
            strategyID = compositeStrategy.strategyID,
            sectionSpecs = compositeStrategy.sectionSpecs,
            pageLevel = compositeStrategy.pageLevel
        )
        // 核心入栈逻辑
        val currentLevel = currentPage?.pageLevel ?: -1
        val targetLevel = page.pageLevel
        // With an empty stack currentLevel is -1, so any level of 0 or more is pushed. For
        // example, at level 1: target 2 pushes, target 1 replaces, and target 0 throws.
        if (currentLevel < targetLevel) {
            // 跳到高层级
            currentPage?.let { assembler().disassemble(currentPage) }
            // The previous page stays on the stack with its sections only backgrounded, so back
            // can restore it.
            assembler().assemble(page)
            dispatchReassembleLifecycle()
            // Nothing is disposed on this path, so this only unregisters sections the pool already
            // marked disposed.
            removeDisposedSections {}
            synchronized(stackLock) {
                pageStack.push(page)
            }
        } else if (currentLevel == targetLevel) {
            // 跳到同级别，需要替换当前页
            val removePage = synchronized(stackLock) {
                runCatching { pageStack.pop() }.getOrNull()
            }
            removePage?.let {
                assembler().disassemble(removePage)
            } ?: run {
                GLog.w(TAG, "[replacePage] do not exist old page.")
            }
            assembler().assemble(page)
            dispatchReassembleLifecycle()
            // Old-page sections the new page does not use are recycled, not disposed as in back.
            // For example, old [A,B] and new [B,D] recycles A.
            val removeSections =
                removePage?.sectionSpecs?.subtract(page.sectionSpecs.toSet())
            removeSections?.iterator()?.forEach { spec ->
                sectionPool.get(spec.sectionClazz).recycle()
            }
            removeDisposedSections {}
            synchronized(stackLock) {
                pageStack.push(page)
            }
        } else {
            // 跳转到低层级，不予支持
            throw PageLaunchException(
                "Going to a page which level :$targetLevel is " +
                    "smaller than current page : $currentLevel, " +
                    "make sure launch a page with larger level."
            )
        }
    }

    /**
     * Animating sections are unregistered only when their animation stops, which can be after
     * trimDisposedItems. If nothing is disposed and no foregrounds remain, the callback is never
     * called.
     */
    private fun removeDisposedSections(function: (Boolean) -> Unit) {
        // The snapshot keeps the loop unaffected by trimDisposedItems below.
        val disposedSection = sectionPool.disposeds.values.toList()
        disposedSection.forEach { section ->
            if (section.isAnimating) {
                section.waitUntilAnimStop {
                    lifecycleDispatcher.removeObserver(section)
                    if (sectionPool.foregrounds.isEmpty() && !lifecycleDispatcher.hasObserver()) {
                        function(true)
                    }
                }
            } else {
                lifecycleDispatcher.removeObserver(section)
                if (sectionPool.foregrounds.isEmpty() && !lifecycleDispatcher.hasObserver()) {
                    function(true)
                }
            }
        }
        sectionPool.trimDisposedItems()
        if (sectionPool.foregrounds.isNotEmpty()) {
            function(false)
        }
    }

    @MainThread
    override fun finish() {
        GLog.d(TAG, 3) { "finish: Finished from normal exist." }
        // Observers are dropped without any detach events. pageStack is left as is, so later
        // transitions find the pool released.
        lifecycleDispatcher.removeAllObserver()
        sectionPool.release()
    }

    private data class CompositedPage(
        val strategyID: Int,
        val sectionSpecs: List<SectionSpec>,
        val pageLevel: Int
    )

    private class PageAssembler(
        private val sectionPool: SectionPool,
        private val lifecycleDispatcher: SectionLifecycleDispatcher
    ) {

        @MainThread
        fun assemble(page: CompositedPage) {
            if (sectionPool.isReleased) {
                GLog.w(TAG, "assemble: failed, sectionPool is released.")
                return
            }
            // 装配
            page.sectionSpecs.forEach { spec ->
                val section = sectionPool.get(spec.sectionClazz)
                // IfAbsent keeps a section that is shared between pages, or re-assembled on back,
                // from being registered twice.
                lifecycleDispatcher.addObserverIfAbsent(section)
                section.bringToForeground()
            }
        }

        @MainThread
        fun disassemble(page: CompositedPage) {
            if (sectionPool.isReleased) {
                GLog.w(TAG, "disassemble: failed, sectionPool is released.")
                return
            }
            page.sectionSpecs.forEach { spec ->
                val section = sectionPool.get(spec.sectionClazz)
                // Backgrounding does not unregister the section; only removeDisposedSections and
                // finish remove observers.
                section.bringToBackground()
            }
        }
    }

    companion object {
        private const val TAG = "PageNavigatorImpl"
    }
}
