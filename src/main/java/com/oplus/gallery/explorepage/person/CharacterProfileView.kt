/*
 * A vertical header view that inflates a profile layout holding a cover image and a name button.
 * Clicks on the cover's container and on the button are forwarded to two optional callbacks.
 * Setting isEditMode to true disables the image and draws a translucent theme-coloured overlay as
 * the view's foreground, and setting it to false removes both. The remaining setters forward
 * straight to the image or the button.
 */
package com.oplus.gallery.explorepage.person

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback

class CharacterProfileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Takes the theme's card background colour and sets its alpha to (255 * 0.7f).toInt() = 178.
     * Being lazy, it is built the first time edit mode is switched on, because init passes false
     * and only assigns null.
     */
    private val ashingMask by lazy {
        COUIThemeUtils.getThemeAttrColor(
            context, com.oplus.gallery.foundation.ui.R.attr.gColorBackgroundWithCard
        ).let { ColorDrawable(ColorUtils.setAlphaComponent(it, (255 * 0.7f).toInt())) }
    }

    /**
     * Both callbacks are read when the click happens, so they can be assigned after construction.
     * While a callback is null, its click does nothing.
     */
    var profileClickCallback: (() -> Unit)? = null
    var titleClickCallback: (() -> Unit)? = null

    private val profileImage: ImageView
    private val titleButton: COUIButton

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(
            R.layout.main_character_album_profile_layout, this, true
        )
        profileImage = findViewById(R.id.person_album_header_cover)
        findViewById<View>(R.id.person_album_header_cover_container).run {
            setOnClickListener { profileClickCallback?.invoke() }
            // Press feedback is attached to the container that takes the click, not to the inner
            // image.
            COUIPressFeedbackHelper(this, 0).enablePressFeedback(this)
        }
        titleButton = findViewById<COUIButton>(R.id.person_album_header_person_name).also {
            it.setOnClickListener { titleClickCallback?.invoke() }
        }
        // This must run after profileImage is assigned. It leaves the view enabled with no
        // overlay, which matches isEditMode's initial false.
        setProfileForegroundState(false)
    }

    var isEditMode: Boolean = false
        set(value) {
            // Repeated assignments of the same value return here, so the foreground and the
            // enabled state are not reapplied.
            if (field == value) return
            field = value
            setProfileForegroundState(value)
        }

    private fun setProfileForegroundState(editing: Boolean) {
        profileImage.isEnabled = editing.not()
        foreground = if (editing) ashingMask else null
    }

    fun invalidateProfile() {
        profileImage.invalidate()
    }

    fun setProfileBackground(drawable: Drawable) {
        profileImage.background = drawable
    }

    fun setProfileBackgroundColor(@ColorInt color: Int) {
        profileImage.setBackgroundColor(color)
    }

    fun setProfileDrawable(drawable: Drawable?) {
        profileImage.setImageDrawable(drawable)
    }

    fun setTitle(@StringRes resId: Int) {
        titleButton.setText(resId)
    }

    fun setTitle(title: String) {
        titleButton.text = title
    }

    companion object
}
