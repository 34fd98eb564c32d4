package com.oplus.aiunit.vision

/**
 * The name the preview state's CShot rule check uses for the same switch to the photo-add state.
 */
internal typealias SwitchToAddPhotoStateAction = GifPhotoAddStateLambda
