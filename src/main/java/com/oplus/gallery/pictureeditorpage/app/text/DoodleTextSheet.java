package com.oplus.gallery.pictureeditorpage.app.text;

import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet;

/**
 * The text editor's sheet: it saves the text drawn over the photo through the doodle sheet's path.
 */
public class DoodleTextSheet extends DoodleSheet {

    @Override
    public String getSheetTag() {
        return "DoodleTextSheet";
    }
}
