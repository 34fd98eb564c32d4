/*
 * Declares the privacy consent contract. It covers the current and user-agreed privacy statement
 * versions, granting or withdrawing one permission or all of them, and querying their state. It
 * also covers watching changes through a ContentObserver and recording agreement statistics. The
 * two-argument authorizePrivacy is the only method with a body, and it routes to authorizePrivacy
 * or cancelPrivacyAuthorization. Queries return nullable boxed values, so callers must handle null
 * as well as true and false.
 */
package com.oplus.gallery.framework.abilities.privacy;

import android.content.Context;
import android.database.ContentObserver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPrivacyAuthorizingAbility extends AutoCloseable {
    /**
     * 获取当前隐私协议版本
     */
    @Nullable
    Integer getCurrentPrivacyVersion();

    /**
     * 获取用户同意的隐私协议版本
     */
    @Nullable
    Integer getUserAgreePrivacyVersion();

    /**
     * 设置用户同意的隐私协议版本
     */
    void setUserAgreePrivacyVersion(int version);

    /**
     * 隐私协议版本是否更新
     */
    @Nullable
    Boolean isPrivacyStatementVersionUpdated();

    void updatePrivacyStatementVersion();

    /**
     * 授权单个权限
     */
    void authorizePrivacy(@NotNull String permission);

    /**
     * 取消单个权限授权
     */
    void cancelPrivacyAuthorization(@NotNull String permission);

    /**
     * Grants the privacy when isAuthorized (a ticked item of the privacy list), else withdraws it.
     */
    default void authorizePrivacy(@NotNull String permission, boolean isAuthorized) {
        // Each call makes exactly one of the two single-permission calls. For example, ("x",
        // false) ends in cancelPrivacyAuthorization("x"), so an implementation only has to define
        // those two methods.
        if (isAuthorized) {
            authorizePrivacy(permission);
        } else {
            cancelPrivacyAuthorization(permission);
        }
    }

    /**
     * 查询单个权限是否已授权
     */
    @Nullable
    Boolean isPrivacyAuthorized(@NotNull String permission);

    /**
     * 授权所有权限
     */
    void authorizeAllNormalPrivacy();

    /**
     * 取消所有权限授权
     */
    void cancelAllPrivacyAuthorizations();

    /**
     * 查询是否存在已授权权限
     */
    @Nullable
    Boolean hasAnyPrivacyAuthorized();

    /**
     * 获取是否需要反复确认授权
     */
    @Nullable
    Boolean isAuthorizationReconfirmed();

    /**
     * 设置是否需要反复确认授权
     */
    void setAuthorizationReconfirmed(boolean reconfirmed);

    /**
     * 注册数据变化监听器
     */
    void registerPrivacyObserver(@NotNull Context context, @NotNull String key, @NotNull ContentObserver observer);

    /**
     * 反注册数据变化监听器
     */
    void unregisterPrivacyObserver(@NotNull Context context, @NotNull ContentObserver observer);

    /**
     * 用户同意隐私协议统计-开启缩略图云控
     */
    void trackUserNoticeAgreeBase();

    /**
     * 用户同意隐私协议统计-开启所有隐私权限
     */
    void trackUserNoticeAgreeAll();

    /**
     * 用户因隐私协议更新，同意隐私协议统计-开启缩略图云控
     */
    void trackUserNoticeUpdateAgreeBase();

    /**
     * 用户因隐私协议更新，同意隐私协议统计-开启所有隐私权限
     */
    void trackUserNoticeUpdateAgreeAll();
}
