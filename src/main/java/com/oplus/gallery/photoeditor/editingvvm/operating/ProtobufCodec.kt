/*
 * Ignores its input: read returns a new empty list and write returns an empty string, whatever the
 * records hold.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 一种 OperatingCodec 的空实现。
 */
class ProtobufCodec : OperatingCodec {
    override fun read(commandStr: String): ArrayList<OperatingRecord> {
        return ArrayList(0)
    }

    override fun write(stacks: ArrayList<OperatingRecord>): String {
        return ""
    }
}
