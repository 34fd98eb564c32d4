/*
 * Shows a toolbar of privacy-watermark styles in the photo editor, passes style choices to
 * EditorPrivacyWatermarkState and opens a text dialog when the custom style item is clicked. The
 * toolbar is inflated when the view is created and again when orientation changes, using a
 * landscape or portrait layout. The dialog starts from the stored custom text and sends each edit
 * to the state as the user types. Confirming saves the text through the settings ability, while
 * cancelling restores either the stored text or the earlier style. destroyView dismisses the
 * dialog, removes the toolbar and resets the backgrounds that inflation set.
 */
package com.oplus.gallery.pictureeditorpage.app.privacywatermark

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.PrivacyWatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class EditorPrivacyWatermarkUIController(
    context: PictureContext,
    parent: ViewGroup?,
    editorState: EditorBaseState?
) : EditorNavigateUIController(context, parent, editorState) {

    /**
     * Replaced on every inflation; destroyView and orientation changes remove whichever instance
     * is current.
     */
    private var toolbarView: RelativeLayout? = null

    private var styleListView: EditorLinearListView? = null

    private var styleAdapter: PrivacyWatermarkStyleAdapter? = null

    /**
     * Holds the most recently created dialog so that destroyView and the dialog's own callbacks
     * can dismiss it.
     */
    private var customInfoDialog: CustomInfoEditDialogHelper? = null

    override fun isComparable(): Boolean {
        return false
    }

    override fun getTitle(): Int {
        return R.string.picture_editor_privacy_watermark
    }

    override fun getToolBarContainerWidthDimenId(): Int {
        return R.dimen.picture3d_gl_action_bar_menu_items_default_top_margin
    }

    override fun onViewCreated() {
        // false marks first inflation, so the register style is selected by default.
        inflateToolbar(false)
    }

    override fun onUiConfigChanged(
        activity: BaseActivity, configChangedResults: Int, appConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(activity, configChangedResults, appConfig)
        // The old toolbar is removed before a new one is added, otherwise both would sit in the
        // root view. Passing true skips the default selection, so the state is not reset to
        // register.
        if (appConfig.appUiConfig.orientation.isChanged()) {
            removeExtraViewFromRootView(toolbarView, false)
            inflateToolbar(true)
            val state = mEditorState as? EditorPrivacyWatermarkState
            state?.onUIConfigChanged()
        }
    }

    override fun destroyView() {
        super.destroyView()
        // Dismissed here so the dialog does not stay open after its controller's views are gone.
        customInfoDialog?.dismiss()
        removeExtraViewFromRootView(toolbarView, false)
        // Undoes the title-bar colour applied in inflateToolbar, including on the shared
        // mTitleBarContainer.
        toolbarView?.setBackgroundResource(android.R.color.transparent)
        mTitleBarContainer.setBackgroundResource(android.R.color.transparent)
    }

    override fun getFunctionMenu(): EditorLinearListView? {
        return mListView
    }

    private fun inflateToolbar(isConfigChanged: Boolean) {
        val layout = if (PhotoEditorUIScheme.isEditorLandscape(mContext)) {
            R.layout.picture3d_editor_privacy_watermark_toolbar_landscape
        } else {
            R.layout.picture3d_editor_privacy_watermark_toolbar
        }

        // Inflated without attaching, then added through addExtraViewToRootView so the base
        // controller tracks it for later removal.
        toolbarView = mLayoutInflater.inflate(layout, mRootView, false) as RelativeLayout
        PhotoEditorUIScheme.configViewRuleAboveTitleContainer(toolbarView)
        addExtraViewToRootView(toolbarView, true, false)
        toolbarView?.setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
        mTitleBarContainer.setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
        styleListView = toolbarView?.findViewById(R.id.privacy_watermark_list)
        // The three arrays are parallel: entry i gives the view id, icon and label of list item i.
        val data = EditorUIConfig.initEditorMenuAdapterData(
            mContext,
            R.array.picture3d_editor_array_privacy_watermark_style_id_array,
            R.array.picture3d_editor_array_privacy_watermark_style_icon_array,
            R.array.picture3d_editor_array_privacy_watermark_style_text_array
        )
        styleAdapter = PrivacyWatermarkStyleAdapter(mContext, data).apply {
            setItemClickListener(OnStyleItemClickListener())
        }
        styleListView?.setAdapter(styleAdapter)
        // Only the first inflation selects register. After a re-inflation, selection can be set
        // through restorePreviousOptions.
        if (!isConfigChanged) {
            styleAdapter?.selectById(REGISTER)
        }
        mTitleBarView?.setTitleAndButtonMarquee()
    }

    private fun showPrivacyWatermarkCustomDialog(context: Context, selectedIndex: Int) {
        // Compares a list position with an enum ordinal, so list order must match
        // PrivacyWatermarkStyle order. selectedIndex is the position selected at click time, or -1
        // when there was no adapter.
        val shouldChangeState = (selectedIndex == PrivacyWatermarkStyle.CUSTOM.ordinal)
        // Null from the config is turned into "", so oriInfo is never null.
        val oriInfo = ConfigAbilityWrapper.getString(
            "privacy_watermark_custom_info_key",
            ""
        ).orEmpty()
        // Input is capped at 30 characters with a visible counter and no emoji, and error display
        // is enabled for onInputVerified.
        customInfoDialog = CustomInfoEditDialogHelper.Builder().setContext(context)
            .setTitle(context.getString(R.string.picture_editor_privacy_watermark_diy_title))
            .setContent(oriInfo)
            .setHintText(context.resources.getString(R.string.picture_editor_privacy_watermark_for_certificate))
            .setEnableError(true).setInputCountEnable(true).setSupportEmoji(false)
            .setInputMaxCount(
                30,
                true
            ).setConfirmListener(object : CustomInfoEditDialogHelper.ConfirmListener {
                override fun onConfirmed(text: String?) {
                    customInfoDialog?.dismiss()
                    // The state already holds this text from onTextChanged; this call only
                    // persists it.
                    setPrivacyWatermarkCustomInfo(text)
                }

                override fun onCancelled() {
                    customInfoDialog?.dismiss()
                    // If custom was already selected, only the preview text is reverted. Otherwise
                    // the earlier position is reselected and sent as the style. For example, a
                    // click made from position 0 restores style 0.
                    if (shouldChangeState) {
                        val state = mEditorState as? EditorPrivacyWatermarkState
                        state?.changePrivacyWatermarkCustomInfo(oriInfo)
                    } else {
                        styleAdapter?.select(selectedIndex)
                        val state = mEditorState as? EditorPrivacyWatermarkState
                        state?.changePrivacyWatermarkStyle(selectedIndex)
                    }
                }

                override fun onTextChanged(text: String?) {
                    val state = mEditorState as? EditorPrivacyWatermarkState
                    // Each keystroke updates the state, so the watermark preview follows the
                    // typing.
                    state?.changePrivacyWatermarkCustomInfo(text)
                }
            }).setInputListener(object : CustomInfoEditDialogHelper.InputListener {
                override fun onInputVerified(result: Int) {
                    // Only result 1 shows the invalid-input error; other results are ignored here.
                    if (result == 1) {
                        customInfoDialog?.showError(context.getString(R.string.picture_editor_privacy_watermark_diy_input_invalid))
                    }
                }
            }).create()
        customInfoDialog?.show()

        val state = mEditorState as? EditorPrivacyWatermarkState
        // Sent after show() so the preview starts from the saved text rather than the previous
        // content.
        state?.changePrivacyWatermarkCustomInfo(oriInfo)
    }

    fun setPrivacyWatermarkCustomInfo(info: String?) {
        // If the application context is not a GalleryApplication, settingsAbility is null and
        // nothing is saved.
        val settingsAbility = (ContextGetter.getContext().applicationContext as? GalleryApplication)?.getAppAbility(
            ISettingsAbility::class.java
        )
        // use closes the ability after the single write.
        settingsAbility?.use { it.setPrivacyWatermarkCustomInfo(info) }
    }

    fun restorePreviousOptions(params: PrivacyWatermarkParams?) {
        // A null params keeps the current selection. A non-null one selects the list position
        // equal to the style's ordinal.
        if (params != null) {
            styleAdapter?.select(params.style.ordinal)
        }
    }

    inner class OnStyleItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData) {
            // 点击自定义风格，这里会有三种场景:
            // 1、当前风格不是自定义风格，弹出Dialog，并且切到自定义风格
            // 2、当前风格是自定义风格，弹出Dialog
            // 3、来回点击同一个自定义风格按钮，也会重复弹出dialog
            if (view.id == CUSTOM) {
                // With no context, no dialog is shown; selection still goes through
                // onItemSelected.
                mContext?.let {
                    showPrivacyWatermarkCustomDialog(
                        it,
                        styleAdapter?.selectedPosition ?: -1
                    )
                }
            }
        }

        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            // Each selection change passes the list position directly as the style index.
            val editorState = mEditorState as? EditorPrivacyWatermarkState
            editorState?.changePrivacyWatermarkStyle(position)
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
        }
    }

    companion object {
        /**
         * REGISTER is the default selection. CUSTOM is matched against the clicked item's view id
         * to decide whether to open the dialog.
         */
        val REGISTER = R.id.picture_editor_privacy_watermark_register
        val CUSTOM = R.id.picture_editor_privacy_watermark_custom
    }
}
