package com.oplus.aiwidgets.sdk.data

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The parameter interface class for querying.
 *
 * @property aiWidgetIconTitle AI-based widget subtitle.
 * @property aiWidgetIconMsg AI-based widget information.
 * @property iconLanguageType The current system language is used as the identifier.
 * @property aiWidgetIconImage page icon.
 * @property extra Bundle extended collection.
 */
@Parcelize
data class AIWidgetIcon(
    val aiWidgetIconTitle: String,
    val aiWidgetIconMsg: String? = null,
    val iconLanguageType: String? = null,
    val aiWidgetIconImage: Bitmap,
    val extra: Bundle? = null
) : Parcelable {

    /**
     * Reports no special content flags; Parcelize generates the code that writes and reads every
     * field, including the bitmap.
     */
    override fun describeContents(): Int {
        return 0
    }
}
