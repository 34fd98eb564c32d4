// Stand-in for the on-device AI service SDK's detector: the side of a call that an on-device AI
// unit would run. No unit is present here: the detector builds the call's frame package as the
// SDK would, and reports that the service is unavailable instead of answering.
package com.oplus.aiunit.core.base;

import android.content.Context;
import android.os.Bundle;

import com.oplus.aiunit.core.FramePackage;
import com.oplus.aiunit.core.FrameUnit;
import com.oplus.aiunit.core.ParamPackage;
import com.oplus.aiunit.core.callback.ProcessCallback;
import com.oplus.aiunit.core.data.Parameters;
import com.oplus.aiunit.core.protocol.common.ErrorCode;
import com.oplus.aiunit.core.utils.AILog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FrameDetector<I extends FrameInputSlot, O extends FrameOutputSlot> implements AIContext {
    protected final Context mContext;
    private final String detectName;
    private final String logTag;
    private ExecutorService executor;
    private Parameters parameters;
    private int[] configMemoryPool = new int[0];
    protected int unstableRunningType = -1;

    public FrameDetector(Context context, String detectName) {
        Context app = context.getApplicationContext();
        this.mContext = app != null ? app : context;
        this.detectName = detectName;
        this.logTag = "FrameDetector[" + detectName + "]";
    }

    public String getDetectName() { return detectName; }
    public String getLogTag() { return logTag; }

    /** How the unit last ran (0 local, 1 cloud); -1 while none has run. */
    public int getUnstableRunningType() { return unstableRunningType; }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    @Override
    public FrameUnit applyFrameUnit(int size) {
        FrameUnit unit = new FrameUnit(size);
        unit.setAutoClean(true);
        return unit;
    }

    @SuppressWarnings("unchecked")
    public I createInputSlot() { return (I) new FrameInputSlot(this); }

    @SuppressWarnings("unchecked")
    public O createOutputSlot() { return (O) new FrameOutputSlot(this); }

    public int[] getConfigMemoryPool() { return configMemoryPool; }

    public void setConfigMemoryPool(int[] pool) { this.configMemoryPool = pool == null ? new int[0] : pool; }


    public int getApiLevel() { return 1; }

    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        bundle.putString("package::unit_name", detectName);
        return bundle;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters == null ? null : parameters.clone();
    }

    public Parameters getParameters() { return parameters; }

    /** No AI unit is installed, so none is supported. */
    public boolean isSupported() { return false; }

    public void preProcess(FrameInputSlot iSlot, FrameOutputSlot oSlot, FramePackage framePackage) {
        if (iSlot == null || framePackage == null) {
            return;
        }
        framePackage.getFrameUnits().addAll(iSlot.getFrameUnits());
        framePackage.getParamPackage().mergeParam(iSlot.getCustomParam());
        if (iSlot.getJsonSource() != null) {
            framePackage.setParam("package::json_source", iSlot.getJsonSource());
        }
        if (parameters != null) {
            framePackage.getParamPackage().mergeParam(parameters.applyParam());
        }
    }

    public void postProcess(FrameInputSlot iSlot, FrameOutputSlot oSlot, FramePackage framePackage) {
    }

    /**
     * Builds the frame package of the call and hands it to both slots. With no AI service the call
     * ends there with kErrorNotInit (or the error that preProcess set).
     */
    public ErrorCode process(I inputSlot, O outputSlot) {
        FramePackage framePackage = new FramePackage();
        inputSlot.setFramePackage(framePackage);
        outputSlot.setFramePackage(framePackage);
        preProcess(inputSlot, outputSlot, framePackage);
        if (framePackage.getErrorCode() == ErrorCode.kErrorNone) {
            framePackage.setErrorCode(ErrorCode.kErrorNotInit);
        }
        AILog.w(logTag, "process: no AI service for " + detectName + ", " + framePackage.getErrorCode());
        postProcess(inputSlot, outputSlot, framePackage);
        return framePackage.getErrorCode();
    }

    /**
     * Starts the detector's unit in the AI service and returns its code (0 = started). With no AI
     * service here the unit never starts: kErrorNotInit.
     */
    public int start() {
        AILog.w(logTag, "start: no AI service for " + detectName);
        return ErrorCode.kErrorNotInit.value();
    }

    public void stop() {
    }

    /** Runs the call of [inputSlot] with progress reported to [callback]: ends as process() does. */
    @SuppressWarnings("unchecked")
    public static void b(FrameDetector detector, FrameInputSlot inputSlot, ProcessCallback callback) {
        FramePackage framePackage = new FramePackage();
        inputSlot.setFramePackage(framePackage);
        detector.preProcess(inputSlot, null, framePackage);
        AILog.w(detector.logTag, "process: no AI service for " + detector.detectName);
    }

    /** Copies the extras of [bundle] into the package's parameters, under [path] when one is given. */
    public static void copyExtraToFrame(FramePackage framePackage, Bundle bundle, String path) {
        if (framePackage != null) {
            copyExtraToParam(framePackage.getParamPackage(), bundle, path);
        }
    }

    @SuppressWarnings("deprecation")
    public static void copyExtraToParam(ParamPackage paramPackage, Bundle bundle, String path) {
        if (paramPackage == null || bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            paramPackage.setParam(path == null || path.isEmpty() ? key : path + "::" + key, bundle.get(key));
        }
    }
}
