package com.oplus.gallery.photoeditor.editingvvm.operating;

/**
 * 人像动态模糊
 *
 */
public final class PortraitBlurInfo {
}
