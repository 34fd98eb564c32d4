package com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea

import android.view.View
import androidx.annotation.DrawableRes

/**
 * [PhotoFunctionalContent] defines the content of photo functional item.
 *
 * @property order the order in which the functional will be arranged.
 * @property followPhotoVerticallyTransform the functional will follow photo when it moves vertically if this field set to true.
 * @property onBind the callback which the invoking in bind viewHolder.
 * @property onUnbind the callback which the invoking in unbind viewHolder.
 * @property onClick the callback which the invoking in viewHolder click.
 */
sealed interface PhotoFunctionalContent {

    /**
     * Lambdas compare by reference, so two data class contents with separately created callbacks
     * are unequal even when all other fields match.
     */
    val onBind: PhotoFunctionalContentAction

    val onUnbind: PhotoFunctionalContentAction

    val onClick: PhotoFunctionalContentAction

    val followPhotoVerticallyTransform: Boolean

    val order: Int

    object Empty : PhotoFunctionalContent {
        /**
         * No-op callbacks let callers invoke Empty's actions without checks.
         */
        override val onBind: PhotoFunctionalContentAction = {}
        override val onClick: PhotoFunctionalContentAction = {}
        override val onUnbind: PhotoFunctionalContentAction = {}
        override val followPhotoVerticallyTransform: Boolean = false
        /**
         * The largest Int, so under an ascending arrangement Empty comes no earlier than any real
         * content.
         */
        override val order: Int = Int.MAX_VALUE

        /**
         * Without this override an object prints its class name and hash code.
         */
        override fun toString(): String {
            return "Empty"
        }
    }

    /**
     * A content class for functional which the content is a icon.
     *
     * @property icon R.drawable.xxx
     * @property background R.drawable.xxx
     *
     * @see PhotoFunctionalContent
     */
    data class PhotoFunctionalIconContent(
        override val order: Int,
        @DrawableRes val icon: Int,
        @DrawableRes val background: Int? = null,
        override val followPhotoVerticallyTransform: Boolean = false,
        override val onBind: PhotoFunctionalContentAction = {},
        override val onUnbind: PhotoFunctionalContentAction = {},
        override val onClick: PhotoFunctionalContentAction = {}
    ) : PhotoFunctionalContent

    /**
     * A content class for functional which the content is a designated view.
     *
     * @property view the view.
     *
     * @see PhotoFunctionalContent
     */
    data class PhotoFunctionalViewContent(
        override val order: Int,
        val view: View,
        override val followPhotoVerticallyTransform: Boolean = false,
        override val onBind: PhotoFunctionalContentAction = {},
        override val onUnbind: PhotoFunctionalContentAction = {},
        override val onClick: PhotoFunctionalContentAction = {}
    ) : PhotoFunctionalContent {
        // Prints the view's class instead of the View itself, keeping log output short.
        override fun toString(): String {
            return "(order = $order, view = ${view.javaClass}, followPhotoVerticallyTransform = $followPhotoVerticallyTransform)"
        }
    }
}
