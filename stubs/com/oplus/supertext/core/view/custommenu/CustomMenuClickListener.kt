// Stand-in for the super text SDK's custom menu click listener.
package com.oplus.supertext.core.view.custommenu

fun interface CustomMenuClickListener {
    fun onCustomMenuClick()
}
