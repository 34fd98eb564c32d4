/*
 * Adapts filter parameter objects to a FilterProcessUnitSDK instance, which is keyed by constants,
 * and converts its results back into a FilterProcessResult. Initialisation first pushes the origin
 * bitmap, its size, the format and the process type, and only then calls the SDK's init with the
 * context. Each processImage call writes the full common parameter set, adds parameters specific
 * to the process type, runs the SDK, and then reads the result keys that match that type. The SDK
 * instance is the shared state: parameters set before processImage are the ones the run uses.
 * Capture requests from the com.oplus.camera package return code 0 without running the SDK.
 */
package com.oplus.ocs.camera.ipuapi.process.filter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessUnit;
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig;
import com.oplus.ocs.camera.ipuapi.process.filter.entity.FilterInitParameter;
import com.oplus.ocs.camera.ipuapi.process.filter.entity.FilterProcessParameter;
import com.oplus.ocs.camera.ipuapi.process.filter.entity.FilterProcessParameter.ProcessType;
import com.oplus.ocs.camera.ipuapi.process.filter.key.FilterInitKey;
import com.oplus.ocs.camera.ipuapi.process.filter.key.FilterProcessKey;
import com.oplus.ocs.camera.ipuapi.process.filter.key.FilterProcessResultKey;
import com.oplus.ocs.camera.ipuapi.process.filter.result.FilterProcessResult;
import com.oplus.ocs.camera.ipusdk.IPULog;
import com.oplus.ocs.camera.ipusdk.processunit.IProcessUnitSDK;
import com.oplus.ocs.camera.ipusdk.processunit.filter.FilterProcessUnitSDK;

import java.util.HashMap;
import java.util.List;

/**
 * FilterProcessUnit provides interfaces, help user processing image by Filter algo.
 *
 */
public class FilterProcessUnit extends BaseProcessUnit<FilterInitParameter, FilterProcessParameter,
        FilterProcessResult> {
    /**
     * Created once in the constructor and reused for every call. Init and process parameters are
     * written into it, and results are read back from it after each run.
     */
    @NonNull
    public final FilterProcessUnitSDK mProcessUnitSDK;
    /**
     * Passed to the SDK as the CONTEXT parameter and to its init. Its package name also selects
     * the capture shortcut in processImage, and it is handed to the result along with the filter
     * item lists.
     */
    @NonNull
    public final Context mContext;

    /**
     * Constructor, which is needed to create a instance of Filter process unit.
     * 构造器，用于创建 {@link FilterProcessUnit} 实例。
     *
     * @param context application context
     */
    public FilterProcessUnit(@NonNull final Context context) {
        // The two time reads measure only the assignments and the SDK construction, logged as
        // elapsed milliseconds.
        IPULog.i("FilterProcessUnit", "FilterProcessUnit");
        long tickBegin = System.currentTimeMillis();

        mContext = context;
        mProcessUnitSDK = new FilterProcessUnitSDK();

        long tickEnd = System.currentTimeMillis();
        IPULog.i("FilterProcessUnit", "FilterProcessUnit X, spend time: " + (tickEnd - tickBegin));
    }

    /**
     * Apply process parameters from {@link FilterProcessParameter}.
     * 从 {@link FilterProcessParameter} 中读取参数，并设置到 {@link FilterProcessUnitSDK}。
     *
     * @param filterProcessParameter filter process parameters
     * @param processType process type
     */
    public final void applyProcessParameters(@NonNull final FilterProcessParameter filterProcessParameter,
                                        int processType) {
        // Every key is written on each call, so a field the caller never set is sent at its
        // default, for example intensity 100, texture format GL_RGBA and a null filter name. The
        // process type comes from the argument rather than from the parameter object.
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.CONTEXT, mContext);
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.PROCESS_TYPE, processType);
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.CHECK_INIT_MODULE_TYPE, filterProcessParameter
                .getCheckInitModule());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.INTENSITY, filterProcessParameter.getIntensity());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.PREVIEW_WIDTH, filterProcessParameter.getWidth());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.PREVIEW_HEIGHT, filterProcessParameter.getHeight());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.INPUT_TEXTURE, filterProcessParameter.getInTexture());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.OUTPUT_TEXTURE, filterProcessParameter.getOutTexture());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.TEXTURE_FORMAT, filterProcessParameter
                .getTextureFormat());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.TEXTURE_DATA_SPACE, filterProcessParameter
                .getTextureDataSpace());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.FILTER_TYPE, filterProcessParameter.getFilterName());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.SOFT_LIGHT_TYPE, filterProcessParameter
                .getSoftLightType());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.PADDING, filterProcessParameter.getPadding());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.ANGLE, filterProcessParameter.getAngle());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.FILTER_OPEN, filterProcessParameter.getFilterOpen());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.VIGNETTE_OPEN, filterProcessParameter.getVignette());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.VIGNETTE_AMOUNT,
                filterProcessParameter.getVignetteAmount());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.VIGNETTE_FEATHER,
                filterProcessParameter.getVignetteFeather());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.VIGNETTE_HIGHLIGHTS,
                filterProcessParameter.getVignetteHighlights());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.VIGNETTE_EXPOSURE,
                filterProcessParameter.getVignetteExposure());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.VIGNETTE_ROUNDNESS,
                filterProcessParameter.getVignetteRoundness());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.VIGNETTE_SIZE, filterProcessParameter.getVignetteSize());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.GRAIN_AMOUNT, filterProcessParameter.getGrainAmount());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.GRAIN_HIGHLIGHT, filterProcessParameter
                .getGrainHighlight());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.GRAIN_SIZE, filterProcessParameter.getGrainSize());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.GRAIN_ROUGHNESS, filterProcessParameter
                .getGrainRoughness());

        // These three flags are forwarded exactly as the caller stored them, defaulting to false.
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.IS_CAMERA, filterProcessParameter.getIsCamera());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.IS_EXPORT, filterProcessParameter.getIsExport());
        mProcessUnitSDK.setProcessParameter(FilterProcessKey.IS_BRAND_OPLUS_R, filterProcessParameter.getIsBrandOplusR());
    }

    @NonNull
    @Override
    public IProcessUnitSDK getIProcessUnitSDK() {
        // Returns the same instance this unit configures, so callers that use it see the
        // parameters and results set here.
        return mProcessUnitSDK;
    }

    @Override
    public boolean isFunctionSupported(@NonNull final String function) {
        return super.isFunctionSupported(function);
    }

    @Override
    public int init(@NonNull final FilterInitParameter initParameter, @Nullable final Bitmap bitmap) {
        // The order matters: the base init runs first, then the init parameters are stored, and
        // only then does the SDK init run, so the SDK sees the bitmap and its sizes when it
        // initialises.
        super.init(initParameter);
        // 设置从Activity或UnitAPP获取的初始化参数到算法层。
        setInitParameter(initParameter, bitmap);
        // The SDK's int status is returned unchanged.
        return mProcessUnitSDK.init(mContext);
    }

    @Override
    public int initWithoutAPS(@NonNull final FilterInitParameter initParameter, @Nullable final Bitmap bitmap) {
        // Follows the same sequence as init, but ends in the SDK's initWithoutAPS.
        super.initWithoutAPS(initParameter);
        // 设置从Activity或UnitAPP获取的初始化参数到算法层。
        setInitParameter(initParameter, bitmap);
        return mProcessUnitSDK.initWithoutAPS(mContext);
    }

    @NonNull
    @Override
    public FilterProcessResult processImage(@NonNull final FilterProcessParameter processParameter,
                                            @Nullable final ProcessConfig processConfig) {
        super.processImage(processParameter, processConfig);
        // 设置从Activity或UnitAPP获取的处理参数到算法层。
        int processType = processParameter.getProcessType();
        // Common parameters are applied before the type-specific ones below, so both sets are in
        // place before the SDK runs.
        applyProcessParameters(processParameter, processType);
        if (ProcessType.PREVIEW_VIGNETTE != processType) {
            // Only two types add extra inputs. MENU (2) sends the drawing items only, while
            // PROCESS_BITMAP (9) also sends the input bitmap and the requested output
            // Bitmap.Config. All other types rely on the common set alone.
            switch (processType) {
                case ProcessType.MENU:
                    // 预览图code.设置预览所需的参数
                    mProcessUnitSDK.setProcessParameter(FilterProcessResultKey.DRAWING_ITEM,
                            processParameter.getDrawingItem());
                    break;
                case ProcessType.PROCESS_BITMAP:
                    // 其他参数code.
                    mProcessUnitSDK.setProcessParameter(FilterProcessResultKey.DRAWING_ITEM,
                            processParameter.getDrawingItem());
                    mProcessUnitSDK.setProcessParameter(FilterProcessResultKey.FILTER_INPUT_BITMAP,
                            processParameter.getInputBitmap());
                    mProcessUnitSDK.setProcessParameter(FilterProcessResultKey.FILTER_INPUT_BITMAP_CONFIG,
                            processParameter.getOutputBitmapConfig());
                    break;
                default:
                    // Do nothing.
                    break;
            }
        }
        // Created before the shortcut check so that the early return also hands back a non-null
        // result.
        FilterProcessResult filterProcessResult = new FilterProcessResult();
        // For example, a CAPTURE (3) request made while the context package is com.oplus.camera
        // never reaches the SDK run. The parameters were already written above, but the result
        // carries only code 0 and no bitmap.
        if ("com.oplus.camera".equals(mContext.getPackageName()) && ProcessType.CAPTURE == processType) {
            filterProcessResult.setResultCode(0);
            return filterProcessResult;
        }

        // Runs the algorithm on everything set so far; its outputs are then fetched by result key.
        mProcessUnitSDK.processImage();
        if (processType != ProcessType.CAPTURE) {
            // Which keys are read depends on the type. IS_INIT (8) reads the code and the init
            // flag, PROCESS_BITMAP (9) a list of bitmaps, and GET_ALL_FILTERS (10) two filter item
            // collections. Types such as PREVIEW (1) or RELEASE (7) run the SDK but leave the
            // result untouched.
            switch (processType) {
                case ProcessType.IS_INIT:
                    filterProcessResult.setResultCode((Integer) mProcessUnitSDK.getProcessResult(FilterProcessResultKey
                            .RESULT_CODE));
                    filterProcessResult.setIsInit((Boolean) mProcessUnitSDK.getProcessResult(
                            FilterProcessResultKey.RESULT_IS_INIT));
                    break;
                case ProcessType.PROCESS_BITMAP:
                    filterProcessResult.setResultCode((Integer) mProcessUnitSDK.getProcessResult(FilterProcessResultKey
                            .RESULT_CODE));
                    filterProcessResult.setResultBitmaps((List<Bitmap>) mProcessUnitSDK.getProcessResult(
                            FilterProcessResultKey.RESULT_BITMAPS));
                    break;
                case ProcessType.GET_ALL_FILTERS:
                    filterProcessResult.setResultCode((Integer) mProcessUnitSDK.getProcessResult(FilterProcessResultKey
                            .RESULT_CODE));
                    // Both the mode-grouped map and the flat list come from the same run. Each one
                    // is passed along with the context.
                    filterProcessResult.setModeFilterItems((HashMap<String, List<HashMap<String, Object>>>)
                            mProcessUnitSDK.getProcessResult(FilterProcessResultKey.RESULT_MODE_FILTER_ITEMS),
                            mContext);
                    filterProcessResult.setFilterItems((List<HashMap<String, Object>>)
                            mProcessUnitSDK.getProcessResult(FilterProcessResultKey.RESULT_FILTER_ITEMS), mContext);
                    break;
                default:
                    // Do nothing.
                    break;
            }
        } else {
            // CAPTURE reads a single bitmap under RESULT_BITMAP, unlike the list that
            // PROCESS_BITMAP returns.
            filterProcessResult.setResultCode((Integer) mProcessUnitSDK.getProcessResult(
                    FilterProcessResultKey.RESULT_CODE));
            filterProcessResult.setResultBitmap((Bitmap) mProcessUnitSDK.getProcessResult(
                    FilterProcessResultKey.RESULT_BITMAP));
        }
        return filterProcessResult;
    }

    @Override
    public void setInitParameter(@NonNull final FilterInitParameter initParameter, @Nullable final Bitmap bitmap) {
        // Dimensions come from the bitmap, not from the init parameter's width and height fields.
        // A null bitmap gives 0 by 0, while a 4000 by 3000 bitmap sends ORIGIN_IMAGE_WIDTH 4000
        // and ORIGIN_IMAGE_HEIGHT 3000.
        int width = 0;
        int height = 0;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        // The bitmap is sent even when it is null, so the SDK receives a null origin bitmap in
        // that case.
        mProcessUnitSDK.setInitParameter(FilterInitKey.ORIGIN_BITMAP, bitmap);
        // The format defaults to 0 unless the caller used setFormat.
        mProcessUnitSDK.setInitParameter(FilterInitKey.ORIGIN_IMAGE_FORMAT, initParameter.mFormat);
        mProcessUnitSDK.setInitParameter(FilterInitKey.ORIGIN_IMAGE_WIDTH, width);
        mProcessUnitSDK.setInitParameter(FilterInitKey.ORIGIN_IMAGE_HEIGHT, height);
        mProcessUnitSDK.setInitParameter(FilterInitKey.PROCESS_TYPE, initParameter.getProcessType());
    }

    /**
     * Common interface functions that can be called when using this processUnit.
     * 可以使用此 {@link BaseProcessUnit}调用的通用接口函数。
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static class Functions extends BaseProcessUnit.CommonFunctions {
    }
}
