/*
 * Shows the panel page for editing a widget's custom pictures inside a parent PanelFragment.
 * onCreate must run first: it captures the parent panel and the widget code from the arguments,
 * and doViewCreated then uses both. doViewCreated picks a preview image from the widget's card
 * type and wires the toolbar and the custom entry. It also observes the view model's LiveData,
 * which keeps mode, customCount and the subtitle current. viewModel, mode, widgetCode and
 * customCount are internal so SelectionFinishListener can read them when a selection finishes.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiunit.vision.ClickDispatcher
import com.oplus.cardwidget.util.getCardType
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getWithLifecycle
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.widgetpage.R
import com.oplus.gallery.widgetpage.WidgetConstants

class CustomPictureManagerFragment : BaseFragment() {
    private var parentPanel: PanelFragment? = null
    /**
     * Null until doViewCreated runs, so callers use safe calls and skip view-model work before
     * then.
     */
    internal var viewModel: CustomPictureManagerViewModel? = null
    /**
     * Holds the last mode received from the LiveData, and stays 0 until the first emission
     * arrives.
     */
    internal var mode = 0
    private var customView: View? = null
    private var subtitleView: TextView? = null
    internal var customCount = 0

    internal var widgetCode = ""
    override fun getLayoutId(): Int {
        return R.layout.widget_mode_selection_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast throws if this fragment is not hosted as a child of a PanelFragment.
        parentPanel = parentFragment as PanelFragment
        // Falls back to an empty string when the argument is missing.
        widgetCode = arguments?.getString("widget_code") ?: ""
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        // Hides the drag handle and stops the panel from expanding to its maximum height.
        parentPanel?.apply {
            setDragViewVisibility(View.GONE)
            setIsShowInMaxHeight(false)
        }
        view.findViewById<COUIToolbar?>(R.id.toolbar)?.apply {
            title = context?.getString(R.string.widget_edit_custom_pictures)
            setIsTitleCenterStyle(true)
            inflateMenu(com.oplus.gallery.foundation.ui.R.menu.common_menu_cancel_save)
            // Cancel and save both close the parent panel through dismiss().
            menu.findItem(com.oplus.gallery.business_lib.R.id.cancel).setOnMenuItemClickListener {
                dismiss()
                true
            }
            menu.findItem(com.oplus.gallery.basebiz.R.id.save).setOnMenuItemClickListener {
                dismiss()
                true
            }
        }
        val defaultTypePicView = view.findViewById<COUIRoundImageView>(R.id.default_type_pic)
        GLog.d(TAG, "setImageResource widgetCode:$widgetCode")
        setPicViewByWidgetType(defaultTypePicView)

        customView = view.findViewById(R.id.view_custom)
        customView?.let {
            COUIPressFeedbackHelper(it, 2).enablePressFeedback(it)
            it.setOnClickListener(ClickDispatcher(this, 26))
        }
        subtitleView = view.findViewById(R.id.tv_custom_subtitle)

        viewModel = ViewModelProvider(this).getWithLifecycle<CustomPictureManagerViewModel>(lifecycle)
        // Each emission refreshes mode and customCount for later readers and updates the subtitle.
        // For example, customCount 3 picks the plural form for 3 and inserts 3.
        viewModel?.getLiveData()?.observe(this, Observer { viewData ->
            mode = viewData.mode
            customCount = viewData.customCount
            subtitleView?.text = resources.getQuantityString(
                com.oplus.gallery.basebiz.R.plurals.common_item_count,
                customCount,
                customCount
            )
        })
        // Called after the observer is attached, so data published for this widget code reaches
        // the subtitle.
        viewModel?.setWidgetCode(widgetCode)
    }

    private fun setPicViewByWidgetType(defaultTypePicView: COUIRoundImageView) {
        val widgetCardType = getCardType(widgetCode)
        // Each choice and custom size maps to its own preview, and any other card type falls back
        // to the 2x2 choice image.
        val resId = when (widgetCardType) {
            WidgetConstants.Type.WIDGET_TYPE_CHOICE_2x2 -> R.drawable.image_choice_2x2

            WidgetConstants.Type.WIDGET_TYPE_CHOICE_4x2 -> R.drawable.image_choice_4x2

            WidgetConstants.Type.WIDGET_TYPE_CHOICE_4x4 -> R.drawable.image_choice_4x4

            WidgetConstants.Type.WIDGET_TYPE_CUSTOM_2X2 -> R.drawable.image_custom_2x2

            WidgetConstants.Type.WIDGET_TYPE_CUSTOM_4X2 -> R.drawable.image_custom_4x2

            WidgetConstants.Type.WIDGET_TYPE_CUSTOM_4X4 -> R.drawable.image_custom_4x4

            else -> R.drawable.image_choice_2x2
        }
        defaultTypePicView.setImageResource(resId)
    }

    /**
     * Does nothing when there is no parent panel. It is also called from SelectionFinishListener
     * on the UI dispatcher.
     */
    fun dismiss() {
        parentPanel?.dismiss()
    }

    companion object {
        const val TAG = "WidgetModeSelectionFragment"
        const val KEY_WIDGET_MODE_SELECTION = "widgetModeSelection.requestKey"
        const val CLICK_INTERVAL = 500
    }
}
