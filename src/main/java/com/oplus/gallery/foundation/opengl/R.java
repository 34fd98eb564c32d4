package com.oplus.gallery.foundation.opengl;

/**
 * @Classname R
 * @Description R 文件
 */
public final class R {
}
