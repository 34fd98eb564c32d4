package com.oplus.gallery.framework.abilities.editing.effect;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 特效信息接口
 */
public interface IAvEffectInfo {

    /** 获取所属特效 */
    @NotNull
    AvEffect getEffect();

    /** 获取支持的参数列表 */
    @NotNull
    List<AvEffect.Argument> supportedArguments();

    /** 查询参数的类型 */
    @NotNull
    AvEffect.ArgumentType queryArgumentType(@NotNull AvEffect.Argument argument);

    /** 查询参数的数值范围 */
    @NotNull
    <T> List<T> queryArgumentValueRange(@NotNull AvEffect.Argument argument);

    /** 批量查询参数的数值范围 */
    @NotNull
    <T> ArrayList<ArrayList<T>> batchQueryArgumentValueRange(@NotNull List<AvEffect.Argument> arguments);
}
