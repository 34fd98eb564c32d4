/*
 * Parses a JSON object whose "infoList" array holds label entries into a list of ClassLabelInfo.
 */
package com.oplus.aiunit.meowai.result

import org.json.JSONObject

class ClassLabelList {
    var infoList: ArrayList<ClassLabelInfo> = ArrayList()

    /**
     * Returns the same mutable list typed as List, not a copy, so later changes to infoList show
     * through.
     */
    fun getInfoListReadOnly(): List<ClassLabelInfo> {
        return infoList
    }

    companion object {
        /**
         * A null json or a missing "infoList" array gives an empty list. Malformed outer JSON
         * returns null.
         */
        fun fromJson(json: String?): ClassLabelList? {
            val labelList = ClassLabelList()
            try {
                val jsonObject = json?.let { JSONObject(it) }

                val infoListArray = jsonObject?.optJSONArray("infoList")
                if (infoListArray != null) {
                    for (index in 0 until infoListArray.length()) {
                        val labelObject: String = infoListArray.getString(index)
                        val label = ClassLabelInfo.fromJson(labelObject)
                        // Entries that ClassLabelInfo.fromJson rejects are skipped, so one bad
                        // label does not drop the whole list.
                        if (label != null) {
                            labelList.infoList.add(label)
                        }
                    }
                }
            } catch (e: Exception) {
                return null
            }

            return labelList
        }
    }
}
