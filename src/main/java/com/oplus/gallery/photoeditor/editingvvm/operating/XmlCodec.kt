/*
 * An OperatingCodec that writes any stack as an empty string and reads any string as an empty
 * list.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class XmlCodec : OperatingCodec {
    override fun write(stacks: ArrayList<OperatingRecord>): String {
        return ""
    }

    override fun read(commandStr: String): ArrayList<OperatingRecord> {
        return ArrayList(0)
    }
}
