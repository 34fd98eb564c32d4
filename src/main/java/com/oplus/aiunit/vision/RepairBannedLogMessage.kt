/*
 * Fixed log text for a banned repair during the legality check.
 */
package com.oplus.aiunit.vision

object RepairBannedLogMessage : () -> String? {

    override fun invoke(): String? = "[checkRepairLegality] repair is banned"

}
