/*
 * One introduction page: an icon, title and description strings, a raw animation resource, and
 * whether to play it. needPlayAnim is mutable.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes

data class AIRepairIntroductionViewData(
    @DrawableRes val iconResID: Int = 0,
    @StringRes val titleResID: Int = 0,
    @StringRes val descriptionResID: Int = 0,
    @RawRes val rawResId: Int = 0,
    var needPlayAnim: Boolean = false
)
