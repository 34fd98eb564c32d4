/*
 * Lazily supplies the fixed log text reporting that face-expression optimization was cancelled.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val CancelExpressionOptLog = { "<cancelExpressionOpt> cancel face expression!!!" }
