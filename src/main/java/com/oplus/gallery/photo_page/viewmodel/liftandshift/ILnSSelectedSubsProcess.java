package com.oplus.gallery.photo_page.viewmodel.liftandshift;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.standard_lib.file.UriType;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works on the chosen subject drawables: computes their combined bounds, merges them into one
 * Bitmap and saves it. Compose and save are WorkerThread calls, so keep them off the main thread.
 * saveComposedBitmap is a suspending Kotlin function, and its callback also suspends and receives
 * a LnSSaveResultCode.
 */
public interface ILnSSelectedSubsProcess {

    /**
     * 计算拖影集合的整体约束
     */
    @NotNull
    Rect calculateCombinedConstraintRect(@NotNull List<? extends Drawable> drawableList);

    /**
     * 合并拖影为一张bitmap
     */
    @WorkerThread
    void composeSelectedSubjects(@NotNull List<? extends Drawable> drawableList,
                                 @NotNull Function3<? super ComposeResultCode, ? super String, ? super Bitmap, Unit> resultCallback);

    /**
     * 保存拖影为图片
     */
    @WorkerThread
    @Nullable
    Object saveComposedBitmap(@NotNull Bitmap bitmap,
                              @NotNull String mType, @NotNull String mOperate,
                              boolean isSavePng,
                              @NotNull UriType uriType,
                              @NotNull Function4<? super LnSSaveResultCode,
                                      ? super String, ? super Uri, ? super Continuation<? super Unit>,
                                      ? extends Object> resultCallback,
                              @NotNull Continuation<? super Unit> $completion);
}
