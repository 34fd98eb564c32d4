package com.oplus.aiwidgets.sdk.data

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The parameter interface class for dynamic card data.
 *
 * @property aiWidgetId Card id.
 * @property weight The weight value.
 * @property maxNum The visible number of cards.
 * @property aiServicePkgName deduced package.
 * @property aiServiceComponent deduced service.
 * @property widgetType The type of AI widget, -1 by default.
 * @property widgetIcon dynamic card icon.
 * @property extra Bundle extended collection.
 */
@Parcelize
data class AIWidgetInfo(
    val aiWidgetId: Int,
    val weight: Int,
    val maxNum: Int,
    val aiServicePkgName: String,
    val aiServiceComponent: String?,
    val widgetType: Int = -1,
    val widgetIcon: AIWidgetIcon,
    val extra: Bundle? = null
) : Parcelable {

    /**
     * Reports no content flags; Parcelize generates the writing and reading of all fields, so the
     * nested widgetIcon travels with this object whenever it is parcelled.
     */
    override fun describeContents(): Int {
        return 0
    }
}
