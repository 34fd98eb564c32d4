package com.oplus.gallery.business_lib.template.editor.ui;

import android.view.ViewGroup;

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for supplying editor layout and responsive UI configuration.
 */
public interface IEditorUIScheme {
    /**
     * Called when the editor UI configuration changes.
     *
     * @param activity Activity whose UI should be updated.
     * @param type Type of UI change that was triggered.
     * @param config Latest editor UI config.
     */
    void onUiConfigChanged(@NotNull final BaseActivity activity, final int type, @NotNull final EditorAppUiConfig config);

    /**
     * Return the root view used by the editor UI scheme.
     *
     * @return Root view of the configured UI, or `null` if it is not available.
     */
    @Nullable
    ViewGroup getRootView();

    /**
     * Return the content layout resource used for the given UI config.
     *
     * @param config Current app UI config.
     * @return Layout resource id for the editor content area.
     */
    int getContentLayoutId(@NotNull final AppUiResponder.AppUiConfig config);

    /**
     * Return the ids of the views to reconfigure.
     *
     * @return List of view ids referenced by the current UI scheme.
     */
    @NotNull
    List<Integer> getReconfigureViewIds();
}
