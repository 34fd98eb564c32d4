/*
 * Marks the text span from startIndex to endIndex as a typed link.
 */
package com.oplus.supertext.core.data

data class LinkTextData(val startIndex: Int, val endIndex: Int, val linkType: LinkType)
