package com.oplus.gallery.photoeditor.track

/**
 * First page track generic fields
 */
class CommonTrackInfo {
    /**
     * Fields stay at 0 or an empty string unless the tracker sets them.
     */
    var type: Int = 0  // enter type with int mapping
    var exit: Int = 0
    var path: String = ""
    var time: String = ""
    var wh: String = ""
    var filter: String = ""
    var beauty: String = ""
    var adjust: String = ""
    var stack: String = ""
    var consume: String = ""
    var entrance: String = ""
}
