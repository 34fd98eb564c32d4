package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection

/**
 * Alias for autoBrushStyleChannel; setting it replaces the section's channel.
 */
var MosaicSection.autoBrushStyle: NotifierChannel<Unit>?
  get() = autoBrushStyleChannel
  set(value) {
    autoBrushStyleChannel = value
  }
