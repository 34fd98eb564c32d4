package com.oplus.gallery.timelinepage.childview;

import android.view.View;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

/**
 * Network float view ui callback.
 */
public interface NetworkFloatingViewCallback{

    /**
     * Callback on receive View created.
     *
     * @param view float view created.
     * @param params layout params for the float view.
     */
     void onViewCreated(@NotNull View view, @NotNull FrameLayout.LayoutParams params);

    /**
     * Callback on float view click.
     */
     void onClickCallback();
}
