/*
 * Mutable holder for a detected face count and a map of face feature state.
 */
package com.oplus.gallery.pictureeditorpage.app.adjustment.processor;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸检测信息
 **/
public class AutoEnhanceFace {
    public int mFaceCount;
    public Map<String, Object> mFaceState = new HashMap<>();
}
