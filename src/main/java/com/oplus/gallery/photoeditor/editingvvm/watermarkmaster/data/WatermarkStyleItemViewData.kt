/*
 * Declares a menu item for the editor menu that carries a watermark style identifier.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData

class WatermarkStyleItemViewData(val styleId: String) : EditorMenuItemViewData()
