/*
 * Formats a debug log line for sendStyleDataToCamera that shows the paired Uri list and string
 * list.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import java.util.ArrayList
import kotlin.Pair

class StylePhotoPairLogMessage(
    private val photoPair: Pair<ArrayList<Uri>, ArrayList<String>>
) : () -> String? {
    override fun invoke(): String? {
        return "MasterStyleDebug:[sendStyleDataToCamera] photoPair:$photoPair"
    }
}
