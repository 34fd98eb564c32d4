/*
 * Dispatches touches by kind to four behaviours and casts the three untyped fields to a different
 * type for each kind. Objects that do not match their kind throw ClassCastException on the first
 * touch.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.garberex.appcompat.scanview.PressFeedbackHelper
import com.garberex.appcompat.scanview.RotateIconHelper
import com.garberex.appcompat.scanview.RotateLottieAnimationView
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.ui.widget.FloatingTabView
import com.oplus.gallery.searchpage.ui.SearchView

class TouchFeedbackListener(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> return RotateIconHelper.a(first as PressFeedbackHelper?, second as RotateLottieAnimationView?, third as View.OnClickListener?, view, event)
            1 -> {
                // Kind 1 needs a non-null helper in first; the wrapped listener and the target
                // view may be null.
                val feedbackHelper = first as COUIPressFeedbackHelper
                val touchListener = second as View.OnTouchListener?
                val targetView = third as View?
                when (event.action) {
                    // ACTION_DOWN passes true to the feedback animator, while ACTION_UP and
                    // ACTION_CANCEL pass false, so a cancelled gesture also gets the false call.
                    0 -> feedbackHelper.executeFeedbackAnimator(true)
                    1, 3 -> feedbackHelper.executeFeedbackAnimator(false)
                }
                return touchListener?.onTouch(targetView, event) ?: false
            }
            2 -> return (second as FloatingTabView).onTabTextTouch(first as FloatingTabView.TabItem, third as TextView, event)
            else -> {
                // Any other kind handles a search keyword chip: first is the SearchView, second
                // the feedback helper and third the word.
                val searchView = first as SearchView
                val feedbackHelper = second as COUIPressFeedbackHelper
                val word = third as CharSequence
                feedbackHelper.enablePressFeedback(event)
                if (event.action == MotionEvent.ACTION_UP) {
                    // Chips are looked up by the word's string form; an unknown word changes
                    // nothing.
                    val wordItem = searchView.mKeywordItems[word.toString()]
                    if (wordItem != null) {
                        // Example: a drawable width of 40, padding start of 12 and clear padding
                        // of 8 give a 60 px delete area.
                        val deleteAreaWidth = wordItem.drawableWidth + searchView.mWordPaddingStart + searchView.mClearButtonPadding
                        // The delete area sits at the end of the word, which is the left side in RTL layouts
                        if (if (searchView.resources.configuration.layoutDirection == 1) event.x <= deleteAreaWidth else event.x >= view.width - deleteAreaWidth) {
                            // Removes the word from the map, the layout and the list together,
                            // then notifies the delete listener and calls onTextChanged with the
                            // current text.
                            searchView.mKeywordItems.remove(word.toString())
                            searchView.mSearchWordLayout.removeView(view)
                            searchView.words.remove(word)
                            (searchView.mOnWordDeleteListener)?.onWordDelete()
                            searchView.onTextChanged(searchView.editTextString)
                        }
                    }
                }
                // Every touch in this branch is consumed, even one outside the delete area.
                return true
            }
        }
    }
}
