/*
 * Receives the result of AccountManager.reqSignInAccount and starts one cloud sync when the
 * account is present and reports itself logged in; in every other case it only logs an error.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * Login callback handler, trigger sync when login success
 * 登录回调处理，登录成功则触发一次云同步
 */
internal object AccountLoginResultHandler : (AccountManager.FullAccountInfo?) -> Unit {
    override fun invoke(accountInfo: AccountManager.FullAccountInfo?) {
        // A null result and a non-null account that is not logged in both count as failure and
        // fall to the error branch.
        if (accountInfo != null && accountInfo.isLogin) {
            GLog.d("SyncStateInfoCreator", "AccountLoginInfo.performAction login success")
            GallerySyncManager.getInstance().triggerSync()
        } else {
            GLog.e("SyncStateInfoCreator", "AccountLoginInfo.performAction login fail, accountInfo:$accountInfo")
        }
    }
}
