package com.oplus.aiunit.vision

import android.graphics.drawable.Animatable
import android.widget.ImageView

/**
 * Puts a transform menu icon (rotate, mirror, ratio) at rest when the menu is built: an animated
 * icon is stopped, so it only plays when TransformSection.setAnimatedIcon starts it after a click.
 */
fun ImageView.initIcon() {
    (drawable as? Animatable)?.stop()
}
