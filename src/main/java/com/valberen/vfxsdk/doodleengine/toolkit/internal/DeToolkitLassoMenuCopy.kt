/*
 * Shows a popup with cut, copy, save and delete buttons next to a lasso selection on a PaintView.
 * Builder creates the window as soon as the Builder itself is built and stores the four callbacks.
 * Each button reads its callback from the builder when clicked, so setters called after
 * construction still take effect. show() re-measures the content and places the popup above the
 * selection, or beside it when there is no room above. It then posts showAsDropDown on the
 * PaintView.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import java.util.Locale
import kotlin.jvm.internal.Ref

@SuppressLint("InflateParams")
internal class DeToolkitLassoMenuCopy(builder: Builder, val paintView: PaintView) :
  PopupWindow() {

  /**
   * 12dp converted to pixels with the PaintView's display metrics. It is used as the gap between
   * the popup and the selection, both vertically and horizontally.
   */
  private val marginPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, 12f,
    paintView.context.resources.displayMetrics
  )
  private val horizontalMargin = marginPx

  /**
   * Full display size; only its width is used, as the amount subtracted from RTL x positions in
   * show().
   */
  private val screenSize =
    builder.context.resources.displayMetrics.run { Size(widthPixels, heightPixels) }

  /**
   * Read once at construction from the default locale, so show() does not see a later locale
   * change.
   */
  private val isRtl = TextUtils.getLayoutDirectionFromLocale(
    Locale.getDefault()
  ) == View.LAYOUT_DIRECTION_RTL

  init {
    contentView =
      LayoutInflater.from(builder.context).inflate(
        R.layout.de_toolkit_lasso_menu_copy, null
      )
    // Sizes the window to the content's natural size before the first show(); show() measures
    // again each time.
    measureContent()
    isOutsideTouchable = false


    val tvCut = contentView.findViewById<TextView>(R.id.tv_cut)
    // The callback is looked up at click time rather than captured now, because Builder constructs
    // this window before any set...Listener call.
    tvCut.setOnClickListener {
      builder.cutListener?.invoke()
    }

    val tvCopy = contentView.findViewById<TextView>(R.id.tv_copy)
    tvCopy.setOnClickListener {
      builder.copyListener?.invoke()
    }


    val tvSave = contentView.findViewById<TextView>(R.id.tv_save)
    tvSave.setOnClickListener {
      builder.saveListener?.invoke()
    }


    val tvDel = contentView.findViewById<TextView>(R.id.tv_del)
    tvDel.setOnClickListener {
      builder.delListener?.invoke()
    }

    animationStyle = R.style.DePopupAniStyle
    tvCopy.background =
      ContextCompat.getDrawable(paintView.context, R.drawable.de_toolkit_lasso_middle_button_bg)
    tvSave.background =
      ContextCompat.getDrawable(paintView.context, R.drawable.de_toolkit_lasso_middle_button_bg)

    // In RTL, cut and delete swap the left and right edge drawables; copy and save keep the middle
    // drawable either way.
    if (TextUtils.getLayoutDirectionFromLocale(
        Locale.getDefault()
      ) == View.LAYOUT_DIRECTION_RTL
    ) {
      tvCut.background =
        ContextCompat.getDrawable(paintView.context, R.drawable.de_toolkit_lasso_right_button_bg)
      tvDel.background =
        ContextCompat.getDrawable(paintView.context, R.drawable.de_toolkit_lasso_left_button_bg)
    } else {
      tvCut.background =
        ContextCompat.getDrawable(paintView.context, R.drawable.de_toolkit_lasso_left_button_bg)
      tvDel.background =
        ContextCompat.getDrawable(paintView.context, R.drawable.de_toolkit_lasso_right_button_bg)
    }


  }

  /**
   * Measures the inflated content with no size limit in either direction and makes the measured
   * size the window size, so the popup is exactly as big as its content. The screen width is only
   * logged.
   */
  private fun measureContent() {
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
      0,
      View.MeasureSpec.UNSPECIFIED
    )
    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
      0,
      View.MeasureSpec.UNSPECIFIED
    )
    contentView.measure(widthMeasureSpec, heightMeasureSpec)
    val screenWidth = paintView.context.resources.displayMetrics.run { Size(widthPixels, heightPixels) }
        .width
    val measureWidth = contentView.measuredWidth
    Log.d("Paint", "get screenWidth:$screenWidth contentView measureWidth:$measureWidth")
    val measureHeight = contentView.measuredHeight
    width = measureWidth
    height = measureHeight
  };

  fun show() {
    measureContent()
    val positionX: Int
    var positionY: Float

    // Top of the selection is the higher (smaller y) of the rotate icon and the menu box's top
    // edge. For example, icon at 300 and menu centre 400 with height 200 gives min(300, 300) =
    // 300.
    positionY =
      if (paintView.rotateIconPositionY < paintView.menuPositionY - paintView.menuHeightValue / 2
      ) paintView.rotateIconPositionY else paintView.menuPositionY - paintView.menuHeightValue / 2
    val verticalOffset = Ref.IntRef()
    // 上下展开
    if (positionY < height + marginPx) {
      // There is not enough room above, because the top is closer to 0 than the popup height plus
      // the margin. Use the selection's bottom instead: the lower of the icon and the menu box's
      // bottom edge.
      positionY =
        if (paintView.rotateIconPositionY > paintView.menuPositionY + paintView.menuHeightValue / 2
        ) paintView.rotateIconPositionY else paintView.menuPositionY + paintView.menuHeightValue / 2
      // showAsDropDown measures y from the anchor's bottom edge, so subtracting paintView.height
      // turns a view y into that offset. The popup's top lands one margin below the selection; for
      // example, bottom 1500, margin 36 and view height 2000 give -464.
      verticalOffset.element = (positionY + marginPx).toInt() - paintView.height
      // Clamps the offset so the popup's bottom stays at least the horizontal toolkit's height
      // above the view's bottom, or at the view's bottom otherwise. For example, -464 stays, but
      // 26 with a popup height of 100 becomes -100.
      if (paintView.toolkit?.orientation == LinearLayout.HORIZONTAL) {
        if (verticalOffset.element > -(height + paintView.toolkit!!.height)) {
          verticalOffset.element = -(height + paintView.toolkit!!.height)
        }
      } else if (verticalOffset.element > -height) {
        verticalOffset.element = -height
      }

      // Places the popup beside the rotate icon: to its left with a margin if it fits there,
      // otherwise to its right. The RTL branch computes that placement's right edge and subtracts
      // the screen width.
      if (isRtl) {
        positionX =
          -screenSize.width + (if (paintView.rotateIconPositionX - width - horizontalMargin >= 0) paintView.rotateIconPositionX - horizontalMargin else paintView.rotateIconPositionX + width + horizontalMargin).toInt()
      } else {
        positionX =
          if (paintView.rotateIconPositionX - width - horizontalMargin >= 0) (paintView.rotateIconPositionX - width - horizontalMargin).toInt() else (paintView.rotateIconPositionX + horizontalMargin).toInt()
      }
    } else {
      // With room above, the popup's bottom sits one margin above the selection's top, centred on
      // menuPositionX. RTL again uses the right edge minus the screen width.
      verticalOffset.element = (positionY - paintView.height - marginPx - height).toInt()
      if (isRtl) {
        positionX =
          -screenSize.width + paintView.menuPositionX.toInt() + width / 2
      } else {
        positionX = (paintView.menuPositionX - width / 2).toInt()
      }
    }
    // Queues the show call on the view's message queue with the x and y offsets computed now.
    paintView.post {
      showAsDropDown(
        paintView,
        positionX,
        verticalOffset.element
      )
    }
    }

    /**
     * The window field is created during Builder construction, after the listener fields while
     * they are still null. builder() returns that same instance, so each Builder makes exactly one
     * popup.
     */
    internal class Builder internal constructor(
      val context: Context,
      paintView: PaintView
    ) {

      var cutListener: (() -> Unit)? = null
      var copyListener: (() -> Unit)? = null
      var saveListener: (() -> Unit)? = null
      var delListener: (() -> Unit)? = null

      fun setCutListener(callback: () -> Unit): Builder {
        cutListener = callback
        return this
      }

      fun setCopyListener(callback: () -> Unit): Builder {
        copyListener = callback
        return this
      }

      fun setSaveListener(callback: () -> Unit): Builder {
        saveListener = callback
        return this
      }

      fun setDelListener(callback: () -> Unit): Builder {
        delListener = callback
        return this
      }

      companion object {

        fun init(context: Context, paintView: PaintView) = Builder(context, paintView)
      }

      var window = DeToolkitLassoMenuCopy(this, paintView)

      fun builder() = window

    }
  }
