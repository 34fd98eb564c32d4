/*
 * Shows a single preview button for a picking flow and keeps it enabled only while the current
 * selection holds at least one item. onCreate reads the input data from the arguments.
 * doViewCreated then binds the button, gives the view model an empty album model, enters selection
 * mode for the input's selection id and registers this fragment as the selection listener. Each
 * selection change re-checks the button state, and onDestroy exits selection mode. A click opens
 * the selection preview panel dialog through the router, while system bar styling is skipped when
 * the host is a PanelDialog.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.viewmodel.SelectionPreviewBtnViewModel
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.selectionpage.ISelectionPage
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.EmptyAlbumModel
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

@RouterNormal("router://base/selection_preview_btn_fragment")
class SelectionPreviewBtnFragment : BaseFragment(), View.OnClickListener,
    OnSelectionListener<Path>, ISelectionPage {

    val viewModel by viewModels<SelectionPreviewBtnViewModel> { defaultViewModelProviderFactory }

    private var previewButton: Button? = null

    /**
     * Assigned in onCreate from the arguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputData: SelectInputData

    // ISelectionPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectInputData(): SelectInputData = inputData

    override fun setSelectInputData(selectInputData: SelectInputData) {
        inputData = selectInputData
    }

    override fun getLayoutId(): Int {
        return R.layout.album_fragment_selection_preview_btn
    }

    override fun getSystemBarStyle(): FragmentSystemBarStyle {
        return object : FragmentSystemBarStyle(this) {
            override fun onInit() {
                // The mock navigation bar is enabled only when the parent fragment is not a
                // PanelFragment.
                setMockNaviBarEnable(!(parentFragment is PanelFragment))
                setNaviBarColor(Color.TRANSPARENT)
            }

            override fun onUpdate(insets: WindowInsetsCompat, isStatusBarDarkIcon: Boolean) {
                // Set on every update before the PanelDialog early return, so the transparent
                // colour applies inside the dialog too.
                setNaviBarColor(Color.TRANSPARENT)

                if (this@SelectionPreviewBtnFragment.parentFragment is PanelDialog) {
                    // fragment 在 PanelDialog 中时，不处理 SystemBar
                    return
                }

                // Light mode asks for dark status bar icons, and night mode asks for light ones.
                setStatusBarAppearance(!COUIDarkModeUtil.isNightMode(context))

                val naviBarInsets = insets.naviBarInsets()
                // Only the bottom inset depends on hasVirtualKey(): a bottom inset of 126 gives
                // padding 126 with virtual keys and 0 without, while left, top and right always
                // follow the insets.
                val bottomPadding = naviBarInsets.bottom.takeIf { hasVirtualKey() } ?: 0

                // 根据 navigation bar 高度更新 Content 底部 padding
                setContentPadding(
                    left = naviBarInsets.left,
                    top = naviBarInsets.top,
                    right = naviBarInsets.right,
                    bottom = bottomPadding
                )
            }
        }
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        previewButton = view.findViewById(R.id.btn_preview_selected_items)
        previewButton?.setOnClickListener(this@SelectionPreviewBtnFragment)
        // The model is set and selection mode entered before the listener is registered and before
        // the first updateButtonState, so the initial enabled state reads the count for this
        // selection id.
        viewModel.setDataModel(EmptyAlbumModel)
        viewModel.enterSelectionMode(selectInputData.selectionDataId)
        viewModel.registerOnSelectionListener(this)
        // Single-select input hides the button; updateButtonState below still runs and only
        // changes isEnabled.
        previewButton?.visibility = if (selectInputData.selectMulti) View.VISIBLE else View.GONE
        updateButtonState()
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        // Only a COUIButton is refreshed on an accent colour change; a plain Button fails the safe
        // cast and is left as is.
        if (uiConfig.accentColor.isChanged()) {
            (previewButton as? COUIButton)?.refresh()
        }
    }

    override fun onClick(view: View) {
        // Repeated fast taps are dropped.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return
        }

        // Without a host activity there is no fragment manager to show the dialog, so the click
        // does nothing.
        val activity = this.activity ?: return

        when (view.id) {
            R.id.btn_preview_selected_items -> {
                val postCard = PostCard("router://main/selection_preview_panel_dialog")
                // The dialog receives this fragment's own arguments, so it gets the same
                // "selectionData.key" bundle.
                Starter.DialogFragmentStarter<PanelDialog>(activity.supportFragmentManager, this.arguments, postCard)
                    .start()
            }

            else -> {
                GLog.d(TAG, "onClick: no response $view")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException when there are no arguments or nothing is stored
        // under "selectionData.key".
        selectInputData = arguments?.getParcelable("selectionData.key")!!
    }

    override fun onDestroy() {
        // Pairs with enterSelectionMode in doViewCreated and runs before the base teardown.
        viewModel.exitSelectionMode()
        super.onDestroy()
    }

    override fun isPageClickPenetrableEnabled(): Boolean {
        return false
    }

    /**
     * Per-item changes are ignored; the button reacts only to onSelectionChange.
     */
    override fun onSelectItemChange(id: Int, isSelected: Boolean) {
    }

    override fun onSelectionChange(path: Path?, state: NotifyState) {
        // 更新按钮状态
        updateButtonState()
    }

    private fun updateButtonState() {
        // A count of 0 disables the button. Before the view exists previewButton is null, so
        // nothing happens.
        previewButton?.isEnabled = viewModel.getSelectedItemCount() > 0
    }

    companion object {
        private const val TAG = "SelectionPreviewBtnFragment"
    }
}
