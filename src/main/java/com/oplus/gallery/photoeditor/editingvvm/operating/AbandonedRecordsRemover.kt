/*
 * Undoes each abandoned record in the editing session using the operating stack and session proxy
 * held by the given OperatingVM; an empty list does nothing.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 对每条被放弃的记录，查找最近一条同名效果的记录，若能用其修改效果则结束处理；否则直接移除该记录的效果
 */
class AbandonedRecordsRemover(
    private val abandonedRecords: List<OperatingRecord>,
    private val operatingVM: OperatingVM
) : (Boolean) -> Unit {
    override fun invoke(removeCacheFile: Boolean) {
        abandonedRecords.forEach { abandonedRecord ->
            val lastRecord = operatingVM.operatingStack.findLast(true, SameEffectNameFilter(abandonedRecord))
            if (lastRecord != null &&
                operatingVM.editingVM.sessionProxy.modifyEffect(abandonedRecord, lastRecord)
            ) {
                // This returns from the lambda only, so the remaining records are still
                // processed.
                return@forEach
            }
            // This is reached when no same-name record exists or modifyEffect returned false;
            // removeCacheFile is passed through and the other two flags are fixed to true.
            operatingVM.editingVM.sessionProxy.removeEffect(
                abandonedRecord, true, removeCacheFile, true
            )
        }
    }
}
