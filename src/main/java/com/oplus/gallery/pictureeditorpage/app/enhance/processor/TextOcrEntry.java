/*
 * Plain holder of a text, an angle and an orientation, starting at null, -1 and null.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.processor;

public class TextOcrEntry {
    public String mText = null;
    public int mTextAngle = -1;
    public String mOrientation = null;

    public TextOcrEntry() {
    }
}
