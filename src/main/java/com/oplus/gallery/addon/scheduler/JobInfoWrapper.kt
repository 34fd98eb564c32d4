/*
 * Reads and sets vendor scheduling flags on a JobInfo.Builder. Each call picks
 * OplusJobInfo.Builder when VersionHelper.isShouldUseOSDKApi(27, 8) holds, and
 * JobInfoNative.BuilderNative otherwise. Every public entry point runs its vendor call inside
 * runCatching and logs any throwable through SLog instead of rethrowing it. Getters then fall back
 * to false, and setters just return. The three setters do nothing at all when
 * BuildConfig.isRealmeEdition is true.
 */
package com.oplus.gallery.addon.scheduler

import android.app.job.JobInfo
import com.oplus.app.job.OplusJobInfo
import com.oplus.compat.app.job.JobInfoNative
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.gallery.foundation.sysapi.BuildConfig
import kotlin.jvm.JvmStatic

object JobInfoWrapper {
    const val TAG = "JobInfoWrapper"

    @JvmStatic
    fun getOplusForegroundStrategy(builder: JobInfo.Builder?): Boolean {
        // Any throwable from the version checks or the vendor calls ends in getOrDefault(false). A
        // caller therefore cannot tell a failed read from a flag that is really off.
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 8)) {
                OplusJobInfo.Builder(builder).requiresProtectScene
            } else if (VersionHelper.isAtLeastAndroidR()) {
                true
            } else {
                JobInfoNative.BuilderNative.getRequiresProtectFore(builder)
            }
        }.onFailure {
            SLog.e(TAG, "getOplusForegroundStrategy, e:", it)
        }.getOrDefault(false)
    }

    @JvmStatic
    fun getOplusJob(builder: JobInfo.Builder?): Boolean {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 8)) {
                // OplusJobInfo.Builder is constructed fresh around the given builder on every
                // call. This holds in every method here, so no vendor builder is kept between
                // calls.
                OplusJobInfo.Builder(builder).isExtraJob
            } else {
                JobInfoNative.BuilderNative.getOplusJob(builder)
            }
        }.onFailure {
            SLog.e(TAG, "getOplusJob, e:", it)
        }.getOrDefault(false)
    }

    @JvmStatic
    fun getRequiresBattIdle(builder: JobInfo.Builder?): Boolean {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 8)) {
                OplusJobInfo.Builder(builder).requiresBattIdle
            } else {
                JobInfoNative.BuilderNative.getRequiresBattIdle(builder)
            }
        }.onFailure {
            SLog.e(TAG, "getRequiresBattIdle, e:", it)
        }.getOrDefault(false)
    }

    @JvmStatic
    fun setOplusForegroundStrategy(builder: JobInfo.Builder?) {
        // Skipped on the realme edition
        if (BuildConfig.isRealmeEdition) {
            return
        }

        // On the OSDK path this delegates to applyOplusForegroundStrategy. On the legacy path it
        // marks the job first, then enables scene protection on R and later, or foreground network
        // protection before R. Failures in either branch are caught and logged here.
        runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 8)) {
                applyOplusForegroundStrategy(builder)
            } else {
                JobInfoNative.BuilderNative.setOplusJob(builder, true)

                if(VersionHelper.isAtLeastAndroidR()){
                    JobInfoNative.BuilderNative.setRequiresProtectScene(
                        builder,
                        true,
                        JobInfoNative.SCENE_MODE_GAME or JobInfoNative.SCENE_MODE_VIDEO or JobInfoNative.SCENE_MODE_VIDEO_CALL
                    )
                } else {
                    JobInfoNative.BuilderNative.setRequiresProtectFore(
                        builder,
                        true,
                        JobInfoNative.TYPE_PROTECT_FORE_NET
                    )
                }
            }
        }.onFailure {
            SLog.e(TAG, "setOplusForegroundStrategy, e:", it)
        }
    }

    @JvmStatic
    fun setOplusJob(builder: JobInfo.Builder?, isOplusJob: Boolean) {
        // Skipped on the realme edition
        if(BuildConfig.isRealmeEdition){
            return
        }

        runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 8)) {
                // isOplusJob is passed through as given, so this can also clear the flag, while
                // setOplusForegroundStrategy only ever sets it to true.
                OplusJobInfo.Builder(builder).setExtraJob(isOplusJob)
            } else {
                JobInfoNative.BuilderNative.setOplusJob(builder, isOplusJob)
            }
        }.onFailure {
            SLog.e(TAG, "setOplusJob, e:", it)
        }
    }

    @JvmStatic
    fun setRequiresBattIdle(builder: JobInfo.Builder?, battIdle: Boolean, idleTime: Int) {
        // Skipped on the realme edition
        if(BuildConfig.isRealmeEdition){
            return
        }

        // idleTime reaches only the legacy JobInfoNative call. On the OSDK path only battIdle is
        // applied.
        runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 8)) {
                OplusJobInfo.Builder(builder).setRequiresBattIdle(battIdle)
            } else {
                JobInfoNative.BuilderNative.setRequiresBattIdle(builder, battIdle, idleTime)
            }
        }.onFailure {
            SLog.e(TAG, "setRequiresBattIdle, e:", it)
        }
    }

    /**
     * Has no runCatching of its own, so a failure in the scene-protection call propagates to its
     * caller. setOplusForegroundStrategy catches such failures. The setOplusJob call inside
     * re-checks the edition flag and the OSDK condition, and swallows its own failures.
     */
    fun applyOplusForegroundStrategy(builder: JobInfo.Builder?) {
        setOplusJob(builder, true)
        // The mask is the bitwise or of the game, video and video call scene bits, so all three
        // are passed in one call.
        val sceneMode = OplusJobInfo.SCENE_MODE_GAME or OplusJobInfo.SCENE_MODE_VIDEO or OplusJobInfo.SCENE_MODE_VIDEO_CALL
        OplusJobInfo.Builder(builder).setRequiresProtectScene(true, sceneMode)
    }
}
