/*
 * Binds one banner card in the album-set list. onCreateView inflates the layout, keeps its child
 * views in the lateinit fields, starts the outer layout hidden and wires the two buttons to
 * bannerOperationClickListener. onBindViewHolder only acts on CardCaseBannerViewData. It shows the
 * card at once or fades it out, masks and disables it in select mode, and fills the title and
 * description. It also collapses the whole item when it is the closed last item. The position
 * field links the two calls: bind writes it and the button lambdas read it, so onCreateView must
 * run before any bind.
 */
package com.oplus.gallery.albumsetpage.cardcase.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.TextView
import com.garberex.appcompat.cardview.COUICardView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.ui.view.TitleViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

/**
 * 专辑页banner ViewDataBinding
 *
 * @param context 上下文
 * @param stylePool 样式池
 * @param bannerOperationClickListener banner 点击操作监听器
 */
class CardCaseBannerViewDataBinding(
    context: Context,
    stylePool: IStylePool?,
    internal var bannerOperationClickListener: OnBannerOperationClickListener?,
) : TitleViewDataBinding(context, stylePool) {
    companion object {
        /**
         * Shared by every instance as the easing curve of the hide animation in onBindViewHolder.
         */
        private val interpolator = PathInterpolator(
            0.33f,
            0.0f,
            0.67f,
            1.0f,
        )
    }

    /**
     * banner 的位置
     */
    var position = -1

    /**
     * 创建视图时重置为 0
     */
    var viewIndex = 0

    /**
     * Starts GONE in onCreateView and is shown or hidden together with containerLayout; in select
     * mode it also carries the ashing mask as foreground.
     */
    private lateinit var containerParentLayout: View // 整个父布局
    private lateinit var containerLayout: COUICardView // 整个 card 布局
    private lateinit var descTextView: TextView // banner的文案描述
    private lateinit var ignoreTextView: TextView // banner的左侧按钮
    private lateinit var createTextView: TextView // banner的右侧按钮
    private lateinit var titleTextView: TextView // card 的标题

    /**
     * Builds a fresh binding with the same style pool and listener; its view fields stay unset
     * until the copy's own onCreateView runs.
     */
    override fun copyLayout(context: Context): ViewDataBinding<AlbumViewData> =
        CardCaseBannerViewDataBinding(context, stylePool, bannerOperationClickListener)

    /**
     * banner 是否可见
     */
    fun isBannerVisible(): Boolean {
        // The isInitialized check lets this be called before onCreateView without throwing, and it
        // then returns false.
        return ::containerLayout.isInitialized && containerLayout.visibility == View.VISIBLE
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        viewIndex = 0
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.main_card_case_banner_item, parent, false)
        containerParentLayout = view.findViewById(R.id.rl_banner_container)
        // Kept hidden until a bind with an open banner makes it visible.
        containerParentLayout.visibility = View.GONE
        titleTextView = view.findViewById(R.id.album_set_title)
        containerLayout = view.findViewById(R.id.rl_banner)
        //适配RTL方向
        containerLayout.setContentPadding(
            if (!ResourceUtils.isRTL(view.context)) {
                // setContentPadding takes left, top, right and bottom, so in LTR the start dimen
                // goes on the left; under RTL the end dimen goes left and the start dimen goes
                // right.
                view.resources.getDimensionPixelSize(R.dimen.main_card_case_banner_item_padding_start)
            } else {
                view.resources.getDimensionPixelSize(R.dimen.main_card_case_banner_item_padding_end)
            },
            view.resources.getDimensionPixelSize(R.dimen.main_card_case_banner_item_padding_top),
            if (!ResourceUtils.isRTL(view.context)) {
                view.resources.getDimensionPixelSize(R.dimen.main_card_case_banner_item_padding_end)
            } else {
                view.resources.getDimensionPixelSize(R.dimen.main_card_case_banner_item_padding_start)
            },
            view.resources.getDimensionPixelSize(R.dimen.main_card_case_banner_item_padding_bottom)
        )
        // Press feedback is attached to the card itself; the helper is only held in this local.
        val mPressFeedbackHelper = COUIPressFeedbackHelper(containerLayout, 0)
        mPressFeedbackHelper.enablePressFeedback(containerLayout)
        descTextView = view.findViewById(R.id.tv_banner_description)
        ignoreTextView = view.findViewById(R.id.tv_banner_negative)
        ignoreTextView.setOnClickListener {
            // position is read when the click happens, not when the listener is set, so it reports
            // the index from the latest onBindViewHolder, or -1 before any bind.
            bannerOperationClickListener?.onNegativeClick(position)
        }
        createTextView = view.findViewById(R.id.tv_banner_positive)
        createTextView.setOnClickListener {
            bannerOperationClickListener?.onPositiveClick(position)
        }
        return view
    }

    override fun onBindViewHolder(
        itemViewHolder: BaseListViewHolder<AlbumViewData>,
        position: Int,
        data: AlbumViewData?,
    ) {
        val itemView = itemViewHolder.view
        // The tag is set for every data type, but all further work runs only for
        // CardCaseBannerViewData.
        itemView.tag = data
        if (data is CardCaseBannerViewData) {
            val isBannerOpened = data.isBannerVisible
            if (isBannerOpened) {
                //展开界面时立即展开
                containerLayout.animate().setListener(null).cancel()
                containerLayout.alpha = 1.0f
                containerLayout.scaleX = 1.0f
                containerLayout.scaleY = 1.0f
                containerParentLayout.visibility = View.VISIBLE
                containerLayout.visibility = View.VISIBLE
            } else {
                val target = containerLayout
                // Only a card that is currently showing is animated, so later closed binds of an
                // already GONE card start nothing.
                if (target.visibility == View.VISIBLE) {
                    //关闭时隐藏banner
                    val viewPropertyAnimator = target.animate()
                    // Over 250 ms the card fades to alpha 0 and shrinks to 70% size, and then
                    // onAnimationEnd hides both layouts.
                    viewPropertyAnimator
                        .setDuration(250)
                        .alpha(0.0f)
                        .scaleX(0.7f)
                        .scaleY(0.7f)
                        .setInterpolator(interpolator)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {

                            }

                            // The listener is cleared because the view's property animator is
                            // reused, so it would fire again on later animations. Alpha and scale
                            // go back to 1 so the card is not left faded and shrunk.
                            override fun onAnimationEnd(animation: Animator) {
                                viewPropertyAnimator.setListener(null)
                                target.alpha = 1.0f
                                target.scaleX = 1.0f
                                target.scaleY = 1.0f
                                target.visibility = View.GONE
                                containerParentLayout.visibility = View.GONE
                            }
                        }).start()
                }
            }
            // In select mode the card and both buttons stop taking input under the mask, and
            // leaving select mode undoes both.
            if (isSelectMode(selectModeSpec)) {
                containerParentLayout.foreground = ashingMask
            } else {
                containerParentLayout.foreground = null
            }
            containerLayout.isEnabled = !isSelectMode(selectModeSpec)
            ignoreTextView.isClickable = !isSelectMode(selectModeSpec)
            createTextView.isClickable = !isSelectMode(selectModeSpec)
            // Stored for the click lambdas set in onCreateView.
            this.position = position
            val title = data.title
            // A null or empty title falls back to the no-name string resource.
            if (title.isNullOrEmpty()) {
                titleTextView.text = itemView.resources.getString(R.string.base_back_title_with_no_name)
            } else {
                titleTextView.text = data.title
            }
            // Compared before the new text is set, so a rebind with the same description gives
            // false and no extra layout request.
            val contentChange = descTextView.text != data.bannerDesc
            descTextView.text = data.bannerDesc
            // The check is posted, so any relayout runs after the current pass rather than inside
            // the bind.
            itemView.post {
                // 文案变化后重新布局
                if (contentChange) {
                    itemView.requestLayout()
                }
            }

            val layoutParams = itemView.layoutParams
            // Example: with totalCount 5, a closed banner at position 4 outside select mode
            // becomes 0×0 and GONE and takes no space. At position 3, or in select mode, it is
            // MATCH_PARENT wide and WRAP_CONTENT high.
            if (position == totalCount - 1 && !isSelectMode(selectModeSpec) && !isBannerOpened) {
                layoutParams.width = 0
                layoutParams.height = 0
                itemView.visibility = View.GONE
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.visibility = View.VISIBLE
            }
            // Assigning the params back is what makes the view apply the changed width and height.
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * banner 操作监听器
     */
    interface OnBannerOperationClickListener {

        /**
         * Called with the last bound position when the left button is tapped.
         */
        fun onNegativeClick(position: Int)

        /**
         * Called with the last bound position when the right button is tapped.
         */
        fun onPositiveClick(position: Int)

    }

}
