/*
 * Both decode and parse hooks for horizontal picture areas return the given area unchanged,
 * reading neither the asset manager nor the XML parser.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;

import com.oplus.gallery.collagepage.cobox.render.PictureArea;

import org.xmlpull.v1.XmlPullParser;

public class HorizontalPictureAreaParser extends PictureAreaParser {

    public HorizontalPictureAreaParser() {
    }

    @Override
    public PictureArea onPictureDecode(PictureArea picturePanel, AssetManager assetManager) {
        return picturePanel;
    }

    @Override
    public PictureArea onPictureParse(PictureArea picturePanel, XmlPullParser xmlPullParser) {
        return picturePanel;
    }

}
