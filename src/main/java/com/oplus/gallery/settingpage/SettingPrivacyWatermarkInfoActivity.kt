/*
 * Introduction screen for the privacy watermark, opened by its router path. onCreate finds the
 * title image, the content container and two text views. It fills in the description, builds the
 * instructions from two strings and picks the title image for the device and screen mode. In
 * multi-window mode it also applies that mode's padding. The two view fields stay null until
 * onCreate finds them, and the overrides use safe calls, so any call made before then does
 * nothing.
 */
package com.oplus.gallery.settingpage

import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://setting/watermark_introduction_activity")
class SettingPrivacyWatermarkInfoActivity : BaseIntroductionActivity() {
    private var contentContainer: LinearLayout? = null
    private var titleImage: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleImage = findViewById(R.id.image_title)
        contentContainer = findViewById(R.id.container_content)
        val introductionContent: TextView = findViewById(R.id.introduction_content)
        val instructions1: TextView = findViewById(R.id.instructions_one)
        introductionContent.text = resources.getString(R.string.setting_introduce_privacy_watermark_detail)
        // The second string is formatted into a placeholder of the first, and the combined text is
        // parsed as HTML in legacy mode so markup in the resources shows as styling.
        instructions1.text = Html.fromHtml(
            String.format(
                resources.getString(R.string.setting_privacy_watermark_instructions_1),
                resources.getString(R.string.setting_privacy_watermark_instructions_2)
            ),
            Html.FROM_HTML_MODE_LEGACY
        )
        setImageResource()
        // Padding is refreshed here only in multi-window mode; postInvalidate then asks the
        // container to redraw.
        if (currentAppUiConfig.isInMultiWindow.current) {
            refreshContentPadding()
            contentContainer?.postInvalidate()
        }

    }

    override fun setToolbarText(toolbar: COUIToolbar) {
        toolbar.setTitle(resources.getString(R.string.setting_privacy_watermark))
    }

    override fun refreshContentPadding() {
        // Both branches use the same top padding and a zero bottom; only the start and end
        // dimensions differ. getDimension gives pixels as a float and toInt truncates, so 24.75
        // becomes 24.
        val startPadding: Int
        val endPadding: Int
        if (currentAppUiConfig.isInMultiWindow.current) {
            startPadding = resources.getDimension(R.dimen.setting_introduction_multi_window_start_padding).toInt()
            endPadding = resources.getDimension(R.dimen.setting_introduction_multi_window_end_padding).toInt()

            contentContainer?.setPadding(
                startPadding, resources.getDimension(R.dimen.setting_introduction_top_padding).toInt(),
                endPadding, 0
            )
        } else {
            startPadding = resources.getDimension(R.dimen.setting_introduction_start_padding).toInt()
            endPadding = resources.getDimension(R.dimen.setting_introduction_end_padding).toInt()

            contentContainer?.setPadding(
                startPadding, resources.getDimension(R.dimen.setting_introduction_top_padding).toInt(),
                endPadding, 0
            )
        }

    }

    override fun setImageResource() {
        val isTablet = ConfigAbilityWrapper.getBoolean("is_tablet")
        val isSmallScreenMode = (currentAppUiConfig.screenMode.current == AppUiResponder.ScreenMode.SMALL)
        val isFoldMode = (currentAppUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE)
        // The tablet flag is checked first, so a tablet in LARGE mode still gets the tablet image;
        // SMALL and every other mode get the default image.
        val titleImageId = when {
            isTablet -> R.drawable.setting_privacy_watermark_tablet
            isFoldMode -> R.drawable.setting_privacy_watermark_fold
            isSmallScreenMode -> R.drawable.setting_privacy_watermark
            else -> R.drawable.setting_privacy_watermark
        }
        titleImage?.setImageResource(titleImageId)
    }
}
