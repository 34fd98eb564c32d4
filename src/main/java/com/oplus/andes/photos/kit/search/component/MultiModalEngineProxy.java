/*
 * Turns engine state and error callbacks into log lines and a failure report. A single shared
 * instance holds two listener objects, each built with a reference to this proxy, and two ability
 * fields. logState only writes a debug line for the state it receives. logError sorts an ErrorInfo
 * by its type name and, for clip errors, by numeric code, then sends exactly one failed
 * multi-modal retrieval report through SearchReporter. That report carries the matched status
 * object and a message.
 */
package com.oplus.andes.photos.kit.search.component;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.exception.ErrorInfo;
import com.ai.slp.library.base.exception.IErrorType;
import com.ai.slp.library.base.listener.IErrorListener;
import com.ai.slp.library.base.listener.IStateChangeListener;
import com.oplus.aiunit.vision.StateErrorForwarder;
import com.oplus.andes.photos.kit.monitor.BertTokenizerUnInit;
import com.oplus.andes.photos.kit.monitor.CacheFilePathEmpty;
import com.oplus.andes.photos.kit.monitor.CatchPathError;
import com.oplus.andes.photos.kit.monitor.EmbeddingImageOpUnCreate;
import com.oplus.andes.photos.kit.monitor.IdsDataReturnOverflow;
import com.oplus.andes.photos.kit.monitor.ImageCountInconformity;
import com.oplus.andes.photos.kit.monitor.ImageEmbeddingUnInit;
import com.oplus.andes.photos.kit.monitor.InferenceDimensionInconformity;
import com.oplus.andes.photos.kit.monitor.InferenceEngineUnInit;
import com.oplus.andes.photos.kit.monitor.InitEngineFailed;
import com.oplus.andes.photos.kit.monitor.LoadImageEmbeddingFailed;
import com.oplus.andes.photos.kit.monitor.LoadTextEmbeddingFailed;
import com.oplus.andes.photos.kit.monitor.LoadVocabFailed;
import com.oplus.andes.photos.kit.monitor.MnnInferenceError;
import com.oplus.andes.photos.kit.monitor.ModelOpenError;
import com.oplus.andes.photos.kit.monitor.ModelPathError;
import com.oplus.andes.photos.kit.monitor.OpenImageEmbeddingFailed;
import com.oplus.andes.photos.kit.monitor.OpencvHandlingError;
import com.oplus.andes.photos.kit.monitor.ParamsError;
import com.oplus.andes.photos.kit.monitor.QueryEmpty;
import com.oplus.andes.photos.kit.monitor.RetrievalMultiModal;
import com.oplus.andes.photos.kit.monitor.SaveImageEmbeddingFailed;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.StatusInner;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusFailed;
import com.oplus.andes.photos.kit.monitor.UnInit;
import com.oplus.andes.photos.kit.search.ability.AbilityLog2;
import com.oplus.andes.photos.kit.search.ability.IMultiModalAbility;
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.photos.kit.search.common.ModelTypes;
import com.oplus.andes.photos.kit.utils.LogUtil;

/**
 * Keeps no lock and no call-order rules; the only state is the four public fields, which callers
 * may read or, for the two ability fields, replace at any time.
 */
public class MultiModalEngineProxy implements ModelTypes {

    private static final String TAG = "MultiModalEngineProxy";

    /**
     * Both listeners are separate StateErrorForwarder objects created during construction with
     * this proxy, and are public so callers can register them with the engine.
     */
    public final IStateChangeListener stateListener = new StateErrorForwarder(this);
    public final IErrorListener errorListener = new StateErrorForwarder(this);
    /**
     * These two fields are public and not final; nothing in this class assigns them, so each stays
     * null until set from outside.
     */
    public ISqliteAbility sqliteAbility;
    public IMultiModalAbility multiModalAbility;

    /**
     * The holder idiom defers building the instance until Holder is first loaded, which the JVM's
     * class initialisation does once, even under concurrent first calls.
     */
    public static final class Holder{
        public static final MultiModalEngineProxy INSTANCE = new MultiModalEngineProxy();
    }

    /**
     * Returns the same instance on every call, because Holder.INSTANCE is assigned once and is
     * final.
     */
    public static MultiModalEngineProxy getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * 打印日志SDK运行期间的状态 state的信息
     */
    public final void logState(STATE state){
        // Only the four listed states produce a log line; any other value matches no case and logs
        // nothing, and a null state throws NullPointerException when the switch runs.
        switch (state){
            case STATE_START:
                LogUtil.d(TAG, "[initEngine] state: " + state + ", 开始状态");
                break;
            case STATE_PAUSE:
                LogUtil.d(TAG, "[initEngine] state: " + state + ", 暂停状态");
                break;
            case STATE_STOP:
                LogUtil.d(TAG, "[initEngine] state: " + state + ", 停止状态");
                break;
            case STATE_ERROR:
                LogUtil.d(TAG, "[initEngine] state: " + state + ", 异常状态");
                break;
        }
    }


    /**
     * 打印日志 当前SDK运行期间的状态 error的信息
     */
    public final void logError(ErrorInfo errorInfo){
        // errorInfo and its type must be non-null, since both are dereferenced before any branch
        // is taken.
        IErrorType errorType = errorInfo.getType();
        int errorCode = errorType.getCode();
        String errorName = errorType.getName();
        // Starts as the neutral status; only a recognised clip error code replaces it, so every
        // other path reports StatusInnerNone.
        StatusInner statusInner = StatusInnerNone.INSTANCE;
        // Stays null only on the clip branch, which signals the report call below to use the
        // status object's own message instead.
        String resultMsg = null;
        // The name is compared through the literal's equals, so a null name is not matched by any
        // named branch and ends in the final else, which logs it as "null".
        if ("ERROR".equals(errorName)){
            resultMsg = "[initEngine] errorCode: " + errorCode + ", errorName: " + errorName + ", SDK内部异常";
            LogUtil.w(TAG, resultMsg);
        }else if("ERROR_AUTH".equals(errorName)){
            resultMsg = "[initEngine] errorCode: " + errorCode + ", errorName: " + errorName + ", 授权异常";
            LogUtil.w(TAG, resultMsg);
        }else if("ERROR_NETWORK".equals(errorName)){
            resultMsg = "[initEngine] errorCode: " + errorCode + ", errorName: " + errorName + ", 网络类异常";
            LogUtil.w(TAG, resultMsg);
        }else if ("ERROR_CLIP".equals(errorName)){
            // This branch never sets resultMsg. For example, code 300101 selects ModelPathError,
            // resultMsg remains null, and the report's message becomes
            // ModelPathError.INSTANCE.getMsg().
            LogUtil.w(TAG, "[initEngine] errorCode: " + errorCode + ", errorName: " + errorName + ", ClipEngine内部异常");
            // Each code logs its own warning through AbilityLog2 and picks one status singleton;
            // the cases need not be in numeric order because switch matches exact values.
            switch (errorCode){
                case 300101:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 模型路径异常或不存在", TAG);
                    statusInner = ModelPathError.INSTANCE;
                    break;
                case 300102:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 缓存路径异常或不存在", TAG);
                    statusInner = CatchPathError.INSTANCE;
                    break;
                case 300109:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 初始化引擎失败", TAG);
                    statusInner = InitEngineFailed.INSTANCE;
                    break;
                case 305001:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 同步cache到file中时，filepath为空", TAG);
                    statusInner = CacheFilePathEmpty.INSTANCE;
                    break;
                case 302001:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 模型文件打开失败", TAG);
                    statusInner = ModelOpenError.INSTANCE;
                    break;
                case 302002:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 推理引擎未初始化", TAG);
                    statusInner = InferenceEngineUnInit.INSTANCE;
                    break;
                case 304001:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 打开image embedding file失败", TAG);
                    statusInner = OpenImageEmbeddingFailed.INSTANCE;
                    break;
                case 304002:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 保存image embedding时失败", TAG);
                    statusInner = SaveImageEmbeddingFailed.INSTANCE;
                    break;
                case 302004:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 推理维度不一致", TAG);
                    statusInner = InferenceDimensionInconformity.INSTANCE;
                    break;
                case 302007:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 加载Image embedding失败", TAG);
                    statusInner = LoadImageEmbeddingFailed.INSTANCE;
                    break;
                case 302008:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 加载Text embedding失败", TAG);
                    statusInner = LoadTextEmbeddingFailed.INSTANCE;
                    break;
                case 302009:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 加载vocab失败", TAG);
                    statusInner = LoadVocabFailed.INSTANCE;
                    break;
                case 302005:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", BertTokenizer未初始化", TAG);
                    statusInner = BertTokenizerUnInit.INSTANCE;
                    break;
                case 302006:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 搜索关键字为空", TAG);
                    statusInner = QueryEmpty.INSTANCE;
                    break;
                case 302010:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", image embedding未初始化", TAG);
                    statusInner = ImageEmbeddingUnInit.INSTANCE;
                    break;
                case 302011:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", image id和image数量不一致", TAG);
                    statusInner = ImageCountInconformity.INSTANCE;
                    break;
                case 302012:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", mnn推理异常", TAG);
                    statusInner = MnnInferenceError.INSTANCE;
                    break;
                case 302013:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", opencv处理异常", TAG);
                    statusInner = OpencvHandlingError.INSTANCE;
                    break;
                case 302014:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", embedding image op未被创建", TAG);
                    statusInner = EmbeddingImageOpUnCreate.INSTANCE;
                    break;
                case 303001:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 未初始化", TAG);
                    statusInner = UnInit.INSTANCE;
                    break;
                case 303002:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 参数错误", TAG);
                    statusInner = ParamsError.INSTANCE;
                    break;
                case 303003:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", IDS数据返回空间不足", TAG);
                    statusInner = IdsDataReturnOverflow.INSTANCE;
                    break;
                // An unknown clip code is still logged, but it leaves statusInner as
                // StatusInnerNone and resultMsg as null, so the report carries StatusInnerNone's
                // message.
                default:
                    AbilityLog2.logWarn("[initEngine] errorCode: ", errorCode, ", 其它错误", TAG);
                    break;
            }
        } else {
            //错误日志，初始化异常不能识别的异常
            resultMsg = "[initEngine] errorCode: " + errorCode + ", errorName: " + errorName;
            // This catch-all also covers a null or unlisted type name, and its text, which has no
            // descriptive suffix, becomes the report message.
            LogUtil.w(TAG, resultMsg);
        }
        // Runs on every path, so each logError call sends exactly one report, always tagged
        // RetrievalMultiModal and StepStatusFailed with -1L. The message is resultMsg when a
        // text-only branch set it, otherwise statusInner.getMsg().
        SearchReporter.Companion.getInstance().reportSearch(
                RetrievalMultiModal.INSTANCE,
                StepStatusFailed.INSTANCE, statusInner, -1L, resultMsg != null ? resultMsg : statusInner.getMsg());
    }

}
