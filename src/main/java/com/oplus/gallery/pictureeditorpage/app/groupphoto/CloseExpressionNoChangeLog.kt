/*
 * Lazily supplies the fixed log text for skipping an expression close when nothing changed.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val CloseExpressionNoChangeLog = { "<closeExpressionOptimized> nothing changed and postTexture is still valid. skip." }
