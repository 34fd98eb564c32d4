/*
 * Turns a watermark style JSON carried in the picture info into a WatermarkBitmapHold that
 * describes the composite image. The style is rejected, with a null result, if its offline date
 * has passed or the camera location falls outside its country or city. Parse errors in those
 * checks count as "not expired" and "in scope". Otherwise a MasterWatermarkJsonReader fills a
 * MasterWatermarkCustomParams in a fixed order. Margins are added around the source size and
 * aligned by WatermarkBitmapUtils, and the element bitmaps are laid out against that final size.
 * Every result is then copied into the hold, with the per-position byte lists flattened.
 */
package com.oplus.ocs.ipu.watermark.masterwatermark;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.GeographicalScopeLogSupplier;
import com.oplus.aiunit.vision.WatermarkLogSupplier;
import com.oplus.aiunit.vision.WatermarkParamsSupplier;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.LocationUtils;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterWatermarkCreator {

    /**
     * Adds the margins to each side, then passes the width and height separately through
     * getAlignedStrideUpTo4. For example, 4000 + 100 + 100 gives 4200 before alignment.
     */
    public static Size calculateMarginAlignedSize(Size sourceSize, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        int width = sourceSize.getWidth() + leftMargin + rightMargin;
        int height = sourceSize.getHeight() + topMargin + bottomMargin;
        return new Size(WatermarkBitmapUtils.getAlignedStrideUpTo4(width), WatermarkBitmapUtils.getAlignedStrideUpTo4(height));
    }

    /**
     * Margins are read from the "size" object and converted with dp2Pixel against baseImageSize.
     * Any missing key or wrong type throws JSONException, and the source size is then returned
     * unchanged, with no margins.
     */
    public static Size calculateFinalSize(Size sourceSize, @NonNull JSONObject jsonObject) {
        try {
            int baseImageSize = jsonObject.getInt("baseImageSize");
            JSONObject layoutSizeInfo = jsonObject.getJSONObject("size");
            int leftMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, layoutSizeInfo.getDouble("leftMargin"), baseImageSize);
            int topMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, layoutSizeInfo.getDouble("topMargin"), baseImageSize);
            int rightMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, layoutSizeInfo.getDouble("rightMargin"), baseImageSize);
            int bottomMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, layoutSizeInfo.getDouble("bottomMargin"), baseImageSize);
            return calculateMarginAlignedSize(sourceSize, leftMargin, topMargin, rightMargin, bottomMargin);
        } catch (JSONException e) {
            Logger.e("MasterWatermarkCreator-aiMaster", "calculateFinalSize error!", e);
            return sourceSize;
        }
    }

    /**
     * Returns null if there is no JSON, the style has expired, or the location is out of scope.
     */
    public static WatermarkBitmapHold createWatermarkBitmapHold(Context context, WatermarkYuvInfo yuvInfo) {
        JSONObject jsonObject = yuvInfo.jsonObject;
        if (jsonObject == null) {
            Logger.e("MasterWatermarkCreator-aiMaster", "createWatermarkBitmapHold, json file is null");
            return null;
        }
        boolean styleExpired;
        try {
            if (jsonObject.has("offlineTime")) {
                // The style still counts as valid on its offline day itself, because isAfter is
                // strict. It becomes expired from the following day.
                LocalDate offlineLocalDate = LocalDate.parse(jsonObject.getString("offlineTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                styleExpired = LocalDate.now().isAfter(offlineLocalDate);
            } else {
                styleExpired = false;
            }
        } catch (Exception e) {
            // An unparseable date or a failed read is logged, and the style is treated as not
            // expired rather than blocked.
            Logger.e("MasterWatermarkCreator-aiMaster", "isStyleExpiry error!", e);
            styleExpired = false;
        }
        if (styleExpired) {
            Logger.e("MasterWatermarkCreator-aiMaster", "createWatermarkBitmapHold, watermark style expired.");
            return null;
        }
        boolean overGeographicalScope;
        try {
            // Without a camera address no scope check runs. With one, a differing countryCode
            // rejects the style. If the country matches or is absent, a cityCode, when present,
            // must equal the code looked up from the locality name.
            CameraAddress cameraAddress = yuvInfo.mWatermarkUserConfigure.mCameraAddress;
            if (cameraAddress != null) {
                String countryCode;
                if (jsonObject.has("countryCode")
                        && !(countryCode = jsonObject.getString("countryCode")).equals(cameraAddress.mCountryCode)) {
                    Logger.d("MasterWatermarkCreator-aiMaster", new GeographicalScopeLogSupplier(countryCode, 0));
                    overGeographicalScope = true;
                } else if (!jsonObject.has("cityCode")) {
                    overGeographicalScope = false;
                } else {
                    String cityCode = jsonObject.getString("cityCode");
                    if (cityCode.equals(LocationUtils.getCityCodeByCityName(cameraAddress.mLocality))) {
                        overGeographicalScope = false;
                    } else {
                        Logger.d("MasterWatermarkCreator-aiMaster", new GeographicalScopeLogSupplier(cityCode, 1));
                        overGeographicalScope = true;
                    }
                }
            } else {
                overGeographicalScope = false;
            }
        } catch (JSONException e) {
            Logger.e("MasterWatermarkCreator-aiMaster", "isOverGeographicalScope error!", e);
            overGeographicalScope = false;
        }
        if (overGeographicalScope) {
            Logger.e("MasterWatermarkCreator-aiMaster", "createWatermarkBitmapHold, watermark over geographical scope.");
            return null;
        }
        Size pictureSize = yuvInfo.mPictureSize;
        // The margins are added around the crop size for crop-type pictures, and around the full
        // picture otherwise.
        Size xpanSize = yuvInfo.isHasselbladXpanType() ? yuvInfo.mXpanCropSize : yuvInfo.mPictureSize;
        MasterWatermarkCustomParams customParams = new MasterWatermarkCustomParams();
        customParams.setYuvInfo(yuvInfo);
        MasterWatermarkJsonReader jsonReader = new MasterWatermarkJsonReader(context, customParams, yuvInfo.jsonObject);
        // The margins passed below are read from customParams after these reader calls.
        // traverseBitmapArray then receives the resulting final size. This order must hold so that
        // layout uses the finished size.
        jsonReader.readSize(customParams);
        jsonReader.readOffsetScales(customParams);
        jsonReader.readBackground(context, customParams);
        Size finalSize = calculateMarginAlignedSize(xpanSize,
                customParams.getLeftMargin(), customParams.getTopMargin(), customParams.getRightMargin(), customParams.getBottomMargin());
        jsonReader.traverseBitmapArray(context, customParams, finalSize);
        customParams.setFinalPictureSize(finalSize);
        Logger.v("MasterWatermarkCreator-aiMaster", new WatermarkParamsSupplier(finalSize, xpanSize, yuvInfo));
        Logger.v("MasterWatermarkCreator-aiMaster", new WatermarkLogSupplier(customParams, 1));
        WatermarkBitmapHold watermarkBitmapHold = new WatermarkBitmapHold();
        watermarkBitmapHold.setWatermarkType(9);
        watermarkBitmapHold.setBitmapList(customParams.getBitmapList());
        watermarkBitmapHold.setBufferList(customParams.getBufferList());
        watermarkBitmapHold.setBorderXList(customParams.getBorderXList());
        watermarkBitmapHold.setBorderYList(customParams.getBorderYList());
        watermarkBitmapHold.setWatermarkWidthArray(customParams.getBitmapWidthList());
        watermarkBitmapHold.setWatermarkHeightArray(customParams.getBitmapHeightList());
        watermarkBitmapHold.setYuvInfo(customParams.getYuvInfo());
        int bitmapHeight = customParams.getFinalPictureSize().getHeight();
        // A crop-type image is kept at least as tall as the original picture. For example, an
        // aligned height of 1900 against a picture 3000 pixels tall gives 3000.
        if (customParams.getYuvInfo().isHasselbladXpanType()) {
            bitmapHeight = Math.max(pictureSize.getHeight(), bitmapHeight);
        }
        watermarkBitmapHold.setMakeupImageWidth(customParams.getFinalPictureSize().getWidth());
        watermarkBitmapHold.setMakeupImageHeight(bitmapHeight);
        watermarkBitmapHold.setMakeupImageStartX(customParams.getStartX());
        watermarkBitmapHold.setMakeupImageStartY(customParams.getStartY());
        watermarkBitmapHold.setBackgroundType(customParams.getBackgroundType());
        watermarkBitmapHold.setBackgroundColor(customParams.getBackgroundColor());
        watermarkBitmapHold.setBackgroundPath(customParams.getBackgroundPath());
        watermarkBitmapHold.setStyleId(customParams.getStyleId());
        // Each list is concatenated into one byte array. The element counts set below let the
        // pieces be told apart, in the order left, top, right, bottom, overlay, background.
        watermarkBitmapHold.setElementExtInfosLeft(list2ByteArray(customParams.getElementExtInfosLeft()));
        watermarkBitmapHold.setElementExtInfosTop(list2ByteArray(customParams.getElementExtInfosTop()));
        watermarkBitmapHold.setElementExtInfosRight(list2ByteArray(customParams.getElementExtInfosRight()));
        watermarkBitmapHold.setElementExtInfosBottom(list2ByteArray(customParams.getElementExtInfosBottom()));
        watermarkBitmapHold.setElementExtInfosOverlay(list2ByteArray(customParams.getElementExtInfosOverlay()));
        watermarkBitmapHold.setElementExtInfosBackground(list2ByteArray(customParams.getElementExtInfosBackground()));
        watermarkBitmapHold.setCompositeExtInfo(customParams.getCompositeExtInfo());
        watermarkBitmapHold.setElementsNumArray(new int[]{
                customParams.getElementExtInfosLeft().size(), customParams.getElementExtInfosTop().size(),
                customParams.getElementExtInfosRight().size(), customParams.getElementExtInfosBottom().size(),
                customParams.getElementExtInfosOverlay().size(), customParams.getElementExtInfosBackground().size()});
        return watermarkBitmapHold;
    }

    /**
     * Converts integer margins with dp2Pixel against referenceLength. It returns six values: the
     * four pixel margins, then the aligned final width and height.
     */
    public static int[] getWatermarkFinalPictureParams(@NonNull Size sourceSize, int referenceLength,
                                                       int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        leftMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, leftMargin, referenceLength);
        topMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, topMargin, referenceLength);
        rightMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, rightMargin, referenceLength);
        bottomMargin = MasterWatermarkElementProcessor.dp2Pixel(sourceSize, bottomMargin, referenceLength);
        Size finalSize = calculateMarginAlignedSize(sourceSize, leftMargin, topMargin, rightMargin, bottomMargin);
        return new int[]{leftMargin, topMargin, rightMargin, bottomMargin, finalSize.getWidth(), finalSize.getHeight()};
    }

    /**
     * Copies the arrays in list order into one buffer of their total length. An empty list gives a
     * zero-length array.
     */
    public static byte[] list2ByteArray(ArrayList<byte[]> arrayList) {
        int len = 0;
        for (byte[] bytes : arrayList) {
            len += bytes.length;
        }
        byte[] byteArray = new byte[len];
        int offset = 0;
        for (byte[] bytes : arrayList) {
            System.arraycopy(bytes, 0, byteArray, offset, bytes.length);
            offset += bytes.length;
        }
        return byteArray;
    }
}
