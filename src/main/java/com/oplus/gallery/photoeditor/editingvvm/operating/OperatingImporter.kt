/*
 * Turns a serialized command string into a list of operating records. It picks a codec by the
 * requested format, which defaults to JSON, and logs the decoded effect names.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.operating.stack.CommandFormat

class OperatingImporter {

    fun `import`(commandStr: String, format: CommandFormat = CommandFormat.JSON): ArrayList<OperatingRecord> {
        // An empty string returns an empty list and no codec is created.
        if (commandStr.isEmpty()) {
            return ArrayList(0)
        }
        // This when is used as an expression, so adding a CommandFormat value will not compile
        // until a branch is added here.
        val decodeStacks = when (format) {
            CommandFormat.JSON -> JsonCodec().read(commandStr)
            CommandFormat.XML -> XmlCodec().read(commandStr)
            CommandFormat.PROTOBUF -> ProtobufCodec().read(commandStr)
        }
        val effectNames = decodeStacks.map { it.effectName }
        GLog.d(TAG, 5) {
            "[import] stacks=$effectNames"
        }
        return decodeStacks
    }

    companion object {
        const val TAG: String = "OperatingImporter"
    }
}
