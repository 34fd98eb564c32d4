/*
 * Abstract base for authorization alert interceptors in the chain, with a Bundle as the chain
 * data. The observer hooks do nothing unless a subclass overrides them.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring;

import android.os.Bundle;

import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor;

/**
 * 授权弹窗-权限拦截器
 * 如隐私政策/网络切换/无网Toast/移动网络警告/用户协议等
 */
public abstract class AuthorizationAlertInterceptor extends BaseAlertInterceptor<Bundle> {

    /**
     * Does nothing here; a subclass may override it to start observing authorization changes.
     */
    public void registerAuthorizationObserver() {
    }

    public void unregisterAuthorizationObserver() {
    }
}
