/*
 * Shows a dialog that lets the user pick one of three output definitions for the synthesized GIF
 * and reports the pixel size tied to that choice. The starting choice is read from config. Each
 * show() builds a new ListDialog, then binds the three row views and asks the view model for the
 * three sizes. It then applies the current choice, which checks one radio and sets saveSize.
 * Tapping a row switches the choice. The save button passes the size as a "WxH" string and as a
 * Size.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.util.Size
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel

private const val TAG = "ChooseSaveSizeDialog"

/**
 *  选择保存的分辨率(标清，高清，超清)
 */
class ChooseDefinitionDialog(
    val context: Context,
    val viewModel: GifSynthesisViewModel
) : View.OnClickListener {

    /**
     * Replaced on every show(), and null until the first show().
     */
    private var dialog: ListDialog? = null
    /**
     * The three radios are looked up in bindDefinitionViews and stay null until a dialog has been
     * bound.
     */
    private var standardRadio: RadioButton? = null
    private var highRadio: RadioButton? = null
    private var superRadio: RadioButton? = null

    /**
     * Stays 0x0 until updateChosenSize runs. This is the value handed to positiveCallback.
     */
    internal var saveSize = Size(0, 0)
    /**
     * An unknown or missing stored code falls back to HIGH. For example, "3" gives SUPER, while
     * "7" maps to null and then HIGH.
     */
    internal var chosenType: ChosenType = ChosenType.getTypeByValue(
        ConfigAbilityWrapper.getString("last_chosen_save_definition_type", ChosenType.HIGH.value)
    )
        ?: ChosenType.HIGH

    /**
     * These keep 0x0 until the view model's callback in bindDefinitionViews assigns them.
     */
    private var standardSize = Size(0, 0)
    private var highSize = Size(0, 0)
    private var superSize = Size(0, 0)

    /**
     * value is the string code used for the config key read above.
     */
    enum class ChosenType(val value: String) {
        STANDARD("1"),
        HIGH("2"),
        SUPER("3");

        companion object {
            /**
             * Returns null for null or for any code other than "1", "2" or "3".
             */
            fun getTypeByValue(value: String?): ChosenType? {
                return if (value != null) {
                    when (value) {
                        "1" -> STANDARD
                        "2" -> HIGH
                        "3" -> SUPER
                        else -> null
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * A row acts only when its radio exists and is unchecked, so tapping the already chosen row
     * changes nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.gif_synthesis_save_choose_size_standard_definition -> {
                if (standardRadio?.isChecked == false) {
                    // All radios are cleared first so that only the one checked by
                    // updateChosenSize stays on.
                    clearRadioChecks()
                    chosenType = ChosenType.STANDARD
                    updateChosenSize()
                }
            }

            R.id.gif_synthesis_save_choose_size_high_definition -> {
                if (highRadio?.isChecked == false) {
                    clearRadioChecks()
                    chosenType = ChosenType.HIGH
                    updateChosenSize()
                }
            }

            R.id.gif_synthesis_save_choose_size_super_definition -> {
                if (superRadio?.isChecked == false) {
                    clearRadioChecks()
                    chosenType = ChosenType.SUPER
                    updateChosenSize()
                }
            }
        }
    }

    /**
     * show dialog.
     * @param anchorView 锚点位置
     * @param negativeCallback 取消回调
     * @param positiveCallback 保存按钮，回调保存的分辨率
     */
    fun show(
        anchorView: View?,
        negativeCallback: (() -> Unit)? = null,
        positiveCallback: ((savePath: String, saveSize: Size) -> Unit)? = null
    ) {
        GLog.d(TAG) { "show anchorView=$anchorView" }
        // Closes a dialog still on screen before the reference is replaced by the new one.
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        dialog = ListDialog.Builder(
            context,
            com.oplus.gallery.pictureeditorpage.R.style.GifSynthesisChooseSize
        )
            .setNegativeButton(
                com.oplus.gallery.basebiz.R.string.common_cancel,
                DialogInterface.OnClickListener { _, _ ->
                    GLog.d(TAG) { "show clicked Negative btn" }
                    negativeCallback?.invoke()
                }
            )
            .setPositiveButton(
                com.oplus.gallery.basebiz.R.string.common_save,
                DialogInterface.OnClickListener { dialog, _ ->
                    GLog.d(TAG) { "show clicked Positive btn saveSize=$saveSize" }
                    // Dismisses before calling back. For example, Size(480, 640) is reported as
                    // "480x640".
                    dialog.dismiss()
                    positiveCallback?.invoke(
                        "${saveSize.width}x${saveSize.height}",
                        saveSize
                    )
                }
            )
            .setHideNegativeInMiddleAndLargeScreen(false) // 两栏同时显示
            .setAnchorView(anchorView)
            .setTitle(R.string.picture_gif_synthesis_save_dialog_title)
            .setCancelable(false)
            .build()
            .show()
        // Runs after show() so the dialog's views exist to be found.
        bindDefinitionViews()
        // Applies the stored chosenType to the new radios and refreshes saveSize.
        updateChosenSize()
    }

    /**
     * The same child ids (tv_title, tv_subtitle, rb_choose) are looked up inside each of the three
     * rows.
     */
    @SuppressLint("CutPasteId")
    private fun bindDefinitionViews() {
        dialog?.also { dialog ->
            dialog.findViewById<View>(R.id.gif_synthesis_save_choose_size_standard_definition)
                ?.also {
                    it.setOnClickListener(this)
                    it.findViewById<TextView>(R.id.tv_title)
                        ?.setText(R.string.picture_gif_synthesis_save_dialog_standard_definition_name)
                    it.findViewById<TextView>(R.id.tv_subtitle)
                        ?.setText(R.string.picture_gif_synthesis_save_dialog_standard_definition_description)
                    standardRadio = it.findViewById(R.id.rb_choose)
                }
            dialog.findViewById<View>(R.id.gif_synthesis_save_choose_size_high_definition)
                ?.also {
                    it.setOnClickListener(this)
                    it.findViewById<TextView>(R.id.tv_title)
                        ?.setText(R.string.picture_gif_synthesis_save_dialog_high_definition_name)
                    it.findViewById<TextView>(R.id.tv_subtitle)
                        ?.setText(R.string.picture_gif_synthesis_save_dialog_high_definition_description)
                    highRadio = it.findViewById(R.id.rb_choose)
                }
            dialog.findViewById<View>(R.id.gif_synthesis_save_choose_size_super_definition)
                ?.also {
                    it.setOnClickListener(this)
                    it.findViewById<TextView>(R.id.tv_title)
                        ?.setText(R.string.picture_gif_synthesis_save_dialog_super_1080p_definition_name)
                    it.findViewById<TextView>(R.id.tv_subtitle)
                        ?.setText(R.string.picture_gif_synthesis_save_dialog_super_definition_description)
                    superRadio = it.findViewById(R.id.rb_choose)
                    // Only the last row hides its line view.
                    it.findViewById<View>(R.id.line).setVisibility(View.GONE)
                }
            // The sizes arrive through a callback, and the order of the arguments is standard,
            // high, then super.
            viewModel.calculateDefinitionSize { standard, high, super1080p ->
                standardSize = standard
                highSize = high
                superSize = super1080p
            }
        }
    }

    private fun updateChosenSize() {
        // The `when` covers every ChosenType. Each branch checks its radio, if bound, and returns
        // the matching size.
        saveSize = when (chosenType) {
            ChosenType.STANDARD -> {
                standardRadio?.isChecked = true
                standardSize
            }
            ChosenType.HIGH -> {
                highRadio?.isChecked = true
                highSize
            }
            ChosenType.SUPER -> {
                superRadio?.isChecked = true
                superSize
            }
        }
        GLog.d(TAG, "resetChosen chosenType=$chosenType saveSize=$saveSize")
    }

    /**
     * Used before a new choice so that no two radios stay checked at once.
     */
    private fun clearRadioChecks() {
        standardRadio?.isChecked = false
        highRadio?.isChecked = false
        superRadio?.isChecked = false
    }

    fun dismiss(): Unit? {
        // Returns null when no dialog has been built yet.
        return dialog?.dismiss()
    }

    fun isShowing(): Boolean {
        // Returns false when no dialog exists.
        return dialog?.isShowing == true
    }

    fun updateDialogIfNeed() {
        GLog.d(TAG, "updateDialogIfNeed")
        // Only when ListDialog.update() returns true are the rows bound again and the current
        // choice reapplied. Otherwise the existing views are left as they are.
        if (dialog?.update() == true) {
            bindDefinitionViews()
            updateChosenSize()
        }
    }
}
