/*
 * Supplies the interceptor's installed flag, read at each call rather than captured at
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.component.ModelDownloadAndInstallInterceptor

internal class ModelInstallFlagGetter(
  private val interceptor: ModelDownloadAndInstallInterceptor,
) : () -> Boolean {

  override fun invoke(): Boolean = interceptor.installed
}
