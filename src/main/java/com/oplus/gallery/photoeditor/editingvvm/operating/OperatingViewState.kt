package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 操作栏 ViewState
 */
data class OperatingViewState constructor(
    val compareBtnFlags: Int = 2,
    val undoBtnFlags: Int = 8,
    val redoBtnFlags: Int = 8,
    val cancelFlags: Int = 1,
    val doneBtnText: Int = 1,
    val doneBtnFlags: Int = 1,
    var saveBtnFlags: Int = 8,
    var restoreChangeWithAnimator: Int = 1,
    val restoreBtnFlags: Int = 2,
    var recoverFlags: Int = 2,
    val operatingBarType: Int = 1,
    val titleText: Int = 0,
    val titleTextFlags: Int = 1,
)
