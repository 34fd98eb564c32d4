/*
 * Wraps one AiGraffitiVmAction so it travels as a single value.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data class AIGraffitiVmBean(val action: AiGraffitiVmAction)
