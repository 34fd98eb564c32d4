/*
 * Shows the privacy statement screen by inflating one of two layouts from view stubs, then filling
 * in its texts, clickable spans and button clicks. doViewCreated wraps the stubs and calls
 * applyUiConfig. onAppUiStateChanged calls it again, so the layout choice, the cached view
 * references and the click handlers are refreshed on each UI change. Every click is forwarded to
 * statementClickListener, which is read only when the click happens, so it can be set after the
 * views exist.
 */
package com.oplus.gallery.basebiz.permission.authrioty

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.statement.COUILinkMovementMethod
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.widget.ViewStubExpand
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.authorizing.R as AuthorizingR
import com.oplus.gallery.framework.abilities.authorizing.R as AbilitiesAuthorizingR

/**
 * A fragment of the privacy statement content.
 */
class PrivacyStatementContentFragment : BaseFragment() {

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Stub wrapper for the vertical content layout; null until doViewCreated has run.
     */
    private var contentVerticalStub: ViewStubExpand<View>? = null

    internal var contentHorizontalStub: ViewStubExpand<View>? = null
    private var bottomButtonLayoutHorizontal: View? = null
    private var bottomButtonLayoutVertical: View? = null
    private var logoContentView: View? = null
    private var statementTextView: TextView? = null
    private var protocolTextView: TextView? = null
    /**
     * Reassigned on each applyUiConfig to the confirm button of the layout now shown, so a
     * reference kept from before a layout switch may point into the hidden layout.
     */
    internal var confirmButton: COUIButton? = null
    internal var exitButton: TextView? = null

    /**
     * When this is null, clicks on spans and buttons do nothing, because each handler calls it
     * through a safe call.
     */
    var statementClickListener: OnStatementContentClickListener? = null

    /**
     * Read once per fragment and cached. It decides both the statement text and which links the
     * protocol line carries.
     */
    private val isRegionCnLazy = lazy { ConfigAbilityWrapper.getBoolean("is_region_cn") }

    private val isRealmeBrandLazy = lazy {
        ConfigAbilityWrapper.getBoolean("is_realme_brand", false, false)
    }

    /**
     * Built once and reused on every layout pass. The basic-functions phrase inside the full
     * statement becomes clickable and calls onBasicClick.
     */
    private val basicFunctionsSpanLazy = lazy {
        SpanParams(
            AbilitiesAuthorizingR.string.authorizing_privacy_full_statement_v5,
            intArrayOf(AbilitiesAuthorizingR.string.authorizing_basic_functions),
            listeners = arrayOf(
                SpanParams.OnSpanClickListener { statementClickListener?.onBasicClick() }
            )
        )
    }

    /**
     * The span strings are listed in the same order as their listeners. The CN region gets privacy
     * policy and user agreement links, other regions only the user agreement link.
     */
    private val policySpanLazy = lazy {
        if (isRegionCnLazy.value) {
            SpanParams(
                AbilitiesAuthorizingR.string.authorizing_check_details_msg_2,
                intArrayOf(
                    AbilitiesAuthorizingR.string.authorizing_privacy_policy,
                    AbilitiesAuthorizingR.string.authorizing_user_agreement
                ),
                listeners = arrayOf(
                    SpanParams.OnSpanClickListener { statementClickListener?.onPolicyClick() },
                    SpanParams.OnSpanClickListener { statementClickListener?.onUserAgreementClick() }
                )
            )
        } else {
            SpanParams(
                AbilitiesAuthorizingR.string.authorizing_check_details_msg_1,
                intArrayOf(AbilitiesAuthorizingR.string.authorizing_user_agreement),
                listeners = arrayOf(
                    SpanParams.OnSpanClickListener { statementClickListener?.onUserAgreementClick() }
                )
            )
        }
    }

    /**
     * Always returns true, so drawing is never held back. The listener does no other work.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener { true }

    override fun getLayoutId(): Int = R.layout.privacy_statement_content_wrapper

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        getContentView()?.apply {
            contentVerticalStub = ViewStubExpand(findViewById<ViewStub>(R.id.content_vertical))
            contentHorizontalStub = ViewStubExpand(findViewById<ViewStub>(R.id.content_horizontal))
        }
        val uiConfig = currentAppUiConfig
        applyUiConfig(uiConfig)
    }

    private fun applyUiConfig(uiConfig: AppUiResponder.AppUiConfig) {
        // The layout is vertical when there is no context or the width is not middle/large. On a
        // wide screen, a window height under 400dp shows the horizontal content. Otherwise the
        // vertical content is shown but with isVertical false, so it gets the side-by-side button
        // row.
        val isVertical = if (context?.let { !ScreenUtils.isMiddleAndLargeScreenWidth(it) } != false) {
            contentHorizontalStub?.view?.visibility = View.GONE
            contentVerticalStub?.requireView()?.visibility = View.VISIBLE
            true
        } else {
            if (uiConfig.windowHeightDp.current < 400) {
                contentHorizontalStub?.requireView()?.visibility = View.VISIBLE
                contentVerticalStub?.view?.visibility = View.GONE
            } else {
                contentHorizontalStub?.view?.visibility = View.GONE
                contentVerticalStub?.requireView()?.visibility = View.VISIBLE
            }
            false
        }

        // Picks whichever content layout ended up visible. All the views below are looked up
        // inside it, so the references always match the shown layout.
        val realContentLayout: View? = when {
            contentVerticalStub?.view?.visibility == View.VISIBLE -> contentVerticalStub?.view
            contentHorizontalStub?.view?.visibility == View.VISIBLE -> contentHorizontalStub?.view
            else -> null
        }
        // Taken off the previous button row before that field is reassigned, then added again to
        // the new row further down. This keeps a single registration per pass.
        bottomButtonLayoutHorizontal?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        realContentLayout?.let { layoutView ->
            logoContentView = layoutView.findViewById(R.id.ll_logo_content)
            bottomButtonLayoutHorizontal = layoutView.findViewById(R.id.bottom_button_layout_horizontal)
            bottomButtonLayoutVertical = layoutView.findViewById(R.id.bottom_button_layout_vertical)
            protocolTextView = layoutView.findViewById(R.id.statement_protocol)
            statementTextView = layoutView.findViewById(R.id.txt_statement)
            if (isVertical) {
                confirmButton = layoutView.findViewById(R.id.confirm_button_vertical)
                exitButton = layoutView.findViewById(R.id.exit_button_vertical)
                bottomButtonLayoutVertical?.visibility = View.VISIBLE
                bottomButtonLayoutHorizontal?.visibility = View.GONE
            } else {
                confirmButton = layoutView.findViewById(R.id.confirm_button_horizontal)
                exitButton = layoutView.findViewById(R.id.exit_button_horizontal)
                bottomButtonLayoutVertical?.visibility = View.GONE
                bottomButtonLayoutHorizontal?.visibility = View.VISIBLE
            }
            // Only the vertical content gets its logo margin adjusted. At 600dp or more, or at
            // middle height with a middle/large width, it uses the horizontal top margin. For
            // example, 500dp on a phone-width screen gets the vertical margin.
            if (contentVerticalStub?.view?.visibility == View.VISIBLE) {
                logoContentView?.let { logo ->
                    val topMargin = if (uiConfig.windowHeightDp.current >= 600) {
                        layoutView.resources.getDimensionPixelSize(R.dimen.privacy_content_horizontal_logo_margin_top)
                    } else {
                        if (ScreenUtils.isMiddleHeight(layoutView.context) &&
                            ScreenUtils.isMiddleAndLargeScreenWidth(layoutView.context)
                        ) {
                            layoutView.resources.getDimensionPixelSize(R.dimen.privacy_content_horizontal_logo_margin_top)
                        } else {
                            layoutView.resources.getDimensionPixelSize(R.dimen.privacy_content_vertical_logo_margin_top)
                        }
                    }
                    logo.updateMargin(top = topMargin)
                }
            }
        }
        bottomButtonLayoutHorizontal?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        // Without a context no text is set, but the movement methods and click handlers below are
        // still applied.
        context?.let { context ->
            if (isRegionCnLazy.value) {
                statementTextView?.text = basicFunctionsSpanLazy.value.getText(context)
                exitButton?.text = context.getString(AuthorizingR.string.authorizing_option_disagree)
            } else {
                // Outside the CN region the statement is plain text with no clickable span. The
                // exit button then offers to continue with basic functions instead of a plain
                // disagree.
                statementTextView?.text = context.getString(
                    if (isRealmeBrandLazy.value) AbilitiesAuthorizingR.string.realme_export_authorizing_privacy_full_statement
                    else AbilitiesAuthorizingR.string.export_authorizing_privacy_full_statement
                )
                exitButton?.text = context.getString(AuthorizingR.string.authorizing_option_disagree_and_use_basic_functions)
            }
            protocolTextView?.text = policySpanLazy.value.getText(context)
        }

        // A link movement method is needed for the span click listeners to receive taps.
        protocolTextView?.movementMethod = COUILinkMovementMethod
        statementTextView?.movementMethod = COUILinkMovementMethod
        // Set again on every pass, because the button may now be a different view from the other
        // layout.
        exitButton?.apply {
            setOnClickListener { statementClickListener?.onNegativeClick() }
            COUITextViewCompatUtil.setPressRippleDrawable(this)
        }
        confirmButton?.setOnClickListener { statementClickListener?.onPositiveClick() }
    }

    /**
     * Returns null when no listener is set.
     */
    fun notifyDialogCancel() = statementClickListener?.onDialogCancel()

    /**
     * Re-runs the layout choice with the new window size, so rotation or resizing can swap between
     * the stubs.
     */
    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        applyUiConfig(uiConfig)
    }

    /**
     * Removes the pre-draw listener from the last button row it was added to.
     */
    override fun onDestroy() {
        super.onDestroy()
        bottomButtonLayoutHorizontal?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
    }

    /**
     * Does the same as assigning statementClickListener directly.
     */
    fun setStatementContentClickListener(listener: OnStatementContentClickListener) {
        this.statementClickListener = listener
    }

    /**
     * Callbacks for the statement screen: one for each span link, one for each of the two buttons,
     * and onDialogCancel, which notifyDialogCancel forwards.
     */
    interface OnStatementContentClickListener {
        fun onBasicClick()
        fun onPositiveClick()
        fun onNegativeClick()
        fun onUserAgreementClick()
        fun onPolicyClick()
        fun onDialogCancel()
    }
}
