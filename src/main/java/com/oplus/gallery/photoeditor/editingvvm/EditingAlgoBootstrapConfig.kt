package com.oplus.gallery.photoeditor.editingvvm

/**
 * The algorithm plugins of the editing session: the base set, with nothing added, updated or
 * removed.
 */
class EditingAlgoBootstrapConfig : BaseAlgoBootstrapConfig()
