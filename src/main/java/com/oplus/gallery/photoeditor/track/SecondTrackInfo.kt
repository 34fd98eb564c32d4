/*
 * Plain mutable holder whose two strings default to empty and whose three integers default to
 * zero.
 */
package com.oplus.gallery.photoeditor.track

class SecondTrackInfo {
        var path: String = ""
        var wh: String = ""
        var  efun: Int = 0
        var  face: Int = 0
        var  exit: Int = 0
    }
