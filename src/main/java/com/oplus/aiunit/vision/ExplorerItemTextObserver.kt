/*
 * Observer that writes each changed text into one text view of an explorer album item binding,
 * then refreshes the item's talkback description.
 */
package com.oplus.aiunit.vision

import android.widget.TextView
import androidx.lifecycle.Observer
import com.oplus.gallery.explorepage.R
import com.oplus.gallery.explorepage.databinding.ExplorerItemLiveBinding

class ExplorerItemTextObserver(
    private val binding: ExplorerItemLiveBinding,
    private val textIndex: Int
) : Observer<CharSequence?> {
    /**
     * Both branches refresh the talkback description after setting the text, so the description is
     * rebuilt on every change. A null value is passed straight to the view.
     */
    override fun onChanged(value: CharSequence?) {
        // Index 0 updates the title, any other index the subtitle.
        when (textIndex) {
            0 -> {
                // The view is looked up again on every change rather than cached.
                val textView = binding.view.findViewById<TextView>(
                    R.id.main_explorer_album_set_item_title_text
                )
                textView.text = value
                binding.updateTalkBackDescription()
            }
            else -> {
                val textView = binding.view.findViewById<TextView>(
                    R.id.main_explorer_album_set_item_sub_title_text
                )
                textView.text = value
                binding.updateTalkBackDescription()
            }
        }
    }
}
