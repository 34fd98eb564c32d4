// Stand-in for the player SDK's load control. No player engine runs on this host, so there is no buffer to
// steer; a load event handed to it is only kept as the last one seen.
package com.oplus.tblplayer

class TBLLoadControl {
    @Volatile
    var lastLoadEvent = -1
        private set

    fun handleLoadEvent(event: Int) {
        lastLoadEvent = event
    }
}
