/*
 * Supplies the cloud kit SDK with the signed-in account by copying data held by AccountManager
 * into CloudAccount objects and passing them to the SDK's callback. getSignInAccount reads the
 * current info at once. reqSignInAccount waits for AccountManager's request to answer and copies
 * the fuller record, including result code, message, avatar and status.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.account

import com.heytap.cloudkit.libcommon.account.CloudAccount
import com.heytap.cloudkit.libcommon.account.ICloudAccountAgent
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback

class CloudAccountAgentImpl : ICloudAccountAgent {
    /**
     * Only the login flag, token, user id and user name are copied, and the callback runs on the
     * caller's thread before this method returns.
     */
    override fun getSignInAccount(callback: ICloudAccountCallback) {
        val cloudAccount = CloudAccount()
        with(AccountManager.getAccountInfo()) {
            cloudAccount.setLogin(isLogin)
            cloudAccount.setToken(token)
            cloudAccount.setUserId(userId)
            cloudAccount.setUsername(userName)

        }
        callback.onComplete(cloudAccount)
    }

    override fun reqSignInAccount(callback: ICloudAccountCallback) {
        // A null info is answered with a signed-out account, so the SDK always gets an answer.
        AccountManager.reqSignInAccount { info: AccountManager.FullAccountInfo? ->
            info?.let { accountInfo ->
                val cloudAccount = CloudAccount()

                cloudAccount.setLogin(accountInfo.isLogin)
                cloudAccount.setToken(accountInfo.token)
                cloudAccount.setResultCode(accountInfo.resultCode)
                cloudAccount.setResultMsg(accountInfo.resultMsg)
                cloudAccount.setUserId(accountInfo.userId)
                cloudAccount.setUsername(accountInfo.userName)
                cloudAccount.setAvatar(accountInfo.avatar)
                cloudAccount.setStatus(accountInfo.status)

                callback.onComplete(cloudAccount)
            } ?: callback.onComplete(CloudAccount().apply { setLogin(false) })
        }
    }


    override fun refreshTokenWhenTokenExpire(callback: ICloudAccountCallback) {
        /**
         * do nothing
         * */
    }
}
