/*
 * Holds the inputs for adding or removing an AI master watermark: the plugin name, a style id with
 * its JSON style, and the overlay and image display rectangles. Callers fill it through the
 * constructor or setters and then check the isValid methods before acting. The constructor and
 * setters store the given references, so the rectangles and JSON object stay shared with whoever
 * passed them in.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.text.TextUtil;

import org.json.JSONObject;

public class AiWatermarkMasterParams {
    private String mPluginName;
    private String mStyleId;
    private JSONObject mStyleJsonObject;
    private RectF mOverlayDisplayRect;
    private RectF mImageDisplayRect;

    public AiWatermarkMasterParams(String pluginName, String styleId,
                                   JSONObject style, RectF overlayDisplayRect,
                                   RectF imageDisplayRect) {
        mStyleJsonObject = null;
        mOverlayDisplayRect = null;
        mImageDisplayRect = null;
        mPluginName = pluginName;
        mStyleId = styleId;
        mStyleJsonObject = style;
        mOverlayDisplayRect = overlayDisplayRect;
        mImageDisplayRect = imageDisplayRect;
    }

    public RectF getImageDisplayRect() {
        return mImageDisplayRect;
    }

    public RectF getOverlayDisplayRect() {
        return mOverlayDisplayRect;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public String getStyleId() {
        return mStyleId;
    }

    public JSONObject getmStyleJsonObject() {
        return mStyleJsonObject;
    }

    /**
     * True for any non-null, non-empty style id, whether or not a style JSON is present.
     */
    public boolean isAiMasterWatermark() {
        return mStyleId != null && !mStyleId.isEmpty();
    }

    /**
     * Adding needs both a style id and its JSON. For example, a style id with a null JSON object
     * fails.
     */
    public boolean isValidParamsForAddWatermark() {
        return !TextUtil.isEmpty(mStyleId) && mStyleJsonObject != null;
    }

    /**
     * Removal also needs somewhere to work: at least one of the image or overlay rectangles must
     * be set, and either one is enough.
     */
    public boolean isValidParamsForRemoveWatermark() {
        return !TextUtil.isEmpty(mStyleId) && mStyleJsonObject != null && (mImageDisplayRect != null || mOverlayDisplayRect != null);
    }

    public void setImageDisplayRect(RectF imageDisplayRect) {
        mImageDisplayRect = imageDisplayRect;
    }

    public void setOverlayDisplayRect(RectF overlayDisplayRect) {
        mOverlayDisplayRect = overlayDisplayRect;
    }

    public void setPluginName(String pluginName) {
        mPluginName = pluginName;
    }

    public void setStyleId(String styleId) {
        mStyleId = styleId;
    }

    public void setStyleJsonObject(JSONObject styleJsonObject) {
        mStyleJsonObject = styleJsonObject;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the plugin name and style id in single quotes, then the style JSON and the image
        // rectangle.
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("AiWatermarkMasterParams{pluginName='");
        LogStringHelper.appendDelimited(builder, mPluginName, '\'', ", styleId='");
        LogStringHelper.appendDelimited(builder, mStyleId, '\'', ", styleJsonObject=");
        builder.append(mStyleJsonObject);
        builder.append(", imageDisplayRect=").append(mImageDisplayRect);
        builder.append('}');
        return builder.toString();
    }
}
