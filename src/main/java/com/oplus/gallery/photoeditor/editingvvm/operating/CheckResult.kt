/*
 * Bundles a check outcome code with the records it kept.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

data class CheckResult(
    val code: ResultCode = ResultCode.SUCCESS,
    val records: List<OperatingRecord>
)
