/*
 * Wraps a front-camera blur SDK behind the shared process-unit interface. init copies every field
 * of a FrontBlurInitParameter onto the SDK under init keys, skipping any image group whose data is
 * absent, then initializes the SDK with the stored Context and returns its code. processImage sets
 * the per-call blur strength, runs the SDK and collects the result code, blurred bitmap and linear
 * mask bitmap into a FrontBlurProcessResult. The one SDK instance is the state all methods share,
 * so processImage works on whatever init staged on it.
 */
package com.oplus.ocs.camera.ipuapi.process.frontblur;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessUnit;
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig;
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraLinearMaskImageData;
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.CameraFrontBlurImageData;
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.CameraFrontMatteInfo;
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.FrontBlurInitParameter;
import com.oplus.ocs.camera.ipuapi.process.frontblur.entity.FrontBlurProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.frontblur.key.FrontBlurInitKey;
import com.oplus.ocs.camera.ipuapi.process.frontblur.key.FrontBlurProcessKey;
import com.oplus.ocs.camera.ipuapi.process.frontblur.key.FrontBlurProcessResultKey;
import com.oplus.ocs.camera.ipuapi.process.frontblur.result.FrontBlurProcessResult;
import com.oplus.ocs.camera.ipusdk.processunit.IProcessUnitSDK;
import com.oplus.ocs.camera.ipusdk.processunit.frontblur.FrontBlurProcessUnitSDK;

/**
 * Front blur processUnit.
 */
public class FrontBlurProcessUnit
        extends BaseProcessUnit<FrontBlurInitParameter, FrontBlurProcessParameter, FrontBlurProcessResult> {
    /**
     * Kept only so init can hand it to the SDK's init call; nothing else here reads it.
     */
    @NonNull
    public final Context context;
    /**
     * 前虚化algorithm
     */
    @NonNull
    public final FrontBlurProcessUnitSDK processUnitSdk;

    /**
     * Constructor
     *
     * @param context app context
     */
    public FrontBlurProcessUnit(@NonNull final Context context) {
        // Each unit creates and owns its own SDK instance, so parameters staged by one unit never
        // reach another.
        this.context = context;
        processUnitSdk = new FrontBlurProcessUnitSDK();
    }

    /**
     * Returns the instance built in the constructor, the same object that init and processImage
     * configure and run.
     */
    @Override
    public @NonNull
    IProcessUnitSDK getIProcessUnitSDK() {
        return processUnitSdk;
    }

    /**
     * Adds nothing and defers entirely to the base class check.
     */
    @Override
    public boolean isFunctionSupported(String key) {
        return super.isFunctionSupported(key);
    }

    /**
     * Base init runs first and its return value is dropped; the parameters are then staged, so
     * every init key is on the SDK before its init(context) call, and the SDK's code is what the
     * caller gets.
     */
    @Override
    public int init(FrontBlurInitParameter initParameters, final Bitmap bitmapEmpty) {
        super.init(initParameters);
        setInitParameter(initParameters, bitmapEmpty);
        int initResult = processUnitSdk.init(context);
        return initResult;
    }

    /**
     * Only the base class runs here: no parameters reach the SDK, the bitmap argument is not used,
     * and the SDK's init is not called.
     */
    @Override
    public int initWithoutAPS(FrontBlurInitParameter parameter, Bitmap bitmapEmpty) {
        return super.initWithoutAPS(parameter);
    }

    /**
     * The base call's result is dropped; the returned object is built solely from what the SDK
     * reports after its run.
     */
    @Override
    public FrontBlurProcessResult processImage(FrontBlurProcessParameter frontBlurProcessParameter,
                                                    ProcessConfig processConfig) {
        super.processImage(frontBlurProcessParameter, processConfig);
        // Blur strength is sent on every call, so a value set at init is replaced by the process
        // parameter's value for each frame.
        processUnitSdk.setProcessParameter(FrontBlurProcessKey.BLUR_STRENGTH,
                frontBlurProcessParameter.getBlurStrength());
        // Must come after the strength is set and before results are read, since results are
        // fetched by key from this run.
        processUnitSdk.processImage();
        FrontBlurProcessResult refocusImageProcessResult = new FrontBlurProcessResult();
        // Each result is cast to its expected type, so a value of another type under a key throws
        // ClassCastException here.
        refocusImageProcessResult.setResultCode((Integer) processUnitSdk.getProcessResult(FrontBlurProcessResultKey.RESULT_CODE));
        refocusImageProcessResult.setResultBitmap((Bitmap) processUnitSdk.getProcessResult(FrontBlurProcessResultKey.RESULT_BITMAP));
        refocusImageProcessResult.setLinearMaskBitmap((Bitmap)processUnitSdk.getProcessResult(FrontBlurProcessResultKey.RESULT_LINEAR_MASK_RESULT));
        return refocusImageProcessResult;
    }

    /**
     * 初始化前虚化algorithm的信息
     *
     * @param initParameter 前虚化algorithm的入参
     */
    @Override
    public void setInitParameter(@NonNull FrontBlurInitParameter initParameter, final Bitmap bitmapEmpty) {
        //图像信息
        processUnitSdk.setInitParameter(FrontBlurInitKey.ORIGIN_IMAGE_FORMAT,
                initParameter.format);
        // Width and height go over separately from their padding values; the unit sends each as
        // given and computes nothing from them.
        processUnitSdk.setInitParameter(FrontBlurInitKey.ORIGIN_IMAGE_WIDTH,
                initParameter.width);
        processUnitSdk.setInitParameter(FrontBlurInitKey.ORIGIN_IMAGE_HEIGHT,
                initParameter.height);
        processUnitSdk.setInitParameter(FrontBlurInitKey.WIDTH_PADDING,
                initParameter.widthPadding);
        processUnitSdk.setInitParameter(FrontBlurInitKey.HEIGHT_PADDING,
                initParameter.heightPadding);
        processUnitSdk.setInitParameter(FrontBlurInitKey.ROTATION,
                initParameter.rotation);
        // The face count and the face rectangles are passed independently; no check ties the count
        // to the array length.
        processUnitSdk.setInitParameter(FrontBlurInitKey.FACE_COUNT,
                initParameter.faceCount);
        //人脸信息
        processUnitSdk.setInitParameter(FrontBlurInitKey.FACE_RECTS,
                initParameter.faceRect);
        //虚化强度
        processUnitSdk.setInitParameter(FrontBlurInitKey.BLUR_STRENGTH,
                initParameter.blurStrength);
        //光斑强度
        processUnitSdk.setInitParameter(FrontBlurInitKey.LIGHT_STRENGTH,
                initParameter.lightStrength);
        //ISO
        processUnitSdk.setInitParameter(FrontBlurInitKey.ISO,
                initParameter.iso);
        //lux
        processUnitSdk.setInitParameter(FrontBlurInitKey.LUX,
                initParameter.lux);
        //RefocusMode
        processUnitSdk.setInitParameter(FrontBlurInitKey.REFOCUS_MODE_APS,
                initParameter.refocusModeAps);
        //NEGEVimage是否有效
        processUnitSdk.setInitParameter(FrontBlurInitKey.NEGEVIMAGE_ENABLE,
                initParameter.isNegEVImgEnable);
        //Matte图像信息
        CameraFrontMatteInfo matteImageData = initParameter.matteInfo;
        // The matte group is sent only when both the info object and its nested image data object
        // exist; otherwise none of its ten keys are set. The nested byte array itself is not
        // checked here.
        if (null != matteImageData && null != matteImageData.imageData) {
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_START_X_SRC,
                    matteImageData.startXSrc);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_START_Y_SRC,
                    initParameter.matteInfo.startYSrc);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_WIDTH_SRC,
                    initParameter.matteInfo.widthSrc);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_HEIGHT_SRC,
                    initParameter.matteInfo.heightSrc);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_WIDTH,
                    initParameter.matteInfo.imageData.width);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_HEIGHT,
                    initParameter.matteInfo.imageData.height);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_VERSION,
                    initParameter.matteInfo.imageData.version);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_OFFSET,
                    initParameter.matteInfo.imageData.offset);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_LENGTH,
                    initParameter.matteInfo.imageData.length);
            processUnitSdk.setInitParameter(FrontBlurInitKey.MATTE_IMAGE_DATA,
                    initParameter.matteInfo.imageData.imageData);
        }
        //DepthBuffer图信息
        CameraFrontBlurImageData depthBufferImageData = initParameter.depth;
        // Same all-or-nothing rule as the groups below: if depth is set but its imageData array is
        // null, none of the six depth keys are sent.
        if (null != depthBufferImageData && null != depthBufferImageData.imageData) {
            processUnitSdk.setInitParameter(FrontBlurInitKey.DEPTH_IMAGE_WIDTH,
                    depthBufferImageData.width);
            processUnitSdk.setInitParameter(FrontBlurInitKey.DEPTH_IMAGE_HEIGHT,
                    initParameter.depth.height);
            processUnitSdk.setInitParameter(FrontBlurInitKey.DEPTH_IMAGE_VERSION,
                    initParameter.depth.version);
            processUnitSdk.setInitParameter(FrontBlurInitKey.DEPTH_IMAGE_OFFSET,
                    initParameter.depth.offset);
            processUnitSdk.setInitParameter(FrontBlurInitKey.DEPTH_IMAGE_LENGTH,
                    initParameter.depth.length);
            processUnitSdk.setInitParameter(FrontBlurInitKey.DEPTH_IMAGE_DATA,
                    initParameter.depth.imageData);
        }
        //Segment图信息
        CameraFrontBlurImageData segmentImageData = initParameter.segment;
        // Segment keys follow the depth pattern and are skipped as a group when the object or its
        // byte array is null.
        if (null != segmentImageData && null != segmentImageData.imageData) {
            processUnitSdk.setInitParameter(FrontBlurInitKey.SEGMENT_IMAGE_WIDTH,
                    segmentImageData.width);
            processUnitSdk.setInitParameter(FrontBlurInitKey.SEGMENT_IMAGE_HEIGHT,
                    initParameter.segment.height);
            processUnitSdk.setInitParameter(FrontBlurInitKey.SEGMENT_IMAGE_VERSION,
                    initParameter.segment.version);
            processUnitSdk.setInitParameter(FrontBlurInitKey.SEGMENT_IMAGE_OFFSET,
                    initParameter.segment.offset);
            processUnitSdk.setInitParameter(FrontBlurInitKey.SEGMENT_IMAGE_LENGTH,
                    initParameter.segment.length);
            processUnitSdk.setInitParameter(FrontBlurInitKey.SEGMENT_IMAGE_DATA,
                    initParameter.segment.imageData);
        }
        //Hairmask图信息
        CameraFrontBlurImageData hairmaskImageData = initParameter.hairMask;
        // Hair mask keys are skipped as a group under the same null rule.
        if (null != hairmaskImageData && null != hairmaskImageData.imageData) {
            processUnitSdk.setInitParameter(FrontBlurInitKey.HAIRMASK_IMAGE_WIDTH,
                    hairmaskImageData.width);
            processUnitSdk.setInitParameter(FrontBlurInitKey.HAIRMASK_IMAGE_HEIGHT,
                    initParameter.hairMask.height);
            processUnitSdk.setInitParameter(FrontBlurInitKey.HAIRMASK_IMAGE_VERSION,
                    initParameter.hairMask.version);
            processUnitSdk.setInitParameter(FrontBlurInitKey.HAIRMASK_IMAGE_OFFSET,
                    initParameter.hairMask.offset);
            processUnitSdk.setInitParameter(FrontBlurInitKey.HAIRMASK_IMAGE_LENGTH,
                    initParameter.hairMask.length);
            processUnitSdk.setInitParameter(FrontBlurInitKey.HAIRMASK_IMAGE_DATA,
                    initParameter.hairMask.imageData);
        }
        //NEGEVimage图信息
        CameraFrontBlurImageData negevimageImageData = initParameter.negevImg;
        // This group's data is sent independently of the isNegEVImgEnable flag set above; each
        // goes over when present.
        if (null != negevimageImageData && null != negevimageImageData.imageData) {
            processUnitSdk.setInitParameter(FrontBlurInitKey.NEGEVIMG_IMAGE_WIDTH,
                    negevimageImageData.width);
            processUnitSdk.setInitParameter(FrontBlurInitKey.NEGEVIMG_IMAGE_HEIGHT,
                    initParameter.negevImg.height);
            processUnitSdk.setInitParameter(FrontBlurInitKey.NEGEVIMG_IMAGE_VERSION,
                    initParameter.negevImg.version);
            processUnitSdk.setInitParameter(FrontBlurInitKey.NEGEVIMG_IMAGE_OFFSET,
                    initParameter.negevImg.offset);
            processUnitSdk.setInitParameter(FrontBlurInitKey.NEGEVIMG_IMAGE_LENGTH,
                    initParameter.negevImg.length);
            processUnitSdk.setInitParameter(FrontBlurInitKey.NEGEVIMG_IMAGE_DATA,
                    initParameter.negevImg.imageData);
        }
        // linearmask图信息
        CameraLinearMaskImageData scaleImageData = initParameter.linearMaskImageData;
        // Only the object is null-checked here, so a present object with a null array still sends
        // the key with a null value.
        if (null != scaleImageData) {
            processUnitSdk.setInitParameter(FrontBlurInitKey.LINEAR_MASK_IMAGE_DATA,
                    scaleImageData.imageData);
        }
        // These four keys, and the bitmap after them, are sent on every call regardless of which
        // image groups were skipped.
        processUnitSdk.setInitParameter(FrontBlurInitKey.BLUR_APERTURES,
                initParameter.blurApertures);
        processUnitSdk.setInitParameter(FrontBlurInitKey.BLUR_VALUE,
                initParameter.blurValue);
        processUnitSdk.setInitParameter(FrontBlurInitKey.MIRROR_ENABLE,
                initParameter.mirrorEnable);
        processUnitSdk.setInitParameter(FrontBlurInitKey.CAMERA_ROLL,
                initParameter.cameraRoll);
        processUnitSdk.setInitParameter(FrontBlurInitKey.F_NUMBER,
                initParameter.fNumber);
        // The bitmap given to init is handed over as is, last of all the init keys.
        processUnitSdk.setInitParameter(FrontBlurInitKey.ORIGIN_BITMAP, bitmapEmpty);
    }


    /**
     * Inherits the common function set and adds no entries.
     */
    public static class Functions extends BaseProcessUnit.CommonFunctions {
    }

}
