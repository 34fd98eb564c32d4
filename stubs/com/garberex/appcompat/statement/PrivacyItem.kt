// Stand-in for the outside UI library's privacy choice: a title and a summary.
package com.garberex.appcompat.statement

open class PrivacyItem(val title: String?, val summary: String?) {
    val titleText: String? get() = title
    val summaryText: String? get() = summary
}
