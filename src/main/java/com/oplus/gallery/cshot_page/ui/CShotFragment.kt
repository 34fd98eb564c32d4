/*
 * Builds the CShot page from four sections (pager, container, indicator, menu), registered by
 * class in a SectionSetManager that is created lazily. Fragment events are forwarded to the
 * sections through that manager: app UI config changes, view creation and destruction, window
 * focus and back presses. The CShotViewModel comes lazily from this fragment's ViewModelProvider
 * and is added as an observer of the fragment lifecycle. onCreate first gives the view model the
 * fragment arguments and only then pushes the current UI config to the sections.
 */
package com.oplus.gallery.cshot_page.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.oplus.gallery.cshot_page.ui.section.CShotContainerSection
import com.oplus.gallery.cshot_page.ui.section.CShotMenuSection
import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorSection
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.arch.sectionpage.SectionSetManager
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.IFragmentSystemBarController
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoIsolationFragment
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class CShotFragment : PhotoIsolationFragment(), ISectionPage<CShotFragment, CShotViewModel> {

    companion object {
        private const val TAG = "CShotFragment"
    }

    override val pageInstance: CShotFragment
        get() = this

    private val sectionSetManagerLazy = lazy { SectionSetManager(this) }
    override val sections: SectionSetManager
        get() = sectionSetManagerLazy.value

    /**
     * Captured once at construction, so it refers to the fragment's own lifecycle, not the view
     * lifecycle.
     */
    override val pageLifecycle: Lifecycle = lifecycle

    // Obtains the view model and binds it to this page's lifecycle when it is a LifecycleObserver
    private val pageViewModelLazy = lazy {
        val provider = ViewModelProvider(this)
        val ownerLifecycle = lifecycle
        val viewModel: ViewModel = provider.get(CShotViewModel::class.java)
        // A view model that is not a LifecycleObserver is only logged and left unattached; it is
        // still returned.
        if (viewModel !is LifecycleObserver) {
            GLog.e(
                "ViewModelExt",
                IllegalStateException("[getWithLifecycle] viewModel(${viewModel.javaClass}) must implements LifecycleObserver")
            )
        } else {
            ownerLifecycle.addObserver(viewModel)
        }
        viewModel as CShotViewModel
    }
    override val pageViewModel: CShotViewModel
        get() = pageViewModelLazy.value
    override val pageContext: Context?
        get() = context

    /**
     * Exposes this fragment through its system-bar controller interface.
     */
    val systemBarController: IFragmentSystemBarController
        get() = this
    override fun getSystemBarStyle(): FragmentSystemBarStyle
        = object : FragmentSystemBarStyle(this) {
            // Runs on every insets update. It pads the content by the gesture navigation-bar
            // insets so the page stays clear of the system gesture area.
            override fun onUpdate(windowInsets: WindowInsetsCompat, isMainWindow: Boolean) {
                this@CShotFragment.setNaviBarColor(Color.TRANSPARENT)
                this@CShotFragment.setStatusBarAppearance(false)
                val systemGestureInsets = windowInsets.naviBarInsets(true)
                this@CShotFragment.setContentPadding(
                    systemGestureInsets.left,
                    systemGestureInsets.top,
                    systemGestureInsets.right,
                    systemGestureInsets.bottom
                )
            }
        }
    override fun getLayoutId(): Int =
        R.layout.cshot_fragment

    /**
     * The map key is each section's own class, so each section type is registered once. The menu
     * section also receives topMenu.
     */
    override fun onRegisterSections(): Map<Class<out ISection>, ISection> {
        return mapOf(
            CShotPagerSection::class.java to CShotPagerSection(this),
            CShotContainerSection::class.java to CShotContainerSection(this),
            CShotIndicatorSection::class.java to CShotIndicatorSection(this),
            CShotMenuSection::class.java to CShotMenuSection(this, topMenu)
        )
    }

    /**
     * requireView throws when there is no view, so sections may bind views only between view
     * creation and destruction.
     */
    override fun <T : View> bindView(resId: Int): T {
        return requireView().findViewById(resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle becomes Bundle.EMPTY, so the view model always receives a
        // non-null bundle.
        pageViewModel.collectInputArguments(arguments ?: Bundle.EMPTY)
        // Gives the sections the current config at creation, before any later change arrives
        // through onAppUiStateChanged.
        sections.fireOnAppUiStateChanged(currentAppUiConfig)
    }

    fun couldShowSystemBar(): Boolean {
        // The threshold is inclusive: a 360dp window height allows system bars, while 359dp does
        // not.
        return currentAppUiConfig.windowHeightDp.current >= 360
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        sections.fireOnAppUiStateChanged(uiConfig)
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        sections.fireOnViewCreatedEvent(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sections.fireOnViewDestroyedEvent()
    }

    /**
     * Keeps the view model store from being cleared when this fragment is destroyed.
     */
    override val needClearViewModelStoreOnDestroy: Boolean
        get() = false

    /**
     * Hands a menu action's result to the page that opened this one: the CShot activity is started for a
     * result (PhotoMenuCShotActionRule), so the result is the activity's.
     */
    internal fun sendResult(resultCode: Int, resultData: Intent) {
        activity?.setResult(resultCode, resultData)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Only forwards the event and does not call a super implementation.
        sections.fireOnWindowFocusChangedEvent(hasFocus)
    }

    override fun onBackPressed(): Boolean {
        // The sections' result is inverted, so true from the sections makes this return false, and
        // false makes it return true.
        return !sections.fireOnBackPressedEvent()
    }
}
