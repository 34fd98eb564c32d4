/*
 * Holds the shared state and default behaviour for cast protocol implementations. It stores the
 * source adapter and listeners given through the ICast setters, and forwards device search results
 * and cast state changes to them. Search results reach the search listener on the UI dispatcher
 * inside AppScope. State changes that carry a device go straight to the state listener on the
 * caller's thread. URI read grants are collected in one lazily created holder, so a subclass that
 * grants access should later call recycleReadUriPermissions; auto cast is off by default.
 */
package com.oplus.gallery.framework.abilities.cast.protocol

import android.content.Context
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.fileaccess.GrantUriPermission
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.ICastDeviceSearchListener
import com.oplus.gallery.framework.abilities.cast.ICastRemoteControllerListener
import com.oplus.gallery.framework.abilities.cast.ICastSourceAdapter
import com.oplus.gallery.framework.abilities.cast.IInternalCastStateListener
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The base implementation for [ICast].
 * Define base method and properties for [ICast].
 * It is abstract, can not be instantiated.
 */
abstract class BaseCast : ICast, ICastDeviceSearchListener, IInternalCastStateListener {

    companion object {
        const val CURRENT_POSITION_OFFSET = 0

        const val HEY_CAST_PKG = "com.oplus.cast"
    }

    open val tag: String = "BaseCast"

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var searchedDevices = ArrayList<ICastDevice>()

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var connectedDevice: ICastDevice? = null

    var isFromAutoCast: Boolean = false

    var isChangedToMirror: Boolean = false

    var isDeviceOpened: Boolean = false

    var sourceAdapter: ICastSourceAdapter? = null

    var searchListener: ICastDeviceSearchListener? = null

    var remoteControllerListener: ICastRemoteControllerListener? = null

    private var castStateListener: IInternalCastStateListener? = null

    /**
     * Lazy, so the GrantUriPermission holder is created on the first grant or recycle call; every
     * grant from this instance goes into this one holder, and recycle clears them together.
     */
    private val uriPermissionHolder by lazy {
        GrantUriPermission(ContextGetter.context, true)
    }

    var appContext: Context = ContextGetter.context

    /** @inheritDoc */
    override fun setCastSourceAdapter(adapter: ICastSourceAdapter?) {
        sourceAdapter = adapter
    }

    /** @inheritDoc */
    override fun setDeviceSearchListener(listener: ICastDeviceSearchListener?) {
        searchListener = listener
    }

    /** @inheritDoc */
    override fun setCastRemoteControllerListener(listener: ICastRemoteControllerListener?) {
        remoteControllerListener = listener
    }

    /** @inheritDoc */
    override fun setCastStateListener(listener: IInternalCastStateListener?) {
        castStateListener = listener
    }

    /** @inheritDoc */
    override fun isResCouldBeCast(resType: Int): Boolean {
        // With no adapter set, every resource type is reported as not castable.
        return sourceAdapter?.isResSupportCastOperation(resType) ?: false
    }

    /** @inheritDoc */
    override fun isDeviceCasting(targetDevice: ICastDevice, castingDevice: ICastDevice): Boolean {
        // Two devices count as the same when their uniqueKey values are equal, even if they are
        // different objects.
        return targetDevice.uniqueKey == castingDevice.uniqueKey
    }

    /** @inheritDoc */
    override fun isSupportAutoCast(): Boolean {
        return false
    }

    /** @inheritDoc */
    override suspend fun autoCast() {
    }

    /** @inheritDoc */
    override fun isCastFromAuto(): Boolean {
        return isFromAutoCast
    }

    /**
     * Granting URI permission for data access privilege, should recycle permission after data used.
     *
     * @param uri Uri to be granted.
     * @param toPackageList Receiver who to be granted.
     */
    fun grantReadUriPermission(uri: Uri, vararg toPackageList: String) {
        uriPermissionHolder.grant(uri, *toPackageList)
    }

    /**
     * Recycle all URI permissions granted.
     */
    fun recycleReadUriPermissions() {
        uriPermissionHolder.recycle()
    }

    /**
     * Deletes the given cache directory if it exists.
     */
    fun clearCache(dirPath: String) {
        // takeIf yields null for a missing path, so only the elvis branch logs; for an existing
        // directory, apply returns the non-null File and the log is skipped.
        File(dirPath).takeIf { it.exists() }?.apply {
            FileOperationUtils.deleteDirectory(this)
        } ?: GLog.d(tag, "clearCache cache dir does not exist")
    }

    override fun onDeviceSearched(castDevices: MutableList<ICastDevice>) {
        // The search listener always runs on the UI dispatcher, even when results arrive on
        // another thread; the listener is read when the coroutine runs, not when it is posted.
        AppScope.launch(Dispatchers.UI) {
            searchListener?.onDeviceSearched(castDevices)
        }
    }

    override fun onCastStateChanged(type: Int, state: Int) {
        // Defers to the listener interface's default; only the overload with a device below
        // forwards to castStateListener.
        super.onCastStateChanged(type, state)
    }

    override fun onCastStateChanged(type: Int, device: ICastDevice, state: Int) {
        castStateListener?.onCastStateChanged(type, device, state)
    }

    /** @inheritDoc */
    override suspend fun release() {
        // Logs under the fixed "BaseCast" tag rather than the overridable tag, so subclass
        // releases show up under this name.
        GLog.d("BaseCast", "release, this=$this isDeviceOpened=$isDeviceOpened")
    }
}
