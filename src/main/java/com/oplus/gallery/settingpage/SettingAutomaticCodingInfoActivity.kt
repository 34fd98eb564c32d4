/*
 * Shows an introduction page for automatic coding on top of BaseIntroductionActivity. onCreate
 * looks up the views, fills one plain description and two instruction lines built from string
 * templates rendered as HTML, picks a header image, and applies multi-window padding. The
 * overridden hooks choose the padding, the header image and the toolbar title; each reads
 * currentAppUiConfig at the moment it runs.
 */
package com.oplus.gallery.settingpage

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://setting/automatic_coding_introduction_activity")
class SettingAutomaticCodingInfoActivity : BaseIntroductionActivity() {
    /**
     * Nullable and assigned in onCreate; the overrides use safe calls, so running them before then
     * changes nothing.
     */
    private var titleImage: ImageView? = null
    private var contentContainer: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This class never calls setContentView, so every lookup below depends on the layout being
        // in place once super.onCreate returns.
        super.onCreate(savedInstanceState)

        titleImage = findViewById(com.oplus.gallery.settingpage.R.id.image_title)
        contentContainer = findViewById(com.oplus.gallery.settingpage.R.id.container_content)

        val introductionContent = findViewById<TextView>(com.oplus.gallery.settingpage.R.id.introduction_content)
        val instructionsOne = findViewById<TextView>(com.oplus.gallery.settingpage.R.id.instructions_one)
        val instructionsTwo = findViewById<TextView>(com.oplus.gallery.settingpage.R.id.instructions_two)

        // Explicitly shown here, so this screen displays both instruction lines whatever the
        // layout sets.
        instructionsTwo.visibility = View.VISIBLE
        introductionContent.text = resources.getString(com.oplus.gallery.settingpage.R.string.setting_introduce_automatic_coding_detail)
        // The first string is a format template and the second fills it; the result is parsed as
        // HTML in legacy mode, so tags in the template come out as styled text rather than literal
        // markup.
        instructionsOne.text = Html.fromHtml(
            String.format(
                resources.getString(com.oplus.gallery.settingpage.R.string.setting_automatic_coding_instructions_one_1),
                resources.getString(com.oplus.gallery.settingpage.R.string.setting_automatic_coding_instructions_one_2)
            ), Html.FROM_HTML_MODE_LEGACY
        )

        instructionsTwo.text = Html.fromHtml(
            String.format(
                resources.getString(com.oplus.gallery.settingpage.R.string.setting_automatic_coding_instructions_two_1),
                resources.getString(com.oplus.gallery.settingpage.R.string.setting_automatic_coding_instructions_two_2)
            ), Html.FROM_HTML_MODE_LEGACY
        )
        setImageResource()
        // Padding is only applied here in multi-window mode; the container is then asked to redraw
        // so the new padding shows.
        if (currentAppUiConfig.isInMultiWindow.current) {
            refreshContentPadding()
            contentContainer?.postInvalidate()
        }
    }

    /**
     * Both branches share the top padding and a bottom of zero, and differ only in start and end;
     * getDimension returns a float, and toInt truncates it, e.g. 16.8 becomes 16.
     */
    override fun refreshContentPadding() {
        if (currentAppUiConfig.isInMultiWindow.current) {
            contentContainer?.setPadding(
                resources.getDimension(com.oplus.gallery.settingpage.R.dimen.setting_introduction_multi_window_start_padding).toInt(),
                resources.getDimension(com.oplus.gallery.settingpage.R.dimen.setting_introduction_top_padding).toInt(),
                resources.getDimension(com.oplus.gallery.settingpage.R.dimen.setting_introduction_multi_window_end_padding).toInt(),
                0
            )
        } else {
            contentContainer?.setPadding(
                resources.getDimension(com.oplus.gallery.settingpage.R.dimen.setting_introduction_start_padding).toInt(),
                resources.getDimension(com.oplus.gallery.settingpage.R.dimen.setting_introduction_top_padding).toInt(),
                resources.getDimension(com.oplus.gallery.settingpage.R.dimen.setting_introduction_end_padding).toInt(),
                0
            )
        }
    }

    /**
     * Checks run in priority order: a tablet gets the tablet image even on a large screen, a large
     * screen gets the fold image, and every other mode gets the default image.
     */
    override fun setImageResource() {
        val isTablet = ConfigAbilityWrapper.getBoolean("is_tablet")
        val screenSizeMode = currentAppUiConfig.screenMode
        val isSmallScreen = screenSizeMode.current == AppUiResponder.ScreenMode.SMALL
        val isLargeScreen = screenSizeMode.current == AppUiResponder.ScreenMode.LARGE
        titleImage?.setImageResource(
            when {
                isTablet -> com.oplus.gallery.settingpage.R.drawable.setting_automatic_code_tablet
                isLargeScreen -> com.oplus.gallery.settingpage.R.drawable.setting_automatic_code_fold
                isSmallScreen -> com.oplus.gallery.settingpage.R.drawable.setting_automatic_code
                else -> com.oplus.gallery.settingpage.R.drawable.setting_automatic_code
            }
        )
    }

    /**
     * Sets the toolbar title to the automatic coding label.
     */
    override fun setToolbarText(toolbar: COUIToolbar) {
        toolbar.title = resources.getString(com.oplus.gallery.settingpage.R.string.setting_automatic_coding)
    }
}
