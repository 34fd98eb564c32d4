// Cases of media3's and the tbl.exoplayer2 player fork's own code that were cut into MultiTypeCallback; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import android.os.Bundle
import androidx.media3.common.Bundleable
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.PlayerInfo
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionCommands
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import com.oplus.tbl.exoplayer2.VideoFrameProcessingException
import com.oplus.tbl.exoplayer2.effect.BaseGlShaderProgram
import com.oplus.tbl.exoplayer2.effect.GlShaderProgram
import com.oplus.tbl.exoplayer2.effect.PassthroughShaderProgram
import com.oplus.tbl.exoplayer2.effect.SeparableConvolutionShaderProgram

// MultiTypeCallback's supertypes:
    GlShaderProgram.ErrorListener,
    DefaultMediaNotificationProvider.NotificationIdProvider,
    Bundleable.Creator<Bundleable>,

// MultiTypeCallback's members:
    override fun fromBundle(bundle: Bundle?): Bundleable {
        // The one tid field picks the case in all three interface methods, so the same number
        // means something different for each. For example, tid 0 as a bundle creator falls to the
        // else branch and builds a SessionToken. The bundle is handed on as given, null included.
        when (tid) {
            // Tids 2 to 5 go to the four LibraryResult creators, and 7 to 11 go to the params,
            // bundling exclusions, session command, commands and result. Tids 6, 1 and any other
            // unlisted value reach SessionToken.b.
            2 -> return LibraryResult.c(bundle)
            3 -> return LibraryResult.d(bundle)
            4 -> return LibraryResult.b(bundle)
            5 -> return LibraryResult.a(bundle)
            7 -> return MediaLibraryService.LibraryParams.a(bundle)
            8 -> return PlayerInfo.BundlingExclusions.a(bundle)
            9 -> return SessionCommand.a(bundle)
            10 -> return SessionCommands.a(bundle)
            11 -> return SessionResult.a(bundle)
            else -> return SessionToken.b(bundle)
        }
    }

    /**
     * Only tid 0 asks DefaultMediaNotificationProvider itself. Every other tid, including the 2 to
     * 11 used for bundles, asks its Builder.
     */
    override fun getNotificationId(mediaSession: MediaSession): Int {
        when (tid) {
            0 -> { return DefaultMediaNotificationProvider.a(mediaSession) }
            else -> return DefaultMediaNotificationProvider.Builder.a(mediaSession)
        }
    }

    /**
     * Tid 0 reports the error to BaseGlShaderProgram and tid 1 to PassthroughShaderProgram. Any
     * other tid reports it to SeparableConvolutionShaderProgram. Each branch returns Unit, so no
     * value reaches the caller.
     */
    override fun onError(e: VideoFrameProcessingException?) {
        when (tid) {
            0 -> { return BaseGlShaderProgram.b(e) }
            1 -> { return PassthroughShaderProgram.b(e) }
            else -> return SeparableConvolutionShaderProgram.a(e)
        }
    }

