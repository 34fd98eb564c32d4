package com.oplus.gallery.framework.abilities.ocloudsync.account

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that checks the login status, falling back to the SDK's login state
 * when no state is given.
 * */
internal fun checkLoginStatus(isLogin: Boolean?): suspend CoroutineScope.() -> Unit = {

    AccountManager.checkLoginStatus(
        isLogin ?: AccountManager.sdkAccess.isLogin()
    )
}
