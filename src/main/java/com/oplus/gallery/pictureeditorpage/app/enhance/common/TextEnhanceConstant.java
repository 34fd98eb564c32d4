/*
 * Holds the fixed list of text enhancement effects, each pairing a label, an icon and a type code;
 * the list order is the display order, not the type order. Type lookup falls back to the first
 * entry.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.common;

import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry;

import java.util.ArrayList;
import java.util.List;

public class TextEnhanceConstant {
    /**
     * Filled once by the static block; the list is mutable and shared, so any change made through
     * it also changes what getEntryByType finds.
     */
    public static final List<TextEnhanceEntry> entries = new ArrayList<>();

    static {
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_origin,
                R.drawable.picture3d_enhance_effect_original, 0));
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_auto,
                R.drawable.picture3d_enhance_effect_auto, 1));
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_color_figure,
                R.drawable.picture3d_enhance_effect_color_figure, 3));
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_color_text,
                R.drawable.picture3d_enhance_effect_color_text, 6));
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_brightness,
                R.drawable.picture3d_enhance_effect_brightness, 4));
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_gary_scale,
                R.drawable.picture3d_enhance_effect_gray_scale, 5));
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_black_white,
                R.drawable.picture3d_enhance_effect_black_white, 2));
        entries.add(new TextEnhanceEntry(R.string.picture3d_enhance_effect_ink_saving,
                R.drawable.picture3d_enhance_effect_ink_saving, 7));
    }

    /**
     * Linear search by type code. An unknown type, for example 9, returns the first entry (the
     * original effect, type 0) rather than null.
     */
    public static TextEnhanceEntry getEntryByType(int type) {
        for (TextEnhanceEntry entry : entries) {
            if (type == entry.getType()) {
                return entry;
            }
        }
        return entries.get(0);
    }

    public static List<TextEnhanceEntry> getTextEnhanceEntryList() {
        // Returns the shared list itself, not a copy.
        return entries;
    }
}
