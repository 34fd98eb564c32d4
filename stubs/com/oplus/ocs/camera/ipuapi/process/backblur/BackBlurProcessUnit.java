// Stand-in for the camera image processing API's rear (depth) blur unit: hands the run's
// parameters to its SDK unit and reads the results back (the SDK answers "not available" on this
// host, see BaseProcessUnitSDK).
package com.oplus.ocs.camera.ipuapi.process.backblur;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessUnit;
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig;
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.BackBlurInitParameter;
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.CameraBackBlurImageData;
import com.oplus.ocs.camera.ipuapi.process.backblur.key.BackBlurInitKey;
import com.oplus.ocs.camera.ipuapi.process.backblur.entity.BackBlurProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.backblur.key.BackBlurProcessKey;
import com.oplus.ocs.camera.ipuapi.process.backblur.key.BackBlurProcessResultKey;
import com.oplus.ocs.camera.ipuapi.process.backblur.result.BackBlurProcessResult;
import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessUnitSDK;
import com.oplus.ocs.camera.ipusdk.processunit.IProcessUnitSDK;

public class BackBlurProcessUnit extends BaseProcessUnit<BackBlurInitParameter, BackBlurProcessParameter, BackBlurProcessResult> {
    private final Context context;
    private final BaseProcessUnitSDK processUnitSdk = new BaseProcessUnitSDK() {
    };

    public BackBlurProcessUnit(Context context) {
        this.context = context;
    }

    @Override
    public IProcessUnitSDK getIProcessUnitSDK() { return processUnitSdk; }

    @Override
    public int init(BackBlurInitParameter initParameter, Bitmap bitmap) {
        super.init(initParameter);
        setInitParameter(initParameter, bitmap);
        return processUnitSdk.init(context);
    }

    @Override
    public int initWithoutAPS(BackBlurInitParameter initParameter, Bitmap bitmap) {
        super.initWithoutAPS(initParameter);
        setInitParameter(initParameter, bitmap);
        return processUnitSdk.initWithoutAPS(context);
    }

    /** Hands the source, depth and spotlight images (those given) to the SDK unit. */
    @Override
    public void setInitParameter(BackBlurInitParameter initParameter, Bitmap bitmap) {
        CameraBackBlurImageData origin = initParameter.inputImage;
        if (origin != null) {
            processUnitSdk.setInitParameter(BackBlurInitKey.ORIGIN_IMAGE_FORMAT, origin.format);
            processUnitSdk.setInitParameter(BackBlurInitKey.ORIGIN_IMAGE_WIDTH, origin.width);
            processUnitSdk.setInitParameter(BackBlurInitKey.ORIGIN_IMAGE_HEIGHT, origin.height);
            processUnitSdk.setInitParameter(BackBlurInitKey.ORIGIN_IMAGE_REAL_WIDTH, origin.realWidth);
            processUnitSdk.setInitParameter(BackBlurInitKey.ORIGIN_IMAGE_REAL_HEIGHT, origin.realHeight);
            processUnitSdk.setInitParameter(BackBlurInitKey.ORIGIN_IMAGE_LENGTH, origin.length);
            processUnitSdk.setInitParameter(BackBlurInitKey.ORIGIN_IMAGE_IMAGE_DATA, origin.imageData);
        }
        CameraBackBlurImageData depth = initParameter.depthImage;
        if (depth != null) {
            processUnitSdk.setInitParameter(BackBlurInitKey.DEPTH_IMAGE_FORMAT, depth.format);
            processUnitSdk.setInitParameter(BackBlurInitKey.DEPTH_IMAGE_WIDTH, depth.width);
            processUnitSdk.setInitParameter(BackBlurInitKey.DEPTH_IMAGE_HEIGHT, depth.height);
            processUnitSdk.setInitParameter(BackBlurInitKey.DEPTH_IMAGE_LENGTH, depth.length);
            processUnitSdk.setInitParameter(BackBlurInitKey.DEPTH_IMAGE_DATA, depth.imageData);
        }
        CameraBackBlurImageData spotlight = initParameter.spotlightImage;
        if (spotlight != null) {
            processUnitSdk.setInitParameter(BackBlurInitKey.SPOTLIGHT_IMAGE_FORMAT, spotlight.format);
            processUnitSdk.setInitParameter(BackBlurInitKey.SPOTLIGHT_IMAGE_WIDTH, spotlight.width);
            processUnitSdk.setInitParameter(BackBlurInitKey.SPOTLIGHT_IMAGE_HEIGHT, spotlight.height);
            processUnitSdk.setInitParameter(BackBlurInitKey.SPOTLIGHT_IMAGE_LENGTH, spotlight.length);
            processUnitSdk.setInitParameter(BackBlurInitKey.SPOTLIGHT_IMAGE_IMAGE_DATA, spotlight.imageData);
        }
    }

    @Override
    public BackBlurProcessResult processImage(BackBlurProcessParameter parameter, ProcessConfig processConfig) {
        super.processImage(parameter, processConfig);
        processUnitSdk.setProcessParameter(BackBlurProcessKey.REFOCUS_X, parameter.getRefocusX());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.REFOCUS_Y, parameter.getRefocusY());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.BLUR_STRENGTH, parameter.getBlurStrength());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.OUTPUT_BUFF_WIDTH, parameter.getOutputBuffWidth());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.OUTPUT_BUFF_HEIGHT, parameter.getOutputBuffHeight());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.FOCUS_RECT, parameter.getFocusRect());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.FACE_RECTS, parameter.getFaceRect());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.FOCUS_RECT_VALID, parameter.getFocusRectValid());
        processUnitSdk.setProcessParameter(BackBlurProcessKey.F_APERTURE, parameter.getFAperture());
        processUnitSdk.processImage();
        BackBlurProcessResult result = new BackBlurProcessResult();
        result.setResultCode((Integer) processUnitSdk.getProcessResult(BackBlurProcessResultKey.RESULT_CODE));
        result.setResultBitmap((Bitmap) processUnitSdk.getProcessResult(BackBlurProcessResultKey.RESULT_BITMAP));
        result.setLinearMaskBitmap((Bitmap) processUnitSdk.getProcessResult(BackBlurProcessResultKey.RESULT_LINEAR_MASK_RESULT));
        return result;
    }
}
