// Cases of media3's and material's own code that were cut into CompositeCallbackDispatcher; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import android.os.Bundle
import androidx.media3.common.Bundleable
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel

// CompositeCallbackDispatcher's supertypes:
    ShapeAppearanceModel.CornerSizeUnaryOperator,
    Bundleable.Creator<Bundleable>,

// CompositeCallbackDispatcher's members:
    /**
     * 重写 CornerSize 应用行为，使用 MaskableFrameLayout 的实现。
     *
     * @param cornerSize 原始圆角尺寸
     * @return 经 MaskableFrameLayout 处理后的圆角尺寸
     */
    override fun apply(cornerSize: CornerSize): CornerSize = MaskableFrameLayout.b(cornerSize)

    /**
     * 重写 Bundle 创建者行为，按 [kind] 将 Bundle 还原为对应的 Bundleable。
     *
     * @param bundle 原始 Bundle
     * @return 解析后的 Bundleable 对象
     */
    override fun fromBundle(bundle: Bundle): Bundleable = when (kind) {
        // Kinds 0 to 9 each select one decoder. Every other kind, including 10 to 29, falls
        // through to CueGroup below.
        0 -> Timeline.a(bundle)
        1 -> Timeline.Period.a(bundle)
        2 -> Timeline.Window.a(bundle)
        3 -> TrackGroup.a(bundle)
        4 -> TrackSelectionOverride.a(bundle)
        5 -> TrackSelectionParameters.fromBundle(bundle)
        6 -> Tracks.a(bundle)
        7 -> Tracks.Group.a(bundle)
        8 -> VideoSize.a(bundle)
        9 -> Cue.a(bundle)
        else -> CueGroup.a(bundle)
    }

