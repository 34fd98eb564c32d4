/*
 * Relays the page's lifecycle to a fixed set of section view models and hands them out by class.
 * The constructor subscribes this object to the page lifecycle and builds the class-to-wrapper map
 * once from pageViewModel.onRegisterSectionViewModels(). onStateChanged turns each event into the
 * matching fire method, which calls that hook on every registered view model. get binds a view
 * model when it is first requested. ON_DESTROY unsubscribes, so no event arrives after it.
 */
package com.oplus.gallery.foundation.arch.sectionpage

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal open class SectionViewModelSetManager(
    val pageViewModel: IPageViewModel
) : ISectionViewModelSet {

    /**
     * inUsing records that onBind has already run for this view model; nothing in this class sets
     * it back to false.
     */
    data class SectionViewModelWrapper(val viewModel: ISectionViewModel, var inUsing: Boolean = false)

    private val wrappers: Map<Class<out ISectionViewModel>, SectionViewModelWrapper>

    init {
        /**
         * pageLifecycle is nullable; when it is null no lifecycle events are relayed, and the fire
         * methods run only if called directly.
         */
        pageViewModel.pageLifecycle?.addObserver(this)
        val map = mutableMapOf<Class<out ISectionViewModel>, SectionViewModelWrapper>()
        /**
         * The map is copied once here, so view models registered after construction can never be
         * returned by get.
         */
        val registers = pageViewModel.onRegisterSectionViewModels()
        registers.forEach {
            map[it.key] = SectionViewModelWrapper(it.value)
        }
        wrappers = map
    }

    /**
     * onCleared has no lifecycle event mapped to it in onStateChanged, so a caller must invoke
     * this explicitly.
     */
    fun fireOnClearEvent() {
        wrappers.values.forEach { it.viewModel.onCleared() }
    }

    fun fireOnCreateEvent() {
        wrappers.values.forEach { it.viewModel.onCreate() }
    }

    fun fireOnDestroyEvent() {
        wrappers.values.forEach { it.viewModel.onDestroy() }
    }

    fun fireOnPauseEvent() {
        wrappers.values.forEach { it.viewModel.onPause() }
    }

    fun fireOnResumeEvent() {
        wrappers.values.forEach { it.viewModel.onResume() }
    }

    fun fireOnStartEvent() {
        wrappers.values.forEach { it.viewModel.onStart() }
    }

    fun fireOnStopEvent() {
        wrappers.values.forEach { it.viewModel.onStop() }
    }

    /**
     * Lookup is by exact class key, so a subclass or interface that was not registered returns
     * null. The first successful get calls onBind, and later gets return the same instance without
     * binding again. The cast is unchecked.
     */
    override fun <T : ISectionViewModel> get(name: Class<out T>): T? {
        return wrappers[name]?.let { wrapper ->
            if (!wrapper.inUsing) {
                wrapper.inUsing = true
                wrapper.viewModel.onBind()
            }
            return@let wrapper.viewModel as T
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                fireOnCreateEvent()
            }

            Lifecycle.Event.ON_START -> {
                fireOnStartEvent()
            }

            Lifecycle.Event.ON_RESUME -> {
                fireOnResumeEvent()
            }

            Lifecycle.Event.ON_PAUSE -> {
                fireOnPauseEvent()
            }

            Lifecycle.Event.ON_STOP -> {
                fireOnStopEvent()
            }

            Lifecycle.Event.ON_DESTROY -> {
                fireOnDestroyEvent()
                // The observer is removed after onDestroy has reached every view model, so they
                // all get the destroy callback first.
                pageViewModel.pageLifecycle?.removeObserver(this)
            }

            else -> {}
        }
    }
}
