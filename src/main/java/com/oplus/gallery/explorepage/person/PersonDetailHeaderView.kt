/*
 * Inflates a header layout that holds a CharacterProfileView and shows a person's title and
 * profile image from an AlbumViewData. Setting albumViewData wires the profile view's click
 * callbacks so they pass that data to profileClickCallback and titleClickCallback. update() then
 * pushes the current data into the view. The init block loads a placeholder drawable, which serves
 * both as the fallback image and as the background whenever the shown image is not fully opaque.
 */
package com.oplus.gallery.explorepage.person

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.explorepage.R

/**
 * Header view of the person detail page, showing the person's profile.
 */
class PersonDetailHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    lateinit var view: View

    private lateinit var characterProfileView: CharacterProfileView

    private lateinit var placeHolderDrawable: Drawable

    var albumViewData: AlbumViewData? = null
        set(value) {
            // A null value is ignored, so the field and the click wiring keep the previous data.
            // The lambdas read profileClickCallback and titleClickCallback only when a click
            // happens, so callbacks assigned later still take effect.
            value?.run {
                field = this
                characterProfileView.profileClickCallback = {
                    profileClickCallback?.invoke(this)
                }
                characterProfileView.titleClickCallback = {
                    titleClickCallback?.invoke(this)
                }
            }
        }

    var profileClickCallback: ((albumViewData: AlbumViewData) -> Unit)? = null
    var titleClickCallback: ((albumViewData: AlbumViewData) -> Unit)? = null

    init {
        this.view = LayoutInflater.from(context)
            .inflate(R.layout.explore_person_detail_header, this, true).apply {
                characterProfileView =
                    findViewById(R.id.explore_person_detail_header_profile)
                placeHolderDrawable = resources.getDrawable(
                    com.oplus.gallery.basebiz.R.drawable.main_person_head_placeholder, null
                )
                // The placeholder is shown right away, so the header has an image before update()
                // runs.
                setContentImageDrawable(placeHolderDrawable)
            }
    }

    private fun setContentImageDrawable(drawable: Drawable?) {
        characterProfileView.setProfileDrawable(drawable)
        // A null drawable counts as alpha 0, so it gets the placeholder background as well.
        val imageAlpha = drawable?.alpha ?: 0
        characterProfileView.invalidateProfile()
        // An image that is not fully opaque gets the placeholder painted behind it. For example,
        // alpha 128 shows the placeholder background, while alpha 255 clears the background to
        // transparent.
        if (imageAlpha < 255) {
            characterProfileView.setProfileBackground(placeHolderDrawable)
        } else {
            characterProfileView.setProfileBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * A null needToKeep is treated as false for edit mode. When offsetMargin is true, the page
     * margin dimension is applied to both the start and end of the profile view.
     */
    fun update(needToKeep: Boolean? = false, offsetMargin: Boolean = false) {
        val data = albumViewData
        if (offsetMargin) {
            val profileLp = characterProfileView.layoutParams as LayoutParams
            val margin = resources.getDimension(
                com.oplus.gallery.basebiz.R.dimen.base_album_set_fragment_item_view_horizontal_page_margin
            ).toInt()
            profileLp.marginEnd = margin
            profileLp.marginStart = margin
            characterProfileView.layoutParams = profileLp
        }
        view.tag = data
        // A null albumViewData makes content null, so only the placeholder background is shown and
        // the title is left unchanged.
        val content = data?.run {
            // A null or empty title falls back to the localized no-name string.
            characterProfileView.setTitle(if (!title.isNullOrEmpty()) {
                title!!
            } else {
                view.context.getString(
                    com.oplus.gallery.basebiz.R.string.base_back_title_with_no_name
                )
            })
            // When a thumbnail task exists, its onThumbnailLoaded callback repaints the image once
            // loading finishes. Until then, the task's current content, or the placeholder if that
            // is null, is shown. With no task, the placeholder is used.
            this.thumbnail?.run {
                onThumbnailLoaded = {
                    setContentImageDrawable(it)
                }
                this.content ?: placeHolderDrawable
            } ?: placeHolderDrawable
        }
        setContentImageDrawable(content)
        characterProfileView.isEditMode = needToKeep ?: false
    }
}
