/*
 * Holds one sharing record: its date text, formatted time and file name.
 */
package com.oplus.gallery.framework.abilities.privacy

data class InformationShareWithFunctionData(var date: String = "", var time: String = "", var fileName: String = "")
