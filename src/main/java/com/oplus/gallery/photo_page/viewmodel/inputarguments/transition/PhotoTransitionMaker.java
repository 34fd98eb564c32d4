/*
 * Contract for building transition parameters when entering the large photo page.
 * chooseTransitionMaker reports whether an implementation handles the given intent, extras and
 * invocation source, and make builds a Transition from the intent and extras.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.transition;

import android.content.Intent;
import android.os.Bundle;

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel;

import org.jetbrains.annotations.NotNull;

/**
 * 进入大图页面的过场动画参数制造者
 */
public interface PhotoTransitionMaker {
    /**
     * Unlike make, this method also receives invokeFrom, so the launch source can affect which
     * maker is chosen without being passed to make.
     */
    boolean chooseTransitionMaker(@NotNull Intent inputIntent,
                                  @NotNull Bundle inputExtras,
                                  @NotNull PhotoInputArgumentsViewModel.InvokeFrom invokeFrom);

    /**
     * 根据参数制作一个过场动画参数
     */
    @NotNull
    PhotoInputArgumentsViewModel.Transition make(@NotNull Intent inputIntent, @NotNull Bundle inputExtras);
}
