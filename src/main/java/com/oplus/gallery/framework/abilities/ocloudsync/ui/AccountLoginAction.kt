/*
 * Starts an account sign-in from a sync state entry, sends the result to AccountLoginResultHandler
 * and records a "login" tracking action; the base class gets null for both the pushed context and
 * the parent scene id.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager

/**
 * 账号登录操作
 */
internal class AccountLoginAction protected constructor() :
    SyncStateInfoCreator.SyncStateInfoActivityPendingAction(null, null) {

    override fun performAction(context: Context) {
        AccountManager.reqSignInAccount(AccountLoginResultHandler)
        SyncStateInfoCreator.trackAction("login")
    }
}
