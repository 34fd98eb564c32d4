/*
 * Wraps the camera IPU filter feature for three jobs: rendering a filtered texture frame in
 * preview mode, applying a list of named filters to one bitmap, and listing the available filter
 * items. The frame path uses a long-lived FilterProcessUnit. initFilterProcessUnit creates that
 * unit and release tears it down, and drawFrame does nothing without it. The bitmap and item-list
 * paths each create, init and uninit their own temporary unit. They share only the SAVE-mode
 * bitmap ProcessConfig built in the constructor, which release also clears.
 */
package com.oplus.tbluniformeditor.ipu;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipuapi.IPUClient;
import com.oplus.ocs.camera.ipuapi.process.ProcessConfig;
import com.oplus.ocs.camera.ipuapi.process.filter.FilterProcessUnit;
import com.oplus.ocs.camera.ipuapi.process.filter.entity.FilterInitParameter;
import com.oplus.ocs.camera.ipuapi.process.filter.entity.FilterProcessParameter;
import com.oplus.tbluniformeditor.ipu.bean.IpuSourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IpuFilterManager {
    /**
     * Filter type meaning no filter; for it, drawFrame sets no filter name or intensity.
     */
    private static final String FILTER_TYPE_ORIGIN = "filter.type.origin";
    private static final float DEFAULT_SCALE_SIZE = 1.0F;
    private final Context mContext;
    /**
     * SAVE-mode, bitmap-format config at scale 1.0, used by the two one-shot methods; built in the
     * constructor and nulled by release.
     */
    private ProcessConfig mProcessConfig = null;
    private FilterProcessUnit mFilterProcessUnit = null;

    public IpuFilterManager(Context context) {
        mContext = context;
        mProcessConfig = getProcessConfig();
    }


    /**
     * The process type passed in here is 1 for the preview unit, 3 for bitmap filtering and 10 for
     * item listing.
     */
    private FilterInitParameter getFilterInitParam(int processType) {
        FilterInitParameter filterInitParam = new FilterInitParameter();
        filterInitParam.setProcessType(processType);
        return filterInitParam;
    }

    private ProcessConfig getProcessConfig() {
        ProcessConfig processConfig = new ProcessConfig();
        processConfig.setRenderMode(ProcessConfig.RenderMode.SAVE);
        processConfig.setFormat(ProcessConfig.Format.BITMAP);
        processConfig.setScaleSize(DEFAULT_SCALE_SIZE);
        return processConfig;
    }

    /**
     * The method that draws the texture and draws it using the specified filter
     * -Parameters--
     * ipuSourceInfo:     the parameters required to process the texture
     */
    public void drawFrame(IpuSourceInfo ipuSourceInfo) {
        // Until initFilterProcessUnit has run, or after release, the frame is silently skipped.
        if (mFilterProcessUnit == null) {
            return;
        }
        FilterProcessParameter filterParam = new FilterProcessParameter();
        filterParam.setProcessType(1);
        filterParam.setWidth(ipuSourceInfo.getTextureWidth());
        filterParam.setHeight(ipuSourceInfo.getTextureHeight());
        filterParam.setInTexture(ipuSourceInfo.getInputTextureId());
        filterParam.setOutTexture(ipuSourceInfo.getOutputTextureId());
        String filterType = ipuSourceInfo.getFilterType();
        // For the origin type, only size, textures and soft-light type are set on the parameter.
        if (!filterType.equals(FILTER_TYPE_ORIGIN)) {
            filterParam.setFilterName(filterType);
            filterParam.setIntensity(ipuSourceInfo.getIntensity());
        }
        filterParam.setSoftLightType(ipuSourceInfo.getSoftLightType());
        // A fresh PREVIEW-mode config is used here instead of the shared SAVE-mode one, with no
        // scale set.
        ProcessConfig processConfig = new ProcessConfig();
        processConfig.setRenderMode(ProcessConfig.RenderMode.PREVIEW);
        processConfig.setFormat(ProcessConfig.Format.BITMAP);
        mFilterProcessUnit.processImage(filterParam, processConfig);
    }

    /**
     * Applies each of the given filters to the input bitmap
     *
     * @param drawingItemFilterList     The list of drawingItemFilter
     * @param inputBitmap               the source bitmap of input
     * @return the IPU's list of output bitmap
     */
    public List<Bitmap> getIpuFilterBitmaps(List<String> drawingItemFilterList,
                                            Bitmap inputBitmap) {
        // This local unit shadows the field, so the call neither needs nor disturbs the preview
        // unit.
        FilterProcessUnit mFilterProcessUnit = IPUClient.createFeature(mContext,
                FilterProcessUnit.class);
        FilterInitParameter filterInitParam = getFilterInitParam(3);
        mFilterProcessUnit.init(filterInitParam, inputBitmap);
        ArrayList<HashMap<String, Object>> drawingItem = new ArrayList<>();
        FilterProcessParameter filterParam = new FilterProcessParameter();
        // The same list and parameter object are updated on each pass, so after the loop the list
        // holds one map per filter name, in input order. For example, two names give two maps and
        // still only one processImage call. With an empty list, none of the setters run and
        // processImage gets a bare parameter.
        for (int i = 0; i < drawingItemFilterList.size(); i++) {
            HashMap<String, Object> drawingItemFilterMap = new HashMap<>();
            drawingItemFilterMap.put("drawing_item_filter_type",
                    drawingItemFilterList.get(i));
            drawingItem.add(drawingItemFilterMap);
            filterParam.setDrawingItem(drawingItem);
            filterParam.setInputBitmap(inputBitmap);
            filterParam.setOutputBitmapConfig(Bitmap.Config.ARGB_8888);
            filterParam.setProcessType(9);
        }
        List<Bitmap> outputImageList = mFilterProcessUnit.processImage(filterParam,
                mProcessConfig).getResultBitmaps();
        // Uninit only after the result bitmaps have been read, so the temporary unit is released
        // before returning.
        mFilterProcessUnit.uninit();
        return outputImageList;
    }


    /**
     * Get list of all the available IPU filter.
     */
    public List<HashMap<String, Object>> getIpuFilterItems() {
        // A temporary local unit again; no input bitmap is needed to list the items.
        FilterProcessUnit mFilterProcessUnit = IPUClient.createFeature(mContext,
                FilterProcessUnit.class);
        FilterInitParameter filterInitParam = getFilterInitParam(10);
        mFilterProcessUnit.init(filterInitParam, null);
        FilterProcessParameter filterParam = new FilterProcessParameter();
        filterParam.setProcessType(10);
        List<HashMap<String, Object>> freeLutList = mFilterProcessUnit.processImage(filterParam,
                mProcessConfig).getFilterItems();
        mFilterProcessUnit.uninit();
        return freeLutList;
    }

    /**
     * Initialization of IPU filter
     */
    public void initFilterProcessUnit() {
        // The unit created here is the one that drawFrame uses until release.
        mFilterProcessUnit = IPUClient.createFeature(mContext, FilterProcessUnit.class);
        FilterInitParameter mFilterInitParam = getFilterInitParam(1);
        mFilterProcessUnit.init(mFilterInitParam, null);
    }

    public void release() {
        // The field is nulled after uninit, so repeated calls uninit the unit only once.
        if (mFilterProcessUnit != null) {
            mFilterProcessUnit.uninit();
            mFilterProcessUnit = null;
        }
        mProcessConfig = null;
    }
}
