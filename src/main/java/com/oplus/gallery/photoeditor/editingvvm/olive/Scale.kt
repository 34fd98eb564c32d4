package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 缩放比例
 *
 * @property scaleX 水平方向缩放
 * @property scaleY 垂直方向缩放
 */
data class Scale(val scaleX: Float, val scaleY: Float)
