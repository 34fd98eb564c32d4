// Stand-in for the stylus service SDK's pencil manager. There is no stylus or vibrator on this host: it keeps
// the vibration kind it is given and vibrates nothing.
package com.oplus.ipemanager.sdk

class PencilManager private constructor() {
    /** The vibration kind the drawing tool asked for. */
    @Volatile
    private var vibrationType: Vibration? = null

    fun setVibrationType(type: Vibration) {
        vibrationType = type
    }

    /** A one-off vibration: there is no vibrator to play it on. */
    fun startVibration(type: Vibration) {
    }

    companion object {
        private val instance = PencilManager()

        @JvmStatic
        fun getInstance(): PencilManager = instance
    }
}
