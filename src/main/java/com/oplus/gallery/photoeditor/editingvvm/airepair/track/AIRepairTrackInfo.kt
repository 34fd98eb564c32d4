package com.oplus.gallery.photoeditor.editingvvm.airepair.track

/**
 * What the exit and error events of one AI repair page report: the strategy, the picture's pixel
 * count, the repair kind (0 deblur, 1 dereflection, -1 other), how the page was entered (0 from
 * the editor, 1 from a dedicated entry), how many repairs ran and how long the last one took.
 */
class AIRepairTrackInfo {
    var strategyID: Int = -1
    var imageWidthHeight: Int = 0
    var repairType: Int = -1
    var enterType: Int = 0
    var cnt: Int = 0
    var startTime: Long = 0L
    var costTime: Long = 0L

    override fun toString(): String = "AIRepairTrackInfo(strategyID=$strategyID, imageWidthHeight=$imageWidthHeight, " +
        "repairType=$repairType, enterType=$enterType, cnt=$cnt, costTime=$costTime)"
}
