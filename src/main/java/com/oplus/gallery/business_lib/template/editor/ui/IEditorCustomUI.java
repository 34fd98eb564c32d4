package com.oplus.gallery.business_lib.template.editor.ui;

/**
 * Editor UI scheme with hooks around applying the scheme.
 */
public interface IEditorCustomUI extends IEditorUIScheme {
    /**
     * Called before applying the editor UI scheme.
     */
    void onCallBeforeEditorScheme();

    /**
     * Called after applying the editor UI scheme.
     */
    void onCallAfterEditorScheme();
}
