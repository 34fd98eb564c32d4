/*
 * Receives the sign-in result and starts one cloud sync when a logged-in account comes back, the
 * same logic as AccountLoginResultHandler with different log messages.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * Login result handler, launch one time sync after success
 * 登录回调处理，登录成功则触发一次云同步
 */
internal object LoginResultHandler : (AccountManager.FullAccountInfo?) -> Unit {
    override fun invoke(accountInfo: AccountManager.FullAccountInfo?) {
        // A null result or a logged-out account triggers no sync; it is only logged as an error
        // together with the received value.
        if (accountInfo != null && accountInfo.isLogin) {
            GLog.d("SyncStateInfoCreator", "LoginInfo.performAction login success")
            GallerySyncManager.getInstance().triggerSync()
        } else {
            GLog.e("SyncStateInfoCreator", "LoginInfo.performAction login fail, accountInfo:$accountInfo")
        }
    }
}
