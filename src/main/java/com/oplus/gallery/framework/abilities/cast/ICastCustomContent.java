package com.oplus.gallery.framework.abilities.cast;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link ICastCustomContent} defines all interface required by the entity of the projection layout.
 */
public interface ICastCustomContent {

    /**
     * Set the source data for the casting content page, this function will be called before the
     * function {@link #getContent(View)}.
     *
     * @param sourceData the source data for the casting content page.
     */
    void setSourceData(@Nullable SourceData sourceData);

    /**
     * Get the source data for the casting content page.
     *
     * @return the source data for the casting content page.
     */
    @Nullable
    SourceData getSourceData();

    /**
     * Get the custom view to display on the casting surface.
     *
     * @param parentView The parent view to which the view returned.
     * @return the view display on the casting surface.
     */
    @NotNull
    View getContent(@NotNull View parentView);

    /**
     * Set the listener of receiving the play state changed of the content on the casting surface.
     *
     * @param playStateCallback the listener of receiving the play state changed of the content on
     *     the casting surface.
     */
    void setPlayStateCallback(@Nullable final Function1<? super PlayState, Unit> playStateCallback);

    /**
     * Get the listener of receiving the play state changed of the content on the casting surface.
     *
     * @return the listener of receiving the play state changed of the content on the casting
     *     surface.
     */
    @Nullable
    Function1<PlayState, Unit> getPlayStateCallback();

    /**
     * Set the listener of receiving the play info of the content on the casting surface.
     *
     * @param playInfoCallback the listener of receiving the play state changed of the content on
     *     the casting surface.
     */
    void setPlayInfoCallback(
            @Nullable final Function1<? super PlayInfo, Unit> playInfoCallback
    );

    /**
     * Get the listener of receiving the play info of the content on the casting surface.
     *
     * @return the listener of receiving the play state changed of the content on the casting
     *     surface.
     */
    @Nullable
    Function1<PlayInfo, Unit> getPlayInfoCallback();

    /**
     * Receive the action from the remote controller.
     *
     * @param action the action will be handle.
     * @param result the result callback to the remote controller.
     */
    void onCastActionHandle(
            @NotNull final ICastAction action,
            @Nullable final Function3<? super Integer, ? super ICastAction, ? super String, Unit> result
    );
}
