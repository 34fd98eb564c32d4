package com.oplus.gallery.cshot_page.viewmodel.menucontrol

import androidx.annotation.MenuRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.basebiz.constants.IntentConstant
import com.oplus.gallery.cshot_page.viewmodel.CShotSubViewModel
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R

/**
 * viewModel to control the top menu and the title of the C-SHOT page
 * */
class CShotMenuControlViewModel(override val pageViewModel: CShotViewModel) : CShotSubViewModel(pageViewModel) {
    companion object {
        private const val TAG = "CShotMenuControlViewModel"
    }

    /**
     *  [isMenuVisible] is used to control whether menu item in the toolbar should visible or not.
     *  [navigationIconRes] is used to update the navigation icon of toolbar.
     *  [menuResId] is the menu resource shown in the toolbar.
     */
    data class CShotMenuState(
        val isMenuVisible: Boolean,
        val navigationIconRes: Int = 0,
        @MenuRes val menuResId: Int = 0
    )

    private val _topMenuState = MutableLiveData<CShotMenuState>()
    val topMenuState: LiveData<CShotMenuState> get() = _topMenuState

    private val _cshotTitle = MutableLiveData<String>()

    /**
     * title of C-SHOT page
     */
    val cshotTitle: LiveData<String> get() = _cshotTitle

    /**
     * pick the menu resource matching the page feature and post a visible menu state
     */
    internal fun updateMenuState() {
        // Features are compared by enum ordinal. Any other feature yields menuResId 0, and a
        // visible state is still posted.
        val menuResId = when (pageViewModel.inputArguments.features.value) {
            IntentConstant.CShotPageConstant.Feature.CSHOT_RELEASE_DEFAULT.ordinal ->
                R.menu.photo_page_cshot_actionbar_menu
            IntentConstant.CShotPageConstant.Feature.CSHOT_GIF_SYNTHESIS_EDITOR.ordinal ->
                R.menu.photo_page_cshot_gif_synthesis_actionbar_menu
            else -> 0
        }
        // postValue allows this to run off the main thread. The navigation icon stays at its
        // default of 0.
        _topMenuState.postValue(CShotMenuState(isMenuVisible = true, menuResId = menuResId))
    }

    internal fun updateTitle(selectedCount: Int) {
        val totalCSHotNum: Int? = pageViewModel.totalSizeLiveData.value
        // With no known total, or a total of 0, nothing is posted and the previous title is kept.
        if (totalCSHotNum != null && totalCSHotNum > 0) {
            // A negative count is clamped so the plural quantity is never below zero. For example,
            // -1 selected of 10 gives quantity 0 with arguments 0 and 10.
            val currentSelectedCount = selectedCount.coerceAtLeast(0)
            val title = pageViewModel.context.resources.getQuantityString(
                R.plurals.picture3d_schot_title_has_select,
                currentSelectedCount,
                currentSelectedCount,
                totalCSHotNum
            )
            _cshotTitle.postValue(title)
        } else {
            GLog.d(TAG) { "[updateTitle] count =$selectedCount, totalSize =$totalCSHotNum" }
        }
    }

    private var executor: CShotMenuExecutor? = null

    /**
     * notify [executor] to handle on menu item clicked with given menuItemId [menuItemId]
     */
    fun notifyOnMenuItemClicked(menuItemId: Int) {
        // Clicks are dropped until setupMenuExecutor has been called.
        executor?.doAction(menuItemId)
    }

    override fun onCreate() {
        super.onCreate()
        // These observers use observeForever, so they are not bound to a lifecycle owner.
        pageViewModel.inputArguments.features.observeForever { updateMenuState() }
        pageViewModel.pageManagement.selectedItemsCount.observeForever { count -> updateTitle(count) }
        // The title depends on both the selected count and the total, so it is recomputed when
        // either one changes. A missing count counts as 0.
        pageViewModel.totalSizeLiveData.observeForever {
            updateTitle(pageViewModel.pageManagement.selectedItemsCount.value ?: 0)
        }
    }

    override fun onResume() {
        super.onResume()
        updateTitle(pageViewModel.pageManagement.selectedItemsCount.value ?: 0)
    }

    /**
     * to set up menu item executor, which will handle on menu item clicked in [notifyOnMenuItemClicked]
     * @param executor [CShotMenuExecutor]
     */
    fun setupMenuExecutor(executor: CShotMenuExecutor) {
        this.executor = executor
    }
}
