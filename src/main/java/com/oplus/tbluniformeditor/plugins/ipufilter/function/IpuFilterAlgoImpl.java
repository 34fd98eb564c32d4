/*
 * Runs an IPU filter as a pipeline plugin by handing the pipeline's source textures to an
 * IpuFilterManager that draws the frame. The manager lives from onBindGL to onUnbindGL, created
 * and released under the object's lock, while execute and onRenderEffects only read it. execute
 * checks that an execute command is present, gets the source info from IpuFilterUtil, renders,
 * records a result code and message on the accessor, and for HDR input copies the input gain
 * texture to the output gain texture. ipuFilterConfig separately builds a parameter list
 * describing each filter the manager offers.
 */
package com.oplus.tbluniformeditor.plugins.ipufilter.function;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.common.text.JsonUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.ipu.IpuFilterManager;
import com.oplus.tbluniformeditor.ipu.bean.IpuExtraInfo;
import com.oplus.tbluniformeditor.ipu.bean.IpuSourceInfo;
import com.oplus.tbluniformeditor.plugins.ipufilter.bean.IpuParameter;
import com.oplus.tbluniformeditor.plugins.ipufilter.data.Const;
import com.oplus.tbluniformeditor.plugins.ipufilter.utils.IpuFilterUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * IPU filter algorithm implementation class
 *
 */
public class IpuFilterAlgoImpl implements IPluginFuncDelegate {
    private static final String TAG = LogTags.getPluginsImplTag("IpuFilterAlgoImpl");

    @NonNull
    private final PluginContext mContext;

    /**
     * Set by the first initialize call with a non-null accessor; release leaves it set, so
     * hasInitialized stays true afterwards.
     */
    private volatile boolean mHasInitialized;

    /**
     * Guarded by the synchronized init and release methods; null before the first bind and after
     * each unbind.
     */
    private IpuFilterManager mIpuFilterManager = null;

    private IpuFilterAlgoImpl(@NonNull PluginContext context) {
        mContext = context;
        mHasInitialized = false;
    }

    /**
     * Maps a result code to the message key stored with it; any other code, such as 500, gets a
     * text built from the code by the helper instead of a fixed key.
     */
    private String getErrorMessage(int errorCode) {
        String errorMsg;
        switch (errorCode) {
            case Const.TBL_CODE_IPU_FILTER_FAIL_INVALID_PARAM : {
                errorMsg = Const.TBL_MSG_IPU_FILTER_FAIL_INVALID_PARAM;
                break;
            }
            case Const.TBL_CODE_IPU_FILTER_FAIL_UNKNOWN : {
                errorMsg = Const.TBL_MSG_IPU_FILTER_FAIL_UNKNOWN;
                break;
            }
            case Const.TBL_CODE_IPU_FILTER_SUCCESS : {
                errorMsg = Const.TBL_MSG_IPU_FILTER_SUCCESS;
                break;
            }
            default: {
                errorMsg = LogAndStringHelper.concatStringIntString("Excepted error (code: ", errorCode, ")");
                break;
            }
        }
        return errorMsg;
    }

    /**
     * Creates and starts the filter unit only when none exists, so repeated binds reuse the
     * current manager rather than making a second one.
     */
    private synchronized void initIpuFilterManager() {
        if (mIpuFilterManager == null) {
            mIpuFilterManager = new IpuFilterManager(mContext.getContext());
            LogUtil.d(TAG, "[initIpuFilterManager] mIpuFilterManager: " + mIpuFilterManager);
            mIpuFilterManager.initFilterProcessUnit();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parseValue(Object value) {
        return (T) value;
    }

    /**
     * Describes each filter the manager lists as a float parameter with range 0 to 1 and default
     * 1, keyed by the filter type and named by its filter name. A temporary manager is created
     * just for the lookup and released at the end, also when the item list is null or empty, in
     * which case the returned list is empty.
     */
    private static List<IPluginMetaDelegate.Parameter<?>> ipuFilterConfig(Context context) {
        List<IPluginMetaDelegate.Parameter<?>> params = new ArrayList<>();
        IpuFilterManager ipuFilterManager = new IpuFilterManager(context);
        List<HashMap<String, Object>> ipuFilterItems = ipuFilterManager.getIpuFilterItems();
        if (ipuFilterItems != null && ipuFilterItems.size() > 0) {
            for (int i = 0; i < ipuFilterItems.size(); i++) {
                IpuParameter<Float> param = new IpuParameter<>();
                String type = (String) ipuFilterItems.get(i).get("drawing_item_filter_type");
                String description = (String) ipuFilterItems.get(i).get("drawing_item_filter_name");
                Object isMasterObj = ipuFilterItems.get(i).get("drawing_item_is_master");
                // Stays 0 unless the item holds an Integer under the master key, so a missing or
                // differently typed value counts as 0.
                int isMaster = 0;
                if (isMasterObj instanceof Integer) {
                    isMaster = (int) isMasterObj;
                }
                param.setIdentifier(type);
                param.setDescription(description);
                param.setMax(IpuFilterAlgoImpl.<Float>parseValue(Const.IPU_FILTER_RANG_MAX));
                param.setMin(IpuFilterAlgoImpl.<Float>parseValue(Const.IPU_FILTER_RANG_MIN));
                param.setDefault(IpuFilterAlgoImpl.<Float>parseValue(Const.IPU_FILTER_RANG_DEFAULT));
                param.setType(Const.IPU_FILTER_RANG_TYPE_DEFAULT);
                IpuExtraInfo extraInfo = new IpuExtraInfo();
                extraInfo.setFilterName(description);
                extraInfo.setMasterType(isMaster);
                // The filter name and master type travel as a JSON string in the parameter's
                // extras.
                String extraJson = JsonUtil.toJson(extraInfo);
                param.setExtras(extraJson);
                params.add(param);
            }
        }
        ipuFilterManager.release();
        return params;
    }

    private void onRenderEffects(IpuSourceInfo ipuSourceInfo) {
        if (ipuSourceInfo == null) {
            LogUtil.e(TAG, "[onRenderEffects] fail: sourceInfo is null");
            return;
        }
        // Reading the field once into a local keeps the null check and the draw on the same
        // manager even if releaseIpuFilterManager clears the field in between.
        IpuFilterManager ipuFilterManager = mIpuFilterManager;
        if (ipuFilterManager == null) {
            LogUtil.e(TAG, "[onRenderEffects] fail: mIpuFilterManager is null");
            return;
        }
        ipuFilterManager.drawFrame(ipuSourceInfo);
    }

    private synchronized void releaseIpuFilterManager() {
        if (mIpuFilterManager != null) {
            LogUtil.d(TAG, "[releaseIpuFilterManager] mIpuFilterManager: " + mIpuFilterManager);
            mIpuFilterManager.release();
            // Clearing the field lets the next bind create a new manager and makes onRenderEffects
            // skip drawing until then.
            mIpuFilterManager = null;
        }
    }

    /**
     * Both values go in as temporary arguments under the global result keys, with the message
     * derived from the code by getErrorMessage.
     */
    private void setResultInfo(@NonNull IPluginArgumentsAccessor argsAccess, int errorCode) {
        argsAccess.setTemporaryArg("global_key_result_code", errorCode);
        argsAccess.setTemporaryArg("global_key_result_msg", getErrorMessage(errorCode));
    }

    @Override
    public boolean cancel(@NonNull IPluginArgumentsAccessor argsAccess) {
        // Reports success and returns true without touching the manager.
        setResultInfo(argsAccess, Const.TBL_CODE_IPU_FILTER_SUCCESS);
        return true;
    }

    @Override
    public boolean execute(@NonNull IPluginArgumentsAccessor argsAccess) {
        // expect is 1 when the execute command argument is missing or empty, which fails with the
        // invalid param code 202 before any texture is read.
        int expect = TextUtil.isEmpty(argsAccess.getArg("global_key_execute_command", null)) ? 1 : 0;
        if (expect != 0) {
            setResultInfo(argsAccess, Const.TBL_CODE_IPU_FILTER_FAIL_INVALID_PARAM);
            return false;
        }

        // The HDR flag is fetched once and used both to pick the source textures and to decide the
        // gain copy at the end.
        boolean isInputHDR = IpuFilterUtil.checkIsInputHDR(argsAccess);
        IpuSourceInfo ipuSourceInfo = IpuFilterUtil.checkAndGetSourceFromPipeline(argsAccess, isInputHDR);
        if (ipuSourceInfo == null) {
            setResultInfo(argsAccess, Const.TBL_CODE_IPU_FILTER_FAIL_INVALID_PARAM);
            return false;
        }

        onRenderEffects(ipuSourceInfo);

        // The success code is set before the gain copy, which records no result of its own.
        setResultInfo(argsAccess, Const.TBL_CODE_IPU_FILTER_SUCCESS);

        if (isInputHDR) {
            // For HDR input, the input gain texture is copied unchanged to the output gain
            // texture, using the input gain width and height.
            OpenGlUtil.copyTexture(ipuSourceInfo.getInGainTexId(), ipuSourceInfo.getOutGainTexId(),
                ipuSourceInfo.getInGainWidth(), ipuSourceInfo.getInGainHeight());
        }
        return true;
    }

    @Override
    public String getAlgoPluginName() {
        return mContext.getMeta().getName();
    }

    @Override
    public boolean getInputInfo(@Nullable IPluginArgumentsAccessor argsAccess) {
        if (argsAccess == null) {
            LogUtil.e(TAG, "[getInputInfo] fail: accessor is null");
            return false;
        }
        // When the helper reports true, the arguments are written back together with the current
        // HDR flag, and the helper's flag is returned as is.
        boolean hasArgsErrorParam = IpuFilterUtil.getArgFromPipelineDuringGetInputInfo(argsAccess);
        if (hasArgsErrorParam) {
            IpuFilterUtil.setArgToPipelineDuringGetInputInfo(argsAccess, IpuFilterUtil.checkIsInputHDR(argsAccess));
        }
        return hasArgsErrorParam;
    }

    @Override
    public boolean getOutputInfo(@NonNull IPluginArgumentsAccessor argsAccess) {
        boolean hasArgsErrorParam = IpuFilterUtil.getArgFromPipelineDuringGetOutputInfo(argsAccess);
        if (hasArgsErrorParam) {
            // Here the write result replaces the flag, so a failed write makes the method return
            // false.
            hasArgsErrorParam = IpuFilterUtil.setArgToPipelineDuringGetOutputInfo(argsAccess,
                IpuFilterUtil.checkIsInputHDR(argsAccess));
        }
        return hasArgsErrorParam;
    }

    @Override
    public boolean hasInitialized() {
        return mHasInitialized;
    }

    @Override
    public boolean initialize(@Nullable IPluginArgumentsAccessor accessor) {
        // Only the first successful call needs a non-null accessor; later calls return true even
        // with null.
        if (!mHasInitialized) {
            if (accessor == null) {
                LogUtil.e(TAG, "[initialize] fail: accessor is null");
                return false;
            }
            mHasInitialized = true;
        }
        return true;
    }

    @Override
    public boolean onBindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // The manager is created before the default binding runs, so it exists for every execute
        // that follows this bind.
        initIpuFilterManager();
        return IPluginFuncDelegate.super.onBindGL(accessor);
    }

    @Override
    public boolean onUnbindGL(@Nullable IPluginArgumentsAccessor accessor) {
        // The manager is released before the default unbinding, so no filter unit outlives the GL
        // binding.
        releaseIpuFilterManager();
        return IPluginFuncDelegate.super.onUnbindGL(accessor);
    }

    /**
     * Does nothing; the manager is released in onUnbindGL, and the initialized flag stays set.
     */
    @Override
    public void release() {
    }
}
