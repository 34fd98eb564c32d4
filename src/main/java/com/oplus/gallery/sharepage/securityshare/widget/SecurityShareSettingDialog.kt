/*
 * Builds and shows a ListDialog where the user chooses whether shared media drops location and
 * shooting data and whether images and videos are converted to compatible formats. show() replaces
 * any showing dialog with a new one and calls initViews() to look up and wire the row views. It
 * then binds the four status objects to those views and hides rows or whole sections that do not
 * apply. Row clicks only flip checkboxes; the Done button reads the checkboxes, while Cancel
 * reports the flags stored when the dialog opened. updateDialogIfNeed() looks up the views again
 * after ListDialog.update() and restores the location and shot rows.
 */
package com.oplus.gallery.sharepage.securityshare.widget

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.gallery.business_lib.securityshare.data.CompatibleFormatStatus
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoStatus
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.standard_lib.ui.view.NoLineClickSpan
import com.oplus.gallery.standard_lib.ui.view.NoLineLinkMovementMethod
import com.oplus.gallery.basebiz.R as BaseR

/**
 * This class support prompt user custom privacy information.
 */
internal class SecurityShareSettingDialog(private val context: Context) : View.OnClickListener {
    /**
     * @return if this dialog is showing
     */
    val isShowing: Boolean
        get() = dialog?.isShowing == true

    /**
     * Null until the first show(); each show() assigns a newly built dialog.
     */
    private var dialog: ListDialog? = null

    /**
     * Security setting result callback.
     */
    var securityShareSettingCallback: SecurityShareDialogSettingCallback? = null

    /**
     * Row containers found by initViews(); each is its own click target, and onClick() tells them
     * apart by id.
     */
    private var locationInfoParent: View? = null
    private var shotInfoParent: View? = null
    private var imageConvertParent: View? = null
    private var videoConvertParent: View? = null
    /**
     * Titles, subtitles and checkboxes inside the rows share the ids tv_title, tv_subtitle and
     * checkbox, so each is looked up inside its own row container.
     */
    private var locationTitle: TextView? = null
    private var locationSubtitle: TextView? = null
    private var shotTitle: TextView? = null
    private var shotSubtitle: TextView? = null
    private var imageConvertSubtitle: TextView? = null
    private var videoConvertSubtitle: TextView? = null
    /**
     * Section placeholders and divider that show() makes visible only when a whole section has
     * nothing to offer.
     */
    private var securitySubtitle: TextView? = null
    private var compatibleSubtitle: TextView? = null
    private var compatibleLine: View? = null
    private var defaultSecuritySetting: TextView? = null
    /**
     * The checkboxes hold the live choice that Done reports; they stay null until initViews()
     * runs, so the setters below change only the flags before then.
     */
    internal var locationCheckbox: COUICheckBox? = null
    internal var shotCheckbox: COUICheckBox? = null
    internal var imageConvertCheckbox: COUICheckBox? = null
    internal var videoConvertCheckbox: COUICheckBox? = null

    /**
     * true if user still needs to confirm the motion when exiting this dialog
     */
    var isPendingFlag = false

    /**
     * location privacy security state
     */
    internal var isLocationPrivacyEnabled: Boolean = false

    /**
     * shot privacy security state
     */
    internal var isShotPrivacyEnabled: Boolean = false

    /**
     * image convert state
     */
    internal var imageConvertEnabled: Boolean = false

    /**
     * video convert state
     */
    internal var videoConvertEnabled: Boolean = false

    /**
     * Keeps the stored flag and the checkbox in step. show() overwrites all four flags from its
     * status arguments, so values set before show() do not reach the new dialog.
     */
    fun setLocationPrivacyEnabled(enable: Boolean) {
        isLocationPrivacyEnabled = enable
        locationCheckbox?.isChecked = enable
    }

    fun setShotPrivacyEnabled(enable: Boolean) {
        isShotPrivacyEnabled = enable
        shotCheckbox?.isChecked = enable
    }

    fun setImageConvertEnabled(enable: Boolean) {
        imageConvertEnabled = enable
        imageConvertCheckbox?.isChecked = enable
    }

    fun setVideoConvertEnabled(enable: Boolean) {
        videoConvertEnabled = enable
        videoConvertCheckbox?.isChecked = enable
    }

    /**
     * Runs only after build().show() and after a successful update(). It reassigns every view
     * field, so references into an earlier dialog are replaced.
     */
    private fun initViews() {
        locationInfoParent = dialog?.findViewById(R.id.location_info_parent)
        shotInfoParent = dialog?.findViewById(R.id.shot_info_parent)
        imageConvertParent = dialog?.findViewById(R.id.image_convert_parent)
        videoConvertParent = dialog?.findViewById(R.id.video_convert_parent)
        locationInfoParent?.setOnClickListener(this)
        shotInfoParent?.setOnClickListener(this)
        videoConvertParent?.setOnClickListener(this)
        imageConvertParent?.setOnClickListener(this)

        locationInfoParent?.let {
            // The location and shot titles are kept in fields because updateLocationState() and
            // updateShotState() change their enabled state; the convert titles only get their
            // text.
            locationTitle = it.findViewById<TextView?>(R.id.tv_title)?. apply {
                setText(BaseR.string.base_setting_security_share_send_erase_location_title)
            }
            locationSubtitle = it.findViewById(R.id.tv_subtitle)
            locationCheckbox = it.findViewById<COUICheckBox?>(R.id.checkbox)
        }
        shotInfoParent?.let {
            shotTitle = it.findViewById<TextView>(R.id.tv_title)?.apply {
                setText(BaseR.string.base_security_share_send_erase_take_photo_title)
            }
            shotSubtitle = it.findViewById(R.id.tv_subtitle)
            shotCheckbox = it.findViewById<COUICheckBox?>(R.id.checkbox)
        }
        imageConvertParent?.let {
            imageConvertSubtitle = it.findViewById<TextView?>(R.id.tv_subtitle)
            it.findViewById<TextView>(R.id.tv_title)?.let {
                it.setText(BaseR.string.base_setting_share_convert_image_title)
            }
            imageConvertCheckbox = it.findViewById<COUICheckBox?>(R.id.checkbox)
        }
        videoConvertParent?.let {
            videoConvertSubtitle = it.findViewById<TextView?>(R.id.tv_subtitle)
            it.findViewById<TextView>(R.id.tv_title)?.let {
                it.setText(BaseR.string.base_setting_share_convert_video_title)
            }
            videoConvertCheckbox = it.findViewById(R.id.checkbox)
        }
        securitySubtitle = dialog?.findViewById<TextView>(R.id.tv_security_subtitle)
        compatibleSubtitle = dialog?.findViewById<TextView>(R.id.tv_compatible_subtitle)
        compatibleLine = dialog?.findViewById<View>(R.id.compatible_line)
        defaultSecuritySetting = dialog?.findViewById<TextView>(R.id.tv_default_security_setting)
        // The link text is passed as a format argument of the description, and indexOf finds its
        // first occurrence. For example, if the link sits at index 10 and is 4 characters long,
        // the span covers [10, 14). If the link is not found, start is -1, the check fails, and
        // the text from the layout stays with only a debug log.
        val linkText = context.getString(BaseR.string.base_security_share_default_setting_link)
        val text = context.getString(BaseR.string.base_security_share_default_setting_desc, linkText)
        val start = text.indexOf(linkText)
        val end = start + linkText.length
        // Make the link part of the description open the settings page.
        defaultSecuritySetting?.let { textView ->
            if (start >= 0 && end >= 0 && start <= end) {
                val builder = SpannableStringBuilder(text)
                val colorStateList = textView.context.getColorStateList(BaseR.color.base_span_text_color)
                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the range join the
                // span, but not text inserted at its end.
                builder.setSpan(
                    object : NoLineClickSpan(colorStateList) {
                        override fun onClick(view: View) {
                            // Opens the settings route with an empty Bundle; the span colour comes
                            // from base_span_text_color.
                            Starter.ActivityStarter(
                                context,
                                Bundle(),
                                PostCard("router://setting/settings_activity"),
                                null,
                                null,
                                true,
                            ).start()
                        }
                    },
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
                )
                textView.text = builder
                // A link movement method is needed for the span to receive clicks. A highlight
                // colour of 0 is fully transparent, so no background flashes on press.
                textView.movementMethod = NoLineLinkMovementMethod()
                textView.highlightColor = 0
            } else {
                GLog.d("TextView", "setNoLineClickableSpan: start:$start,end:$end")
            }
        }
    }

    /**
     * bind parent, title, checkbox && subtitle views.
     */
    private fun updateLocationState(canEnable: Boolean, isChecked: Boolean) {
        // canEnable comes from hasPrivacyInfo in show(), or from the previous checkbox state in
        // updateDialogIfNeed(). The checked state is applied even when the row is disabled. The
        // subtitle switches between the erase detail and the no-location message.
        locationInfoParent?.setEnabled(canEnable)
        locationTitle?.setEnabled(canEnable)
        locationCheckbox?.let {
            it.setEnabled(canEnable)
            it.isChecked = isChecked
        }
        locationSubtitle?.let {
            it.isEnabled = canEnable
            it.text = context.getString(
                if (canEnable) {
                    BaseR.string.base_security_share_send_erase_location_detail
                } else {
                    BaseR.string.base_security_share_no_location
                },
            )
        }
    }

    /**
     * bind parent, title, checkbox && subtitle views.
     */
    private fun updateShotState(canEnable: Boolean, isChecked: Boolean) {
        // Same binding as the location row, using the shot strings; the subtitle falls back to the
        // no-shooting-data message when disabled.
        shotInfoParent?.isEnabled = canEnable
        shotTitle?.isEnabled = canEnable
        shotCheckbox?.let {
            it.isEnabled = canEnable
            it.isChecked = isChecked
        }
        shotSubtitle?.let {
            it.isEnabled = canEnable
            it.text = context.getString(
                if (canEnable) {
                    BaseR.string.base_security_share_send_erase_take_photo_detail
                } else {
                    BaseR.string.base_security_share_no_shooting_data
                },
            )
        }
    }

    /**
     * Only the checkbox changes here. The stored flags keep their opening values, so Cancel
     * reports what the dialog opened with while Done reports the toggled state. A disabled row
     * container does not deliver clicks, so rows without data cannot be toggled.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.location_info_parent -> {
                locationCheckbox?.let {
                    it.isChecked = !it.isChecked
                }
            }
            R.id.shot_info_parent -> {
                shotCheckbox?.let {
                    it.isChecked = !it.isChecked
                }
            }
            R.id.image_convert_parent -> {
                imageConvertCheckbox?.let {
                    it.isChecked = !it.isChecked
                }
            }
            R.id.video_convert_parent -> {
                videoConvertCheckbox?.let {
                    it.isChecked = !it.isChecked
                }
            }
        }
    }

    fun show(
        locationStatus: PrivacyInfoStatus,
        shotInfoStatus: PrivacyInfoStatus,
        imageFormatStatus: CompatibleFormatStatus,
        videoFormatStatus: CompatibleFormatStatus,
    ) {
        // Dismissing the old dialog first keeps at most one instance on screen; its dismiss
        // listener also clears isPendingFlag.
        if (dialog != null && isShowing) {
            dialog?.dismiss()
        }
        dialog = ListDialog.Builder(context, R.style.SecurityShare).apply {
            // Cancel passes only the stored location and shot flags, never the checkbox states.
            setNegativeButton(BaseR.string.base_cancel) { _, _ ->
                securityShareSettingCallback?.onCancel(isLocationPrivacyEnabled, isShotPrivacyEnabled)
            }
            // Each value falls back to its stored flag when the checkbox was not found in the
            // layout.
            setPositiveButton(BaseR.string.base_done) { _, _ ->
                securityShareSettingCallback?.onComplete(
                    locationCheckbox?.isChecked ?: isLocationPrivacyEnabled,
                    shotCheckbox?.isChecked ?: isShotPrivacyEnabled,
                    imageConvertCheckbox?.isChecked ?: imageConvertEnabled,
                    videoConvertCheckbox?.isChecked ?: videoConvertEnabled,
                )
            }
            // Clears the pending state whenever the dialog is dismissed, whatever the cause.
            setOnDismissListener {
                isPendingFlag = false
            }
            setTitle(BaseR.string.base_share_option_title)
        }.build().show()
        // Must follow show() so the lookups run against this dialog's views and not a previous
        // one.
        initViews()
        isShotPrivacyEnabled = shotInfoStatus.isPrivacySecurityEnabled
        isLocationPrivacyEnabled = locationStatus.isPrivacySecurityEnabled
        imageConvertEnabled = imageFormatStatus.isConvertFormatEnabled
        videoConvertEnabled = videoFormatStatus.isConvertFormatEnabled
        // Example: hasPrivacyInfo false with isPrivacySecurityEnabled true gives a disabled but
        // checked row with the no-location subtitle. If the shot status also lacks data, the whole
        // section is hidden further below.
        updateLocationState(locationStatus.hasPrivacyInfo, isLocationPrivacyEnabled)
        updateShotState(shotInfoStatus.hasPrivacyInfo, isShotPrivacyEnabled)
        // Hidden rows are bound too, since Done reads every checkbox.
        imageConvertCheckbox?.isChecked = imageConvertEnabled
        videoConvertCheckbox?.isChecked = videoConvertEnabled
        // Row visibility is set per format here. The section check after it can still hide both
        // rows.
        if (imageFormatStatus.hasConvertFormat) {
            imageConvertParent?.visibility = View.VISIBLE
            imageConvertSubtitle?.text = context.getString(BaseR.string.base_setting_image_convert_summary)
        } else {
            imageConvertParent?.visibility = View.GONE
        }
        if (videoFormatStatus.hasConvertFormat) {
            videoConvertParent?.visibility = View.VISIBLE
            // The video summary mentions Dolby only when ShareUtils reports Dolby codec support.
            videoConvertSubtitle?.text = if (ShareUtils.isSupportDolbyCodec()) {
                context.getString(BaseR.string.base_setting_dolby_and_hdr_convert_to_sdr_summary)
            } else {
                context.getString(BaseR.string.base_setting_hdr_convert_to_sdr_summary)
            }
        } else {
            videoConvertParent?.visibility = View.GONE
        }
        // Section-level visibility is applied last and overrides the per-row settings. If neither
        // format can be converted, both rows are hidden and the placeholder and divider are shown.
        // If either can, the placeholder is hidden and only the rows with a convertible format
        // remain visible.
        val hasPrivacyInfo = locationStatus.hasPrivacyInfo || shotInfoStatus.hasPrivacyInfo
        val hasConvertFormat = imageFormatStatus.hasConvertFormat || videoFormatStatus.hasConvertFormat
        if (!hasPrivacyInfo) {
            securitySubtitle?.visibility = View.VISIBLE
            locationInfoParent?.visibility = View.GONE
            shotInfoParent?.visibility = View.GONE
        } else {
            securitySubtitle?.visibility = View.GONE
        }
        if (!hasConvertFormat) {
            compatibleSubtitle?.visibility = View.VISIBLE
            compatibleLine?.visibility = View.VISIBLE
            imageConvertParent?.visibility = View.GONE
            videoConvertParent?.visibility = View.GONE
        } else {
            compatibleSubtitle?.visibility = View.GONE
            compatibleLine?.visibility = View.GONE
        }
    }

    /**
     * Rebind views and restore the privacy states after the dialog was updated.
     */
    fun updateDialogIfNeed() {
        // Runs only when a dialog exists and update() returns true. The enabled and checked states
        // are read before initViews() replaces the checkbox references, so they come from the old
        // views. The convert checkboxes are not carried over by this method.
        if (dialog?.update() == true) {
            val locationCanEnable = locationCheckbox?.isEnabled == true
            val locationIsChecked = locationCheckbox?.isChecked == true
            val shotCanEnable = shotCheckbox?.isEnabled == true
            val shotIsChecked = shotCheckbox?.isChecked == true
            initViews()
            updateLocationState(locationCanEnable, locationIsChecked)
            updateShotState(shotCanEnable, shotIsChecked)
        }
    }

    /**
     * Does nothing when show() has never run.
     */
    fun dismiss() = dialog?.dismiss()

    /**
     * This interface provides the security share setting status according to user's behaviour.
     * The setting will change synchronous base on the status.
     */
    interface SecurityShareDialogSettingCallback {
        /**
         * callback while user clicked done
         *
         * @param isLocationPrivacyEnabled location privacy security state
         * @param isShotPrivacyEnabled shot privacy security state
         * @param isImageConvertEnabled image convert state status
         * @param isVideoConvertEnabled video convert state status
         */
        fun onComplete(
            isLocationPrivacyEnabled: Boolean,
            isShotPrivacyEnabled: Boolean,
            isImageConvertEnabled: Boolean,
            isVideoConvertEnabled: Boolean,
        )

        /**
         * callback while user clicked cancel
         *
         * @param isLocationPrivacyEnabled location privacy security state
         * @param isShotPrivacyEnabled shot privacy security state
         */
        fun onCancel(isLocationPrivacyEnabled: Boolean, isShotPrivacyEnabled: Boolean)
    }

    companion object
}
