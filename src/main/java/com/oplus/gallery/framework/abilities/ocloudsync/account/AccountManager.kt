/*
 * Keeps the gallery's view of the signed-in account and shares it across processes through
 * multi-process preferences. AccountSpHelper loads the cached login flag, the had-logged-in flag
 * and the account JSON once, and AccountSDKAccess queries the account SDK when that cache is
 * missing or needs to be checked. checkLoginStatus compares SDK state with the cache and routes
 * any change to onLogin or onLogout. Those persist the change, record it and notify listeners, and
 * in the main process they broadcast a refresh action. Each process that has initialized this
 * object receives that broadcast and checks its own state against the SDK again.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.registerNotExportedReceiver
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.foundation.util.os.isMainProcess
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AccountManager {
    private val context: Context = ContextGetter.context

    /**
     * Registered listeners, guarded by their own monitor; adding the same listener twice keeps one
     * entry.
     */
    private val loginListeners = mutableSetOf<LoginListener>()

    /**
     * The most recent change applied by onLogin or onLogout, kept so that a late listener can be
     * given it on registration; null until the first change.
     */
    private var loginChangeRecorder: LoginChangeRecorder? = null

    /**
     * Created on first use of sdkAccess, so the SDK client is initialized only when an SDK call is
     * actually needed.
     */
    private val sdkAccessLazy = lazy { AccountSDKAccess() }

    internal val sdkAccess
        get() = sdkAccessLazy.value

    private val spHelper = AccountSpHelper()

    /**
     * Returned by getAccountInfo when nothing is cached, and installed as the cached value on
     * logout.
     */
    private val emptyAccountInfo = AccountInfo(
        isLogin = false,
        token = "",
        userId = "",
        userName = ""
    )

    /**
     * Runs when the object is first touched, so every process that uses this object listens for
     * the refresh broadcast.
     */
    init {
        registerRefreshLoginStatusReceiver()
    }

    fun registerLoginListener(listener: LoginListener, startNotify: Boolean = false) {
        synchronized(loginListeners) {
            loginListeners.add(listener)
        }
        // Replays the last recorded change on an IO coroutine, but only while it still matches the
        // current login state; a stale record is not delivered.
        if (startNotify) {
            GLog.d(TAG, 3, "registerLoginListener, loginChangeRecorder = $loginChangeRecorder")
            loginChangeRecorder?.let { recorder ->
                if (recorder.isLogin == AccountManager.isLogin()) {
                    AppScope.launch(Dispatchers.IO) {
                        if (recorder.isLogin) {
                            listener.onLogin()
                        } else {
                            listener.onLogout(recorder.deleteFileUploaded)
                        }
                    }
                }
            }
        }
    }

    fun unregisterLoginListener(listener: LoginListener) {
        synchronized(loginListeners) {
            loginListeners.remove(listener)
        }
    }

    interface LoginListener {
        fun onLogin()

        fun onLogout(deleteFileUploaded: Boolean)
    }

    /**
     * Reads the cache first and asks the SDK only when no account is cached. refreshAccountInfo
     * may block for up to the full-info timeout. If it finds nothing, the empty account is
     * returned.
     */
    @WorkerThread
    fun getAccountInfo(): AccountInfo {
        spHelper.initIfNeeded()
        if (spHelper.accountInfo == null) {
            refreshAccountInfo()
        }
        spHelper.initIfNeeded()
        return spHelper.accountInfo ?: emptyAccountInfo
    }

    /**
     * Set by onLogin, or repaired while loading preferences; nothing here resets it, not even
     * logout.
     */
    val hadLoggedIn: Boolean
        @WorkerThread
        get() {
            spHelper.initIfNeeded()
            return spHelper.hadLoggedIn
        }

    /**
     * When no login flag has been stored yet, the SDK is queried once. Because the state is not
     * yet initialized, checkLoginStatus then always calls onLogin or onLogout, and that stores a
     * non-null flag before the cached value is returned.
     */
    @WorkerThread
    fun isLogin(): Boolean {
        if (!isLoginInited()) {
            checkLoginStatus(sdkAccess.isLogin())
        }
        return spHelper.isLogin()
    }

    /**
     * True once the loaded preference held a value, or once onLogin or onLogout has run.
     */
    @WorkerThread
    fun isLoginInited(): Boolean {
        spHelper.initIfNeeded()
        return spHelper.loginState != null
    }

    @WorkerThread
    fun isLoginReadFromRemote(): Boolean {
        return sdkAccess.isLogin()
    }

    open class AccountInfo(isLogin: Boolean, token: String, userId: String, userName: String) {
        @SerializedName("userId")
        val userId: String = userId

        @SerializedName("userName")
        val userName: String = userName

        @SerializedName("token")
        val token: String = token

        @Expose(serialize = false, deserialize = false)
        var isLogin = isLogin

        /**
         * Logs only a hash of the token, and leaves out userName.
         */
        override fun toString(): String =
            "AccountInfo(isLogin=$isLogin, tokenHash=${token.hashCode()}, userId=$userId)"
    }

    /**
     * Adds the fields of the SDK's sign-in response; it is built only by convertToUserInfo.
     */
    class FullAccountInfo(
        isLogin: Boolean,
        token: String,
        userId: String,
        userName: String,
        val resultCode: String,
        val resultMsg: String,
        val avatar: String,
        val status: String,
    ) : AccountInfo(isLogin, token, userId, userName) {

        override fun toString(): String =
            "FullAccountInfo(isLogin=$isLogin, tokenHash=${token.hashCode()}, userId=$userId)"
    }

    @VisibleForTesting
    @WorkerThread
    fun checkLoginStatus(isLoginNew: Boolean, notifyUpToDate: Boolean = false) {
        GLog.d(
            TAG,
            "checkLoginStatus: ${spHelper.isLogin()} to $isLoginNew, " +
                "isLoginInited = ${isLoginInited()}"
        )
        // Account details are refreshed before the comparison, so that listeners told about a
        // login can read them.
        if (isLoginNew) {
            refreshAccountInfo()
        }
        if (isLoginNew == spHelper.isLogin() && isLoginInited()) {
            if (notifyUpToDate) {
                refreshLoginStatus()
            }
        } else {
            if (isLoginNew) {
                onLogin()
            } else {
                onLogout(false)
            }
        }
    }

    @VisibleForTesting
    @WorkerThread
    fun onLogin() {
        GLog.d(TAG, "onLogin")
        spHelper.loginState = true
        spHelper.hadLoggedIn = true
        MultiProcessSpUtil.save(KEY_LOGIN, true)
        MultiProcessSpUtil.save(KEY_HAD_LOGGED_IN, true)
        // Listeners are copied under the lock and called outside it, so a callback may register or
        // unregister listeners. Callbacks run on the calling thread.
        val listeners = synchronized(loginListeners) {
            loginListeners.toSet()
        }
        loginChangeRecorder = LoginChangeRecorder(isLogin = true, deleteFileUploaded = false)
        for (listener in listeners) {
            listener.onLogin()
        }
        // A refresh broadcast from the main process makes each receiving process query the SDK and
        // then converge. When that process's state already matches, checkLoginStatus runs without
        // notifyUpToDate and sends nothing more.
        if (isMainProcess()) {
            refreshLoginStatus()
        }
    }

    @VisibleForTesting
    @WorkerThread
    fun onLogout(deleteFileUploaded: Boolean) {
        GLog.d(TAG, "onLogout deleteFileUploaded:$deleteFileUploaded")
        spHelper.loginState = false
        MultiProcessSpUtil.save(KEY_LOGIN, spHelper.loginState!!)
        // Clears the stored account JSON. If the login flag is later loaded as true,
        // loadFromPreferences then fetches the account from the SDK again.
        MultiProcessSpUtil.save(KEY_ACCOUNT_INFO, "")
        spHelper.accountInfo = emptyAccountInfo
        val listeners = synchronized(loginListeners) {
            loginListeners.toSet()
        }
        loginChangeRecorder = LoginChangeRecorder(
            deleteFileUploaded = deleteFileUploaded,
            isLogin = false
        )
        for (listener in listeners) {
            listener.onLogout(deleteFileUploaded)
        }
        if (isMainProcess()) {
            refreshLoginStatus()
        }
    }

    @WorkerThread
    internal fun refreshAccountInfo() {
        // Locked on the manager so that concurrent callers do not run overlapping SDK fetches and
        // overwrite each other's cache writes.
        synchronized(this) {
            val timeStart = System.currentTimeMillis()
            var accountInfo: AccountInfo? = sdkAccess.getAccountInfo()
            // The fast entity lookup comes first; the blocking sign-in request is the fallback.
            // When both return null, the cached and stored values stay as they were.
            if (accountInfo == null) {
                accountInfo = sdkAccess.getFullAccountInfo()
            }
            accountInfo?.let {
                spHelper.accountInfo = it
                val accountJson = JsonUtil.toJson(it)
                if (accountJson != null) {
                    MultiProcessSpUtil.save(KEY_ACCOUNT_INFO, accountJson)
                }
            }

            GLog.d(TAG, "refreshAccountInfo cost:${System.currentTimeMillis() - timeStart}, account:$accountInfo")
        }
    }

    fun refreshLoginStatus() {
        GLog.d(TAG, "refreshLoginStatus")
        // Limited to this package; the matching receiver is registered without export and requires
        // the permission below.
        context.sendBroadcast(
            Intent(REFRESH_LOGIN_STATUS_ACTION)
                .setPackage(context.packageName)
        )
    }


    private const val TAG = "AccountManager"

    private const val KEY_LOGIN = "KEY_LOGIN"

    private const val KEY_HAD_LOGGED_IN = "KEY_HAD_LOGGED_IN"

    private const val KEY_ACCOUNT_INFO = "KEY_ACCOUNT_INFO"

    private const val REFRESH_LOGIN_STATUS_ACTION = "com.oplus.gallery.account.ACTION_REFRESH_LOGIN_STATUS"

    private const val REFRESH_LOGIN_RECEIVER_SAFE_PERMISSION = "com.oppo.gallery3d.self.component.safe.permission"

    private const val BROADCAST_LOGOUT_ACTION = "com.heytap.usercenter.account_logout"

    private const val DATA_CLEAN_ACTION = "com.heytap.usercenter.clean_data"

    /**
     * Login state and deleteFileUploaded of the last applied change, kept for replay to listeners
     * that register later.
     */
    private data class LoginChangeRecorder(val isLogin: Boolean, val deleteFileUploaded: Boolean) {
        override fun toString(): String =
            "LoginChangeRecorder(isLogin=$isLogin, deleteFileUploaded=$deleteFileUploaded)"
    }

    private class AccountSpHelper {
        @Volatile
        var loginState: Boolean? = false

        var accountInfo: AccountInfo? = null

        @Volatile
        var hadLoggedIn: Boolean = false

        @Volatile
        private var initialized = false

        @WorkerThread
        fun initIfNeeded() {
            // Locked on each call; the preferences are read only by the first caller, and later
            // callers wait until that load has finished.
            synchronized(this) {
                if (!initialized) {
                    GTrace.traceBegin("$TAG_SP_HELPER.initIfNeeded")
                    GLog.d(TAG_SP_HELPER, "initIfNeeded: init start")
                    val st = System.currentTimeMillis()
                    loadFromPreferences()
                    initialized = true
                    GLog.d(TAG_SP_HELPER, "initIfNeeded: init end cost: ${System.currentTimeMillis() - st}")
                    GTrace.traceEnd()
                }
            }
        }

        fun isLogin(): Boolean {
            initIfNeeded()
            return loginState == true
        }

        private fun loadFromPreferences() {
            // A missing preference yields null, which leaves the state uninitialized so that
            // isLogin will ask the SDK.
            MultiProcessSpUtil.queryValue(KEY_LOGIN, "boolean")?.toBoolean().also {
                loginState = it
            }

            hadLoggedIn = MultiProcessSpUtil.getBoolean(KEY_HAD_LOGGED_IN, false)
            // Repairs a stored state where the user is logged in but the had-logged-in flag was
            // never saved.
            if (loginState == true && !hadLoggedIn) {
                hadLoggedIn = true
                MultiProcessSpUtil.save(KEY_HAD_LOGGED_IN, hadLoggedIn)
            }

            if (loginState == true) {
                val accountInfoJson = MultiProcessSpUtil.queryValue(KEY_ACCOUNT_INFO, "string")
                if (accountInfoJson.isNullOrEmpty()) {
                    refreshAccountInfo()
                } else {
                    // The stored entry is read only when the saved flag is true, so the parsed
                    // object is marked as logged in.
                    accountInfo = JsonUtil.fromJson(accountInfoJson, AccountInfo::class.java).also {
                        it.isLogin = true
                    }
                }
            }
        }

        companion object {
            private const val TAG_SP_HELPER = "$TAG.AccountSpHelper"
        }
    }

    class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            GLog.d(TAG, "LoginReceiver.onReceive action $action")
            // Handles only the SDK's logout broadcast. Its clean-data extra, false when absent,
            // becomes deleteFileUploaded. onLogout runs on IO because it is a worker-thread method
            // and onReceive runs on the main thread.
            if (action == BROADCAST_LOGOUT_ACTION) {
                val isClearData = intent!!.getBooleanExtra(DATA_CLEAN_ACTION, false)
                AppScope.launch(Dispatchers.IO) {
                    onLogout(isClearData)
                }
            } else {
                GLog.e(TAG, "LoginReceiver, error action")
            }
        }
    }

    /**
     * A null account gives null; every missing text field becomes "", and userId is taken from
     * ssoid.
     */
    private fun convertToUserInfo(accountInfo: SignInAccount?): FullAccountInfo? {
        return accountInfo?.let {
            val userInfo = it.userInfo
            FullAccountInfo(
                isLogin = it.isLogin,
                token = it.token ?: "",
                userName = userInfo?.userName ?: "",
                userId = userInfo?.ssoid ?: "",
                avatar = userInfo?.avatarUrl ?: "",
                resultCode = it.resultCode ?: "",
                resultMsg = it.resultMsg ?: "",
                status = userInfo?.status ?: ""
            )
        }
    }

    private fun registerRefreshLoginStatusReceiver() {
        GTrace.traceBegin("$TAG.registerRefreshLoginStatusReceiver")
        context.registerNotExportedReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    GLog.d(TAG, "onReceive action: ${intent?.action}")
                    AppScope.launch(Dispatchers.IO) {
                        // Each refresh broadcast reads the live SDK state on IO and reconciles it
                        // with this process's cache.
                        checkLoginStatus(isLoginReadFromRemote())
                    }
                }
            },
            IntentFilter().apply {
                addAction(REFRESH_LOGIN_STATUS_ACTION)
            },
            REFRESH_LOGIN_RECEIVER_SAFE_PERMISSION,
            null
        )
        GTrace.traceEnd()
    }

    internal class AccountSDKAccess {
        /**
         * The test or release environment is chosen from a system property. Any failure is only
         * logged, so later SDK calls still go ahead.
         */
        init {
            try {
                AccountAgentClient.get().init(
                    AccountSDKConfig.Builder()
                        .context(context)
                        .env(if (isTestEnv) AccountSDKConfig.ENV.ENV_TEST_1 else AccountSDKConfig.ENV.ENV_RELEASE)
                        .create()
                )
            } catch (ex: Throwable) {
                GLog.e(TAG_SDK_ACCESS, "AccountSDKAccess init with exception: $ex")
            }
        }

        @WorkerThread
        fun isLogin(): Boolean {
            GLog.d(TAG_SDK_ACCESS, "isLogin")
            return AccountAgent.isLogin(ContextGetter.context, SDK_APP_ID)
        }

        @WorkerThread
        fun getAccountInfo(): AccountInfo? {
            GLog.d(TAG_SDK_ACCESS, "getSimpleAccountInfo")
            val accountEntity = AccountAgent.getAccountEntity(
                ContextGetter.context,
                SDK_APP_ID
            )
            return accountEntity?.let {
                // An account entity counts as logged in only when it carries a non-empty auth
                // token.
                val isLogin = !it.authToken.isNullOrEmpty()
                AccountInfo(
                    isLogin = isLogin,
                    token = it.authToken ?: "",
                    userId = it.ssoid ?: "",
                    userName = it.accountName ?: ""
                )
            }
        }

        /**
         * Asynchronous. The result is first reconciled with the cache, and only the main process
         * asks for a broadcast when nothing changed. The callback is then invoked on an IO
         * coroutine.
         */
        fun reqSignInAccount(callback: (account: FullAccountInfo?) -> Unit) {
            GLog.d(TAG_SDK_ACCESS, "reqSignInAccount")
            AccountAgent.reqSignInAccount(
                context,
                SDK_APP_ID,
                object : AccountNameTask.onReqAccountCallback<SignInAccount> {
                    override fun onReqFinish(account: SignInAccount?) {
                        GLog.d(
                            TAG_SDK_ACCESS,
                            "reqSignInAccount:onReqFinish: isLogin=${account?.isLogin}"
                        )
                        AppScope.launch(Dispatchers.IO) {
                            checkLoginStatus(
                                isLoginNew = account?.isLogin ?: false,
                                notifyUpToDate = isMainProcess()
                            )
                            val userInfo = convertToUserInfo(account)
                            callback(userInfo)
                        }
                    }

                    override fun onReqStart() {}

                    override fun onReqLoading() {}
                })
        }

        @WorkerThread
        fun getFullAccountInfo(): FullAccountInfo? {
            GLog.d(TAG_SDK_ACCESS, "getFullAccountInfo")
            return run Block@{
                var result: FullAccountInfo? = null
                val monitor = Object()
                var finished = false
                AccountAgent.getSignInAccount(
                    context,
                    SDK_APP_ID,
                    object : AccountNameTask.onReqAccountCallback<SignInAccount> {
                        override fun onReqFinish(account: SignInAccount?) {
                            GLog.d(
                                TAG_SDK_ACCESS,
                                "getFullAccountInfo:onReqFinish: isLogin=${account?.isLogin}"
                            )
                            result = convertToUserInfo(accountInfo = account)
                            synchronized(monitor) {
                                // The finished flag lets a callback that arrives before the wait
                                // starts skip the wait; without it, that notify would be lost and
                                // the caller would sleep for the whole timeout.
                                finished = true
                                monitor.notify()
                            }
                        }

                        override fun onReqStart() {}

                        override fun onReqLoading() {}
                    })
                // Blocks until the SDK callback arrives or the timeout passes
                synchronized(monitor) {
                    if (!finished) {
                        monitor.wait(FULL_ACCOUNT_INFO_TIMEOUT)
                    }
                }
                result
            }
        }

        companion object {
            /**
             * Read once, when the companion is first used.
             */
            private val isTestEnv: Boolean =
                GallerySystemProperties.getBoolean(ACCOUNT_SDK_TEST_ENV, false)

            private const val TAG_SDK_ACCESS = "$TAG.AccountSDKAccess"

            private const val FULL_ACCOUNT_INFO_TIMEOUT = 4500L

            private const val SDK_APP_ID = "YOUR_ACCOUNT_APP_ID"

            private const val ACCOUNT_SDK_TEST_ENV = "debug.gallery.account.test"
        }
    }

    /**
     * Entry point for callers; see AccountSDKAccess.reqSignInAccount for threading and
     * reconciliation.
     */
    fun reqSignInAccount(callback: (account: FullAccountInfo?) -> Unit) {
        sdkAccess.reqSignInAccount(callback)
    }
}
