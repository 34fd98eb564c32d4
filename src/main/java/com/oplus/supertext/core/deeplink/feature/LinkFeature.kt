package com.oplus.supertext.core.deeplink.feature

import android.content.Context
import android.view.View
import com.oplus.supertext.core.data.LinkType
import com.oplus.supertext.core.data.SuperLinkBean

/**
 * Subclasses forward their popup item clicks to popupItemClickListener, so one listener instance
 * receives clicks for every menu that feature shows.
 */
abstract class LinkFeature(val popupItemClickListener: OnDeepLinkItemClickListener) {

    /**
     * Checks if the input string is valid for the specific link feature.
     *
     * @param inputStr The string to check.
     * @return True if the string is valid, false otherwise.
     */
    abstract fun isValidate(inputStr: String): Boolean

    /**
     * Returns the type of link this feature handles.
     */
    abstract fun linkType(): LinkType

    /**
     * Processes the input string to find and extract the link entity.
     *
     * @param inputStr The string to process.
     * @param context The context.
     * @return A list of [SuperLinkBean] if links are found, otherwise an empty list.
     */
    abstract fun process(inputStr: String, context: Context): List<SuperLinkBean>

    /**
     * Displays the popup menu for the specific link.
     */
    abstract fun showLinkMenu(
        context: Context,
        inputStr: String,
        windowLayoutType: Int,
        archView: View
    )

    /**
     * Dismiss the popup menu for the specific link.
     */
    abstract fun dismissLinkMenu()
}
