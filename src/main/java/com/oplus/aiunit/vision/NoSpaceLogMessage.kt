/*
 * Singleton supplier of the log text for running out of storage space.
 */
package com.oplus.aiunit.vision

object  NoSpaceLogMessage : () -> String{
    override fun invoke(): String = "[onSaveActionStateChanged] no space"
}
