/*
 * Shows a recommendation dialog inside a parent PanelFragment. onCreate gets the view model, the
 * parent panel and the subtitle argument, and starts watching the fold state. doViewCreated then
 * sets up the panel, fills in the subtitle and wires the OK button. Each time the fold status
 * changes, it picks the preview drawable from the device configuration flags and the new fold
 * state.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiunit.vision.ClickDispatcher
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.widgetpage.R

class RecommendedManagerFragment : BaseFragment() {

    /**
     * These device flags are read from configuration once, on first access, and then stay fixed
     * for this fragment instance; only the fold-status observer uses them.
     */
    private val isFoldRemapDisplayEnabled: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("is_fold_remap_display_enabled")
    }

    private val isFold: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("is_fold")
    }

    private val isTablet: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("is_tablet")
    }

    private var featuredImage: ImageView? = null

    /**
     * Stays empty when the widget_recommended_text argument is missing, so the subtitle view then
     * shows no text.
     */
    private var customSubtitle: String = ""

    internal var panelFragment: PanelFragment? = null

    private var viewModel: RecommendedManagerViewModel? = null

    override fun getLayoutId() = R.layout.widget_mode_recommended_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[RecommendedManagerViewModel::class.java]
        // The cast throws if the fragment has no parent or its parent is not a PanelFragment, so
        // this fragment must be shown as a panel's child.
        panelFragment = parentFragment as PanelFragment
        customSubtitle = arguments?.getString(
            "widget_recommended_text"
        ) ?: ""
        // Observation starts here, before the view exists, so foldStatusDiff is already being fed
        // when doViewCreated observes it; requireActivity throws if the fragment is not attached.
        viewModel?.observeFoldingFeatureFlow(requireActivity())
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        panelFragment?.let {
            it.setDragViewVisibility(View.GONE)
            it.setIsShowInMaxHeight(false)
        }
        featuredImage = view.findViewById(R.id.featured_image)
        view.findViewById<TextView>(R.id.tv_custom_subtitle).text = customSubtitle
        view.findViewById<COUIButton>(R.id.btn_ok)?.setOnClickListener(ClickDispatcher(this, 27))
        // The image is reset on every new fold status, not only once when the view is created.
        viewModel?.foldStatusDiff?.observe(this) {
            it?.let { flow ->
                val lastDisplayFullyFold = flow.newFoldStatus.isClosed()
                GLog.d(TAG, "lastDisplayFullyFold value:$lastDisplayFullyFold")
                // Pick the preview image for the device form; with fold remap on, it follows the fold state
                @DrawableRes val imageResId: Int = if (isFold && !isFoldRemapDisplayEnabled) {
                    R.drawable.widget_generate_recommended_image_normal
                } else if (isTablet) {
                    R.drawable.widget_generate_recommended_image_fold
                } else if (isFold && isFoldRemapDisplayEnabled) {
                    // Any result other than true, including null, selects the fold image.
                    if (lastDisplayFullyFold == true) {
                        R.drawable.widget_generate_recommended_image_normal
                    } else {
                        R.drawable.widget_generate_recommended_image_fold
                    }
                } else {
                    R.drawable.widget_generate_recommended_image_normal
                }
                featuredImage?.setImageResource(imageResId)
            }
        }
    }

    class RecommendedManagerViewModel(application: Application) : BaseViewModel(application)
    companion object {
        const val TAG = "RecommendedManagerFragment"
    }
}
