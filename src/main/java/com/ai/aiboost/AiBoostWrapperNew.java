/*
 * Drives a native inference interpreter through JNI. The constructor creates a native handle,
 * applies the model buffer and device options, and builds the model from a set of input shapes; on
 * success it reads the tensor counts and fetches one byte buffer per input and output tensor.
 * Callers then either fill inputBuffers and call run(), or pass ByteBuffers and an index-to-buffer
 * map to run(Object[], Map), which validates sizes, copies inputs in, runs, and copies outputs
 * out. Each tensor getter checks the index against inputNum or outputNum before querying the
 * native side. close() frees the handle and zeroes it, so a second call does nothing.
 */
package com.ai.aiboost;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * @Description: new the wrapper of aiboost for jni
 */
public class AiBoostWrapperNew {
    /**
     * Most native calls below take the handle returned by nativeAiBoostInterpreter. The tensor
     * queries also take an index and a selector string: "i" picks the input tensor set and "o" the
     * output set.
     */
    private static native String[] getOutputNames(long handler);

    private static native long nativeAiBoostInterpreter();

    private static native long nativeCreate(Object modelBuffer, Object inputsShape, int inputsShapeLength, String deviceType, int numThreads);

    private static native void nativeSetModelType(long handler, int modelType);

    private static native void nativeSetModelBuffer(long handler, Object modelBuffer, boolean is_runtime_generate_cache);

    private static native boolean nativeSetAdspLibraryPath(long handler, String nativeLibPath, int adspPerformanceMode);

    private static native boolean nativeSetNNAPIAccelerator(long handler, String nnapi_acc_name);

    private static native boolean nativeModelCreate(long handler, Object inputs_shape, int inputs_shape_length);

    private static native boolean nativeSetQcomCdspPowerSaveMode(long handler);

    private static native boolean nativeSetHTPCache(long handler, String cachePath);

    private static native boolean nativeSetGPUCommandQueueCounts(long handler, int count);

    private static native boolean nativeAdjustQcomCdspPowerLevel(long handler, int level);

    private static native boolean nativeSetGPUCommandQueueInterval(long handler, int interval);

    private static native void nativeSetModelDevice(long handler, String deviceType, int numThreads);

    private static native void nativeDelete(long handler);

    private static native ByteBuffer getTensorBuffer(long handler, int index, String tensor);

    private static native int getInputNum(long handler);

    private static native int getOutputNum(long handler);

    private static native void nativeRun(long handler);

    private static native int getTensorNumBytes(long handler, int index, String tensor);

    private static native int getTensorDtype(long handler, int index, String tensor);

    private static native int[] getTensorShape(long handler, int index, String tensor);

    private static native float getOutputQuantizationScale(long handler, int index, String tensor);

    private static native int getOutputQuantizationZeroPoint(long handler, int index, String tensor);

    private static native int getRGBValuesFromBitmap(Bitmap bitmap, ByteBuffer byteBuffer);

    /**
     * Filled by allocateBuffers with one native-ordered buffer per tensor, indexed like the native
     * tensors; they stay null when model creation fails.
     */
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    /**
     * Tensor counts are read only after a successful model create. They stay 0 otherwise, so every
     * index check in the getters throws.
     */
    public int inputNum;
    public int outputNum;
    public ByteBuffer mModelBuffer;
    /**
     * Native interpreter handle. 0 means there is no live native object, and close() relies on
     * that so it does not delete twice.
     */
    public long nativeHandle;


    /**
     * outs must be an int[][] of input shapes, one row per input, and its row count is passed as
     * the shape count. Any Exception, including a null option or a wrong outs type, is caught and
     * only logged rather than thrown, so callers must check nativeHandle and the counts
     * afterwards.
     */
    public AiBoostWrapperNew(ByteBuffer modelBuffer, Object outs, AiBoostInterface.Options option) {
        this.nativeHandle = 0;
        this.inputNum = 0;
        this.outputNum = 0;
        try {
            nativeHandle = nativeAiBoostInterpreter();

            // A null option throws NullPointerException here, after the native handle already
            // exists; the catch below only logs it.
            AiBoostInterface.Options options = (AiBoostInterface.Options) Objects.requireNonNull(option);

            // Every setting has to be applied before nativeModelCreate, which builds the model
            // from the buffer and options set here. The setters' boolean results are not checked.
            nativeSetModelBuffer(nativeHandle, modelBuffer, false);
            nativeSetModelDevice(nativeHandle, options.deviceType.toString(), options.numThreads);
            nativeSetAdspLibraryPath(nativeHandle, options.nativeLibPath, options.powerSaveLevel.getValue());
            nativeSetHTPCache(nativeHandle, options.cachePath);
            nativeSetNNAPIAccelerator(nativeHandle, options.nnapiAccName);
            nativeSetGPUCommandQueueCounts(nativeHandle, options.gpuCommQueueCounts);
            nativeSetGPUCommandQueueInterval(nativeHandle, options.gpuCommQueueInterval);

            // If outs is not an int[][], this cast throws ClassCastException, which the catch
            // below logs.
            int[][] inShape = (int[][]) outs;
            boolean isSuccess = this.nativeModelCreate(nativeHandle, outs, inShape.length);

            // The counts must be read before allocateBuffers, because it sizes its arrays from
            // them.
            if (isSuccess) {
                inputNum = this.getInputNum(nativeHandle);
                outputNum = this.getOutputNum(nativeHandle);

                allocateBuffers();

            } else {
                // On failure the handle is freed and zeroed, so a later close() will not free it
                // again.
                this.nativeDelete(nativeHandle);
                nativeHandle = 0;
                Log.e("AiBoostWrapper", "Model Create Fail");
            }

        } catch (Exception e) {
            Log.e("AiBoostWrapper", "AiBoost Build Fail");
        }

    }

    /**
     * get the datatype of the specific input tensor
     *
     * @param index input tensor index
     */
    public AiBoostInterface.DataType getInputDataType(int index) {
        // Valid indices are 0 to inputNum - 1. After a failed create inputNum is 0, so any index
        // throws.
        if (index < 0 || index >= this.inputNum) {
            throw new IllegalArgumentException(LogAndStringHelper.concatStringInt("Invalid input Tensor index: ", index));
        } else {
            int dtype_int = this.getTensorDtype(nativeHandle, index, "i");

            return this.toDataType(dtype_int);
        }
    }

    /**
     * get the size of the specified input tensor
     *
     * @param index input tensor index
     * @return the size of the specified input tensor
     */
    public int getInputSize(int index) {
        int[] shape;
        if (index < 0 || index >= this.inputNum) {
            throw new IllegalArgumentException(LogAndStringHelper.concatStringInt("Invalid input Tensor index: ", index));
        } else {
            shape = this.getTensorShape(nativeHandle, index, "i");
            Log.d("AiBoostWrapper", LogTextBuilderUtils.newLogBuilder("Input shape = ").append(Arrays.toString(shape)).append("  ").append(index).toString());
            // The element count is the product of the dimensions: shape [1, 224, 224, 3] gives
            // 150528, and an empty shape gives 1. The int product wraps if it exceeds
            // Integer.MAX_VALUE.
            int size = 1;

            for (int i = 0; i < shape.length; ++i) {
                size *= shape[i];
            }

            return size;
        }
    }

    /**
     * get  shape of the specified input tensor
     *
     * @param index input tensor index
     * @return the shape of the specified input tensor
     */
    public int[] getInputShape(int index) {
        if (index < 0 || index >= this.inputNum) {
            throw new IllegalArgumentException(LogAndStringHelper.concatStringInt("Invalid input Tensor index: ", index));
        } else {
            return this.getTensorShape(nativeHandle, index, "i");
        }
    }

    /**
     * close the AiBoost in native
     */
    public void close() {
        // The handle is zeroed after deletion, which makes repeated close() calls harmless.
        if (nativeHandle != 0) {
            nativeDelete(nativeHandle);
            nativeHandle = 0;
        }
    }


    /**
     * get the datatype of the specified output Tensor
     *
     * @param index output tensor index
     * @return the datatype of the specified output Tensor
     */
    public AiBoostInterface.DataType getOutputDataType(int index) {
        if (index < 0 || index >= this.outputNum) {
            throw new IllegalArgumentException(LogAndStringHelper.concatStringInt("Invalid Output Tensor index: ", index));
        } else {
            int dtype_int = this.getTensorDtype(nativeHandle, index, "o");
            return this.toDataType(dtype_int);
        }
    }


    /**
     * get the size of the specified output tensor
     *
     * @param index output tensor index
     * @return the size of the specified output tensor
     */
    public int getOutputSize(int index) {
        int[] shape;
        if (index < 0 || index >= this.outputNum) {
            throw new IllegalArgumentException(LogAndStringHelper.concatStringInt("Invalid output Tensor index: ", index));
        } else {
            shape = this.getTensorShape(nativeHandle, index, "o");
            Log.d("AiBoostWrapper", LogTextBuilderUtils.newLogBuilder("Output shape = ").append(Arrays.toString(shape)).append("  ").append(index).toString());
            // This is the same product as getInputSize, taken over the output tensor's shape; it
            // is an element count, not a byte count.
            int size = 1;

            for (int i = 0; i < shape.length; ++i) {
                size *= shape[i];
            }

            return size;
        }
    }


    /**
     * get the quantization params of the output tensor
     *
     * @param index output tensor index
     * @return the quantization params of the output tensor
     */
    public AiBoostInterface.QuantizationParams getOutputQuantizationParams(int index) {
        float scale;
        if (index < 0 || index >= this.outputNum) {
            throw new IllegalArgumentException(LogAndStringHelper.concatStringInt("Invalid output Tensor index: ", index));
        } else {
            scale = this.getOutputQuantizationScale(nativeHandle, index, "o");

            Log.e("AiBoostWrapper", "scale = " + scale);

            int zeroPoint = this.getOutputQuantizationZeroPoint(nativeHandle, index, "o");
            // Scale and zero point come from two separate native calls and are combined into one
            // value object.
            return new AiBoostInterface.QuantizationParams(scale, zeroPoint);
        }
    }

    /**
     * get shape of the specified output tensor
     *
     * @param index output tensor index
     * @return the the shape of the specified output tensor
     */
    public int[] getOutputShape(int index) {
        if (index < 0 || index >= this.outputNum) {
            throw new IllegalArgumentException(LogAndStringHelper.concatStringInt("Invalid output Tensor index: ", index));
        } else {
            return this.getTensorShape(nativeHandle, index, "o");
        }
    }


    /**
     * Fetches one buffer per tensor from the native side and sets native byte order, so the float,
     * int and long views taken in run() read values the way the platform stores them; a ByteBuffer
     * is otherwise big-endian. Rewinding puts each buffer at position 0, so the first copy starts
     * at the first byte.
     */
    public final void allocateBuffers() {
        int i;

        inputBuffers = new ByteBuffer[inputNum];
        outputBuffers = new ByteBuffer[outputNum];


        for (i = 0; i < inputNum; ++i) {

            inputBuffers[i] = this.getTensorBuffer(nativeHandle, i, "i").order(ByteOrder.nativeOrder());
            this.inputBuffers[i].rewind();

        }
        for (i = 0; i < outputNum; ++i) {
            outputBuffers[i] = this.getTensorBuffer(nativeHandle, i, "o").order(ByteOrder.nativeOrder());
            this.outputBuffers[i].rewind();

        }

    }


    /**
     * Maps the native dtype code: 0 is UINT8, 1 is FP32, 2 is INT32 and 3 is INT8. Any other code,
     * e.g. -1 or 4, gives UNKOWN instead of an exception.
     */
    public AiBoostInterface.DataType toDataType(int dtype_int) {
        AiBoostInterface.DataType dataTypeInterface;

        switch (dtype_int) {
            case 0:
                dataTypeInterface = AiBoostInterface.DataType.UINT8;
                break;
            case 1:
                dataTypeInterface = AiBoostInterface.DataType.FP32;
                break;
            case 2:
                dataTypeInterface = AiBoostInterface.DataType.INT32;
                break;
            case 3:
                dataTypeInterface = AiBoostInterface.DataType.INT8;
                break;
            default:
                dataTypeInterface = AiBoostInterface.DataType.UNKOWN;

        }
        return dataTypeInterface;
    }


    /**
     * Runs on whatever the caller has already written into inputBuffers; results are left in
     * outputBuffers.
     */
    public void run() {
        System.nanoTime();
        this.nativeRun(nativeHandle);
        System.nanoTime();
    }

    /**
     * Both arguments must be non-empty. outputs maps an output tensor index to a Buffer that
     * receives that tensor's data.
     */
    public void run(Object[] parameters, Map<Integer, Object> outputs) {
        ByteBuffer curInput;


        if (parameters != null && parameters.length != 0) {
            if (outputs != null && !outputs.isEmpty()) {
                // Every input is checked before any is copied, so a bad input throws while
                // inputBuffers are still unchanged. The check compares capacity against the
                // model's byte count: if the model reports 12 bytes, a capacity of 12 passes and
                // 16 throws.
                for (int i = 0; i < parameters.length; ++i) {
                    if (!(parameters[i] instanceof ByteBuffer)) {
                        throw new IllegalArgumentException(String.format("Input tensor[%d] don`t support non ByteBuffer", i));
                    }
                    int inputTensorSize = ((ByteBuffer) parameters[i]).capacity();
                    int modelInputTensorSize = getTensorNumBytes(nativeHandle, i, "i");
                    if (inputTensorSize != modelInputTensorSize) {
                        throw new IllegalArgumentException(String.format("Input tensor[%d] size (%d) not equal model input tensor size(%d)", i, inputTensorSize, modelInputTensorSize));
                    }
                }
            } else {
                throw new IllegalArgumentException("Outputs error: Outputs should not be null or empty");
            }

            for (int i = 0; i < parameters.length; ++i) {
                curInput = (ByteBuffer) parameters[i];
                // Rewinding makes each run overwrite the tensor from byte 0. put copies the
                // caller's bytes from its position to its limit and advances the caller's buffer.
                this.inputBuffers[i].rewind();
                this.inputBuffers[i].put(curInput);
            }

            System.nanoTime();

            this.nativeRun(nativeHandle);

            System.nanoTime();

            // The runtime type of each map value picks how data is copied. ByteBuffer gets raw
            // bytes; FloatBuffer, IntBuffer and LongBuffer get copies through a typed view of the
            // tensor buffer in native byte order. The key is cast to int, so it must be an Integer
            // tensor index, and a value that is not a Buffer fails the cast below with
            // ClassCastException.
            for (Map.Entry outputEntry : outputs.entrySet()) {

                Buffer output = (Buffer) outputEntry.getValue();

                if (output instanceof ByteBuffer) {
                    // copying advances the source, so start from the beginning on every run
                    this.outputBuffers[(int) outputEntry.getKey()].rewind();
                    ((ByteBuffer) output).put(this.outputBuffers[(int) outputEntry.getKey()]);
                } else if (output instanceof FloatBuffer) {
                    ((FloatBuffer) output).put(this.outputBuffers[(int) outputEntry.getKey()].asFloatBuffer());
                } else if (output instanceof IntBuffer) {
                    ((IntBuffer) output).put(this.outputBuffers[(int) outputEntry.getKey()].asIntBuffer());
                } else {
                    // Any other Buffer subclass, such as ShortBuffer or CharBuffer, is rejected
                    // here.
                    if (!(output instanceof LongBuffer)) {
                        throw new IllegalArgumentException("Unexpected output buffer type: " + output);
                    }

                    ((LongBuffer) output).put(this.outputBuffers[(int) outputEntry.getKey()].asLongBuffer());
                }
            }

        } else {
            throw new IllegalArgumentException("Input error: Inputs should not be null or empty");
        }

    }

    static {
        try {
            // The library loads once, when the class is initialised. A failure is only logged, so
            // later native calls throw UnsatisfiedLinkError.
            System.loadLibrary("aiboost_new_jni");

        } catch (UnsatisfiedLinkError error) {
            Log.e("AiBoostWrapper", "UnsatisfiedLinkError aiboost_new_jni library not found");
        }

    }
}
