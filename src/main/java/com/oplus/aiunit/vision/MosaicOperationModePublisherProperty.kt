package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM

/**
 * Bound reference to the operation mode publisher of [viewModel].
 */
internal fun operationModePublisherProperty(viewModel: MosaicVM) = viewModel::operationModeChannel
