/*
 * Routable contract with two calls, each taking a non-null ComponentActivity, to start feedback or
 * the user's own feedback.
 */
package com.oplus.gallery.settingpage.feedback;

import androidx.core.app.ComponentActivity;

import com.oplus.gallery.router_lib.IRouter;

import org.jetbrains.annotations.NotNull;

public interface IFeedBack extends IRouter {
    void startFeedback(@NotNull ComponentActivity activity);

    void startMyFeedback(@NotNull ComponentActivity activity);

}
