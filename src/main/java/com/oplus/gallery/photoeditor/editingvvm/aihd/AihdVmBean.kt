package com.oplus.gallery.photoeditor.editingvvm.aihd

/** AIHD action */
internal data class AihdVmBean(val action: AihdVmAction)
