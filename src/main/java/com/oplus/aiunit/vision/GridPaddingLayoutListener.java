/*
 * Keeps a view's padding in step with its laid-out size. After every layout pass it asks
 * EditorUIConfig for grid window padding based on the new width and height, then applies it
 * evenly, with one value for left and right and one for top and bottom.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;

public final class GridPaddingLayoutListener implements View.OnLayoutChangeListener {

    public static final GridPaddingLayoutListener INSTANCE = new GridPaddingLayoutListener();

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        EditorUIConfig editorUIConfig = EditorUIConfig.INSTANCE;
        // Size comes from the new bounds, not the old ones; for example, left 0 and right 1080
        // gives a width of 1080.
        int gridWindowHorizontalPadding = editorUIConfig.getGridWindowHorizontalPadding(right - left);
        int gridWindowVerticalPadding = editorUIConfig.getGridWindowVerticalPadding(bottom - top);
        view.setPadding(gridWindowHorizontalPadding, gridWindowVerticalPadding, gridWindowHorizontalPadding, gridWindowVerticalPadding);
    }
}
