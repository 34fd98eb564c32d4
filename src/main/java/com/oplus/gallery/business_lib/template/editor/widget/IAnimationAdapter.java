/*
 * Declares hooks that animate an item view on press and on release; the press hook may return
 * null.
 */
package com.oplus.gallery.business_lib.template.editor.widget;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("checkstyle:JavadocPackage")
public interface IAnimationAdapter {

    @Nullable
    View doPressAnimation(@NotNull View view);

    void doUpAnimation(@NotNull View view);
}
