/*
 * Returns a bound property reference to the view model's sensitive detection channel.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM

private fun MosaicVM.sensitiveDetectionPublisherProperty() = this::sensitiveDetectionChannel
