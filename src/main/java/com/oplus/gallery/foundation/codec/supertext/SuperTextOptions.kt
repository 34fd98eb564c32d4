/*
 * Adds super-text decode and encode settings to BitmapFactory.Options. Each instance starts with
 * its own new SuperTextProperties unless the second constructor replaces it with the one passed
 * in.
 */
package com.oplus.gallery.foundation.codec.supertext

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class SuperTextOptions : BitmapFactory.Options {
    var inJustDecodeType: Boolean = false
    var inJustDecodeEditData: Boolean = false
    var originDataLength: Int = 0

    var encodeFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG

    var properties: SuperTextProperties = SuperTextProperties()

    constructor() : super()

    constructor(properties: SuperTextProperties) : this() {
        this.properties = properties
    }
}
