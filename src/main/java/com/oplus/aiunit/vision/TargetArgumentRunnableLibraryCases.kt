// Cases of AndroidX's and guava's own code that were cut into TargetArgumentRunnable; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

// TargetArgumentRunnable.run, when (tag):
            0 -> ViewTransition.a(target as ViewTransition, argument as Array<View>)
            /**
             * Tag 1 passes the Typeface to the font callback's static helper; as in every case
             * here, a target or argument of the wrong type throws ClassCastException only when run
             * executes, not when the runnable is built.
             */
            1 -> ResourcesCompat.FontCallback.b(target as ResourcesCompat.FontCallback, argument as Typeface)
            /**
             * Tag 2 hands the Runnable to the dispatch queue's helper instead of running it on
             * this thread.
             */
            2 -> DispatchQueue.a(target as DispatchQueue, argument as Runnable)
            3 -> SimpleBasePlayer.Y(target as SimpleBasePlayer, argument as ListenableFuture<*>)
            4 -> NetworkTypeObserver.a(target as NetworkTypeObserver, argument as NetworkTypeObserver.Listener)
            /**
             * Tag 5 passes a SettableFuture and a ListenableFuture to the media3 Util helper; the
             * star-projected casts check only the future classes, never their value types.
             */
            5 -> Util.b(target as SettableFuture<*>, argument as ListenableFuture<*>)
            6 -> ProfileInstallerInitializer.a(target as ProfileInstallerInitializer, argument as Context)
            7 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                target as ExtensionEmbeddingBackend.SplitListenerWrapper,
                argument as List<*>
            )
            8 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                argument as WindowLayoutInfo
            )
            /**
             * Tag 20 is the one case here above 8; tags 9 to 19 and 21 to 28 are handled in
             * TargetArgumentRunnable itself.
             */
            20 -> RemovalListeners.a(target as RemovalListener<*, *>, argument as RemovalNotification<*, *>)
