/*
 * Holds a view and a drawable, and sets the drawable as the view's background when run, so
 * whatever executes the runnable controls when the change happens.
 */
package com.oplus.aiunit.vision;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundSetter implements Runnable {
    public final Drawable background;
    public final View view;

    @Override
    public void run() {
        view.setBackground(background);
    }

    public BackgroundSetter(View view, Drawable backgroundColor) {
        this.view = view;
        this.background = backgroundColor;
    }
}
