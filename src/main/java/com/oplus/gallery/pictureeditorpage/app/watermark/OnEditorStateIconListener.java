/*
 * Defines callbacks for an editor's state icons: click, selection and unselection by position,
 * config change, and privacy or spring watermark style selection, with nullable views.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface OnEditorStateIconListener {
    void onEditorStateIconClick(@Nullable View view);
    void onEditorStateIconSelected(@Nullable View view, int position);
    void onEditorStateIconUnselected(@Nullable View view, int position);
    void onEditorConfigChange();
    void onPrivacyWatermarkStyleSelected(@Nullable View view, int position);
    void onSpringWatermarkStyleSelected(@Nullable View view, int position);
}
