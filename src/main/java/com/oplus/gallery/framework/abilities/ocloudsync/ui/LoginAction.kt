/*
 * Starts an account sign-in from a sync state entry, sends the result to LoginResultHandler and
 * tracks "login"; unlike AccountLoginAction, it passes the pushed context and parent scene id to
 * its base.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager

/**
 * Login action
 * 登录操作
 */
internal class LoginAction(pushContext: Context, parentSceneId: String) :
    SyncStateInfoCreator.SyncStateInfoActivityPendingAction(pushContext, parentSceneId) {

    override fun performAction(context: Context) {
        AccountManager.reqSignInAccount(LoginResultHandler)
        SyncStateInfoCreator.trackAction("login")
    }
}
