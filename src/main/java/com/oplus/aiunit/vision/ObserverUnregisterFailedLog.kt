/*
 * Supplies a fixed log line for failing to unregister observers because dataSession is null.
 */
package com.oplus.aiunit.vision

data object ObserverUnregisterFailedLog : Function0<String> {
    override fun invoke(): String {
        return "[unregisterObservers] failed to unregister dataSession , cause dataSession is null"
    }
}
