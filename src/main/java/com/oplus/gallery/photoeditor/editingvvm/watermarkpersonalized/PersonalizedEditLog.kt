/*
 * Builds a lazy log message naming the ID of a UI bean.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

internal fun PersonalizedEditLog(bean: WatermarkPersonalizedEditUiBean): () -> String = 
    { "personalizedEditObserver ${bean.id}" }
