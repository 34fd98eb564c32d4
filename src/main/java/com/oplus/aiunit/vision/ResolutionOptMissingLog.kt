/*
 * Fixed log message supplier for a missing resolution menu entry.
 */
package com.oplus.aiunit.vision

public object ResolutionOptMissingLog : () -> String {

    public override fun invoke(): String {
        return "[updateListViewSelectState] cant find menuData [resolutionOptState]! update skip!"
    }
}
