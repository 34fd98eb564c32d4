// Cases of AndroidX's (core, media3) and material's own code that were cut into ListenerDispatchAdapter; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import android.graphics.Canvas
import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.Tracks
import androidx.media3.common.util.ListenerSet
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView

// ListenerDispatchAdapter's supertypes:
    InputConnectionCompat.OnCommitContentListener,
    ListenerSet.Event<Player.Listener>,
    ListenerSet.IterationFinishedEvent<Player.Listener>,
    AccessibilityViewCommand,
    CanvasCompat.CanvasOperation,

// ListenerDispatchAdapter's members:
    override fun invoke(listener: Player.Listener, flagSet: FlagSet) {
        // The target must be a SimpleBasePlayer, or the cast throws ClassCastException; the
        // listener and flag set are passed on unchanged.
        SimpleBasePlayer.U(target as SimpleBasePlayer, listener, flagSet)
    }

    /**
     * This single-listener overload chooses the expected target type by kind alone.
     */
    override fun invoke(listener: Player.Listener) {
        // Only kind 1 treats the target as Tracks; every other kind, 0 included, goes to the else
        // branch, where the target must be MediaMetadata.
        if (kind == 1) {
            SimpleBasePlayer.u(target as Tracks, listener)
        } else {
            SimpleBasePlayer.N(target as MediaMetadata, listener)
        }
    }

    /**
     * The Boolean is whatever the static call returns for the target view; a null bundle is
     * forwarded as is.
     */
    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, i: Int, bundle: Bundle?): Boolean {
        return InputConnectionCompat.a(target as View, inputContentInfoCompat, i, bundle)
    }

    override fun perform(view: View, commandArguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // A null commandArguments is passed through unchanged.
        return BottomSheetDragHandleView.a(target as BottomSheetDragHandleView, view, commandArguments)
    }

    override fun run(canvas: Canvas) {
        // Kind 10 expects a MaskableFrameLayout target; every other kind falls to else and expects
        // a NavigationView, so a new canvas case needs its own branch ahead of else.
        when (kind) {
            10 -> {
                MaskableFrameLayout.a(target as MaskableFrameLayout, canvas)
            }
            else -> {
                NavigationView.a(target as NavigationView, canvas)
            }
        }
    }

