/*
 * Lazily supplies the fixed log text for skipping a texture update while the sheet is inactive.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val SheetInactiveLog = { "[updateTextureByOptimizationState] sheet is not active now. update skip!" }
