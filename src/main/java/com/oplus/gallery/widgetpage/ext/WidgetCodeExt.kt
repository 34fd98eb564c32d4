package com.oplus.gallery.widgetpage.ext

import com.oplus.cardwidget.util.getCardType
import com.oplus.gallery.widgetpage.WidgetConstants.Type

/**
 * Returns the list mode corresponding to this widget code.
 *
 * @return the list mode: 2 for custom widgets, 1 otherwise
 */
fun String.getCardMode(): Int {
    val typeWidgetType: Int = getCardType()
    return if (typeWidgetType == Type.WIDGET_TYPE_CHOICE_2x2 ||
        typeWidgetType == Type.WIDGET_TYPE_CHOICE_4x2 ||
        typeWidgetType == Type.WIDGET_TYPE_CHOICE_4x4
    ) {
        // Choice widgets map to mode 1 (recommended) and custom widgets to mode 2.
        1
    } else if (typeWidgetType == Type.WIDGET_TYPE_CUSTOM_2X2 ||
        typeWidgetType == Type.WIDGET_TYPE_CUSTOM_4X2 ||
        typeWidgetType == Type.WIDGET_TYPE_CUSTOM_4X4
    ) {
        2
    } else {
        // Unrecognised types also fall back to 1, so the result is always 1 or 2.
        1
    }
}
