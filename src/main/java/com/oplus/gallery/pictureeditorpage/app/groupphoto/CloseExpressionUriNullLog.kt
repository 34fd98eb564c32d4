/*
 * Lazily supplies the fixed log text for a failed expression close caused by a null content URI.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val CloseExpressionUriNullLog = { "<closeExpressionOptimized> contentUri is null! close failed!" }
