package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection

/**
 * Alias for autoBrushStyleNotifier; setting it replaces the section's channel.
 */
var MosaicSection.autoBrushStyle: NotifierChannel
  get() = autoBrushStyleNotifier
  set(value) {
    autoBrushStyleNotifier = value
  }
