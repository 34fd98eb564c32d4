/*
 * Holds a filter slider's value range and current value, the matching progress range, and view and
 * text ids.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

data class FilterItem(
    var minValue: Float,
    var maxValue: Float,
    var middleValue: Float,
    var currentValue: Float,
    var minProgress: Int,
    var maxProgress: Int,
    var middleProgress: Int,
    var currentProgress: Int,
    var viewId: Int,
    var textId: Int = 0,
)
