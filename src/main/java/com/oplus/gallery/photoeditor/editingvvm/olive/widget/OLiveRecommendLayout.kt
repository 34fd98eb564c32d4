/*
 * Hosts two hint views, one for the cover and one for the original frame. Both are inflated into
 * this layout and start hidden. Callers pass a horizontal position for each hint; a repeated
 * position is skipped, and otherwise an update task is posted to the matching view. Cover
 * visibility is tracked, so a cover hint hidden by hideCoverView is updated again even at the same
 * position.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.oplus.aiunit.vision.RecommendViewUpdateTask
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.olive.IOLiveEditViewUIConfig
import kotlin.jvm.JvmOverloads

class OLiveRecommendLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val coverRecommendView: OliveCoverRecommendView
    private val originalRecommendView: OliveOrignalRecommendView

    /**
     * These hold the last position sent to each hint. The -1 start lets the first call through
     * unless that call also passes -1.
     */
    private var lastCoverLocation = -1
    private var lastOriginalLocation = -1

    /**
     * This is false only after hideCoverView hid a visible cover hint; it makes the next cover
     * update run even when the position has not changed.
     */
    private var coverRecommendShown = true

    /**
     * 推荐提示的类型:封面和原片两种类型
     */
    enum class RecommendViewType {
        COVER, ORIGINAL,
    }

    /**
     * With attachToRoot set to true, the inflated content is added to this layout and the two
     * children are found inside it.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.olive_edit_recommend_layout, this, true)
        coverRecommendView = view.findViewById(R.id.olive_edit_olive_cover_recommend_view)
        originalRecommendView = view.findViewById(R.id.olive_edit_olive_original_recommend_view)
        coverRecommendView.visibility = View.INVISIBLE
        originalRecommendView.visibility = View.INVISIBLE
    }

    /**
     * 更新提示文字位置
     *
     * @param show [Boolean] 是否展示
     * @param recommendViewType [RecommendViewType] recommend view 的类型
     * @param config [IOLiveEditViewUIConfig]
     * @param marginStart Int 需要显示的位置 用View中心点的x 坐标来表示
     */
    internal fun updateRecommendView(
        show: Boolean,
        recommendViewType: RecommendViewType,
        config: IOLiveEditViewUIConfig,
        marginStart: Int
    ) {
        // 更新推荐提示文本
        val recommendView = when (recommendViewType) {
            RecommendViewType.COVER -> {
                coverRecommendView
            }

            RecommendViewType.ORIGINAL -> {
                originalRecommendView
            }
        }
        // The update is posted to the hint view's message queue rather than run inside this call,
        // so it takes effect later on the UI thread.
        recommendView.post(RecommendViewUpdateTask(marginStart, recommendView, config, show, recommendViewType))
    }

    fun hideCoverView() {
        // 更新封面推荐提示文本
        if (coverRecommendView.visibility == View.VISIBLE) {
            coverRecommendView.visibility = View.INVISIBLE
            coverRecommendShown = false
        } else {
            coverRecommendShown = true
        }
    }

    fun setRecommendViewVisible() {
        // Only the cover hint is made visible here; coverRecommendShown is left as it was.
        coverRecommendView.visibility = View.VISIBLE
    }

    fun updateCoverRecommendView(
        show: Boolean,
        oliveEditUIConfig: IOLiveEditViewUIConfig,
        location: Int
    ) {
        // 位置未变且封面提示未被隐藏时无需更新
        if (location == lastCoverLocation && coverRecommendShown) return
        lastCoverLocation = location
        updateRecommendView(show, RecommendViewType.COVER, oliveEditUIConfig, location)
    }

    fun updateOriginalRecommendView(
        show: Boolean,
        oliveEditUIConfig: IOLiveEditViewUIConfig,
        location: Int
    ) {
        // 位置未变时无需更新
        if (location == lastOriginalLocation) return
        lastOriginalLocation = location
        updateRecommendView(show, RecommendViewType.ORIGINAL, oliveEditUIConfig, location)
    }

    /**
     * Builds the log line from the show flag, type and position. As a () -> String it can be
     * passed where a message supplier is expected, so the text is built only when invoked.
     */
    internal class RecommendUpdateLogMessage(
        private val isShow: Boolean,
        private val recommendViewType: RecommendViewType,
        private val marginStart: Int
    ) : () -> String {
        override fun invoke(): String =
            LogTextBuilderUtils.newLogBuilder("[updateRecommendView]: show=")
                .append(isShow)
                .append(",  recommendViewType = ")
                .append(recommendViewType)
                .append(", location=")
                .append(marginStart)
                .toString()
    }
}
