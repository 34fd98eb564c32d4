/*
 * Produces, when invoked, the log line that records how many redundant local records were deleted,
 * given as delSize.
 */
package com.oplus.aiunit.vision

class DeleteCShotLocalRedundantLog(
    private val delSize: Int,
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[deleteCShotFileFromLocalMedia]: delete local redundant record, delSize:")
            .append(delSize).toString()
    }
}
