/*
 * Combines a coroutine scope with the editor GL scope in one empty interface.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai;

import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope;

import kotlinx.coroutines.CoroutineScope;

public interface IAIEliminateScope extends CoroutineScope, IEditorGLScope {

}
