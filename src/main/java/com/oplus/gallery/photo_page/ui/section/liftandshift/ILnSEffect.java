/*
 * Declares the contract for an LnS effect view. An implementation creates its view, moves through
 * EffectState via show and hide, and handles drag, long press, click and select-all on result
 * items. It also reports the current selection and notifies a registered listener when subject
 * selection changes. Most methods are marked @MainThread and must be called on the UI thread.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

import android.content.Context;
import android.view.View;

import androidx.annotation.MainThread;

import com.oplus.gallery.foundation.liftandshift.data.LaunchParams;
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ILnSEffect {
    /**
     * 初始化view，可由子类进行复写实现自定义逻辑
     */
    @Nullable
    @MainThread
    View createView(@NotNull Context context);

    @MainThread
    void onDestroy();

    /**
     * 获取当前LnS效果的状态
     */
    @NotNull
    EffectState getCurrentState();

    /**
     * 展示，只有处于展示或初始化完成的才可以展示
     */
    @MainThread
    void show(@NotNull LaunchParams launchParams, boolean needAnimation,
              @NotNull ShowResponseCallback showResponseCallback);

    /**
     * 隐藏，只有处于展示状态的才可以隐藏
     */
    @MainThread
    void hide(@NotNull final AnimatorEndListener animatorEndListener);

    /**
     * Prepares for a drag; when the animation ends, the given listener receives a
     * DragOperationListener through which success is reported.
     */
    @MainThread
    void preDrag(@NotNull final DragAnimatorEndListener dragAnimatorEndListener);

    /**
     * 拖拽取消回调
     */
    @MainThread
    void onDragCancel();

    /**
     * 松手回调
     */
    @MainThread
    void onHandUp();

    @MainThread
    void selectAll();

    @MainThread
    void onLongPress(@NotNull LnSResultItem resultItem);

    @MainThread
    void clickItem(@NotNull LnSResultItem resultItem);

    @NotNull
    List<Integer> getAllSelectedSubIndexes();

    @NotNull
    List<LnSResultItem> getAllSelectItems();

    boolean hasSelectItem();

    void registerClickSubjectListener(@NotNull SubjectSelectStateChangeListener subjectSelectStateChangeListener);

    void unregisterClickSubjectListener();

    @MainThread
    void showStructureAnimator();
}
