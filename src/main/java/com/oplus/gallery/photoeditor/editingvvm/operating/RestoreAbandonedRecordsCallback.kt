/*
 * Reapplies abandoned records to the session through OperatingVM.applyRecordsToSession, with its
 * flag set to true.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class RestoreAbandonedRecordsCallback(private val operatingVM: OperatingVM) : (List<OperatingRecord>) -> Unit {
    override fun invoke(abandonedRecords: List<OperatingRecord>) {
        operatingVM.applyRecordsToSession(abandonedRecords, true)
    }
}
