package com.oplus.gallery.albumsetpage.selection.pictures.strategy;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel;
import com.oplus.gallery.business_lib.selectionpage.SelectInputData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [SelectionPanelSaveStrategy]
 */
public interface SelectionPanelSaveStrategy {
    /**
     * 保存
     * @param activity 当前页面
     * @param lifecycle 生命周期对象
     * @param savedInstanceState 保存数据
     * @param resources 资源
     * @param inputData 用户输入
     * @param quickSelectionModel 选择数据集
     * @param save 保存回调函数
     * @param saveInstanceState 保存状态回调
     */
    void dealSave(final @NotNull Activity activity, final @NotNull Lifecycle lifecycle, final @Nullable Bundle savedInstanceState, final @NotNull Resources resources, final @NotNull SelectInputData inputData, final @NotNull PathQuickSelectionModel quickSelectionModel, final @NotNull Function0<Unit> save, final @NotNull Function1<? super Bundle, Unit> saveInstanceState);
}
