/*
 * Frame pictures load no bitmap here: decoding returns null instead of the picture, and XML
 * parsing returns the picture unchanged.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;

import com.oplus.gallery.collagepage.cobox.render.Picture;

import org.xmlpull.v1.XmlPullParser;

public class FramePictureParser extends PictureParser {

    @Override
    public Picture onPictureDecode(Picture picture, AssetManager assetManager) {
        return null;
    }

    @Override
    public Picture onPictureParse(Picture picture, XmlPullParser xmlPullParser) {
        return picture;
    }
}
