/*
 * Formats a version match log line from two operating records and a result computed elsewhere: the
 * record's effect name and version, the supporting record's version, and the match flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class MatchVersionLogLambda(
    private val record: OperatingRecord,
    private val supportRecord: OperatingRecord,
    private val match: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return "[matchVersion]: record:${record.effectName},support version:${supportRecord.version},record version:${record.version},result:$match"
    }
}
