// Stand-in for the stylus service SDK's vibration kinds (one per drawing tool, plus the one-off function feedback).
package com.oplus.ipemanager.sdk

enum class Vibration { PENCIL, ERASER, PEN, BALLPEN, FUNCTION_VIBRATION }
