/*
 * Routes window-manager operations to the platform API that the device's OS SDK level allows,
 * falling back to compat classes or reflection otherwise. Each public method runs its work inside
 * runCatching, so errors are logged and turned into a default (-1, false, or no action) and are
 * never thrown. Reflected members are resolved lazily, once, and cached, including as null when
 * lookup fails. transferTouch also needs the lazily built OplusWindowManager instance as the
 * receiver of its method handle.
 */
package com.oplus.gallery.addon.view

import android.content.Context
import android.os.IBinder
import android.view.OplusBaseLayoutParams
import android.view.Window
import android.view.WindowInsetsController
import com.oplus.compat.view.WindowManagerNative
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.view.OplusWindowManager
import com.oplus.wrapper.os.ServiceManager
import com.oplus.wrapper.view.IWindowManager
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.reflect.Method

object WindowManagerWrapper {

    /**
     * Created on the first transferTouch call that has a non-null handle, because only that path
     * reads it.
     */
    private val oplusWindowManager by lazy { android.view.OplusWindowManager() }

    /**
     * android.view.OplusWindowManager.transferTouch
     */
    private val transferTouchHandle: MethodHandle? by lazy {
        // getDeclaredMethod also finds non-public methods. isAccessible is set before unreflect so
        // the lookup is allowed to build a handle for such a method.
        runCatching {
            android.view.OplusWindowManager::class.java.getDeclaredMethod(
                METHOD_NAME_TRANSFER_TOUCH,
                IBinder::class.java,
                Int::class.java
            ).also {
                it.isAccessible = true
            }.run {
                MethodHandles.lookup().unreflect(this)
            }
        }.onFailure {
            SLog.e(TAG, "$METHOD_NAME_TRANSFER_TOUCH not found, e:", it)
        }.onSuccess {
            SLog.e(TAG, "$METHOD_NAME_TRANSFER_TOUCH found by reflection")
        }.getOrNull()
    }

    /**
     * A static method, invoked with a null receiver. setNaviBarAnimationType uses it only below OS
     * 15. Boolean::class.java matches a primitive boolean parameter.
     */
    private val naviBarAnimationMethod: Method? by lazy {
        runCatching {
            Class.forName(USE_INSETS_ANIMATION_THREAD_CLASS)
                .getMethod(METHOD_NAME_USE_INSETS_ANIMATION_THREAD,
                    Context::class.java,
                    WindowInsetsController::class.java,
                    Boolean::class.java
                )
        }.onFailure {
            SLog.e(TAG, "naviBarAnimationMethodHandle not found, e:", it)
        }.onSuccess {
            SLog.e(TAG, "naviBarAnimationMethodHandle found by reflection")
        }.getOrNull()
    }

    /**
     * use IWindowManager.Stub.getInitialDisplayDensity when the OS SDK api is available
     */
    @JvmStatic
    fun getInitialDisplayDensity(displayId: Int): Int {
        return runCatching {
            // At SDK level 26.1 or above, this queries the "window" service binder directly.
            // Otherwise it goes through the compat class. Any exception yields -1, so callers must
            // treat -1 as unknown.
            if (VersionHelper.isShouldUseOSDKApi(26, 1)) {
                IWindowManager.Stub.asInterface(ServiceManager.getService("window"))
                    .getInitialDisplayDensity(displayId)
            } else {
                WindowManagerNative.getInitialDisplayDensity(displayId)
            }
        }.onFailure {
            SLog.e(TAG, "getInitialDisplayDensity, e:", it)
        }.getOrDefault(-1)
    }

    @JvmStatic
    fun hasNavigationBar(displayId: Int): Boolean {
        return runCatching {
            // A failure returns false, which callers cannot tell apart from a display that has no
            // navigation bar.
            if (VersionHelper.isShouldUseOSDKApi(27, 11)) {
                IWindowManager.Stub.asInterface(ServiceManager.getService("window"))
                    .hasNavigationBar(displayId)
            } else {
                WindowManagerNative.hasNavigationBar(displayId)
            }
        }.onFailure {
            SLog.e(TAG, "hasNavigationBar, e:", it)
        }.getOrDefault(false)
    }

    @JvmStatic
    fun ignoreHomeMenuKey(window: Window?) {
        runCatching {
            // runCatching is inline, so this return leaves ignoreHomeMenuKey at once when window
            // is null.
            val attrs = window?.attributes ?: return
            WindowManagerNative.LayoutParamsNative.setHomeAndMenuKeyState(
                attrs,
                WindowManagerNative.LayoutParamsNative.IGNORE_HOME_MENU_KEY
            )
            // The params are assigned back through setAttributes so the window applies the
            // modified state. Changing the object alone would not be enough.
            window?.attributes = attrs
        }.onFailure {
            SLog.e(TAG, "ignoreHomeMenuKey, e:", it)
        }
    }

    @JvmStatic
    fun setDropSysAnimation(window: Window, flag: Boolean) {
        runCatching {
            // Windows whose params are not OplusBaseLayoutParams are left unchanged.
            if (window.attributes is OplusBaseLayoutParams) {
                val attr = window.attributes
                (attr as OplusBaseLayoutParams).oplusFlags = if (flag) {
                    (attr as OplusBaseLayoutParams).oplusFlags or FLAG_OPLUS_DROP_SYS_ANIMATION
                } else {
                    (attr as OplusBaseLayoutParams).oplusFlags and FLAG_OPLUS_DROP_SYS_ANIMATION.inv()
                }
                window.attributes = attr
            }
        }.onFailure {
            SLog.e(TAG, "setDropSysAnimation, e:${it.message}")
        }
    }

    @JvmStatic
    fun setNaviBarAnimationType(context: Context, controller: WindowInsetsController?, enable: Boolean) {
        runCatching {
            // OS 15 and above calls the API directly. Older versions use the reflected method, and
            // if that is null the safe call does nothing, yet the success branch still logs.
            if (VersionHelper.isAtLeastOs15()) {
                OplusWindowManager.setUseInsetsAnimationThread(context, controller, enable)
            } else {
                naviBarAnimationMethod?.invoke(null, context, controller, enable)
            }
        }.onFailure {
            SLog.e(TAG, "[setNaviBarAnimationType] not found, e:", it)
        }.onSuccess {
            SLog.d(TAG, "[setNaviBarAnimationType] found by reflection")
        }
    }

    @JvmStatic
    fun transferTouch(inputToken: IBinder, flag: Int): Boolean {
        // A null handle returns false without logging. A result that is null or not a Boolean also
        // gives false.
        return transferTouchHandle?.let {
            runCatching {
                SLog.e(TAG, "[transferTouch] inputToken=$inputToken")
                it.invokeWithArguments(oplusWindowManager, inputToken, flag) as? Boolean ?: false
            }.onFailure {
                SLog.e(TAG, "[transferTouch] error=$it", it)
            }.getOrDefault(false)
        } ?: run {
            false
        }
    }

    private const val TAG = "WindowManagerWrapper"
    private const val METHOD_NAME_TRANSFER_TOUCH = "transferTouch"
    private const val USE_INSETS_ANIMATION_THREAD_CLASS = "com.oplus.view.OplusWindowManager"
    private const val METHOD_NAME_USE_INSETS_ANIMATION_THREAD = "setUseInsetsAnimationThread"
    /**
     * The bit that setDropSysAnimation sets or clears in oplusFlags.
     */
    private const val FLAG_OPLUS_DROP_SYS_ANIMATION = 2048
}
