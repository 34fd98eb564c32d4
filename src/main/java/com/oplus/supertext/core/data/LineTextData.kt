/*
 * Holds one recognized text line: its index, start and end text positions, bound point data, the
 * point data of each character, and paragraph and row ids.
 */
package com.oplus.supertext.core.data

data class LineTextData(
    var lineIndex: Int,
    var startTextIndex: Int,
    var endTextIndex: Int,
    val boundPointData: TextPointData,
    val textPointDataList: ArrayList<TextPointData>,
    val text:String,
    var paragraphId: Int = -1,
    var rowId: Int = -1) {
    /**
     * A paragraphId or rowId of -1 is the default and prints unchanged when it was never set.
     */
    override fun toString(): String {
        return "============ line text data ===========" +
                "lineIndex=" + lineIndex +
                "\nstartTextIndex=" + startTextIndex +
                "\nendTextIndex=" + endTextIndex +
                "\ntext='" + text + "'" +
                "\nparagraphId=" + paragraphId +
                "\nrowId=" + rowId + "\n\n"
    }
}
