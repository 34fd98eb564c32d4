// Stand-in for the super text SDK's image status source.
package com.oplus.supertext.core.view

interface ImageStatusObserver {
    fun setImageStatusListener(imageStatusListener: ImageStatusListener)
}
