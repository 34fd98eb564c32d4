package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * this class is for memorable state.
 */
data class OperatingMemo(val hasRecovery: Boolean = false,
                         val hasRecoverEffects: Boolean = false,
                         val recoverDataSource: CheckResult? = null)
