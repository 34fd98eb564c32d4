/*
 * Shows a full-screen photo pager with an indicator on a black background, driven by
 * SlidingShowViewModel. onCreate reads the launch Bundle into a SlidingShowInputParam, initialises
 * the ViewModel with it and attaches each section. It leaves the page if arguments are missing or
 * init fails. doViewCreated runs afterwards: it hands the root view to the sections, binds the
 * indicator to the pager, styles the toolbar and observes focusItem. Each focus index then goes to
 * every section, and onDestroy releases them.
 */
package com.oplus.gallery.slidingshow_page.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.helper.ToolbarHelper
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.slidingshow_page.R
import com.oplus.gallery.slidingshow_page.input.SlidingShowInputParam
import com.oplus.gallery.slidingshow_page.ui.segment.SlidingShowIndicatorSection
import com.oplus.gallery.slidingshow_page.ui.segment.SlidingShowPhotoPagerSection
import com.oplus.gallery.slidingshow_page.ui.segment.SlidingShowSection
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel
import kotlin.ExperimentalUnsignedTypes

@RouterNormal(path = "router://picture3d/sliding_show_fragment")
@ExperimentalUnsignedTypes
class SlidingShowFragment : TemplateFragment() {
    private lateinit var photoPager: PhotoPager
    lateinit var inputParam: SlidingShowInputParam
    lateinit var slidingShowViewModel: SlidingShowViewModel

    private val indicatorSection: SlidingShowIndicatorSection
    /**
     * Fixed at construction as pager then indicator. Every lifecycle and focus callback visits
     * them in this order.
     */
    private val sections: List<SlidingShowSection>

    init {
        val photoPagerSection = SlidingShowPhotoPagerSection()
        indicatorSection = SlidingShowIndicatorSection()
        sections = listOf<SlidingShowSection>(photoPagerSection, indicatorSection)
    }

    companion object {
        private const val TAG = "SlidingShowFragment"
    }

    override fun getLayoutId(): Int = R.layout.fragment_sliding_show

    /**
     * Reapplies the status bar appearance and a transparent navigation bar only when the insets
     * report a change.
     */
    override fun getSystemBarStyle(): FragmentSystemBarStyle = object : FragmentSystemBarStyle(this) {
        override fun onUpdate(windowInsets: WindowInsetsCompat, changed: Boolean) {
            if (changed) {
                setStatusBarAppearance(false)
                setNaviBarColor(Color.TRANSPARENT)
            }
        }
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        val drawable = GradientDrawable().apply {
            setColor(Color.BLACK)
        }
        view.background = drawable
        photoPager = view.findViewById(R.id.photo_pager)
        // Sections get the root view before the indicator is bound to the pager.
        for (section in sections) {
            section.onViewCreated(view)
        }
        indicatorSection.bindPhotoPager(photoPager)
        with(ToolbarHelper) {
            setupToolbarWithView(targetView = view)
        }
        toolbar?.setBackgroundColor(
            resources.getColor(com.oplus.gallery.basebiz.R.color.base_black_55_percent, null)
        )
        toolbar?.navigationIcon =
            context?.getDrawable(com.oplus.gallery.basebiz.R.drawable.base_menu_ic_back_arrow_sliding_up)

        // slidingShowViewModel is assigned in onCreate, which runs before this, so the lateinit is
        // set here.
        val focusItem = slidingShowViewModel.focusItem
        // Bound to the view's lifecycle. Each new focus index is passed to every section in
        // list order.
        focusItem.observe(viewLifecycleOwner) {
            onFocusItemChanged(it!!)
        }
    }

    private fun onFocusItemChanged(index: Int) {
        for (section in sections) {
            section.onFocusChanged(index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis branch runs only when arguments is null, because the let block ends in an
        // assignment and so always yields Unit.
        arguments?.let { arguments ->
            val input = with(arguments) {
                // getString with a default returns "" for a missing key or a null value, so the !!
                // below does not throw.
                val fromPage = getString("current_page", "")
                val mediaModelType =
                    getString("media_model_type", "")
                val mediaSetPath = getString("media-set-path", "")
                val index = getInt("index-hint", 0)
                SlidingShowInputParam(arguments, fromPage!!, mediaModelType!!, mediaSetPath!!, index)
            }
            inputParam = input
        } ?: GLog.e(TAG, "[initInput] have no input arguments").also {
            // Gives inputParam a value so the code below can still read it even though the page is
            // leaving.
            inputParam = SlidingShowInputParam(Bundle(), "", "", "", 0)
            onBackPressed()
        }
        GLog.d(TAG, "[initInput] inputParam: $inputParam")

        // Scoped to this fragment, so the same ViewModel instance is returned for the fragment's
        // lifetime.
        slidingShowViewModel = ViewModelProvider(this)[SlidingShowViewModel::class.java]
        if (!slidingShowViewModel.init(
                inputParam.index,
                inputParam.mediaModelType,
                inputParam.mediaSetPath,
                arguments ?: Bundle()
            )
        ) {
            // The method does not return here, so the sections below are still attached after a
            // failed init.
            onBackPressed()
        }

        for (section in sections) {
            section.attachToFragment(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base onDestroy so each section can release what it took in
        // attachToFragment.
        for (section in sections) {
            section.onDestroy()
        }
    }
}
