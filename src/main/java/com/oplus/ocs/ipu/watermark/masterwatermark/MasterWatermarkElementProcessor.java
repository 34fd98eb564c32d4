/*
 * Turns a JSON watermark layout into an Android view tree: each element object becomes an
 * ImageView, a TextView, a shape View, a weighted spacer or a nested LinearLayout, and is appended
 * to the parent layout it is given. processElement dispatches on the content type string and
 * recurses through processInnerElements. For each element it finishes without a JSON error, it
 * appends a serialized AiWatermarkElementExtInfo record to a list the caller supplies; a
 * container's record is added after its children's. Sizes, margins, gradient coordinates and
 * shadows are converted to pixels by dp2Pixel, using the picture's shorter side and the divide
 * value. Three static fields cache the last decoded file bitmap, and every processImage call
 * shares them.
 */
package com.oplus.ocs.ipu.watermark.masterwatermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.aiunit.vision.KeyMappingFunction;
import com.oplus.aiunit.vision.MessageSupplier;
import com.oplus.aiunit.vision.MasterWatermarkLogMessageSupplier;
import com.oplus.aiunit.vision.FontStyleLogSupplier;
import com.oplus.aiunit.vision.TextDebugSupplier;
import com.oplus.aiunit.vision.LazyWatermarkLogMessage;
import com.oplus.aiunit.vision.StaticStringSupplier;
import com.oplus.ocs.ipu.watermark.beans.WatermarkShotInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.masterwatermark.aimasterwatermark.AiWatermarkElementExtInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterWatermarkElementProcessor {

    private static final String TAG = "MasterWatermarkElementProcessor-aiMaster";

    /**
     * Style id that goes with cachedBitmap. processImage writes it after every call for bitmap
     * source types 1 to 3, together with cachedResName.
     */
    public static String cachedStyleId;

    /**
     * Resource name that goes with cachedBitmap. It is the second half of the cache key, checked
     * alongside cachedStyleId.
     */
    public static String cachedResName;

    /**
     * Last bitmap decoded from a file for source types 1 to 3. It is reused only when both key
     * fields match, so one Bitmap instance can end up set on several ImageViews.
     */
    public static Bitmap cachedBitmap;

    /**
     * Reads "id" and "visible" first. An element with "visible" present and false gets a record
     * holding only id and visible=false, and no view. A missing id, content or type throws before
     * any record is added, so that element leaves no trace in the list. An unrecognized type
     * string adds a record but no view. Shape elements draw nothing when the yuv info is marked
     * isFromQuick.
     */
    public static void processElement(Context context, MasterWatermarkCustomParams params, JSONObject elementObj,
                               LinearLayout linearLayout, int divide, ArrayList<byte[]> masterWatermarkExtInfoList, JSONObject contentObject) {
        try {
            AiWatermarkElementExtInfo aiWatermarkElementExtInfo = new AiWatermarkElementExtInfo();
            aiWatermarkElementExtInfo.elementId = elementObj.getInt("id");
            // "visible" is optional, so an element without the key is treated as visible.
            if (elementObj.has("visible") && !elementObj.getBoolean("visible")) {
                Logger.d(TAG, MessageSupplier.ELEMENT_INVISIBLE);
                aiWatermarkElementExtInfo.visible = false;
                masterWatermarkExtInfoList.add(aiWatermarkElementExtInfo.toByteBuffer().array());
                return;
            }
            aiWatermarkElementExtInfo.visible = true;

            JSONObject contentObj = elementObj.getJSONObject("content");
            String type = contentObj.getString("type");
            int typeInt = -1;
            // Maps the type string to a code 0 to 4. Any other string keeps -1, which falls to the
            // default branch of the next switch, so only the bare record is added.
            switch (type) {
                case "image":
                    typeInt = 0;
                    break;
                case "text":
                    typeInt = 1;
                    break;
                case "shape":
                    typeInt = 2;
                    break;
                case "elements":
                    typeInt = 3;
                    break;
                case "space":
                    typeInt = 4;
                    break;
                default:
                    break;
            }
            switch (typeInt) {
                case 0: // ELEMENT_TYPE_IMAGE
                    processImage(context, elementObj, params, linearLayout, divide, aiWatermarkElementExtInfo);
                    break;
                case 1: // ELEMENT_TYPE_TEXT
                    processText(context, elementObj, params, linearLayout, divide, aiWatermarkElementExtInfo, contentObject);
                    break;
                case 2: // ELEMENT_TYPE_SHAPE
                    // The element still produces a record below; only the shape view is skipped.
                    if (!params.getYuvInfo().isFromQuick) {
                        processShape(context, elementObj, contentObj, params, linearLayout, divide);
                    }
                    break;
                case 3: // ELEMENT_TYPE_INNER_ELEMENTS
                    processInnerElements(context, elementObj, params,
                            linearLayout, divide, masterWatermarkExtInfoList, contentObject);
                    break;
                case 4: // ELEMENT_TYPE_SPACE
                    // A spacer is a 0x0 view with a layout weight, so it takes the parent's
                    // leftover space along the parent's orientation. For example, weight 1 between
                    // two fixed-size children pushes them to opposite ends. If "layoutWeight" is
                    // missing, only the spacer is skipped and the element's record is still added.
                    try {
                        View view = new View(context);
                        LinearLayout.LayoutParams shapeLp = new LinearLayout.LayoutParams(0, 0);
                        int layoutWeight = elementObj.getInt("layoutWeight");
                        shapeLp.weight = layoutWeight;
                        view.setLayoutParams(shapeLp);
                        linearLayout.addView(view);
                    } catch (JSONException e) {
                        Logger.e(TAG, "processSpace error!", e);
                    }
                    break;
                default:
                    break;
            }
            // The record is appended only after all view work. For type 3 the recursive calls have
            // already appended each child's record, so the parent comes after its children.
            masterWatermarkExtInfoList.add(aiWatermarkElementExtInfo.toByteBuffer().array());
        } catch (JSONException e) {
            Logger.e(TAG, "processElement error!", e);
        }
    }

    /**
     * Builds a nested LinearLayout. Orientation 0 gives horizontal; any other value gives
     * vertical. Width and height default to WRAP_CONTENT; MATCH_PARENT passes through unscaled,
     * and any other value is scaled by dp2Pixel. A position gravity is applied to the outer layout
     * linearLayout1, not to the new one, so it aligns all of the outer layout's children. Children
     * are processed into the new layout before it is attached to the outer one.
     */
    public static void processInnerElements(Context context, JSONObject innerElementsObj, MasterWatermarkCustomParams params,
                                     LinearLayout linearLayout1, int divide, ArrayList<byte[]> masterWatermarkExtInfoList, JSONObject contentObject) {
        try {
            JSONObject contentObj = innerElementsObj.getJSONObject("content");
            LinearLayout linearLayout2 = new LinearLayout(context);
            int orientation = contentObj.getInt("orientation");
            if (orientation == 0) {
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
            }

            double width = LinearLayout.LayoutParams.WRAP_CONTENT;
            double height = LinearLayout.LayoutParams.WRAP_CONTENT;
            if (contentObj.has("width")) {
                width = contentObj.getDouble("width");
                // MATCH_PARENT is -1 and is kept as-is so the layout fills its parent. Other
                // values are scaled: for example, 100 with a 4000x3000 picture and divide 360
                // gives 100*3000/360 = 833, which is rounded up to the even 834.
                if (LinearLayout.LayoutParams.MATCH_PARENT != width) {
                    width = dp2Pixel(params.getYuvInfo(), width, divide);
                }
            }
            if (contentObj.has("height")) {
                height = contentObj.getDouble("height");
                if (LinearLayout.LayoutParams.MATCH_PARENT != height) {
                    height = dp2Pixel(params.getYuvInfo(), height, divide);
                }
            }
            LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams((int) width, (int) height);
            if (innerElementsObj.has("position")
                    && innerElementsObj.has("position")) {
                JSONObject positionObj = innerElementsObj.getJSONObject("position");
                if (positionObj.has("gravity")) {
                    String gravity = positionObj.getString("gravity");
                    setGravity(linearLayout1, gravity);
                }
                // Margins and layout gravity go onto the new layout's own params, unlike the
                // gravity set just above.
                setLocation(positionObj, params, innerLayoutParams, divide);
            }
            linearLayout2.setLayoutParams(innerLayoutParams);

            // "elements" is required. If it is missing, the nested layout is never added, although
            // this element's own record is still appended by processElement.
            JSONArray elementsArray = innerElementsObj.getJSONArray("elements");
            for (int i = 0; i < elementsArray.length(); i++) {
                processElement(context, params, elementsArray.getJSONObject(i),
                        linearLayout2, divide, masterWatermarkExtInfoList, contentObject);
            }
            linearLayout1.addView(linearLayout2);
        } catch (JSONException e) {
            Logger.e(TAG, "processInnerElements error!", e);
        }
    }

    /**
     * Sets child gravity on the whole layout from a named position. Unknown names leave the
     * layout's gravity unchanged. This table has a "center" entry that setLocation's table lacks,
     * so that name works here but not as a layout gravity.
     */
    public static void setGravity(LinearLayout linearLayout, String gravity) {
        switch (gravity) {
            case "leftTop":
                linearLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                break;
            case "leftVerticalCenter":
                linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case "leftBottom":
                linearLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                break;
            case "horCenter":
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "bottomHorCenter":
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
            case "rightTop":
                linearLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
                break;
            case "rightVerticalCenter":
                linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case "rightBottom":
                linearLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                break;
            case "topHorCenter":
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;
            case "verticalCenter":
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case "center":
                linearLayout.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
    }

    /**
     * If the layout's last child is a TextView with empty text, that text view is hidden and no
     * shape is added, which drops a divider next to a blank text. Otherwise it builds a view whose
     * background is an oval drawable. A "circle" sizes it from "diameter", and a "rectangle"
     * switches to a rect drawable sized from width and height. Any other shape name keeps 0x0
     * params. Every exception is caught, so a failure just leaves the shape out.
     */
    public static void processShape(Context context, JSONObject shapeObj, JSONObject contentObj,
                             MasterWatermarkCustomParams params, LinearLayout linearLayout, int divide) {
        try {
            int childCount = linearLayout.getChildCount();
            // ViewGroup.getChildAt returns null for an out-of-range index, so with no children the
            // view is null and the shape is drawn.
            View view = linearLayout.getChildAt(childCount - 1);
            TextView previousTextView = null;
            if (view instanceof TextView) {
                previousTextView = (TextView) view;
            }
            if (childCount >= 0 && previousTextView != null && TextUtils.isEmpty(previousTextView.getText())) {
                previousTextView.setVisibility(View.GONE);
                Logger.d(TAG, MessageSupplier.SHAPE_NO_DIVIDER);
                return;
            }
            Logger.d(TAG, new TextDebugSupplier(childCount - 1, previousTextView, 0));
            View shapeView = new View(context);
            // Tag 0 marks shape views. processText's address case looks for this tag on the
            // preceding sibling to hide a divider when the address is empty.
            shapeView.setTag(0);
            String shapeType = contentObj.getString("shape");
            LinearLayout.LayoutParams shapeLp = new LinearLayout.LayoutParams(0, 0);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            if ("circle".equals(shapeType)) {
                double diameter = contentObj.getDouble("diameter");
                diameter = dp2Pixel(params.getYuvInfo(), diameter, divide);
                shapeLp = new LinearLayout.LayoutParams((int) diameter, (int) diameter);
            } else if ("rectangle".equals(shapeType)) { // 此处判断进入矩形绘制逻辑
                double width = contentObj.getDouble("width");
                width = dp2Pixel(params.getYuvInfo(), width, divide);
                // dp2Pixel can truncate a small size to 0; for example, 0.1 with a 3000 px short
                // side and divide 360 gives 0.83, which becomes 0. Forcing 1 pixel keeps a thin
                // divider visible.
                width = (0.0 == width) ? 1.0 : width;
                double height = contentObj.getDouble("height");
                height = dp2Pixel(params.getYuvInfo(), height, divide);
                height = (0.0 == height) ? 1.0 : height;
                shapeLp = new LinearLayout.LayoutParams((int) width, (int) height);
                shapeDrawable = new ShapeDrawable(new RectShape());
                Logger.d(TAG, KeyMappingFunction.SHAPE_SIZE_LOG, new Size((int) width, (int) height));
            }
            // "paint" is required; without it the exception handler skips the shape entirely.
            final JSONObject paintObj = shapeObj.getJSONObject("paint");
            // Color first, then shadow: both work on the same drawable paint, and the background
            // drawable is set inside processShapeColor.
            processShapeColor(shapeView, paintObj, shapeDrawable, divide, params);
            applyShadow(paintObj, shapeView, shapeDrawable, divide, params);

            if (shapeObj.has("position")) {
                JSONObject locationObj = shapeObj.getJSONObject("position");
                setLocation(locationObj, params, shapeLp, divide);
            }
            shapeView.setLayoutParams(shapeLp);
            linearLayout.addView(shapeView);
        } catch (Exception e) {
            Logger.e(TAG, "processShape error!", e);
        }
    }

    /**
     * Creates a single-line TextView that ellipsizes at the end. It applies layout params, then
     * paint, then picks the text by textSource. The record stores textSource, plus the literal
     * content for sources -1 and 6 and aiContent for source 5. The view is added even when its
     * text stays empty, which lets a following shape element detect the blank text and hide
     * itself.
     */
    public static void processText(Context context, JSONObject elementObj, MasterWatermarkCustomParams params,
                            LinearLayout mainLinearLayout, int divide, AiWatermarkElementExtInfo aiWatermarkElementExtInfo,
                            JSONObject contentObject) {
        try {
            JSONObject contentJsonObj = elementObj.getJSONObject("content");
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            setTextLayoutParams(contentJsonObj, elementObj, params, divide, textView, contentObject);
            setTextPaint(context, params, textView, elementObj.getJSONObject("paint"), divide);
            // "textSource" is required; if it is missing, no text view is added and processElement
            // still records the element.
            final int textSource = contentJsonObj.getInt("textSource");
            StringBuilder content = new StringBuilder();
            String watermarkTime = params.getYuvInfo().mWatermarkUserConfigure.mWatermarkTime;
            String userAddress = params.getYuvInfo().mWatermarkUserConfigure.mUserAddress;
            aiWatermarkElementExtInfo.textSource = (short) textSource;
            switch (textSource) {
                case -1:
                case 6:
                    if (contentJsonObj.has("content")) {
                        aiWatermarkElementExtInfo.content = contentJsonObj.getString("content");
                        textView.setText(aiWatermarkElementExtInfo.content);
                    }
                    break;
                case 0:
                    // With isExtendModel true the suffix string alone is shown. With false, the
                    // market name is shown with every occurrence of the suffix removed and then
                    // trimmed; for example, "Abc Pro" with suffix "Pro" becomes "Abc". Without the
                    // flag, the full market name is shown.
                    if (contentJsonObj.has("isExtendModel")) {
                        if (contentJsonObj.getBoolean("isExtendModel")) {
                            if (contentJsonObj.has("modelSuffix")) {
                                textView.setText(contentJsonObj.getString("modelSuffix"));
                            }
                        } else {
                            if (contentJsonObj.has("modelSuffix")) {
                                String modelSuffix = contentJsonObj.getString("modelSuffix");
                                String markName = params.getYuvInfo().marketName;
                                if (null != markName) {
                                    textView.setText(markName.replace(modelSuffix, "").trim());
                                }
                            }
                        }
                    } else {
                        textView.setText(params.getYuvInfo().marketName);
                    }
                    break;
                case 5:
                    try {
                        if (contentJsonObj.has("aiContent")) {
                            aiWatermarkElementExtInfo.aiContent = contentJsonObj.getString("aiContent");
                            textView.setText(aiWatermarkElementExtInfo.aiContent);
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, "setAiContentText error!", e);
                    }
                    break;
                case 4:
                    // An empty address leaves this text view blank. The preceding sibling is
                    // hidden if it carries tag 0 (a shape from processShape) and is not the first
                    // child, so no divider is left leading into nothing.
                    if (TextUtils.isEmpty(userAddress)) {
                        int childCount = mainLinearLayout.getChildCount();
                        View view = mainLinearLayout.getChildAt(childCount - 1);
                        if (null != view) {
                            Integer tag = (Integer) view.getTag();
                            if (childCount - 1 > 0 && null != tag && tag == 0) {
                                view.setVisibility(View.GONE);
                                Logger.d(TAG, MessageSupplier.LOCATION_NO_DIVIDER);
                            }
                        }
                    } else {
                        textView.setText(userAddress);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(watermarkTime)) {
                        textView.setText(watermarkTime);
                    }
                    break;
                case 2:
                    // Time and address are joined by two spaces when both are present, either one
                    // is shown alone, and neither gives an empty text.
                    if (!TextUtils.isEmpty(watermarkTime)) {
                        content.append(watermarkTime);
                        if (!TextUtils.isEmpty(userAddress)) {
                            content.append("  ");
                            content.append(userAddress);
                        }
                    } else if (!TextUtils.isEmpty(userAddress)) {
                        content.append(userAddress);
                    }
                    if (content.length() == 0) {
                        content = new StringBuilder();
                    }
                    textView.setText(content);
                    break;
                case 1:
                    try {
                        // With no shot info the text stays empty. A textSourcePart selects a
                        // single label or value through getShotInfoPart; otherwise the full shot
                        // info text is used.
                        WatermarkShotInfo shotInfo = params.getYuvInfo().mWatermarkUserConfigure.mShotInfo;
                        if (shotInfo != null) {
                            if (contentJsonObj.has("textSourcePart")) {
                                String textSourcePart = contentJsonObj.getString("textSourcePart");
                                String shotPart = getShotInfoPart(textSourcePart, shotInfo);
                                textView.setText(shotPart);
                            } else {
                                textView.setText(shotInfo.getShotInfoText(
                                        params.getYuvInfo().isFromVisual, false, false));
                            }
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, "processShotInfo error!", e);
                    }
                    break;
                default:
                    break;
            }
            Logger.d(TAG, new TextDebugSupplier(textSource, textView, 1));
            mainLinearLayout.addView(textView);
        } catch (JSONException e) {
            Logger.e(TAG, "processText error!", e);
        }
    }

    /**
     * Keys ending in Title return fixed label strings, and keys ending in Value read from
     * shotInfo. An unknown key returns the empty string, so the text view is left blank.
     */
    public static String getShotInfoPart(String textSourcePart, WatermarkShotInfo shotInfo) {
        String shotPart = "";
        switch (textSourcePart) {
            case "ISOTitle":
                shotPart = "ISO";
                break;
            case "ISOValue":
                shotPart = shotInfo.getIso();
                break;
            case "ApertureTitle":
                shotPart = "Aperture";
                break;
            case "ApertureValue":
                // ApertureValue adds an "f/" prefix to the converted aperture, while FValue below
                // returns the raw lens aperture string unchanged.
                shotPart = "f/" + WatermarkShotInfo.apertureConvert(shotInfo.getLensAperture(), false);
                break;
            case "FTitle":
                shotPart = "F";
                break;
            case "FValue":
                shotPart = shotInfo.getLensAperture();
                break;
            case "ShutterTitle":
                shotPart = "Shutter";
                break;
            case "sTitle":
                shotPart = "s";
                break;
            case "STitle":
                shotPart = "S";
                break;

            case "SValue":
                // A null exposure time passes 0 to shutterConvert instead of parsing.
                shotPart = WatermarkShotInfo.shutterConvert(shotInfo.getExposureTime() != null
                        ? Float.parseFloat(shotInfo.getExposureTime()) : 0);
                break;
            case "FLTitle":
                shotPart = "FL";
                break;
            case "MMTitle":
                shotPart = "mm";
                break;
            case "MMValue":
                shotPart = shotInfo.getFocalLength35mm();
                break;

            default:
                break;
        }
        return shotPart;
    }

    /**
     * Sets an optional maximum width and wrap-content layout params with optional position
     * margins. Any exception is logged, and the text view is then left without the params built
     * here.
     */
    public static void setTextLayoutParams(JSONObject contentJsonObj, JSONObject elementObj,
                                            MasterWatermarkCustomParams params, int divide, TextView textView, JSONObject contentObject) {
        try {
            if (contentJsonObj.has("maxWidth")) {
                int maxWidth = contentJsonObj.getInt("maxWidth");
                int finalDivide = divide;
                // When the content object has a "rotation" key and the picture is landscape, the
                // divide value is doubled, which halves the max width. For example, maxWidth 300
                // with a 4000x3000 picture and divide 360 gives 2500 px, or 1250 px when this
                // applies.
                if (contentObject.has("rotation")
                        && params.getYuvInfo().mPictureSize.getWidth() > params.getYuvInfo().mPictureSize.getHeight()) {
                    finalDivide = divide * 2;
                }
                maxWidth = dp2Pixel(params.getYuvInfo(), maxWidth, finalDivide);
                textView.setMaxWidth(maxWidth);
                Logger.e(TAG, "processText maxWidth: " + maxWidth);
            }
            LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (elementObj.has("position")) {
                JSONObject locationObj = elementObj.getJSONObject("position");
                // Margins use the undoubled divide even when the max width used the doubled one.
                setLocation(locationObj, params, textViewLp, divide);
            }
            textView.setLayoutParams(textViewLp);
        } catch (Exception e) {
            Logger.e(TAG, "setTextLayoutParams error!", e);
        }
    }

    /**
     * "bitmapSourceType", "bitmapResName" and "bitmap" are all required. Source 0 loads a drawable
     * resource by name; sources 1 to 3 decode a file through the static cache; other values leave
     * the ImageView empty. The record gets type, resource name and path in every non-failing case.
     * Layout and scale type are then applied before the view is added.
     */
    public static void processImage(Context context, JSONObject elementObj, MasterWatermarkCustomParams params,
                                     LinearLayout linearLayout, int divide, AiWatermarkElementExtInfo aiWatermarkElementExtInfo) {
        try {
            JSONObject contentJsonObj = elementObj.getJSONObject("content");
            final int bitmapSourceType = contentJsonObj.getInt(
                    "bitmapSourceType");
            String bitmapResName = contentJsonObj.getString("bitmapResName");
            ImageView imageView = new ImageView(context);
            String styleId = params.getStyleId();
            String bitmapPath = contentJsonObj.getString("bitmap");
            switch (bitmapSourceType) {
                case 0:
                    String realPluginPkg = context.getPackageName();
                    // Outside that one package name, drawables are looked up in the app package
                    // with "." and plugName appended, when plugName is set.
                    if (!"com.oplus.camera".equals(context.getPackageName())) {
                        if (params.getYuvInfo().plugName != null) {
                            realPluginPkg = context.getPackageName() + "." + params.getYuvInfo().plugName;
                        }
                    }
                    // Resources.getIdentifier returns 0 when no drawable with that name exists in
                    // the package.
                    int resId = context.getResources().getIdentifier(bitmapPath,
                            "drawable", realPluginPkg);
                    imageView.setImageResource(resId);
                    break;
                case 1:
                case 2:
                case 3:
                    Logger.v(TAG, new LazyWatermarkLogMessage(bitmapSourceType, styleId, bitmapResName, 0));
                    // A cached bitmap is reused only when it is non-null and both the style id and
                    // the resource name match. A previous failed decode (null) therefore forces
                    // another load.
                    if (null == cachedBitmap || !styleId.equals(cachedStyleId)
                            || !bitmapResName.equals(cachedResName)) {
                        // only source type 3 is read relative to the files directory
                        Context nullContext = (bitmapSourceType == 3)
                                ? context : null;
                        // Source types 1 and 2 pass a null context, so loadBitmap treats
                        // bitmapPath as a complete path.
                        cachedBitmap = loadBitmap(nullContext, bitmapPath, params);
                    }
                    imageView.setImageBitmap(cachedBitmap);
                    // The keys are written on hits and misses alike, so after a miss they describe
                    // whatever was just decoded, even a null result.
                    cachedStyleId = styleId;
                    cachedResName = bitmapResName;
                    break;
                default:
                    break;
            }
            aiWatermarkElementExtInfo.bitmapType = (short) bitmapSourceType;
            aiWatermarkElementExtInfo.bitmapResName = bitmapResName;
            aiWatermarkElementExtInfo.bitmap = bitmapPath;
            setImageLayoutParams(elementObj, contentJsonObj, divide, params, imageView);
            setImageScaleType(contentJsonObj, imageView);
            linearLayout.addView(imageView);
            Logger.v(TAG, MessageSupplier.IMAGE_FINISHED);
        } catch (Exception e) {
            Logger.e(TAG, "processImage error!", e);
        }
    }

    /**
     * "width" and "height" are required and scaled by dp2Pixel. If either is missing, the image
     * keeps no layout params from here and the error is only logged.
     */
    public static void setImageLayoutParams(JSONObject elementObj, JSONObject contentJsonObj, int divide,
                                             MasterWatermarkCustomParams params, ImageView imageView) {
        try {
            double width = contentJsonObj.getDouble("width");
            width = dp2Pixel(params.getYuvInfo(), width, divide);
            double height = contentJsonObj.getDouble("height");
            height = dp2Pixel(params.getYuvInfo(), height, divide);
            LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams((int) width, (int) height);
            if (elementObj.has("position")) {
                JSONObject locationObj = elementObj.getJSONObject("position");
                setLocation(locationObj, params, imageViewLp, divide);
            }
            imageView.setLayoutParams(imageViewLp);
        } catch (Exception e) {
            Logger.e(TAG, "setImageLayoutParam error!", e);
        }
    }

    /**
     * Codes 0 to 5 select an ImageView scale type. Other codes leave the view's existing scale
     * type, and a missing "scaleType" is logged.
     */
    public static void setImageScaleType(JSONObject contentJsonObj, ImageView imageView) {
        try {
            int scaleType = contentJsonObj.getInt("scaleType");
            switch (scaleType) {
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 5:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                default:
                    break;
            }
        } catch (JSONException e) {
            Logger.e(TAG, "setImageScaleType error!", e);
        }
    }

    /**
     * A null context means bitmapPath is already a full path. Otherwise the path is built under
     * the app files directory, in the photo or video watermark folder chosen by isCaptureModeType.
     * BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, String bitmapPath, MasterWatermarkCustomParams params) {
        if (context == null) {
            Logger.v(TAG, KeyMappingFunction.READ_IMAGE_LOG, bitmapPath);
            return BitmapFactory.decodeFile(bitmapPath);
        }
        String path = params.getYuvInfo().isCaptureModeType ? "/photo_watermark" : "/video_watermark";
        String fullName = context.getFilesDir() + path + "/" + bitmapPath;
        Logger.v(TAG, KeyMappingFunction.READ_IMAGE_ERROR_LOG, fullName);
        return BitmapFactory.decodeFile(fullName);
    }

    /**
     * "gradientType" is optional here and defaults to -1, which sets a solid text color from the
     * first entry of the required "colors" array. Other types put a shader on the text paint. If
     * createColorGradient returns null, setShader(null) leaves no shader on the paint.
     */
    public static void processTextColor(TextView textView, JSONObject jsonObject, int divide,
                                 MasterWatermarkCustomParams params) {
        try {
            int gradientType;
            if (jsonObject.has("gradientType")) {
                gradientType = jsonObject.getInt("gradientType");
            } else {
                Logger.d(TAG, StaticStringSupplier.NO_GRADIENT_TYPE);
                gradientType = -1;
            }

            JSONArray colorArray = jsonObject.getJSONArray("colors");
            if (-1 == gradientType) {
                String colorStr = (String) colorArray.get(0);
                textView.setTextColor(Color.parseColor(colorStr));
            } else {
                final Shader shader = createColorGradient(jsonObject, colorArray,
                        gradientType, divide, params, null);
                textView.getPaint().setShader(shader);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "processTextColor error!", e);
        }
    }

    /**
     * Font file type 0 picks a face from a collection by "ttcIndex". Types 1 and 2 pass the int
     * argument through to the typeface generator; as called from setTextPaint, that argument
     * carries the font weight. Without "fontFileType", or with another value, the typeface is left
     * unchanged.
     */
    public static void processTextFontStyle(JSONObject paintObj, TextView textView, String fontType, int densityDpi) {
        try {
            if (paintObj.has("fontFileType")) {
                int fontFileTypeInt = paintObj.getInt("fontFileType");
                switch (fontFileTypeInt) {
                    case 0:
                        int index = paintObj.getInt("ttcIndex");
                        Typeface typeface = WatermarkTypefaceGenerator.getAiMasterFontTypeFace(index,
                                fontType, -1, true);
                        textView.setTypeface(typeface);
                        Logger.v(TAG, new FontStyleLogSupplier(index, 0));
                        break;
                    case 1:
                    case 2:
                        Typeface typeface2 = WatermarkTypefaceGenerator.getAiMasterFontTypeFace(-1,
                                fontType, densityDpi, false);
                        textView.setTypeface(typeface2);
                        Logger.v(TAG, new FontStyleLogSupplier(densityDpi, 1));
                        break;
                    default:
                        break;
                }
            }
            Logger.v(TAG, new MasterWatermarkLogMessageSupplier(fontType, 2));
        } catch (Exception e) {
            Logger.e(TAG, "processTextFontStyle error!", e);
        }
    }

    /**
     * Applies the paint settings in a fixed order: typeface, size, alpha, flags, shadow, color,
     * letter spacing, line height. An exception stops the remaining steps, but those already
     * applied stay on the view. The caller's processText still goes on to set text and add the
     * view.
     */
    public static void setTextPaint(Context context, MasterWatermarkCustomParams params, TextView textView,
                                     JSONObject paintObj, int divide) {
        try {
            int fontType = paintObj.getInt("fontType");
            String font = paintObj.getString("font");
            // fontType 1 means a file under the app files directory, in the same photo or video
            // folder loadBitmap uses; other values keep the font string as given.
            if (1 == fontType) {
                String stylePath = params.getYuvInfo().isCaptureModeType ? "/photo_watermark"
                        : "/video_watermark";
                font = context.getFilesDir() + stylePath + "/" + font;
            }

            int fontWeight;
            if (paintObj.has("fontWeight")) {
                fontWeight = paintObj.getInt("fontWeight");
            } else {
                fontWeight = 400;
                Logger.d(TAG, StaticStringSupplier.DEFAULT_FONT_WEIGHT_PAINT);
            }
            processTextFontStyle(paintObj, textView, font, fontWeight);

            int textSize = paintObj.getInt("textSize");
            // Text size is given in dip and multiplied by scaleRatio instead of going through
            // dp2Pixel; for example, 12 with scaleRatio 2.5 gives 30 dip.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize * params.getYuvInfo().scaleRatio);

            float alpha;
            if (paintObj.has("alpha")) {
                alpha = (float) paintObj.getDouble("alpha");
            } else {
                alpha = 1.0F;
                Logger.d(TAG, StaticStringSupplier.NO_ALPHA_PAINT);
            }
            textView.setAlpha(alpha);

            // setPaintFlags replaces every existing paint flag with anti-aliasing alone.
            textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);

            // Passing a null drawable makes applyShadow apply the shadow to the view as a
            // TextView.
            applyShadow(paintObj, textView, null, divide, params);

            processTextColor(textView, paintObj, divide, params);

            if (paintObj.has("letterSpacing")) {
                String letterSpacing = paintObj.getString("letterSpacing");
                textView.setLetterSpacing(Float.parseFloat(letterSpacing));
            }

            if (paintObj.has("lineHeight")) {
                // "letterSpacing" and "lineHeight" are stored as strings and parsed with
                // Float.parseFloat. The line height is then scaled like other lengths and
                // truncated to whole pixels.
                float lineHeight = Float.parseFloat(paintObj.getString("lineHeight"));
                lineHeight = dp2Pixel(params.getYuvInfo(), lineHeight, divide);
                textView.setLineHeight((int) lineHeight);
            }

        } catch (Exception e) {
            Logger.e(TAG, "setTextPaint error!", e);
        }
    }

    /**
     * Sets layout gravity only when "layoutGravityEnable" is true and "layoutGravity" names a
     * known position; "center" is not in this table. All four margins are always overwritten, with
     * absent keys giving 0. The parameter named densityDpi receives the callers' divide value.
     */
    public static void setLocation(JSONObject jsonObject, MasterWatermarkCustomParams params,
                            LinearLayout.LayoutParams layoutParams, int densityDpi) {
        try {
            if (jsonObject.has("layoutGravityEnable")
                    && jsonObject.getBoolean("layoutGravityEnable")) {
                if (jsonObject.has("layoutGravity")) {
                    String gravity = jsonObject.getString("layoutGravity");
                    switch (gravity) {
                        case "leftTop":
                            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                            break;
                        case "leftVerticalCenter":
                            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            break;
                        case "leftBottom":
                            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                            break;
                        case "horCenter":
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            break;
                        case "bottomHorCenter":
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            break;
                        case "rightTop":
                            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                            break;
                        case "rightVerticalCenter":
                            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            break;
                        case "rightBottom":
                            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            break;
                        case "topHorCenter":
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                            break;
                        case "verticalCenter":
                            layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            break;
                        default:
                            break;
                    }
                }
            }
            double leftMargin = 0.0;
            if (jsonObject.has("leftMargin")) {
                // Margins are read with getInt and then scaled; for example, 10 with a 3000 px
                // short side and divide 360 gives 83, rounded up to 84.
                leftMargin = jsonObject.getInt("leftMargin");
                leftMargin = dp2Pixel(params.getYuvInfo(), leftMargin, densityDpi);
            }
            double topMargin = 0.0;
            if (jsonObject.has("topMargin")) {
                topMargin = jsonObject.getInt("topMargin");
                topMargin = dp2Pixel(params.getYuvInfo(), topMargin, densityDpi);
            }
            double rightMargin = 0.0;
            if (jsonObject.has("rightMargin")) {
                rightMargin = jsonObject.getInt("rightMargin");
                rightMargin = dp2Pixel(params.getYuvInfo(), rightMargin, densityDpi);
            }
            double bottomMargin = 0.0;
            if (jsonObject.has("bottomMargin")) {
                bottomMargin = jsonObject.getInt("bottomMargin");
                bottomMargin = dp2Pixel(params.getYuvInfo(), bottomMargin, densityDpi);
            }
            layoutParams.setMargins((int) leftMargin, (int) topMargin, (int) rightMargin, (int) bottomMargin);
        } catch (JSONException e) {
            Logger.e(TAG, "setLocation error!", e);
        }
    }

    /**
     * Does work only for index 5. It fills a bitmap of the given size with a linear gradient
     * running diagonally from the top-left to the bottom-right corner, and stores it in slot 5 of
     * the params bitmap list. It returns false for any other index, a null shader or a JSON error.
     * "colorPositions" and "coordinateArray" must still exist in obj, even though this path
     * ignores them.
     */
    public static boolean producedGradientBackground(MasterWatermarkCustomParams params,
                                              JSONObject obj, Size size, int index, int divide) {
        if (5 == index) {
            try {
                JSONArray colorArray = obj.getJSONArray("colors");
                final Shader shader = createColorGradient(obj, colorArray,
                        0, divide, params,
                        new Size(size.getWidth(), size.getHeight()));
                if (shader == null) {
                    return false;
                }
                Bitmap rectBitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rectBitmap);
                Paint paint = new Paint();
                paint.setShader(shader);
                canvas.drawRect(0, 0, size.getWidth(), size.getHeight(), paint);
                params.getBitmapList()[5] = rectBitmap;
                Logger.d(TAG, MessageSupplier.GRADIENT_PRODUCED);
                return true;
            } catch (JSONException e) {
                Logger.e(TAG, "producedGradientBackground error!", e);
            }
        }
        return false;
    }

    /**
     * Reads colors and, from jsonObject, the required "colorPositions" and "coordinateArray". It
     * returns null if there are more positions than colors, if the type is not 0, 1 or 2, or on a
     * JSON error. Linear gradients always spread colors evenly. Radial and sweep gradients use the
     * positions only when there is one per color, and otherwise pass null, which also spreads
     * colors evenly.
     */
    public static Shader createColorGradient(JSONObject jsonObject, JSONArray colorArray,
                                              int gradientTypeInt, int divide, MasterWatermarkCustomParams params,
                                              Size size) {
        Shader shader = null;
        try {
            JSONArray positionArray = jsonObject.getJSONArray("colorPositions");
            JSONArray coordinate = jsonObject.getJSONArray("coordinateArray");
            int[] colorArrayTmp = new int[colorArray.length()];
            float[] positionArrayTmp = new float[positionArray.length()];
            // This is checked before any color is parsed, so an over-long position list fails
            // without touching Color.parseColor.
            if (positionArray.length() > colorArray.length()) {
                Logger.e(TAG, "processColorGradient, json config error, positionArray length > colorArray length");
                return null;
            }

            for (int i = 0; i < colorArray.length(); i++) {
                String colorStr = colorArray.getString(i);
                int color = Color.parseColor(colorStr);
                colorArrayTmp[i] = color;
            }
            for (int i = 0; i < positionArray.length(); i++) {
                positionArrayTmp[i] = (float) positionArray.getDouble(i);
            }

            if (gradientTypeInt == 0) {
                // With a size, the gradient spans the whole bitmap diagonally and the coordinates
                // are ignored.
                if (size != null) {
                    shader = new LinearGradient(0, 0, size.getWidth(), size.getHeight(), colorArrayTmp,
                            null, Shader.TileMode.CLAMP);
                } else {
                    // Coordinates 0 to 3 are start x, start y, end x, end y, each scaled. For
                    // example, [0,0,100,0] with a 3000 px short side and divide 360 gives a
                    // horizontal gradient from 0 to 834 px.
                    float gradientX0 = (float) coordinate.getDouble(0);
                    gradientX0 = dp2Pixel(params.getYuvInfo(), gradientX0, divide);
                    float gradientY0 = (float) coordinate.getDouble(1);
                    gradientY0 = dp2Pixel(params.getYuvInfo(), gradientY0, divide);
                    float gradientX1 = (float) coordinate.getDouble(2);
                    gradientX1 = dp2Pixel(params.getYuvInfo(), gradientX1, divide);
                    float gradientY1 = (float) coordinate.getDouble(3);
                    gradientY1 = dp2Pixel(params.getYuvInfo(), gradientY1, divide);
                    shader = new LinearGradient(gradientX0, gradientY0, gradientX1, gradientY1,
                            colorArrayTmp, null, Shader.TileMode.CLAMP);
                }
            } else {
                // Radial and sweep gradients take the center from coordinates 0 and 1; only the
                // radial gradient reads a radius from coordinate 2.
                float centerX = (float) coordinate.getDouble(0);
                centerX = dp2Pixel(params.getYuvInfo(), centerX, divide);
                float centerY = (float) coordinate.getDouble(1);
                centerY = dp2Pixel(params.getYuvInfo(), centerY, divide);
                if (gradientTypeInt == 1) {
                    float radius = (float) coordinate.getDouble(2);
                    radius = dp2Pixel(params.getYuvInfo(), radius, divide);
                    shader = new RadialGradient(centerX, centerY, radius, colorArrayTmp,
                            positionArrayTmp.length == colorArrayTmp.length ? positionArrayTmp : null,
                            Shader.TileMode.CLAMP);
                } else if (gradientTypeInt == 2) {
                    shader = new SweepGradient(centerX, centerY, colorArrayTmp,
                            positionArrayTmp.length == colorArrayTmp.length ? positionArrayTmp : null);
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "processColorGradient error!", e);
        }
        return shader;
    }

    /**
     * Runs only when "withShadow" is present and true. It reads dx, dy and radius from
     * "shadowValues", scales each, and parses "shadowColor". A non-null drawable gets the shadow
     * on its paint; otherwise the view, whatever its parameter name, is cast to TextView.
     */
    public static void applyShadow(JSONObject paintObj, View textView, ShapeDrawable shapeDrawable, int divide,
                            MasterWatermarkCustomParams params) {
        try {
            if (paintObj.has("withShadow")) {
                boolean withShadow = paintObj.getBoolean("withShadow");
                if (withShadow) {
                    JSONArray shadowJsonArray = paintObj.getJSONArray("shadowValues");
                    float shadowDx = (float) shadowJsonArray.getDouble(0);
                    shadowDx = dp2Pixel(params.getYuvInfo(), shadowDx, divide);
                    float shadowDy = (float) shadowJsonArray.getDouble(1);
                    shadowDy = dp2Pixel(params.getYuvInfo(), shadowDy, divide);
                    float shadowRadius = (float) shadowJsonArray.getDouble(2);
                    shadowRadius = dp2Pixel(params.getYuvInfo(), shadowRadius, divide);
                    String shadowColorStr = paintObj.getString("shadowColor");
                    if (shapeDrawable != null) {
                        shapeDrawable.getPaint().setShadowLayer(shadowDx, shadowDy, shadowRadius,
                                Color.parseColor(shadowColorStr));
                    } else {
                        ((TextView) textView).setShadowLayer(shadowDx, shadowDy, shadowRadius,
                                Color.parseColor(shadowColorStr));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "processShapeColor error!", e);
        }
    }

    /**
     * "gradientType" is required here, unlike the text path. -1 fills the drawable with the first
     * color; other types set a gradient shader. In both branches the drawable becomes the view's
     * background. A null shader leaves the paint with its default color.
     */
    public static void processShapeColor(View shapeView, JSONObject paintObj, ShapeDrawable shapeDrawable,
                                          int divide, MasterWatermarkCustomParams params) {
        try {
            int gradientType = paintObj.getInt("gradientType");
            JSONArray colorArray = paintObj.getJSONArray("colors");
            if (-1 == gradientType) {
                String colorStr = (String) colorArray.get(0);
                shapeDrawable.getPaint().setColor(Color.parseColor(colorStr));
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                shapeView.setBackground(shapeDrawable);
            } else {
                final Shader shader = createColorGradient(paintObj, colorArray,
                        gradientType, divide, params, null);
                shapeDrawable.getPaint().setShader(shader);
                shapeView.setBackground(shapeDrawable);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "processShapeColor error!", e);
        }
    }

    /**
     * Divides the shorter side of the picture by standardDpi times the display density. When
     * isHasselbladXpanType is true, the shorter side of mXpanCropSize is used instead. For
     * example, a 3000 px short side, standardDpi 360 and density 2.75 give about 3.03. A
     * standardDpi of 0 returns 0 rather than dividing.
     */
    public static float getWatermarkScale(Context context, WatermarkYuvInfo watermarkYuvInfo, int standardDpi) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        int curWidth;
        if (!watermarkYuvInfo.isHasselbladXpanType()) {
            int pictureHeight = watermarkYuvInfo.mPictureSize.getHeight();
            int pictureWidth = watermarkYuvInfo.mPictureSize.getWidth();
            curWidth = Math.min(pictureWidth, pictureHeight);
        } else {
            int xpanCropHeight = watermarkYuvInfo.mXpanCropSize.getHeight();
            int xpanCropWidth = watermarkYuvInfo.mXpanCropSize.getWidth();
            curWidth = Math.min(xpanCropWidth, xpanCropHeight);
        }

        float markScale = 0;
        if (standardDpi != 0) {
            markScale = 1f * curWidth / (standardDpi * metrics.density);
        }
        return markScale;
    }

    /**
     * Always scales against the full picture size, never against mXpanCropSize.
     */
    public static int dp2Pixel(WatermarkYuvInfo watermarkYuvInfo, double itemSize, int densityDpi) {
        return dp2Pixel(watermarkYuvInfo.mPictureSize, itemSize, densityDpi);
    }

    /**
     * Scales a layout length so that densityDpi units span the picture's shorter side. The result
     * is truncated toward zero and made even; for example, 100 with 4000x3000 and 360 gives 833,
     * returned as 834.
     */
    public static int dp2Pixel(Size size, double itemSize, int densityDpi) {
        int curWidth;
        curWidth = Math.min(size.getWidth(), size.getHeight());
        int temp = (int) (itemSize * curWidth / densityDpi);
        // An odd result moves up by one, so negative odd values move toward zero; for example, -3
        // becomes -2.
        if (temp % 2 != 0) {
            temp += 1;
        }
        return temp;
    }
}
