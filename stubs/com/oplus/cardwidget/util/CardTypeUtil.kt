// Stand-in for the outside card-widget library's widget-code helper: a widget code is
// "type&cardId&hostId"; the type is its first part (0 when it has none).
@file:JvmName("CardTypeUtil")

package com.oplus.cardwidget.util

fun String.getCardType(): Int = substringBefore('&').toIntOrNull() ?: 0

@JvmName("getCardTypeOf")
fun getCardType(widgetCode: String): Int = widgetCode.getCardType()
