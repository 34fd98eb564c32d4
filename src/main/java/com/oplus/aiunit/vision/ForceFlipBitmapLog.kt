/*
 * Supplies a fixed log line announcing a forced horizontal bitmap flip.
 */
package com.oplus.aiunit.vision

public object ForceFlipBitmapLog : () -> String? {
    override public operator fun invoke(): String? {
        return "<decodeExtraBitmap> force open flipBitmapHorizontally!"
    }
}
